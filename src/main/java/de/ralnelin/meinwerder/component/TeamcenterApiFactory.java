/*
 * Supplies a TeamcenterApi that NetworkModule.provideTeamcenterApi creates from a Retrofit. get()
 * runs resolveTeamcenterApi, which fetches the Retrofit from its provider, and
 * provideTeamcenterApi null-checks the module's result.
 */
package de.ralnelin.meinwerder.component;

import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class TeamcenterApiFactory implements Factory<TeamcenterApi> {
  private final NetworkModule module;
  /**
   * Asked for a Retrofit on each get(); the instance depends on how this provider is bound.
   */
  private final Provider<Retrofit> retrofitProvider;

  public TeamcenterApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TeamcenterApi get() {
      return resolveTeamcenterApi(module, retrofitProvider);
  }

  public static TeamcenterApiFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new TeamcenterApiFactory(module,retrofitProvider);
  }

  public static TeamcenterApi provideTeamcenterApi(NetworkModule module, Retrofit retrofit) {
    // A null TeamcenterApi from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideTeamcenterApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TeamcenterApi resolveTeamcenterApi(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    // Every get() fetches a Retrofit and calls the module again, as no result is kept.
    return provideTeamcenterApi(module,retrofitProvider.get());
  }
}
