/*
 * Holds the per-client event pipeline. Logged events collect in pendingEvents, are mirrored to an
 * EventArchive when one exists, and are sent in batches by a DispatchRunnable on a thread of their
 * own. Most reads and writes of pendingEvents, config, archive and the dispatch flags run as
 * SessionTasks on the shared TrackingThread, which keeps their order. start must come first: it
 * starts that thread, creates the archive, re-queues stalled events, loads config and triggers a
 * send. While a batch is in flight dispatchThread is non-null and blocks further dispatches;
 * onDispatchFinished and reenqueueEvents are the methods here that clear it.
 */
package app.tracking;

import android.content.Context;
import android.os.Handler;

import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

class TrackingSession {
    private final String offerIdentifier;
    private final String hybridIdentifier;
    private final ReceiverGroup identifierStore;
    private final Context context;
    private final Client sessionType;
    private final IolSessionBase.TrackingThread trackingThread;
    private EventArchive archive;
    private Config config;
    /**
     * Replaced by a new array, not emptied, when a batch is handed off, so events logged during a
     * dispatch collect separately.
     */
    private JSONArray pendingEvents = new JSONArray();
    private String customerData;
    private Protocol privacySetting;
    /**
     * Lets the first foreground skip a config reload, since start has just queued one.
     */
    private boolean firstStart = true;
    private boolean sessionActive = false;
    /**
     * Set when a forced send arrives while a batch is in flight; onDispatchFinished then sends
     * again.
     */
    private boolean dispatchPending = false;
    /**
     * Non-null while a batch is being sent. dispatchEvents aborts while it is set.
     */
    private Thread dispatchThread = null;

    public TrackingSession(Context context, Client sessionType, String offerIdentifier, String hybridIdentifier, String customerData, IolSessionBase.TrackingThread thread, Protocol privacySetting) {
        this.sessionType = sessionType;
        this.context = context;
        this.offerIdentifier = offerIdentifier;
        this.hybridIdentifier = hybridIdentifier;
        this.customerData = customerData;
        this.privacySetting = privacySetting;
        this.identifierStore = new ReceiverGroup(sessionType);
        this.trackingThread = thread;
    }

    /**
     * Runs on the tracking thread. It drops events from terminated sessions or those the config
     * disables, then queues the event according to the offline and client rules, and finally
     * attempts a send.
     */
    private void dispatchEvent(final RequestSession event, final boolean dispatchImmediately) {
        enqueue(new SessionTask() {
            @Override
            public void execute() {
                if (!sessionActive) {
                    Logger.info(String.format("<%s> Event \"%s.%s\" is not logged because IOLSession has been terminated.",
                            sessionType.toString(), event.getCategory(), event.getName()));
                    return;
                }
                if (!config.isEventActive(event.getCategory(), event.getName())) {
                    Logger.logEventDisabled(sessionType, event);
                    return;
                }

                // In offline mode the event is kept whatever the connectivity, and the whole queue
                // is rewritten to the archive.
                if (config.isOfflineEnabled()) {
                    pendingEvents.put(event.toJson());
                    if (archive != null) {
                        archiveEvents();
                    }
                    Logger.logEventSent(sessionType, event);
                } else {
                    IolStats iolStats = IolStats.load(context);
                    // Without offline mode, SZM keeps the event only when connected but logs it as
                    // sent and archives either way. OEWA counts an offline event as dropped in
                    // IolStats and stops there.
                    switch (sessionType) {
                        case SZM:
                            if (NetworkUtil.isConnected(context)) {
                                pendingEvents.put(event.toJson());
                            }
                            Logger.logEventSent(sessionType, event);
                            if (archive != null) {
                                archiveEvents();
                            }
                            break;
                        case OEWA:
                            if (!NetworkUtil.isConnected(context)) {
                                iolStats.addDroppedEvents(1);
                                break;
                            }
                            pendingEvents.put(event.toJson());
                            Logger.logEventSent(sessionType, event);
                            break;
                    }
                }
                if(BuildFlags.debug) {
                    logCachedCount();
                }
                // Every logged event attempts a send; unforced attempts wait until maxBulkEvents
                // events have collected.
                sendEvents(dispatchImmediately);
            }
        });
    }

