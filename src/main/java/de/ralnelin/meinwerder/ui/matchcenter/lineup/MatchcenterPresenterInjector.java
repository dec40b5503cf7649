/*
 * Static helper writing a MatchcenterRepository into a MatchcenterPresenter's field; the presenter
 * sees it only after this call runs.
 */
package de.ralnelin.meinwerder.ui.matchcenter.lineup;

import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository;

public abstract class MatchcenterPresenterInjector implements dagger.MembersInjector<MatchcenterPresenter> {
  public static void injectMatchCenterPresenter(MatchcenterPresenter instance, MatchcenterRepository matchcenterModel) {
    instance.matchcenterRepository = matchcenterModel;
  }
}
