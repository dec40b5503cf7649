/*
 * Dagger Factory exposing the BaseActivity held by an ActivityModule. get() asks the module on
 * each call and the factory keeps no copy, so it yields whatever the module returns at that
 * moment.
 */
package de.ralnelin.meinwerder.component;

import de.ralnelin.meinwerder.base.BaseActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseDependencyFactory implements Factory<BaseActivity> {
  private final ActivityModule activityModule;

  public BaseDependencyFactory(ActivityModule activityModule) {
    this.activityModule = activityModule;
  }

  @Override
  public BaseActivity get() {
    return provideBaseComponent(activityModule);
  }

  public static BaseDependencyFactory create(ActivityModule activityModule) {
    return new BaseDependencyFactory(activityModule);
  }

  public static BaseActivity provideBaseComponent(ActivityModule activityModule) {
    return provideBaseComponentChecked(activityModule);
  }

  /**
   * A null from getBaseActivity fails here with NullPointerException rather than being injected.
   */
  public static BaseActivity provideBaseComponentChecked(ActivityModule activityModule) {
    return Preconditions.checkNotNull(activityModule.getBaseActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
