/*
 * Sets the two dependencies of an AppRatingDialog by direct field assignment, one static method
 * per field, for a caller that already holds the instance and the values.
 */
package de.ralnelin.meinwerder.ui.rating;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.di.activity.PlayStoreIntents;
import de.ralnelin.meinwerder.di.services.PreferenceCache;
import de.ralnelin.meinwerder.ui.apprating.AppRatingDialog;

/**
 * Field setters for AppRatingDialog.
 */
public abstract class AppRatingDialogMembersInjector implements MembersInjector<AppRatingDialog> {
  public static void injectPlayStoreIntents(AppRatingDialog instance, PlayStoreIntents playStoreIntents) {
    instance.playStoreIntents = playStoreIntents;
  }

  public static void injectPreferenceCache(AppRatingDialog instance, PreferenceCache preferenceCache) {
    // The PreferenceCache is stored in the field appRatingPrefs.
    instance.appRatingPrefs = preferenceCache;
  }
}
