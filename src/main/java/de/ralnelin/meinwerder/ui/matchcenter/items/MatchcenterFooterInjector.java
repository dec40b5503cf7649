/*
 * Static helpers fill the three dependency fields of a MatchcenterFooterView, one field per
 * method; no two write the same field, so their call order does not matter.
 */
package de.ralnelin.meinwerder.ui.matchcenter.items;

import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository;
import de.ralnelin.meinwerder.modules.push.PushRegistrationManager;
import de.ralnelin.meinwerder.ui.StartTutorial;

public abstract class MatchcenterFooterInjector implements dagger.MembersInjector<MatchcenterFooterView> {
  public static void injectStartTutorial(MatchcenterFooterView instance,
      StartTutorial screenController) {
    instance.startTutorial = screenController;
  }

  /**
   * These fields are assigned from another class in the package, so none of them can be private in
   * the view.
   */
  public static void injectPushRegistrationManager(MatchcenterFooterView instance,
      PushRegistrationManager pushService) {
    instance.pushRegistrationManager = pushService;
  }

  public static void injectMatchCenterPresenter(MatchcenterFooterView instance,
      MatchcenterRepository matchcenterModel) {
    instance.matchcenterRepository = matchcenterModel;
  }
}
