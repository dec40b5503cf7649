/*
 * Base broadcast receiver that registers itself for the single action its subclass names.
 */
package app.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

abstract class LifecycleReceiver extends BroadcastReceiver implements Lifecycle {

	/**
	 * Guards against registering twice and against unregistering a receiver the context does not
	 * hold, which Android rejects with an exception.
	 */
	private boolean registered = false;

	abstract String getAction();

	@Override
	public void register(Context context) {
		if (registered) {
			DebugLog.warn(getClass().getSimpleName() + " is already registered!");
			return;
		}

		context.registerReceiver(this, new IntentFilter(getAction()));
		registered = true;
	}

	@Override
	public void unregister(Context context) {
		if (!registered) {
			DebugLog.warn(getClass().getSimpleName() + " is NOT registered!");
			return;
		}

		context.unregisterReceiver(this);
		registered = false;
	}
}
