/*
 * Static helper that puts a MatchcenterRepository into a MatchcenterTableView's field; the class
 * is abstract, so its method is used without an instance.
 */
package de.ralnelin.meinwerder.ui.matchcenter.table;

import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository;

public abstract class MatchcenterTableInjector implements dagger.MembersInjector<MatchcenterTableView> {
  public static void injectMatchCenterPresenter(MatchcenterTableView instance,
                                            MatchcenterRepository matchcenterModel) {
    instance.matchcenterRepository = matchcenterModel;
  }
}
