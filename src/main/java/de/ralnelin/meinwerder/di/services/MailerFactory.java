package de.ralnelin.meinwerder.di.services;

import android.content.Context;

/**
 * Factory for OnboardingTutorialPrefs. SyncServiceFactory consumes it when building
 * OnboardingMigration.
 */
public final class MailerFactory implements e.c.b_2<OnboardingTutorialPrefs> {
  private final h.a.a_2<Context> contextProvider;

  public MailerFactory(h.a.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MailerFactory create(h.a.a_2<Context> contextProvider) {
    return new MailerFactory(contextProvider);
  }

  public static OnboardingTutorialPrefs newInstance(h.a.a_2<Context> contextProvider) {
    // The Context is resolved at each call, and a new OnboardingTutorialPrefs is returned every
    // time.
    return new OnboardingTutorialPrefs(contextProvider.get());
  }

  @Override
  public OnboardingTutorialPrefs get() {
    return newInstance(contextProvider);
  }
}
