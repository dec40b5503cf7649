package de.ralnelin.meinwerder.ui.seasoncenter.stats;

import de.ralnelin.meinwerder.modules.seasoncenter.SeasonCenter;
import e.b_2;

public final class TeamMembersInjector
  implements b_2<StatsFragment>
{
  public static void injectSeasonCenter(StatsFragment paramStatsFragment, SeasonCenter paramSeasonCenter)
  {
    // Replaces any earlier value without a null check.
    paramStatsFragment.seasonManager = paramSeasonCenter;
  }
}
