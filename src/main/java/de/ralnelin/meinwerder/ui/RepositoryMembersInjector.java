/*
 * Assigns the given PlayStoreIntents to an AppUpdateDialogFragment's playStoreIntents field
 * without checks, replacing any earlier value.
 */
package de.ralnelin.meinwerder.ui;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.di.activity.PlayStoreIntents;

public abstract class RepositoryMembersInjector implements MembersInjector<AppUpdateDialogFragment> {
    public static void injectRepository(AppUpdateDialogFragment aPpUpdateDialogFragment, PlayStoreIntents repository) {
        aPpUpdateDialogFragment.playStoreIntents = repository;
    }
}
