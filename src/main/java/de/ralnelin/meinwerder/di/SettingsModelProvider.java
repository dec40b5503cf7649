/*
 * Dagger factory for PeriodicCaller with no dependencies. One shared factory instance serves all
 * callers, while each get builds a fresh PeriodicCaller.
 */
package de.ralnelin.meinwerder.di;

import dagger.internal.Factory;

public final class SettingsModelProvider implements Factory<PeriodicCaller> {
  private static final SettingsModelProvider INSTANCE = new SettingsModelProvider();

  public static SettingsModelProvider getInstance() {
    return INSTANCE;
  }

  public static PeriodicCaller createModel() {
    return new PeriodicCaller();
  }

  @Override
  public PeriodicCaller get() {
    return createModel();
  }
}
