/*
 * Supplies GoodbyeRedirector objects to Dagger from a Context provider and an ActivePeriodChecker
 * provider; get forwards both to newInstance, which resolves them and builds a new redirector per
 * call.
 */
package de.ralnelin.meinwerder.di.storage;

import android.content.Context;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class StorageStoreFactory implements Factory<GoodbyeRedirector> {
  private final Provider<Context> contextProvider;

  private final Provider<ActivePeriodChecker> storageHelperProvider;

  public StorageStoreFactory(Provider<Context> contextProvider,
      Provider<ActivePeriodChecker> storageHelperProvider) {
    this.contextProvider = contextProvider;
    this.storageHelperProvider = storageHelperProvider;
  }

  public static StorageStoreFactory create(Provider<Context> contextProvider,
      Provider<ActivePeriodChecker> storageHelperProvider) {
    return new StorageStoreFactory(contextProvider, storageHelperProvider);
  }

  public static GoodbyeRedirector newInstance(Provider<Context> contextProvider,
      Provider<ActivePeriodChecker> storageHelperProvider) {
    // Context is resolved before the checker, since Java evaluates arguments left to right; with
    // StorageHelperFactory as the checker provider, each redirector gets its own new checker.
    return new GoodbyeRedirector(contextProvider.get(), storageHelperProvider.get());
  }

  @Override
  public GoodbyeRedirector get() {
    return newInstance(contextProvider, storageHelperProvider);
  }
}
