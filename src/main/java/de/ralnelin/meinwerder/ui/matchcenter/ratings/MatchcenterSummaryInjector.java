/*
 * Static helper assigning a MatchcenterRepository to a MatchcenterSummaryView; calling it twice
 * leaves only the second repository in place.
 */
package de.ralnelin.meinwerder.ui.matchcenter.ratings;

import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository;

public abstract class MatchcenterSummaryInjector implements dagger.MembersInjector<MatchcenterSummaryView> {
  public static void injectMatchCenterPresenter(MatchcenterSummaryView instance,
      MatchcenterRepository matchcenterModel) {
    instance.matchcenterRepository = matchcenterModel;
  }
}
