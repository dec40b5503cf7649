/*
 * Supplies the Context kept by an AppModule: get() runs resolveContext, which runs provideContext
 * to read getContext() and reject null.
 */
package de.ralnelin.meinwerder.component;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

final class ContextFactory2 implements Factory<Context> {
  private final AppModule component;

  public ContextFactory2(AppModule component) {
    this.component = component;
  }

  @Override
  public Context get() {
      return resolveContext(component);
  }

  public static ContextFactory2 create(AppModule component) {
    return new ContextFactory2(component);
  }

  public static Context provideContext(AppModule component) {
    // checkNotNull turns a null Context into a NullPointerException with this message; any
    // non-null value is returned as is.
    return Preconditions.checkNotNull(component.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Context resolveContext(AppModule component) {
    return provideContext(component);
  }
}
