package de.ralnelin.meinwerder.di.storage;

import android.content.Context;

/**
 * Factory for GoodbyeRedirector, built from a Context and an ActivePeriodChecker.
 */
public final class StorageStoreFactory implements e.c.b_2<GoodbyeRedirector> {
  private final h.a.a_2<Context> contextProvider;

  private final h.a.a_2<ActivePeriodChecker> storageHelperProvider;

  public StorageStoreFactory(h.a.a_2<Context> contextProvider,
      h.a.a_2<ActivePeriodChecker> storageHelperProvider) {
    this.contextProvider = contextProvider;
    this.storageHelperProvider = storageHelperProvider;
  }

  public static StorageStoreFactory create(h.a.a_2<Context> contextProvider,
      h.a.a_2<ActivePeriodChecker> storageHelperProvider) {
    return new StorageStoreFactory(contextProvider, storageHelperProvider);
  }

  public static GoodbyeRedirector newInstance(h.a.a_2<Context> contextProvider,
      h.a.a_2<ActivePeriodChecker> storageHelperProvider) {
    // Both providers are resolved on every call. A new checker comes with each redirector if its
    // provider is StorageHelperFactory.
    return new GoodbyeRedirector(contextProvider.get(), storageHelperProvider.get());
  }

  @Override
  public GoodbyeRedirector get() {
    return newInstance(contextProvider, storageHelperProvider);
  }
}
