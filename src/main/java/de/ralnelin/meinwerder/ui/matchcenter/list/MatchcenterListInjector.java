/*
 * Static helper that sets a MatchcenterListView's repository field directly from the argument,
 * with no check, so null passes through.
 */
package de.ralnelin.meinwerder.ui.matchcenter.list;

import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository;

public abstract class MatchcenterListInjector implements dagger.MembersInjector<MatchcenterListView> {
  public static void injectMatchCenterPresenter(MatchcenterListView instance,
      MatchcenterRepository matchcenterModel) {
    instance.matchcenterRepository = matchcenterModel;
  }
}
