/*
 * Assigns MatchcenterFragment's dependencies through static methods that each write one field
 * without checks. They share no state and need no call order.
 */
package de.ralnelin.meinwerder.ui.matchcenter;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository;
import de.ralnelin.meinwerder.modules.push.PushRegistrationManager;
import de.ralnelin.meinwerder.ui.StartTutorial;
import de.ralnelin.meinwerder.ui.common.StatusBarToolbarHelper;

public abstract class MatchcenterMembersInjector implements MembersInjector<MatchcenterFragment> {
  /**
   * The repository goes into the field named manager, which is the only field this class fills
   * with a MatchcenterRepository.
   */
  public static void injectMatchCenterPresenter(MatchcenterFragment instance,
      MatchcenterRepository matchcenterService) {
    instance.manager = matchcenterService;
  }

  public static void injectPushRegistrationManager(MatchcenterFragment instance,
      PushRegistrationManager pushService) {
    instance.pushManager = pushService;
  }

  public static void injectStatusBarToolbarHelper(MatchcenterFragment instance, StatusBarToolbarHelper commonUi) {
    instance.translucentStatusBar = commonUi;
  }

  /**
   * A StartTutorial passed in as hostFragment ends up in onboardingTutorial, so the parameter name
   * does not match the field it fills.
   */
  public static void injectStartTutorial(MatchcenterFragment instance, StartTutorial hostFragment) {
    instance.onboardingTutorial = hostFragment;
  }
}
