/*
 * Prepares the event with the context before wrapping it in a new RequestSession.
 */
package app.tracking;

import android.content.Context;

final class SessionFactory {

	static RequestSession create(Context context, BaseEvent e) {
		e.prepare(context);
		return new RequestSession(e);
	}
	
}
