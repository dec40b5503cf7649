/*
 * Stores the given QuartetFragment in a QuartettGameplayActivity's gameManager field, the same
 * field name QuartetSingleplayerActivity uses for its QuartetFragment.
 */
package de.ralnelin.meinwerder.ui;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.modules.quartet.QuartetFragment;

public abstract class QuartettGameplayActivityMembersInjector implements MembersInjector<QuartettGameplayActivity> {
    public static void injectQuartet(QuartettGameplayActivity quartettGameplayActivity, QuartetFragment quartet) {
        quartettGameplayActivity.gameManager = quartet;
    }
}
