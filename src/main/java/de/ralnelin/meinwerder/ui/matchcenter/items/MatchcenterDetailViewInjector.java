/*
 * Static helpers give a MatchcenterDetailView its three collaborators by direct field writes. Each
 * method writes one field, so the calls may run in any order.
 */
package de.ralnelin.meinwerder.ui.matchcenter.items;

import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository;
import de.ralnelin.meinwerder.modules.push.PushRegistrationManager;
import de.ralnelin.meinwerder.ui.StartTutorial;

public abstract class MatchcenterDetailViewInjector implements dagger.MembersInjector<MatchcenterDetailView> {
  /**
   * Stores the argument as given, null included; a later call replaces it.
   */
  public static void injectStartTutorial(MatchcenterDetailView instance,
      StartTutorial screenController) {
    instance.startTutorial = screenController;
  }

  public static void injectPushRegistrationManager(MatchcenterDetailView instance,
      PushRegistrationManager pushService) {
    instance.pushRegistrationManager = pushService;
  }

  public static void injectMatchCenterPresenter(MatchcenterDetailView instance,
      MatchcenterRepository matchcenterModel) {
    instance.matchcenterRepository = matchcenterModel;
  }
}
