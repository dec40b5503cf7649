package de.ralnelin.meinwerder.ui.seasoncenter2;

import de.ralnelin.meinwerder.modules.newscenter.NewsCenterRepository;
import e.b_2;

public final class NewsCenterMembersInjector
  implements b_2<SeasonCenterFragment>
{
  public static void injectNewsCenter(SeasonCenterFragment paramSeasonCenterFragment, NewsCenterRepository paramNewsCenterRepository)
  {
    // Stored as given with no null check. The field is named newsCenterManager, not newsCenter.
    paramSeasonCenterFragment.newsCenterManager = paramNewsCenterRepository;
  }
}
