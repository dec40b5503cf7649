package de.ralnelin.meinwerder.di.storage;

/**
 * Stateless factory with no dependencies, so one shared instance serves every caller.
 */
public final class StorageHelperFactory implements e.c.b_2<ActivePeriodChecker> {
  private static final StorageHelperFactory instance = new StorageHelperFactory();

  public static StorageHelperFactory getInstance() {
    return instance;
  }

  public static ActivePeriodChecker newInstance() {
    return new ActivePeriodChecker();
  }

  @Override
  public ActivePeriodChecker get() {
    // Returns a fresh ActivePeriodChecker on each call, so separate callers never share one.
    return newInstance();
  }
}
