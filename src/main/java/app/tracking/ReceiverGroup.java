/*
 * Registers and unregisters a fixed set of receivers for one client, in array order, logging each
 * state change; the set is a single ConnectivityReceiver.
 */
package app.tracking;

import android.content.Context;

class ReceiverGroup implements Lifecycle {

	private final Lifecycle[] components;

	public ReceiverGroup(Client provider) {
		this.components = new Lifecycle[] { new ConnectivityReceiver(provider) };
	}

	@Override
	public void register(Context context) {
		for ( Lifecycle c : this.components ) {
			c.register(context);
			Logger.logReceiverState(c, true);
		}
	}

	@Override
	public void unregister(Context context) {
		for ( Lifecycle c : this.components ) {
			c.unregister(context);
			Logger.logReceiverState(c, false);
		}
	}
}
