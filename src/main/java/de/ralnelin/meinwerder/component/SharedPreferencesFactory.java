/*
 * Supplies the SharedPreferences kept by AppModule: get() runs resolveSharedPreferences, which
 * runs provideSharedPreferences to read getSharedPreferences() and reject null.
 */
package de.ralnelin.meinwerder.component;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule component;

  public SharedPreferencesFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public SharedPreferences get() {
      return resolveSharedPreferences(component);
  }

  public static SharedPreferencesFactory create(AppModule component) {
    return new SharedPreferencesFactory(component);
  }

  public static SharedPreferences provideSharedPreferences(AppModule component) {
    // A null from getSharedPreferences() throws a NullPointerException with this message;
    // otherwise the module's instance is returned unchanged.
    return Preconditions.checkNotNull(component.getSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SharedPreferences resolveSharedPreferences(AppModule component) {
    return provideSharedPreferences(component);
  }
}
