/*
 * Contract for components that are registered and unregistered against an Android Context.
 */
package app.tracking;

import android.content.Context;

interface Lifecycle {

	public void register(Context context);
	public void unregister(Context context);

}
