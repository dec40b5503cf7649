/*
 * Static helper that stores a SeasonCenter directly in a TableFragment's seasonMgr field, so that
 * field must be reachable from this package.
 */
package de.ralnelin.meinwerder.ui.seasoncenter.table;

import de.ralnelin.meinwerder.modules.seasoncenter.SeasonCenter;
import dagger.MembersInjector;
public abstract class MatchMembersInjector
  implements MembersInjector<TableFragment>
{
  public static void injectSeasonCenter(TableFragment paramTableFragment, SeasonCenter paramSeasonCenter)
  {
    paramTableFragment.seasonMgr = paramSeasonCenter;
  }
}
