/*
 * Static helper that assigns a SeasonCenter straight into a SeasonPlanFragment's seasonMgr field,
 * replacing any earlier value without a null check.
 */
package de.ralnelin.meinwerder.ui.seasoncenter;

import de.ralnelin.meinwerder.modules.seasoncenter.SeasonCenter;
import dagger.MembersInjector;
public abstract class SeasonMembersInjector
  implements MembersInjector<SeasonPlanFragment>
{
  public static void injectSeasonCenter(SeasonPlanFragment paramSeasonPlanFragment, SeasonCenter paramSeasonCenter)
  {
    paramSeasonPlanFragment.seasonMgr = paramSeasonCenter;
  }
}
