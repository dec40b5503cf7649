/*
 * Static setters that write three dependencies straight into fields of a NewsFragment; the fields
 * are reached directly, so they must stay visible to this package.
 */
package de.ralnelin.meinwerder.ui.news;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterRepository;
import de.ralnelin.meinwerder.ui.StartTutorial;

public abstract class NewsFragmentMembersInjector implements MembersInjector<NewsFragment> {

    public static void injectNewsCenterRepository(NewsFragment instance, NewsCenterRepository newsCenterRepository) {
        instance.newsCenterRepository = newsCenterRepository;
    }

    public static void injectStartTutorial(NewsFragment instance, StartTutorial navigator) {
        instance.navigator = navigator;
    }

    /**
     * Assigns the given RxBus to the fragment's rxBus field; no application object is involved.
     */
    public static void injectApplication(NewsFragment instance, app.util.RxBus rxBus) {
        instance.rxBus = rxBus;
    }
}
