/*
 * Builds, once at construction, a read-only snapshot of app version, display, locale, build and
 * carrier details plus MD5-hashed device identifiers, which other code reads through
 * package-private final fields. Lookups that fail fall back to defaults and log a warning rather
 * than throwing. The privacy setting decides whether identifiers are gathered at all: with
 * Protocol.PIO the identifier map stays empty.
 */
package app.tracking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class DeviceInfo {

	final String screenResolution;
	final String language;
	final String country;
	final String osVersion;
	final String platform;
	final String carrier;
	final int dpi;
	final int screenSize;

	final String packageName;
	final String versionName;
	final int versionCode;

	final Map<String, String> identifiers;

	DeviceInfo(Context context, Protocol privacySetting) {
		this.packageName = context.getPackageName();

		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.warn(e + " when trying to retrieve PackageInfo:" + e.getMessage());
		}

		// If getPackageInfo threw, info is still null and these defaults reach the fields
		// unchanged.
		int versionCode = -1;
		String versionName = "0.0.0";
		if (info != null) {
			versionName = info.versionName;
			versionCode = info.versionCode;
		}
		this.versionName = versionName;
		this.versionCode = versionCode;

		final Resources resources = context.getResources();
		final DisplayMetrics metrics = resources.getDisplayMetrics();

		this.screenResolution = String.format(Locale.US, "%sx%s", metrics.widthPixels, metrics.heightPixels);
		this.dpi = metrics.densityDpi;
		// Masking keeps only the size bits of screenLayout, so the value is one of Configuration's
		// SCREENLAYOUT_SIZE_ constants (small, normal, large, xlarge or undefined).
		this.screenSize = resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		final Locale locale = Locale.getDefault();
		this.language = locale.getLanguage();
		this.country = locale.getCountry();

		this.osVersion = Build.VERSION.RELEASE;

		// Six Build fields are joined by commas with no escaping, so a comma inside any field
		// cannot be told apart from a separator.
		this.platform = String.format(Locale.US, "%s,%s,%s,%s,%s,%s", Build.MANUFACTURER, Build.MODEL, Build.DEVICE, Build.BRAND, Build.HARDWARE, Build.PRODUCT);

		// Fallback to the network operator if the sim operator is not available.
		String carrier;
		TelephonyManager manager2 = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			carrier = manager2.getSimOperatorName();
		}
		catch (SecurityException e) {
			carrier = null;
			Logger.warn(e + " while reading sim operator name: " + e.getMessage());
		}
		// The fallback also runs when the SIM name is empty or its read threw; if the network read
		// throws too, carrier keeps the earlier null or empty value.
		if (carrier == null || carrier.length() == 0)
			try {
				carrier = manager2.getNetworkOperatorName();
			}
			catch (SecurityException e) {
				Logger.warn(e + " while reading network operator name: " + e.getMessage());
			}
		this.carrier = carrier;

		Map<String, String> identifiers = new HashMap<>();

		// A null privacy setting counts as allowing identifiers; only PIO suppresses them.
		if (privacySetting == null || !privacySetting.equals(Protocol.PIO)) {
			// Include identifiers if tracking is not prohibited

			// Installation ID
			final String installationId = InstallationId.getInstallationId(context);
			// Each identifier put into this map is stored as its MD5 hex digest, not as the raw
			// value.
			if (installationId != null)
				identifiers.put("installationId", Md5Hasher.md5Hex(installationId));

			final String advertisingId = AdvertisingId.getId(context);
			if (advertisingId != null)
				identifiers.put("advertisingIdentifier", Md5Hasher.md5Hex(advertisingId));

			// The Android ID is added when no advertising ID was found, and also whenever
			// device-id logging is enabled.
			if (advertisingId == null || AdIdChecker.isDeviceIdLoggingEnabled()) {
				Logger.debug(AdIdChecker.isDeviceIdLoggingEnabled() ? "Device id's are enabled and will also be logged." : "Logging device id's because Google Play Services are not installed on the device.");

				String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (androidId != null)
					identifiers.put("androidId", Md5Hasher.md5Hex(androidId));
			}

		}

		// Wrapped read-only so the snapshot cannot be changed through the field.
		this.identifiers = Collections.unmodifiableMap(identifiers);

		this.identifiers.size();
	}

}
