/*
 * Application entry point that builds the app-wide injection component, initialises libraries in a
 * fixed order at startup, and hands out per-activity subcomponents through ComponentFactory.
 * Injected fields are usable only after appComponent.inject runs in onCreate. Some startup steps,
 * among them job scheduling and crash reporting, run only while the active period has not expired.
 */
package de.ralnelin.meinwerder.base

import android.support.multidex.MultiDexApplication
import android.content.pm.ApplicationInfo
import android.os.Build
import android.webkit.WebView
import com.crashlytics.android.Crashlytics
import com.jakewharton.threetenabp.AndroidThreeTen
import de.ralnelin.meinwerder.component.ActivityModule
import de.ralnelin.meinwerder.component.AppComponent
import de.ralnelin.meinwerder.component.AppModule
import de.ralnelin.meinwerder.component.AppComponent2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.config.AppConfig
import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.ralnelin.meinwerder.di.analytics.IVWTracker
import de.ralnelin.meinwerder.di.cache.AdjustSdkHelper
import de.ralnelin.meinwerder.di.storage.ActivePeriodChecker
import de.ralnelin.meinwerder.di.sync.OnboardingMigration
import de.ralnelin.meinwerder.modules.player_stats.PlayerStatsSyncJobService
import de.weserkurier.meinwerder.R
import io.fabric.sdk.android.Fabric
import io.reactivex.plugins.RxJavaPlugins
import javax.inject.Inject
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class BaseApplication: MultiDexApplication(), ComponentFactory {

    @Inject lateinit var statsTracker: AnalyticsTracker
    @Inject lateinit var adjustSdkHelper: AdjustSdkHelper
    @Inject lateinit var appUpdate: OnboardingMigration
    @Inject lateinit var ivwTracker: IVWTracker
    @Inject lateinit var checkIfAppActivePeriodIsOverUC: ActivePeriodChecker

    /**
     * Built lazily once and shared: getComponent returns it directly and createComponent derives a
     * new activity subcomponent from it on each call.
     */
    private val appComponent: AppComponent by lazy {
        AppComponent2.builder()
                .setAppModule(AppModule(this))
                .build()
    }

    override fun createComponent(activity: BaseActivity): UiInjector {
        return appComponent.newActivitySubcomponent(ActivityModule(activity))
    }

    override fun getComponent(): AppComponent {
        return appComponent
    }

    /**
     * Re-evaluated on every read, so onCreate queries the checker once for each of its two checks.
     */
    private val isActivePeriodOver: Boolean
        get() = checkIfAppActivePeriodIsOverUC.hasExpired()

    override fun onCreate() {
        super.onCreate()
        AppConfig.init(this)

        AndroidThreeTen.init(this)

        // Must precede the calls below, which use the lateinit fields this injection sets.
        appComponent.inject(this)
        appUpdate.runMigration()

        adjustSdkHelper.init()

        // errors that reach the global Rx handler are ignored
        RxJavaPlugins.setErrorHandler { }

        // WebView content debugging is turned on only for debuggable builds, and only from KitKat,
        // the API level that introduced setWebContentsDebuggingEnabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // monitor player stats
        if (!isActivePeriodOver) {
            // The job service relies on JobScheduler, available from Lollipop, so older devices
            // get no scheduled stats sync.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PlayerStatsSyncJobService.scheduleJob(this)
            }
        }

        // Default font that the Calligraphy wrapper in BaseActivity applies to inflated views.
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Nunito-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        if (!isActivePeriodOver) {
            val fabricKit = Fabric.Builder(this)
                    .kits(Crashlytics())
                    .debuggable(false)
                    .build()
            Fabric.with(fabricKit)

            ivwTracker.trackAppLaunch()
        }
    }
}
