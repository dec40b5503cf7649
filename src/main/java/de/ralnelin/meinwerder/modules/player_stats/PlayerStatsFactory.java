/*
 * Builds PlayerStatsManager instances for Dagger from three providers. Each get() call goes
 * through newInstance and yields a fresh manager. The Context is resolved at that moment, while
 * the Teamcenter API and the ObjectMapper are handed over as Lazy wrappers, so they are not
 * obtained until the manager first asks for them.
 */
package de.ralnelin.meinwerder.modules.player_stats;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi;
import javax.inject.Provider;

public final class PlayerStatsFactory implements Factory<PlayerStatsManager> {
    private final Provider<TeamcenterApi> teamcenterApiProvider;

    private final Provider<Context> contextProvider;

    private final Provider<ObjectMapper> objectMapperProvider;

    public PlayerStatsFactory(Provider<TeamcenterApi> teamcenterApiProvider, Provider<Context> contextProvider, Provider<ObjectMapper> objectMapperProvider) {
        this.teamcenterApiProvider = teamcenterApiProvider;
        this.contextProvider = contextProvider;
        this.objectMapperProvider = objectMapperProvider;
    }

    public static PlayerStatsFactory create(Provider<TeamcenterApi> teamcenterApiProvider, Provider<Context> contextProvider, Provider<ObjectMapper> objectMapperProvider) {
        return new PlayerStatsFactory(teamcenterApiProvider, contextProvider, objectMapperProvider);
    }

    public static PlayerStatsManager newInstance(Provider<TeamcenterApi> teamcenterApiProvider, Provider<Context> contextProvider, Provider<ObjectMapper> objectMapperProvider) {
        // DoubleCheck.lazy wraps each provider so that its get() runs at most once per wrapper and
        // the result is cached. A new wrapper is made on every call here, so the caching is per
        // manager, not shared across managers.
        return new PlayerStatsManager(DoubleCheck.lazy(teamcenterApiProvider), contextProvider.get(), DoubleCheck.lazy(objectMapperProvider));
    }

    @Override
    public PlayerStatsManager get() {
        return newInstance(teamcenterApiProvider, contextProvider, objectMapperProvider);
    }
}
