/*
 * Lazily created singleton session bound to the SZM client, held here in an instance field;
 * getting it also creates the shared tracking thread when none exists yet. init and the
 * six-argument track fill defaults and fall through to the seven-argument track, which passes
 * everything to initSession with that client. init supplies null customer data and hybrid
 * identifier; the six-argument track hands on consumerId as the offer identifier and
 * measurePageView as false.
 */
package app.tracking;

import android.content.Context;

class SzmTracker extends IolSessionBase {
	
	private static SzmTracker instance;

	private final Client provider = Client.SZM;
	
	static IolSessionBase getActiveSessionTypes() {
		if (instance == null) {
			instance = new SzmTracker();
		}

		if (trackingThread == null) {
			trackingThread = new TrackingThread();
		}
		
		return instance;
	}

	@Override
	public void init(Context context, String offerIdentifier, boolean debug, Protocol privacySetting) {
		track(context, offerIdentifier, null, null, debug, privacySetting);
	}

	public void track(Context context, String consumerId, String customerData, String hybridIdentifier, boolean debug, Protocol privacySetting) {
		track(context, consumerId, customerData, hybridIdentifier, debug, false, privacySetting);
	}
	
	public void track(Context context, String offerIdentifier, String customerData, String hybridIdentifier, boolean debug, boolean measurePageView, Protocol privacySetting) {
		initSession(context, provider, offerIdentifier, customerData, hybridIdentifier, debug, measurePageView, privacySetting);
	}

	@Override
	protected Client getSessionType() {
		return this.provider;
	}
	

	static IolSessionBase getInstance() {
		return getActiveSessionTypes();
	}
}
