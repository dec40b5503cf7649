package de.ralnelin.meinwerder.modules.matchcenter;

import dagger.internal.Factory;
import de.ralnelin.meinwerder.modules.db.DbModels;
import javax.inject.Provider;

public final class MatchCenterPresenterFactory implements Factory<MatchCenterRepository> {
  private final Provider<f.b.a.l.a_2<DbModels.LineUpData>> lineUpDataProvider;

  private final Provider<f.b.a.l.a_2<DbModels.MatchResult>> matchResultProvider;

  public MatchCenterPresenterFactory(
      Provider<f.b.a.l.a_2<DbModels.LineUpData>> lineUpDataProvider,
      Provider<f.b.a.l.a_2<DbModels.MatchResult>> matchResultProvider) {
    this.lineUpDataProvider = lineUpDataProvider;
    this.matchResultProvider = matchResultProvider;
  }

  public static MatchCenterPresenterFactory create(
      Provider<f.b.a.l.a_2<DbModels.LineUpData>> lineUpDataProvider,
      Provider<f.b.a.l.a_2<DbModels.MatchResult>> matchResultProvider) {
    return new MatchCenterPresenterFactory(lineUpDataProvider, matchResultProvider);
  }

  /**
   * Unlike the other factories here, both providers are resolved right away, so the repository
   * holds fixed instances rather than providers.
   */
  public static MatchCenterRepository newInstance(
      Provider<f.b.a.l.a_2<DbModels.LineUpData>> lineUpDataProvider,
      Provider<f.b.a.l.a_2<DbModels.MatchResult>> matchResultProvider) {
    // Argument order matters: line-up data first, match results second, matching the repository
    // constructor.
    return new MatchCenterRepository(lineUpDataProvider.get(), matchResultProvider.get());
  }

  @Override
  public MatchCenterRepository get() {
    return newInstance(lineUpDataProvider, matchResultProvider);
  }
}
