/*
 * Supplies the Application held by an AppModule through Dagger's Factory interface: get() calls
 * resolveApplication, which calls provideApplication, which reads the module's getApplication()
 * and null-checks it.
 */
package de.ralnelin.meinwerder.component;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<Application> {
  private final AppModule component;

  public ApplicationFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public Application get() {
      return resolveApplication(component);
  }

  public static ApplicationFactory create(AppModule component) {
    return new ApplicationFactory(component);
  }

  public static Application provideApplication(AppModule component) {
    // Preconditions.checkNotNull throws a NullPointerException carrying this message when the
    // module yields null, so a caller either gets a non-null Application or an exception.
    return Preconditions.checkNotNull(component.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Application resolveApplication(AppModule component) {
    return provideApplication(component);
  }
}
