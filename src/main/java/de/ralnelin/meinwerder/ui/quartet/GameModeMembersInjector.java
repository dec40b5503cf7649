/*
 * Static setter that stores a UserSettings object in a GameTutorialFragment's settings field,
 * replacing any earlier value without a check.
 */
package de.ralnelin.meinwerder.ui.quartet;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.di.services.UserSettings;

public abstract class GameModeMembersInjector implements MembersInjector<GameTutorialFragment> {

    public static void injectGameModeModule(GameTutorialFragment instance, UserSettings userSettings) {
        instance.settings = userSettings;
    }
}
