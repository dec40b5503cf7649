package app.tracking;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

/**
 * Watches the network for the trackers that have a session: registers one ReceiverGroup per tracker on start
 * and restart, unregisters them on stop.
 */
final class ConnectivityMonitor implements AppLifecycle {

    /**
     * EnumMap keyed by Client, so there is at most one receiver group per tracker.
     */
    private final Map<Client, ReceiverGroup> groups = new EnumMap<>(Client.class);

    @Override
    public void onStart(Context context) {
        register(context);
    }

    @Override
    public void onStop(Context context) {
        for (ReceiverGroup group : groups.values()) group.unregister(context);
        // Cleared so that the next start registers new groups instead of skipping the unregistered
        // ones.
        groups.clear();
    }

    @Override
    public void onRestart(Context context) {
        register(context);
    }

    private void register(Context context) {
        for (Client client : IolSessionBase.getSessionTypesWithData()) {
            // Skipping clients that already have a group keeps a restart from registering a second
            // receiver for the same tracker.
            if (groups.containsKey(client)) continue;
            ReceiverGroup group = new ReceiverGroup(client);
            group.register(context);
            groups.put(client, group);
        }
    }
}
