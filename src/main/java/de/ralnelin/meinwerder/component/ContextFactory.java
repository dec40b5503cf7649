/*
 * Dagger Factory exposing the Context held by an ActivityModule. get(), provideContext and
 * provideContextChecked form one chain that ends in the module's getContext call.
 */
package de.ralnelin.meinwerder.component;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final ActivityModule activityModule;

  public ContextFactory(ActivityModule activityModule) {
    this.activityModule = activityModule;
  }

  @Override
  public Context get() {
    return provideContext(activityModule);
  }

  public static ContextFactory create(ActivityModule activityModule) {
    return new ContextFactory(activityModule);
  }

  public static Context provideContext(ActivityModule activityModule) {
    return provideContextChecked(activityModule);
  }

  /**
   * Null from getContext throws NullPointerException here, so dependents never receive a null
   * Context.
   */
  public static Context provideContextChecked(ActivityModule activityModule) {
    return Preconditions.checkNotNull(activityModule.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
