/*
 * Assembles the JSON body of a tracking request for one client. The constructor snapshots session
 * values, device details, stored stats and the loaded config, so session changes made later do not
 * reach this builder. Each add method puts one top-level section into a shared payload and returns
 * the builder for chaining, and calling one twice replaces that section. finish stamps the
 * protocol version and returns the same object, not a copy.
 */
package app.tracking;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.tracking.NetworkUtil.ConnectionType;

final class PayloadBuilder {

	private final Context context;
	private final JSONObject payload;
	private final IolStats iolStats;

	private final boolean debugEnabled;
	private final String offerIdentifier;
	private final String hybridIdentifier;
	private final String customerData;
	private final String privacySetting;
	private final Client provider;

	private final DeviceInfo deviceInfo;
	private final Config configStore;

	PayloadBuilder(Context context, Client provider) {
		this.context = context.getApplicationContext();

		this.debugEnabled = IolSessionBase.isDebugEnabled();
		this.offerIdentifier = IolSessionBase.sessionFor(provider).getOfferIdentifierValue();
		this.hybridIdentifier = IolSessionBase.sessionFor(provider).getHybridIdentifierValue();
		this.customerData = IolSessionBase.sessionFor(provider).getCustomerDataValue();

		Protocol privacySetting = IolSessionBase.sessionFor(provider).getPrivacySettingValue();
		this.deviceInfo = new DeviceInfo(this.context, privacySetting);

		this.iolStats = IolStats.load(this.context);
		// A missing privacy setting is sent as an empty string, while DeviceInfo got the raw
		// value, where null allows identifiers.
		this.privacySetting = (privacySetting != null) ? privacySetting.value : "";

		this.configStore = Config.loadConfig(this.context, provider);

		this.provider = provider;
		this.payload = new JSONObject();
	}

	private JSONObject buildLibrary() throws JSONException {
		JSONObject s = new JSONObject();
		s.put("libVersion", "2.0.0");
		s.put("configVersion", configStore.getVersion());

		s.put("offerIdentifier", this.offerIdentifier);
		s.put("privacySetting", this.privacySetting);
		// putOpt leaves the key out when the value is null, so these two fields are optional in
		// the output.
		s.putOpt("hybridIdentifier", this.hybridIdentifier);
		s.putOpt("customerData", this.customerData);

		if (debugEnabled)
			s.put("debug", true);

		return s;
	}

	private JSONObject buildClient() throws JSONException {
		JSONObject s = new JSONObject();
		s.put("osIdentifier", "android");
		// The map holds hashed values only and is empty when the privacy setting is PIO.
		s.put("uuids", new JSONObject(deviceInfo.identifiers));

		JSONObject screen = new JSONObject();
		screen.put("resolution", deviceInfo.screenResolution);
		screen.put("dpi", deviceInfo.dpi);
		screen.put("size", deviceInfo.screenSize);
		s.put("screen", screen);

		s.put("language", deviceInfo.language);
		s.put("country", deviceInfo.country);
		s.put("osVersion", deviceInfo.osVersion);
		s.put("platform", deviceInfo.platform);
		s.put("carrier", deviceInfo.carrier);

		ConnectionType network = NetworkUtil.getConnectionType(context);
		// The key is present only for a known connection type; disconnected and missing-permission
		// states leave it out.
		if (network != ConnectionType.disconnected && network != ConnectionType.noPermission)
			s.put("network", network.getValue());

		return s;
	}

	PayloadBuilder addLibrary() throws JSONException {
		payload.put("library", buildLibrary());
		return this;
	}

	PayloadBuilder addEvents(JSONArray events) throws JSONException {
		payload.put("events", events);
		return this;
	}

	PayloadBuilder addApplication() throws JSONException {
		JSONObject s = new JSONObject();
		s.put("package", deviceInfo.packageName);
		s.put("versionName", deviceInfo.versionName);
		s.put("versionCode", deviceInfo.versionCode);
		payload.put("application", s);
		return this;
	}

	PayloadBuilder addClient() throws JSONException {
		payload.put("client", buildClient());
		return this;
	}

	PayloadBuilder addStats() throws JSONException {
		JSONObject stats = new JSONObject();
		stats.put("overallDroppedEvents", iolStats.getDroppedEvents());

		// The expiry is read in milliseconds and divided by 1000 with integer division, e.g.
		// 90,500 ms gives 90.
		if (debugEnabled) {
			// Debug mode only: add the config expiry time (in seconds) to the stats.
			stats.put("IOLConfigTTL", ConfigProvider.ConfigExpiry.readExpiry(context, provider).getTime() / 1000);
		}

		payload.put("stats", stats);
		return this;
	}

	JSONObject finish() throws JSONException {
		payload.put("protocolVersion", 1);

		return payload;
	}

	/**
	 * Returns the live payload, which lacks protocolVersion until finish has run.
	 */
	JSONObject getPayload() {
		return payload;
	}

}
