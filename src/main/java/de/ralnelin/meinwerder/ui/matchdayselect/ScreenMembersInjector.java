/*
 * Static helpers that write each dependency straight into a MatchDaySelectFragment field; the two
 * calls are independent and may run in either order.
 */
package de.ralnelin.meinwerder.ui.matchdayselect;

import de.ralnelin.meinwerder.analytics.AnalyticsTracker;
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonCenter;
import dagger.MembersInjector;
public abstract class ScreenMembersInjector
  implements MembersInjector<MatchDaySelectFragment>
{
  public static void injectAnalyticsTracker(MatchDaySelectFragment paramMatchDaySelectFragment, AnalyticsTracker paramAnalyticsTracker)
  {
    paramMatchDaySelectFragment.analytics = paramAnalyticsTracker;
  }
  
  public static void injectSeasonCenter(MatchDaySelectFragment paramMatchDaySelectFragment, SeasonCenter paramSeasonCenter)
  {
    // No null check: a null argument is stored as given.
    paramMatchDaySelectFragment.seasonMgr = paramSeasonCenter;
  }
}
