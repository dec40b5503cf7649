/*
 * Builds a TokenStore through AuthModule.provideAuthManager from a Context, a
 * SubscriptionTokenRefresher, a Lazy ObjectMapper and a StringPreferenceStore. get() hands its
 * providers to resolveAuthSecond, which pulls every dependency except the mapper at once, turns
 * the mapper provider into a Lazy and calls provideAuthSecond for the null check. Because nothing
 * is stored between calls, every get() reaches the providers and the module anew.
 */
package de.ralnelin.meinwerder.component;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.ralnelin.meinwerder.di.services.StringPreferenceStore;
import de.ralnelin.meinwerder.modules.auth.TokenStore;
import de.ralnelin.meinwerder.modules.auth.refresh.SubscriptionTokenRefresher;
import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AuthSecondFactory implements Factory<TokenStore> {
  private final AuthModule module;
  private final Provider<Context> contextProvider;
  /**
   * The SubscriptionTokenRefresher type is what picks the provideAuthManager overload; everything
   * else matches AuthFirstFactory.
   */
  private final Provider<SubscriptionTokenRefresher> secondProvider;
  private final Provider<ObjectMapper> mapperProvider;
  private final Provider<StringPreferenceStore> sessionProvider;

  public AuthSecondFactory(AuthModule module, Provider<Context> contextProvider, Provider<SubscriptionTokenRefresher> secondProvider, Provider<ObjectMapper> mapperProvider, Provider<StringPreferenceStore> sessionProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.secondProvider = secondProvider;
    this.mapperProvider = mapperProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public TokenStore get() {
      return resolveAuthSecond(module, contextProvider, secondProvider, mapperProvider, sessionProvider);
  }

  public static AuthSecondFactory create(AuthModule module, Provider<Context> contextProvider, Provider<SubscriptionTokenRefresher> secondProvider, Provider<ObjectMapper> mapperProvider, Provider<StringPreferenceStore> sessionProvider) {
    return new AuthSecondFactory(module,contextProvider,secondProvider,mapperProvider,sessionProvider);
  }

  public static TokenStore provideAuthSecond(AuthModule module, Context context, SubscriptionTokenRefresher second, Lazy<ObjectMapper> mapper, StringPreferenceStore session) {
    // The module's TokenStore passes through unchanged unless it is null, in which case a
    // NullPointerException with this message is thrown.
    return Preconditions.checkNotNull(module.provideAuthManager(context,second,mapper,session), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TokenStore resolveAuthSecond(AuthModule module, Provider<Context> contextProvider, Provider<SubscriptionTokenRefresher> secondProvider, Provider<ObjectMapper> mapperProvider, Provider<StringPreferenceStore> sessionProvider) {
    // Argument order fixes the order of provider calls: context, then refresher, then session
    // store. The mapper is only wrapped here; mapperProvider.get() runs on the first Lazy.get()
    // inside the module, if at all, and its result is reused for the rest of that Lazy's life,
    // which is this single resolve call.
    return provideAuthSecond(module,contextProvider.get(),secondProvider.get(),DoubleCheck.lazy(mapperProvider),sessionProvider.get());
  }
}
