/*
 * Supplies ActivePeriodChecker objects to Dagger without dependencies, through one shared factory
 * instance.
 */
package de.ralnelin.meinwerder.di.storage;

import dagger.internal.Factory;

public final class StorageHelperFactory implements Factory<ActivePeriodChecker> {
  private static final StorageHelperFactory instance = new StorageHelperFactory();

  public static StorageHelperFactory getInstance() {
    return instance;
  }

  public static ActivePeriodChecker newInstance() {
    return new ActivePeriodChecker();
  }

  @Override
  public ActivePeriodChecker get() {
    // The factory is a singleton, but each get still constructs a new checker.
    return newInstance();
  }
}
