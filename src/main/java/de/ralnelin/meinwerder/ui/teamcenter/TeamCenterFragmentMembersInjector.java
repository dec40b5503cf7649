/*
 * Assigns the TeamcenterService to the fragment's teamcenterManager field; the class is abstract,
 * so the static setter is called without an instance.
 */
package de.ralnelin.meinwerder.ui.teamcenter;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterService;

public abstract class TeamCenterFragmentMembersInjector implements MembersInjector<TeamCenterFragment> {

    public static void injectTeamcenterService(TeamCenterFragment instance, TeamcenterService teamcenterService) {
        instance.teamcenterManager = teamcenterService;
    }
}
