/*
 * Tracks whether the app is in the foreground across all its activities, and passes those changes
 * and logged events to the SZM and OEWA tracker singletons built on this base. One static
 * ActivityLifecycleCallbacks object is registered on the Application by initSession and counts
 * started activities. When the count goes from zero to one, onForeground runs on every tracker
 * that has a TrackingSession; when it drops back to zero, onBackground runs. An activity recreated
 * by a configuration change is marked through its saved instance state, so its stop and restart
 * leave the count unchanged. Static notifications and session work go through enqueue onto one
 * shared TrackingThread, and TrackingSession.start is what starts that thread.
 */
package app.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class IolSessionBase {
    /**
     * Values compared with the whole result of getChangingConfigurations. A stop whose value
     * matches one of them is treated as a recreate rather than a real exit.
     */
    private static final int[] configurationFlags = {64, 128};
    /**
     * Activities created from a bundle that carries one of the flags. Each is removed again on its
     * next onActivityStarted, so it is never counted twice. The list is synchronized because it is
     * static shared state.
     */
    private static List<Activity> configChangeActivities = Collections.synchronizedList(new ArrayList<Activity>());
    private static final CompositeModule lifecycleHelper = new CompositeModule();
    private static Application application;
    /**
     * Number of started activities, not counting recreated ones. The edges 0→1 and 1→0 are the
     * foreground and background triggers.
     */
    private static int activeActivityCount = 0;
    /**
     * Makes the Start event go out once per process, on the first real activity start.
     */
    private static boolean firstLaunch = true;
    protected static TrackingThread trackingThread;
    protected TrackingSession session;
    static boolean debugEnabled;

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            // Example of a rotation: the stop does not decrement because of the flag, the bundle
            // records the flag, and the new instance is added in onActivityCreated. Its start then
            // only removes it from the list, so the count stays as it was.
            if (!configChangeActivities.contains(activity)) {
                if (firstLaunch) {
                    firstLaunch = false;
                    // Only trackers whose session exists at this moment get startSession. A
                    // tracker initialised later misses it, because firstLaunch is already false.
                    for(Client client: getActiveSessionTypes()) {
                        sessionFor(client).session.startSession();
                    }
                }
                if (activeActivityCount == 0) {
                    notifyForeground();
                    for(Client client: getActiveSessionTypes()) {
                        sessionFor(client).session.onForeground();
                    }
                }
                activeActivityCount++;
            } else {
                configChangeActivities.remove(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            int changingConfigurations = activity.getChangingConfigurations();
            // Must mirror the skipped increment in onActivityStarted. Decrementing here for a
            // configuration change would report a background transition during a rotation.
            if (!ArrayUtils.contains(configurationFlags, changingConfigurations)) {
                activeActivityCount--;
                if (activeActivityCount == 0) {
                    notifyBackground();
                    for(Client client: getActiveSessionTypes()) {
                        sessionFor(client).session.onBackground();
                    }
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // The recreated activity is a new object, so the flag has to travel in the bundle to
            // be recognised in onActivityCreated.
            if (ArrayUtils.contains(configurationFlags, activity.getChangingConfigurations())) {
                int changingConfigurations = activity.getChangingConfigurations();
                outState.putInt("flag_configuration_changes", changingConfigurations);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                // A missing key yields 0, which is not in configurationFlags, so normal restores
                // are counted as usual.
                int restoredInt = savedInstanceState.getInt("flag_configuration_changes", 0);
                if (ArrayUtils.contains(configurationFlags, restoredInt)) {
                    configChangeActivities.add(activity);
                }
            }
        }
    };

    /**
     * Static notifications share the sessions' thread, so foreground, background and init hooks
     * run in order with queued session tasks.
     */
    protected static synchronized void enqueue(SessionTask task) {
        trackingThread.post(task);
    }

    /**
     * Only trackers whose session is active receive the event; the others are skipped silently
     * here.
     */
    static void dispatchToSessions(BaseEvent event) {
        for(Client client: getSessionTypesWithData()) {
            sessionFor(client).logEventForAll(event);
        }
    }

    /**
     * The default label falls through into SZM, so any value other than OEWA returns SzmTracker.
     */
    public static IolSessionBase sessionFor(Client type) {
        switch (type) {
            default:
            case SZM:
                return SzmTracker.getInstance();
            case OEWA:
                return OewaTracker.getInstance();
        }
    }

    public static void setDebugEnabled(boolean isEnabled) {
        debugEnabled = isEnabled;
    }

    public static void setTestMode(boolean testMode) {
        AdIdChecker.setTestMode(testMode);
    }

    /**
     * Unlike getSessionTypesWithData, this includes sessions that exist but are no longer active.
     */
    private static List<Client> getActiveSessionTypes() {
        List<Client> sessionTypes = new ArrayList<>();
        if (SzmTracker.getInstance().session != null) {
            sessionTypes.add(Client.SZM);
        }
        if (OewaTracker.getInstance().session != null) {
            sessionTypes.add(Client.OEWA);
        }
        return sessionTypes;
    }

    private void registerLifecycle() {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * The three notify methods call CompositeModule hooks on the tracking thread. onRestart is
     * used for foreground, onStop for background and onStart after each init.
     */
    private static void notifyForeground() {
        enqueue(new SessionTask() {
            @Override
            public void execute() {
                lifecycleHelper.onRestart(application);
            }
        });
    }

    private static void notifyBackground() {
        enqueue(new SessionTask() {
            @Override
            public void execute() {
                lifecycleHelper.onStop(application);
            }
        });
    }

    private static void notifyInit() {
        enqueue(new SessionTask() {
            @Override
            public void execute() {
                lifecycleHelper.onStart(application);
            }
        });
    }

    public static List<Client> getSessionTypesWithData() {
        List<Client> sessionTypes = new ArrayList<>();

        if (SzmTracker.getInstance().session != null && SzmTracker.getInstance().session.isActive()) {
            sessionTypes.add(Client.SZM);
        }
        if (OewaTracker.getInstance().session != null && OewaTracker.getInstance().session.isActive()) {
            sessionTypes.add(Client.OEWA);
        }

        return sessionTypes;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Synchronized on the tracker instance, separately from TrackingSession's own lock.
     */
    private synchronized String getCustomerDataInternal() {
        return session.getCustomerData();
    }

    /**
     * Returns an empty string, never null, when there is no active session.
     */
    public String getCustomerDataValue() {
        if (isInitialised()) {
            return getCustomerDataInternal();
        } else {
            Logger.warn(String.format("<%s> Can't get customer data because IOLSession has not been initialised or has been terminated.", getSessionType().code));
            return "";
        }
    }

    /**
     * The first non-null context fixes the Application for the whole process; later calls ignore
     * their context. The first call per tracker creates the TrackingSession. A later call updates
     * customer data and privacy, and then rejects changed identifiers. Every call ends by
     * restarting the session and queueing the init hook.
     */
    protected synchronized void initSession(Context context, Client sessionType, String offerIdentifier, String hybridIdentifier, String customerData, boolean debugMode, boolean testMode, Protocol privacySetting) {
        if (application == null) {
            if (context == null) {
                throw new IllegalArgumentException("The context must not be null when initializing IOLSession. Either Provide the ApplicationContext or call IOLSession.init(Context) first.");
            }
            // A plain cast, so the context passed on the first call must itself be the
            // Application; an Activity context throws ClassCastException.
            application = (Application) context;
        }
        registerLifecycle();
        Logger.setContext(application);

        String verifiedOfferIdentifier = ParameterValidator.validate(offerIdentifier, "offerIdentifier", ParameterValidator.ValidationMode.LENGTH);
        String verifiedHybridIdentifier = ParameterValidator.validate(hybridIdentifier, "hybridIdentifier", ParameterValidator.ValidationMode.LENGTH);
        String verifiedCustomerData = ParameterValidator.validate(customerData, "customerData", ParameterValidator.ValidationMode.LENGTH);

        if (session == null) {
            session = new TrackingSession(application, sessionType, verifiedOfferIdentifier, verifiedHybridIdentifier, verifiedCustomerData, trackingThread, privacySetting);
            Logger.debug(String.format("IOLSession with IOLSessionType %s initialized", sessionType));
            Logger.info("INFOnline library version: 2.0.0(435)");
            Logger.info("INFOnline build type: release");
        } else {
            session.setCustomerDataValue(verifiedCustomerData);
            session.setPrivacy(privacySetting);
            // TextUtils.equals treats two nulls as equal. Because this check runs after the two
            // setters above, a rejected call still leaves the new customer data and privacy
            // applied.
            if (!TextUtils.equals(verifiedOfferIdentifier, session.getOfferIdentifier()) || !TextUtils.equals(verifiedHybridIdentifier, session.getHybridIdentifier())) {
                throw new IllegalArgumentException("offerIdentifier or hybridIdentifier must not change");
            }
        }
        setTestMode(testMode);
        setDebugEnabled(debugMode);
        // Runs on every init, not only the first: a new archive is created and config loading and
        // a send are queued again.
        session.start();
        notifyInit();
    }

    public abstract void init(Context context, String customerData, boolean testMode, Protocol privacySetting);

    public void logEventForAll(BaseEvent event) {
        if (isInitialised()) {
            session.logEvent(event);
        } else {
            Logger.info(String.format("<%s> Can't log event \"%s.%s\" because IOLSession has not been initialised or has been terminated.", getSessionType().code, event.e(), event.f()));
        }
    }

    public void requestMultiIdentifierForAll(MultiIdentifierCallback multiIdentifier) {
        if (isInitialised()) {
            session.requestMultiIdentifier(multiIdentifier);
        } else {
            Logger.warn(String.format("<%s> Can't get requestMultiIdentifier because IOLSession has not been initialised or has been terminated.", getSessionType().code));
        }
    }

    public String getOfferIdentifierValue() {
        if (isInitialised()) {
            return session.getOfferIdentifier();
        } else {
            Logger.warn(String.format("<%s> Can't get offerIdentifier because IOLSession has not been initialised or has been terminated.", getSessionType().code));
            return "";
        }
    }

    protected abstract Client getSessionType();

    /**
     * The getters below log a warning and return "" or null whenever this is false.
     */
    public boolean isInitialised() {
        return (session != null) && (session.isActive());
    }

    String getHybridIdentifierValue() {
        if (isInitialised()) {
            return session.getHybridIdentifier();
        } else {
            Logger.warn(String.format("<%s> Can't get hybridIdentifier because IOLSession has not been initialised or has been terminated.", getSessionType().code));
            return "";
        }
    }

    Protocol getPrivacySettingValue() {
        if (isInitialised()) {
            return session.getPrivacySetting();
        } else {
            Logger.warn(String.format("<%s> Can't get privacySetting because IOLSession has not been initialised or has been terminated", getSessionType().code));
            return null;
        }
    }

    /**
     * Single background thread shared by all sessions. post relies on the Handler created in
     * start, so the thread has to be started before any task is posted.
     */
    final static class TrackingThread extends HandlerThread {
        private Handler handler;

        TrackingThread() {
            super("TrackingThread");
        }

        synchronized void post(SessionTask task) {
            handler.post(task);
        }

        public boolean isRunning() {
            // Stays true after the thread has terminated, because its state is no longer NEW, so
            // TrackingSession.start never tries to restart a finished thread.
            return isAlive() || getState() != State.NEW;
        }

        @Override
        public void start() {
            try {
                super.start();
                // HandlerThread.getLooper waits until the looper is prepared, so the Handler is
                // bound to this thread's queue.
                handler = new Handler(getLooper());
            } catch (IllegalThreadStateException e) {
                Logger.error("Please report the following stacktrace to INFOnline.\n");
                Logger.error(toString() + " TrackingThread has already been started. This is not intended use and should not happen.\n");
                Logger.error("INFOnline library version 2.0.0(435)\n");
            } catch (Exception e) {
                if (IolSessionBase.isDebugEnabled()) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public String toString() {
            return super.toString() + "_STATE[" + getState() + "]";
        }
    }

    /**
     * TrackingSession invokes this on the thread that made the request, through a Handler created
     * on that thread.
     */
    public interface MultiIdentifierCallback {
        void onResult(String multiIdentifier);
    }
}
