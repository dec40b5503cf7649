/*
 * Static helper that hands a NewsCenterRepository to a SeasonCenterFragment by writing it into the
 * fragment's newsCenterManager field.
 */
package de.ralnelin.meinwerder.ui.seasoncenter2;

import de.ralnelin.meinwerder.modules.newscenter.NewsCenterRepository;
import dagger.MembersInjector;
public abstract class NewsCenterMembersInjector
  implements MembersInjector<SeasonCenterFragment>
{
  public static void injectNewsCenterRepository(SeasonCenterFragment paramSeasonCenterFragment, NewsCenterRepository paramNewsCenterRepository)
  {
    // Stored as given, with no null check.
    paramSeasonCenterFragment.newsCenterManager = paramNewsCenterRepository;
  }
}
