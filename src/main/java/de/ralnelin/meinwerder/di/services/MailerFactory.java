/*
 * Supplies OnboardingTutorialPrefs objects to Dagger: get passes the stored Context provider to
 * newInstance, which resolves it and constructs a fresh instance.
 */
package de.ralnelin.meinwerder.di.services;

import android.content.Context;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class MailerFactory implements Factory<OnboardingTutorialPrefs> {
  private final Provider<Context> contextProvider;

  public MailerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MailerFactory create(Provider<Context> contextProvider) {
    return new MailerFactory(contextProvider);
  }

  public static OnboardingTutorialPrefs newInstance(Provider<Context> contextProvider) {
    // No instance is kept, so each request receives its own OnboardingTutorialPrefs.
    return new OnboardingTutorialPrefs(contextProvider.get());
  }

  @Override
  public OnboardingTutorialPrefs get() {
    return newInstance(contextProvider);
  }
}
