/*
 * Static setters for the four dependencies of PlayerProfileFragment; each one overwrites one
 * field, and the class is abstract, so they are called without an instance. The fragment's fields
 * are lateinit and throw when read before they are set, so these setters have to run before the
 * profile and its news or tweets are loaded.
 */
package de.ralnelin.meinwerder.ui.teamcenter.playerprofile;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterRepository;
import de.ralnelin.meinwerder.modules.newscenter.NewsNavigator;
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterService;
import de.ralnelin.meinwerder.provider.StatusesRepository;

public abstract class PlayerProfileFragmentMembersInjector implements MembersInjector<PlayerProfileFragment> {

    public static void injectTeamcenterService(PlayerProfileFragment instance, TeamcenterService teamcenterService) {
        instance.teamcenterService = teamcenterService;
    }

    public static void injectStatusesRepository(PlayerProfileFragment instance, StatusesRepository statusesRepository) {
        instance.statusesRepository = statusesRepository;
    }

    public static void injectNewsCenterRepository(PlayerProfileFragment instance, NewsCenterRepository newsCenterRepository) {
        instance.newsCenterRepository = newsCenterRepository;
    }

    public static void injectNewsNavigator(PlayerProfileFragment instance, NewsNavigator newsNavigator) {
        instance.newsNavigator = newsNavigator;
    }
}
