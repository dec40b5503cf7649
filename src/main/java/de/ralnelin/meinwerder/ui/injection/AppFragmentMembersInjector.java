package de.ralnelin.meinwerder.ui.injection;

import de.ralnelin.meinwerder.fanstatus.SegmentationDialogController;

/**
 * Static setters copy each dependency straight into a field of the fragment; nothing is checked,
 * so a null argument leaves the field null.
 */
public final class AppFragmentMembersInjector implements dagger.MembersInjector<UserSegmentDialogFragment> {

    public static void injectSegmentationDialog(UserSegmentDialogFragment appFragment,
                                                SegmentationDialogController segmentationDialogController) {
        appFragment.userSegmentManager = segmentationDialogController;
    }


    public static void injectEventBus(UserSegmentDialogFragment instance, app.util.RxBus bus) {
        instance.eventBus = bus;
    }
}
