/*
 * Static setter that gives a QuartetLoadingFragment its QuartetFragment, stored in the gameManager
 * field by direct assignment without checks.
 */
package de.ralnelin.meinwerder.ui.quartet;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.modules.quartet.QuartetFragment;

public abstract class QuartetMembersInjector implements MembersInjector<QuartetLoadingFragment> {

    public static void injectQuartetModule(QuartetLoadingFragment instance, QuartetFragment quartetFragment) {
        instance.gameManager = quartetFragment;
    }
}
