/*
 * Hands out MatchResultRelay objects through one shared factory instance. get() delegates to
 * create(), so every call builds a new relay rather than reusing one.
 */
package de.ralnelin.meinwerder.ui.matchcenter;

import dagger.internal.Factory;

public final class MatchcenterFactory implements Factory<MatchResultRelay> {
  private static final MatchcenterFactory INSTANCE = new MatchcenterFactory();

  @Override
  public MatchResultRelay get() {
    return create();
  }

  public static MatchcenterFactory getInstance() {
    return INSTANCE;
  }

  public static MatchResultRelay create() {
    return new MatchResultRelay();
  }
}
