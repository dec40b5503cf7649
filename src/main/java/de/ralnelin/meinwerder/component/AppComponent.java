/*
 * Root injection interface. Each inject overload fills the members of one application-level type,
 * and newActivitySubcomponent derives a UiInjector from an ActivityModule. Two getters expose
 * AnalyticsTracker and IVWTracker directly. Overloads are picked by the argument's static type.
 */
package de.ralnelin.meinwerder.component;

import de.ralnelin.meinwerder.base.BaseApplication;
import de.ralnelin.meinwerder.analytics.AnalyticsTracker;
import de.ralnelin.meinwerder.di.analytics.IVWTracker;
import de.ralnelin.meinwerder.modules.disableapp.presentation.GoodbyeActivity;
import de.ralnelin.meinwerder.modules.player_stats.PlayerStatsSyncJobService;
import de.ralnelin.meinwerder.modules.push.AzureRegistrationIntentService;
import de.ralnelin.meinwerder.modules.push.FirebaseInstanceIdService;
import de.ralnelin.meinwerder.modules.push.FirebaseService;
import de.ralnelin.meinwerder.ui.paywall.PaywallVm;
import de.ralnelin.meinwerder.ui.quartet.views.QuartettCardView;
import de.ralnelin.meinwerder.ui.quartet.DealAnimationPresenter;

public interface AppComponent {
  void inject(BaseApplication value);

  void inject(GoodbyeActivity value);

  void inject(PlayerStatsSyncJobService value);

  void inject(AzureRegistrationIntentService value);

  void inject(FirebaseInstanceIdService value);

  void inject(FirebaseService value);

  void inject(PaywallVm value);

  void inject(QuartettCardView value);

  void inject(DealAnimationPresenter value);

  /**
   * ActivityModule is the source of the activity objects that ActivityFactory, ContextFactory,
   * BaseDependencyFactory and FragmentActivityFactory read.
   */
  UiInjector newActivitySubcomponent(ActivityModule activityModule);

  AnalyticsTracker getAnalyticsTracker();

  IVWTracker ivwTracker();
}
