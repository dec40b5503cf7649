/*
 * Static helpers that set the repository and share manager on a LineupView by assigning its fields
 * directly, each method writing its own field.
 */
package de.ralnelin.meinwerder.ui.matchcenter.lineup;

import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository;
import de.ralnelin.meinwerder.modules.share.ShareManager;

public abstract class MatchcenterDetailInjector implements dagger.MembersInjector<LineupView> {
  public static void injectMatchCenterPresenter(LineupView instance,
      MatchcenterRepository matchcenterModel) {
    instance.matchcenterRepository = matchcenterModel;
  }

  public static void injectShareManager(LineupView instance,
      ShareManager shareService) {
    instance.shareManager = shareService;
  }
}
