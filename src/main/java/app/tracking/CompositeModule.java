/*
 * Forwards each app lifecycle callback to every module in its fixed array, in array order; the
 * array holds a single ConnectivityMonitor.
 */
package app.tracking;

import android.content.Context;

final class CompositeModule implements AppLifecycle {

	private final AppLifecycle[] modules = new AppLifecycle[] { new ConnectivityMonitor() };

	@Override
	public void onStart(Context context) {
		for (AppLifecycle m : modules)
			m.onStart(context);
	}

	@Override
	public void onStop(Context context) {
		for (AppLifecycle m : modules)
			m.onStop(context);
	}

	@Override
	public void onRestart(Context context) {
		for (AppLifecycle m : modules)
			m.onRestart(context);
	}

}
