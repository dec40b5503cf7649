/*
 * Builds a TokenStore by handing a Context, an SsoTokenRefresher, a Lazy ObjectMapper and a
 * StringPreferenceStore to AuthModule.provideAuthManager. get() passes the stored providers to
 * resolveAuthFirst, which fetches the eager dependencies, wraps the mapper provider in a Lazy and
 * calls provideAuthFirst, where the module's result is null-checked. The factory keeps no result
 * of its own: each get() queries the eager providers and calls the module again.
 */
package de.ralnelin.meinwerder.component;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.ralnelin.meinwerder.di.services.StringPreferenceStore;
import de.ralnelin.meinwerder.modules.auth.TokenStore;
import de.ralnelin.meinwerder.modules.auth.refresh.SsoTokenRefresher;
import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AuthFirstFactory implements Factory<TokenStore> {
  private final AuthModule module;
  private final Provider<Context> contextProvider;
  /**
   * Selects the provideAuthManager overload that takes an SsoTokenRefresher; AuthSecondFactory is
   * the same chain with a SubscriptionTokenRefresher here instead.
   */
  private final Provider<SsoTokenRefresher> firstProvider;
  private final Provider<ObjectMapper> mapperProvider;
  private final Provider<StringPreferenceStore> sessionProvider;

  public AuthFirstFactory(AuthModule module, Provider<Context> contextProvider, Provider<SsoTokenRefresher> firstProvider, Provider<ObjectMapper> mapperProvider, Provider<StringPreferenceStore> sessionProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.firstProvider = firstProvider;
    this.mapperProvider = mapperProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public TokenStore get() {
      return resolveAuthFirst(module, contextProvider, firstProvider, mapperProvider, sessionProvider);
  }

  public static AuthFirstFactory create(AuthModule module, Provider<Context> contextProvider, Provider<SsoTokenRefresher> firstProvider, Provider<ObjectMapper> mapperProvider, Provider<StringPreferenceStore> sessionProvider) {
    return new AuthFirstFactory(module,contextProvider,firstProvider,mapperProvider,sessionProvider);
  }

  public static TokenStore provideAuthFirst(AuthModule module, Context context, SsoTokenRefresher first, Lazy<ObjectMapper> mapper, StringPreferenceStore session) {
    // A null from provideAuthManager raises a NullPointerException with this message instead of
    // being returned.
    return Preconditions.checkNotNull(module.provideAuthManager(context,first,mapper,session), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TokenStore resolveAuthFirst(AuthModule module, Provider<Context> contextProvider, Provider<SsoTokenRefresher> firstProvider, Provider<ObjectMapper> mapperProvider, Provider<StringPreferenceStore> sessionProvider) {
    // Java evaluates these arguments left to right, so the context and the refresher are fetched
    // first and the session store last. DoubleCheck.lazy defers mapperProvider.get() until the
    // module first asks the Lazy for its value, then returns that same mapper on later asks; the
    // cache belongs to this one Lazy, and each resolve call builds a fresh one.
    return provideAuthFirst(module,contextProvider.get(),firstProvider.get(),DoubleCheck.lazy(mapperProvider),sessionProvider.get());
  }
}
