/*
 * Gives StartActivity its seven dependencies, one static setter per field: segmentation dialog
 * controller, status bar helper, push registration, tutorial, event bus, news navigator and auth
 * manager. Each setter is a plain field assignment, and no order between them is required.
 */
package de.ralnelin.meinwerder.ui;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.fanstatus.SegmentationDialogController;
import de.ralnelin.meinwerder.modules.auth.AuthManager;
import de.ralnelin.meinwerder.modules.newscenter.NewsNavigator;
import de.ralnelin.meinwerder.modules.push.PushRegistrationManager;
import de.ralnelin.meinwerder.ui.common.StatusBarToolbarHelper;

public abstract class StartActivityMembersInjector implements MembersInjector<StartActivity> {
    public static void injectUserSegmentManager(StartActivity startActivity, SegmentationDialogController userSegmentManager) {
        startActivity.userSegmentMgr = userSegmentManager;
    }

    /**
     * The StatusBarToolbarHelper is stored in a field named translucentStatusBar, so code reading
     * that field gets this helper.
     */
    public static void injectCommon(StartActivity startActivity, StatusBarToolbarHelper common) {
        startActivity.translucentStatusBar = common;
    }

    /**
     * The PushRegistrationManager goes into the field named azureManager, so code using that field
     * works with this object.
     */
    public static void injectPushRegistration(StartActivity startActivity, PushRegistrationManager pushRegistration) {
        startActivity.azureManager = pushRegistration;
    }

    public static void injectPresenter(StartActivity startActivity, StartTutorial presenter) {
        startActivity.onboardingTutorial = presenter;
    }

    public static void injectEventBus(StartActivity startActivity, app.util.RxBus eventBus) {
        startActivity.eventBus = eventBus;
    }

    public static void injectNewsCenter(StartActivity startActivity, NewsNavigator newsCenter) {
        startActivity.newsNav = newsCenter;
    }

    public static void injectAuth(StartActivity startActivity, AuthManager auth) {
        startActivity.authManager = auth;
    }
}
