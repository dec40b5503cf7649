/*
 * Static helper that writes a SeasonCenter straight into a StatsFragment's seasonMgr field; a
 * later call overwrites the earlier one.
 */
package de.ralnelin.meinwerder.ui.seasoncenter.stats;

import de.ralnelin.meinwerder.modules.seasoncenter.SeasonCenter;
import dagger.MembersInjector;
public abstract class TeamMembersInjector
  implements MembersInjector<StatsFragment>
{
  public static void injectSeasonCenter(StatsFragment paramStatsFragment, SeasonCenter paramSeasonCenter)
  {
    paramStatsFragment.seasonMgr = paramSeasonCenter;
  }
}
