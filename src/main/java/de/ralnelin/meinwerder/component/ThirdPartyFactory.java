/*
 * Supplies an RxBus by reading AppModule.getCache(); get() goes through resolveThirdParty and
 * provideThirdParty to reach that call and null-check it.
 */
package de.ralnelin.meinwerder.component;

import app.util.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ThirdPartyFactory implements Factory<RxBus> {
  private final AppModule component;

  public ThirdPartyFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public RxBus get() {
      return resolveThirdParty(component);
  }

  public static ThirdPartyFactory create(AppModule component) {
    return new ThirdPartyFactory(component);
  }

  public static RxBus provideThirdParty(AppModule component) {
    // The RxBus comes from getCache(); a null return throws a NullPointerException with this
    // message, and each get() calls getCache() again.
    return Preconditions.checkNotNull(component.getCache(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RxBus resolveThirdParty(AppModule component) {
    return provideThirdParty(component);
  }
}
