/*
 * Dagger field-injection helpers for UserSegmentDialogFragment that assign the segmentation
 * controller and the RxBus directly to its fields.
 */
package de.ralnelin.meinwerder.ui.injection;

import de.ralnelin.meinwerder.fanstatus.SegmentationDialogController;

public abstract class AppFragmentMembersInjector implements dagger.MembersInjector<UserSegmentDialogFragment> {

    public static void injectSegmentationDialog(UserSegmentDialogFragment appFragment,
                                                SegmentationDialogController segmentationDialogController) {
        appFragment.userSegmentMgr = segmentationDialogController;
    }


    public static void injectEventBus(UserSegmentDialogFragment instance, app.util.RxBus bus) {
        instance.eventBus = bus;
    }

    /**
     * Alias that forwards to injectSegmentationDialog, so both names set userSegmentMgr.
     */
    public static void injectSegmentationDialogController(UserSegmentDialogFragment instance, SegmentationDialogController controller) {
        injectSegmentationDialog(instance, controller);
    }

    /** The component hands the bus under this name. */
    public static void injectApplication(UserSegmentDialogFragment instance, app.util.RxBus bus) {
        // Forwards to injectEventBus, so both methods set the same eventBus field.
        injectEventBus(instance, bus);
    }
}
