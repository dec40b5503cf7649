package app.tracking;

import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;
import static android.net.ConnectivityManager.EXTRA_NO_CONNECTIVITY;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.tracking.NetworkEvent.NetworkEventType;
import app.tracking.NetworkUtil.ConnectionType;

/**
 * Turns connectivity broadcasts into network events for every session of one provider.
 */
final class ConnectivityReceiver extends LifecycleReceiver {

	private boolean connected = false;

	private boolean first = true;

	private ConnectionType lastNetworkType = ConnectionType.noPermission;

	private final Client provider;

	public ConnectivityReceiver(Client provider) {
		super();
		this.provider = provider;
	}

	@Override
	String getAction() {
		return CONNECTIVITY_ACTION;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Handle boolean status change
		final Bundle extras = intent.getExtras();
		// Connected unless the broadcast carries the no-connectivity extra, whatever its value.
		final boolean connected = !(extras != null && extras.containsKey(EXTRA_NO_CONNECTIVITY));

		// Besides the connected state, the connection type is tracked to react to interface switches.
		ConnectionType currentNetworkType;
		// The first broadcast only records the state and type, so registering does not log a
		// spurious change.
		if (first) {
			first = false;
			this.connected = connected;
			currentNetworkType = NetworkUtil.getConnectionType(IolSessionBase.sessionFor(provider).session.getContext());
		} else {
			// Established or Lost is logged only on a real change of the connected flag.
			if (connected != this.connected) {
				NetworkEvent e = connected ? new NetworkEvent(NetworkEventType.Established) : new NetworkEvent(NetworkEventType.Lost);
				IolSessionBase.sessionFor(provider).logEventForAll(e);
				this.connected = connected;
			}

			// Handle network type change
			currentNetworkType = NetworkUtil.getConnectionType(IolSessionBase.sessionFor(provider).session.getContext());
			// Ignore this change if there is no change or the network type is disconnected.
			if (currentNetworkType == lastNetworkType || currentNetworkType == ConnectionType.disconnected)
				return;
			// A switch is logged only for a new, non-disconnected type; the early return leaves
			// lastNetworkType unchanged.
			IolSessionBase.sessionFor(provider).logEventForAll(new NetworkEvent(NetworkEventType.SwitchedInterface));
		}

		// Cache the last known networkType
		lastNetworkType = currentNetworkType;
	}

}
