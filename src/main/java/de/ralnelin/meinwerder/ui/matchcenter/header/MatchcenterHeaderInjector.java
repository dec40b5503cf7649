/*
 * Static helper that hands a MatchcenterRepository to a MatchcenterHeaderView by writing it
 * straight into the view's field.
 */
package de.ralnelin.meinwerder.ui.matchcenter.header;

import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository;

public abstract class MatchcenterHeaderInjector implements dagger.MembersInjector<MatchcenterHeaderView> {
  public static void injectMatchCenterPresenter(MatchcenterHeaderView instance,
      MatchcenterRepository matchcenterModel) {
    instance.matchcenterRepository = matchcenterModel;
  }
}
