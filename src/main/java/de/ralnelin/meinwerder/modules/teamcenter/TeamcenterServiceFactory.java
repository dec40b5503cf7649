/*
 * Builds a TeamcenterService for the injection graph by giving it a lazy wrapper around the
 * TeamcenterApi provider instead of a resolved API. get passes the stored provider to newInstance,
 * so both paths wrap it the same way.
 */
package de.ralnelin.meinwerder.modules.teamcenter;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.DoubleCheck;

public final class TeamcenterServiceFactory implements Factory<TeamcenterService> {
    private final Provider<TeamcenterApi> teamcenterApiProvider;

    public TeamcenterServiceFactory(Provider<TeamcenterApi> teamcenterApiProvider) {
        this.teamcenterApiProvider = teamcenterApiProvider;
    }

    public static TeamcenterServiceFactory create(Provider<TeamcenterApi> teamcenterApiProvider) {
        return new TeamcenterServiceFactory(teamcenterApiProvider);
    }

    public static TeamcenterService newInstance(Provider<TeamcenterApi> teamcenterApiProvider) {
        // DoubleCheck.lazy calls teamcenterApiProvider.get() only when the service first asks for
        // the API, then caches that instance for later calls.
        return new TeamcenterService(dagger.internal.DoubleCheck.lazy(teamcenterApiProvider));
    }

    @Override
    public TeamcenterService get() {
        return newInstance(teamcenterApiProvider);
    }
}
