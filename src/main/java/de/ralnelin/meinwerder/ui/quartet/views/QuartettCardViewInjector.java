/*
 * Static helper placing a CardbackProvider in the cardbackDataSource field of a QuartettCardView,
 * unchanged and unchecked.
 */
package de.ralnelin.meinwerder.ui.quartet.views;

import de.ralnelin.meinwerder.modules.ads.CardbackProvider;

public abstract class QuartettCardViewInjector implements dagger.MembersInjector<QuartettCardView> {
  public static void injectAdManager(QuartettCardView instance,
      CardbackProvider adManager) {
    instance.cardbackDataSource = adManager;
  }
}
