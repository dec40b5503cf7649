package de.ralnelin.meinwerder.ui.matchcenter.ratings;

import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository;

/**
 * Fills the summary view's repository field; a second call replaces the first value.
 */
public final class MatchcenterSummaryInjector implements e.b_2<MatchcenterSummaryView> {
  public static void injectMatchcenterModel(MatchcenterSummaryView instance,
      MatchcenterRepository matchcenterModel) {
    instance.matchcenterRepository = matchcenterModel;
  }
}
