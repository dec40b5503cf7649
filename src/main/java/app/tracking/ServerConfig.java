/*
 * Maps each client to its config key prefix and config endpoint, giving empty strings for any
 * other client, and rewrites endpoints through the app's configured base URL.
 */
package app.tracking;

import android.content.Context;

import de.ralnelin.meinwerder.config.SharedPreferencesConfig;

class ServerConfig {

	static String prefix(Client client) {
		if ( client == Client.SZM ) {
			return "szm_";
		} else if ( client == Client.OEWA ) {
			return "oewa_";
		} else {
			return "";
		}
	}


	static String url(Client client) {
		if ( client == Client.SZM ) {
			return "https://config.ioam.de/appcfg.php";
		} else if ( client == Client.OEWA) {
			return "https://config-at.iocnt.net/appcfg.php";
		} else {
			return "";
		}
	}

	static boolean isSzm(Client client) {
		return (client == Client.SZM);
	}

	/**
	 * The fixed server URLs are reached through the app's base URL setting: <base>/ivw/<host>/<path>.
	 */
	static String route(Context context, String url) {
		String base = new SharedPreferencesConfig(context).getBaseApiUrl();
		while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
		return base + "/ivw/" + url.substring(url.indexOf("://") + 3);
	}
}
