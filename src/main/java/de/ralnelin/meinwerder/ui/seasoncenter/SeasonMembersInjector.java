package de.ralnelin.meinwerder.ui.seasoncenter;

import de.ralnelin.meinwerder.modules.seasoncenter.SeasonCenter;
import e.b_2;

public final class SeasonMembersInjector
  implements b_2<SeasonPlanFragment>
{
  public static void injectSeasonCenter(SeasonPlanFragment paramSeasonPlanFragment, SeasonCenter paramSeasonCenter)
  {
    // Direct field write, so seasonManager must not become private or this class stops compiling.
    paramSeasonPlanFragment.seasonManager = paramSeasonCenter;
  }
}