    private synchronized void enqueue(SessionTask task) {
        trackingThread.post(task);
    }

    private void sendEvents(boolean dispatchImmediately) {
        dispatchEvents(dispatchImmediately, true);
    }

    private void dispatchEvents(final boolean dispatchImmediately, final boolean triggerAfterDispatch) {
        enqueue(new SessionTask() {
            @Override
            public void execute() {
                if (!sessionActive) {
                    Logger.debug(String.format("<%s> Sending events aborted. Reason: IOLSession has been terminated!", sessionType.code));
                    return;
                }
                // A forced request during a running dispatch is remembered in dispatchPending; an
                // unforced one is simply dropped, and the next logged event tries again.
                if (dispatchThread != null) {
                    Logger.debug(String.format("<%s> Sending events aborted! Reason: still running another dispatch process!", sessionType.code));
                    if (dispatchImmediately) {
                        dispatchPending = true;
                        Logger.debug(String.format("<%s> Force is true. Sending events when the current dispatch is complete.", sessionType.code));
                    }
                    return;
                }
                if (pendingEvents.length() == 0) {
                    dispatchPending = false;
                    Logger.info(String.format("<%s> Sending events aborted! Reason: no events to send!", sessionType.code));
                    return;
                }
                if (!dispatchImmediately) {
                    // Example with maxBulkEvents 10: 7 pending and not forced aborts here; 10
                    // pending continues.
                    if (pendingEvents.length() < config.getMaxBulkEvents()) {
                        Logger.debug(String.format(
                                Locale.getDefault(),
                                "<%s> Sending events aborted! Reason: number of collected events(%d) is less than maxBulkEvents(%d)",
                                sessionType.code, pendingEvents.length(), config.getMaxBulkEvents()));
                        return;
                    }
                    // With maxBulkEvents 10 and no connection, 15 pending aborts here. With 20
                    // pending it gets past this check, and then stops at the connectivity check
                    // after trimming.
                    if (pendingEvents.length() > config.getMaxBulkEvents() && !NetworkUtil.isConnected(context)
                            && pendingEvents.length() % config.getMaxBulkEvents() != 0) {
                        Logger.debug(String.format("<%s> Sending events aborted. Reason: no internet connection!", sessionType.code));
                        return;
                    }
                }

                IolStats iolStats = IolStats.load(context);
                long count = pendingEvents.length();
                // The trim uses the config's cache seconds; the difference in length is the drop
                // count. Example: 12 before and 9 after adds 3 dropped events to IolStats.
                pendingEvents = JsonTrimmer.trim(pendingEvents, config.getCacheSeconds());
                long dropped = count - pendingEvents.length();
                if (dropped > 0) {
                    iolStats.addDroppedEvents(dropped);
                }
                if (pendingEvents.length() == 0) {
                    dispatchPending = false;
                    Logger.info(String.format("<%s> Sending events aborted! Reason: no events to send!", sessionType.code));
                    return;
                }
                // When offline, the trimmed events stay in pendingEvents for a later attempt.
                if (!NetworkUtil.isConnected(context)) {
                    dispatchPending = false;
                    Logger.debug(String.format("<%s> Sending events aborted. Reason: no internet connection!", sessionType.code));
                    return;
                }
                // Swapped out before the thread starts, so new events land in a fresh array. The
                // archive marks the batch as dispatched rather than deleting it.
                JSONArray eventsToDispatch = pendingEvents;
                pendingEvents = new JSONArray();

                if (archive != null) {
                    archive.markDispatched(eventsToDispatch);
                }
                // triggerAfterDispatch travels with the batch. The retry that reenqueueEvents
                // schedules passes false.
                dispatchThread = new Thread(new DispatchRunnable(context, eventsToDispatch, sessionType, triggerAfterDispatch));
                dispatchThread.start();
            }
        });
    }

