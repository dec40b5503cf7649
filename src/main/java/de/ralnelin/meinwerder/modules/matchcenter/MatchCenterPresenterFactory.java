/*
 * Supplies MatchCenterRepository instances: each get() call builds a new repository from one
 * line-up DAO and one match-result DAO, both taken from their providers at that moment. The
 * factory holds only the two providers and keeps no state of its own.
 */
package de.ralnelin.meinwerder.modules.matchcenter;

import dagger.internal.Factory;
import de.ralnelin.meinwerder.modules.db.DbModels;
import javax.inject.Provider;
import app.data.dao.EntityDao;

public final class MatchCenterPresenterFactory implements Factory<MatchCenterRepository> {
  private final Provider<EntityDao<DbModels.LineUpData>> lineUpDataProvider;

  private final Provider<EntityDao<DbModels.MatchResult>> matchResultProvider;

  public MatchCenterPresenterFactory(
      Provider<EntityDao<DbModels.LineUpData>> lineUpDataProvider,
      Provider<EntityDao<DbModels.MatchResult>> matchResultProvider) {
    this.lineUpDataProvider = lineUpDataProvider;
    this.matchResultProvider = matchResultProvider;
  }

  public static MatchCenterPresenterFactory create(
      Provider<EntityDao<DbModels.LineUpData>> lineUpDataProvider,
      Provider<EntityDao<DbModels.MatchResult>> matchResultProvider) {
    return new MatchCenterPresenterFactory(lineUpDataProvider, matchResultProvider);
  }

  public static MatchCenterRepository newInstance(
      Provider<EntityDao<DbModels.LineUpData>> lineUpDataProvider,
      Provider<EntityDao<DbModels.MatchResult>> matchResultProvider) {
    // Both providers are called eagerly here, so the DAOs are resolved when the repository is
    // built rather than on first use; the line-up DAO goes first and the match-result DAO second.
    return new MatchCenterRepository(lineUpDataProvider.get(), matchResultProvider.get());
  }

  @Override
  public MatchCenterRepository get() {
    return newInstance(lineUpDataProvider, matchResultProvider);
  }
}
