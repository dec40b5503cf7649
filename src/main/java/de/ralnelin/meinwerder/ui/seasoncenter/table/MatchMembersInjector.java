package de.ralnelin.meinwerder.ui.seasoncenter.table;

import de.ralnelin.meinwerder.modules.seasoncenter.SeasonCenter;
import e.b_2;

public final class MatchMembersInjector
  implements b_2<TableFragment>
{
  public static void injectSeasonCenter(TableFragment paramTableFragment, SeasonCenter paramSeasonCenter)
  {
    // Direct field write with no null check. Any earlier value is lost.
    paramTableFragment.seasonManager = paramSeasonCenter;
  }
}