    private void fetchMultiIdentifier(final IolSessionBase.MultiIdentifierCallback callback) {
        enqueue(new SessionTask() {
            // Created when the task object is built, which happens on the caller's thread. The
            // callback therefore runs on the caller's looper, and that thread must have one.
            Handler handler = new Handler();

            @Override
            public void execute() {
                String multiIdentifier;
                try {
                    PayloadBuilder builder = new PayloadBuilder(context, sessionType);
                    builder.addLibrary();
                    builder.addClient();
                    // Escapes each double quote with a backslash, so that {"a":1} becomes
                    // {\"a\":1}.
                    multiIdentifier = builder.getPayload().toString().replaceAll("\\\"", "\\\\\"");
                } catch (Exception e) {
                    // The callback still fires, with "{}", when building the payload fails.
                    multiIdentifier = "{}";
                    Logger.error(e + " while creating multiIdentifier: " + e.getMessage());
                }
                final String payload = multiIdentifier;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(payload);
                    }
                });
            }
        });
    }

    /**
     * These setters run on the caller's thread rather than as tasks, so they are synchronized on
     * the session instead.
     */
    private synchronized void setPrivacySetting(Protocol privacySetting) {
        this.privacySetting = privacySetting;
    }

    private synchronized void setCustomerData(String customerData) {
        this.customerData = customerData;
    }

    private synchronized String readCustomerData() {
        return customerData;
    }

    private void checkStalledEvents() {
        enqueue(new SessionTask() {
            @Override
            public void execute() {
                Logger.verbose("Checking for stalled events.");
                // Stalled events are placed ahead of the current queue, keeping the older events
                // first, and the archive is then cleared.
                if (archive != null && archive.hasStalled()) {
                    JSONArray json = archive.takeStalled();
                    DebugLog.log("Cached: " + pendingEvents.length() + " events.");
                    Logger.verbose("Reenqueued " + json.length() + " stalled events.");
                    pendingEvents = JsonArrays.concat(json, pendingEvents);
                    DebugLog.log("Merged: " + pendingEvents.length() + " events.");
                    archive.clear();
                } else {
                    Logger.verbose("No stalled events found.");
                }
            }
        });
    }

    /**
     * Stores whatever pendingEvents holds when the task runs, not at the moment of the call.
     */
    private void archiveEvents() {
        enqueue(new SessionTask() {
            @Override
            public void execute() {
                DebugLog.trace("Archiving events: " + pendingEvents.length() + "\n" + pendingEvents.toString());
                archive.store(pendingEvents);
            }
        });
    }

    /**
     * The restored array only decides whether to force a send. unarchiveEvents, queued just before
     * in onForeground, is what loads archive contents into pendingEvents.
     */
    private void flushArchivedEvents() {
        if (archive != null) {
            enqueue(new SessionTask() {
                @Override
                public void execute() {
                    if (config != null && config.isOfflineMode()) {
                        JSONArray cachedEvents = archive.restore();
                        if (cachedEvents != null && cachedEvents.length() > 0) {
                            dispatchNow();
                        }
                    }
                }
            });
        }
    }

    private void unarchiveEvents() {
        if (archive != null) {
            enqueue(new SessionTask() {
                @Override
                public void execute() {
                    if (config != null && config.isOfflineMode()) {
                        // Loads from the archive only when memory holds nothing, so events still
                        // queued are not duplicated.
                        if (pendingEvents == null || pendingEvents.length() <= 0) {
                            pendingEvents = archive.restore();
                            if (pendingEvents.length() <= 0) {
                                return;
                            }
                            Logger.verbose("Unarchived " + pendingEvents.length() + " cached events");
                        } else {
                            Logger.verbose(pendingEvents.length() + " cached events still in memory");
                        }
                    }
                }
            });
        }
    }

    private void startIdentifierCollection() {
        enqueue(new SessionTask() {
            @Override
            public void execute() {
                identifierStore.register(context);
            }
        });
    }

    private void stopIdentifierCollection() {
        enqueue(new SessionTask() {
            @Override
            public void execute() {
                identifierStore.unregister(context);
            }
        });
    }

    /**
     * Outside offline mode the archive is dropped, and every later archive step becomes a no-op
     * through its null check; only start creates a new one.
     */
    private void loadConfig() {
        enqueue(new SessionTask() {
            @Override
            public void execute() {
                config = ConfigProvider.fetchConfig(context, sessionType);
                if (!config.isOfflineMode()) {
                    archive = null;
                }
                Logger.info("Using config: " + config.toString());
            }
        });
    }

    private void logCachedCount() {
        if(BuildFlags.debug) {
            enqueue(new SessionTask() {
                @Override
                public void execute() {
                    if (pendingEvents != null) {
                        DebugLog.trace("Cached events: " + pendingEvents.length());
                    }
                }
            });
        }
    }

    Context getContext() {
        return context;
    }

    /**
     * Every code resets the config expiry. C2 deletes the cached config and falls back to
     * Config.loadConfig, while C3 deletes it and fetches again through ConfigProvider; other codes
     * change nothing more.
     */
    void resetConfig(final ConfigResetType code) {
        enqueue(new SessionTask() {
            @Override
            public void execute() {
                DebugLog.log("IOLSession starts processing code: " + code);
                Date expirationDate = ConfigProvider.ConfigExpiry.resetExpiry(context, sessionType);
                Logger.debug(code + ": Resetting config expiration date to " + expirationDate);
                if (code == ConfigResetType.C2) {
                    Logger.debug(code + ": Deleted current cached config: " + config.getVersion());
                    DebugLog.log(code + ": Deleted config json\n" + config.toString());
                    Config.deleteCache(context, sessionType);
                    config = Config.loadConfig(context, sessionType);
                    Logger.debug(code + ": Using default config: " + config.getVersion());
                    DebugLog.log(code + ": Default config json\n" + config.toString());
                } else if (code == ConfigResetType.C3) {
                    Logger.debug(code + ": Deleted current cached config: " + config.getVersion());
                    DebugLog.log(code + ": Deleted config json\n" + config.toString());
                    Config.deleteCache(context, sessionType);
                    config = ConfigProvider.fetchConfig(context, sessionType);
                    Logger.debug(code + ": Using config: " + config.getVersion());
                    DebugLog.log(code + ": Config json\n" + config.toString());
                }
            }
        });
    }

    public void logEvent(BaseEvent event) {
        logEventAndSend(event, false);
    }

    /**
     * force bypasses the maxBulkEvents threshold. Building the request here and then enqueueing
     * dispatchEvent puts the event behind any tasks already waiting.
     */
    public void logEventAndSend(final BaseEvent event, final boolean force) {
        enqueue(new SessionTask() {
            @Override
            public void execute() {
                RequestSession session = SessionFactory.create(context, event);
                dispatchEvent(session, force);
            }
        });
    }

    public void requestMultiIdentifier(IolSessionBase.MultiIdentifierCallback multiIdentifier) {
        fetchMultiIdentifier(multiIdentifier);
    }


    public void setPrivacy(Protocol privacy) {
        setPrivacySetting(privacy);
    }

    public void setCustomerDataValue(String customerDataValue) {
        setCustomerData(customerDataValue);
    }

    void restoreEvents(JSONArray events) {
        reenqueueEvents(events, false);
    }

    /**
     * Puts returned events ahead of newer ones, rewrites the archive and clears dispatchThread so
     * that dispatching can resume. With triggerAfterDispatch set, it queues one forced retry whose
     * own trigger is false.
     */
    void reenqueueEvents(final JSONArray events, final boolean triggerAfterDispatch) {
        enqueue(new SessionTask() {
            @Override
            public void execute() {
                if (events.length() > 0) {
                    DebugLog.log("Cached: " + pendingEvents.length() + " events.");
                    DebugLog.log("Reenqueued: " + events.length() + " events.");
                    pendingEvents = JsonArrays.concat(events, pendingEvents);
                    DebugLog.log("Merged: " + pendingEvents.length() + " events.");
                    DebugLog.log("Events: " + pendingEvents.toString());
                }
                if (archive != null) {
                    archive.store(pendingEvents);
                    if (archive.hasStalled()) {
                        archive.clear();
                    }
                }
                dispatchThread = null;
                if (triggerAfterDispatch) {
                    dispatchEvents(true, false);
                }
            }
        });
    }

    public String getCustomerData() {
        return readCustomerData();
    }

    public String getOfferIdentifier() {
        return offerIdentifier;
    }

    public boolean isActive() {
        return sessionActive;
    }

    /**
     * Does nothing without a thread, and starts the thread only if it was never started. The
     * archive is created right away on the caller's thread. The stalled-event check is queued
     * before restartSession's config load and send, so recovered events are included in that send.
     */
    void start() {

        if (trackingThread == null) {
            return;
        }
        if (!trackingThread.isRunning()) {
            trackingThread.start();
        }

        enqueue(new SessionTask() {
            @Override
            public void execute() {
                // Thrown on the tracking thread inside the task, not to the caller of start.
                if (!Config.hasDefaultResource(context, sessionType)) {
                    throw new RuntimeException("The INFOnline default config file could not be found! Please make sure you included the INFOnline Library correctly (see Integration Guide)!");
                }
            }
        });

        archive = new EventArchive(context);
        ConfigProvider.ensureCached(context, sessionType);
        checkStalledEvents();
        restartSession();
    }

    String getHybridIdentifier() {
        return hybridIdentifier;
    }

    Protocol getPrivacySetting() {
        return privacySetting;
    }

    public void startSession() {
        logEvent(new SessionEvent(SessionEvent.Type.Start));
    }

    /**
     * Unarchiving is queued before the flush, so memory is filled from the archive before the
     * forced send. Config is reloaded only on later foregrounds while the session is active.
     */
    public void onForeground() {
        unarchiveEvents();
        flushArchivedEvents();

        if (firstStart) {
            firstStart = false;
        } else if(sessionActive) {
            loadConfig();
        }

        logEvent(new SessionEvent(SessionEvent.Type.EnterForeground));
        startIdentifierCollection();
    }

    /**
     * The background event is sent with force, so the queue is sent without waiting for
     * maxBulkEvents when the app leaves the foreground.
     */
    public void onBackground() {
        stopIdentifierCollection();
        logEventAndSend(new SessionEvent(SessionEvent.Type.EnterBackground), true);
    }

    void onDispatchFinished() {
        enqueue(new SessionTask() {
            @Override
            public void execute() {
                // The batch was delivered, so the archive is emptied.
                if (archive != null) {
                    archive.store(new JSONArray());
                    archive.clear();
                }
                if (dispatchPending) {
                    dispatchPending = false;
                    Logger.debug("Sending events again, because there was a force dispatch during the last dispatch.");
                    // sendEvents only queues a task. That task runs after this one has cleared
                    // dispatchThread below, so the resend is not blocked by it.
                    sendEvents(true);
                }
                dispatchThread = null;
            }
        });
    }

    public void dispatchNow() {
        sendEvents(true);
    }

    /**
     * Sets sessionActive on the caller's thread, then queues a config load followed by a forced
     * send.
     */
    public void restartSession() {
        if (!sessionActive) {
            Logger.info(String.format("<%s> IOLSession has been restarted.", sessionType.code + " -> privacySetting: " + privacySetting));
            sessionActive = true;
        }

        Logger.debug("Checking config onStartSession");
        loadConfig();
        //trigger dispatch
        sendEvents(true);
    }

    static boolean isDebugEnabled() {
        return IolSessionBase.isDebugEnabled();
    }
}
