/*
 * Computes MD5 digests and their hex text, turning failures into null or an empty string instead
 * of throwing.
 */
package app.tracking;

import java.security.MessageDigest;

final class Md5Hasher {

	static String md5Hex(String string) {
		if (string == null)
			return "";

		// The bytes come from the platform default charset.
		byte[] hash = md5(string.getBytes());
		if (hash == null)
			return "";

		try {
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < hash.length; i++) {
				// Masking with 0xFF first turns the signed byte into 0..255, so -1 becomes "ff"
				// rather than a sign-extended "ffffffff".
				hexString.append(Integer.toHexString(0xFF & hash[i]));
			}
			return hexString.toString();
		}
		catch (Exception e) {
			Logger.error(e + " while creating hex string from md5 hash: " + e.getMessage());
		}
		return "";
	}

	static byte[] md5(byte[] data) {
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(data);
			return m.digest();
		}
		catch (Exception e) {
			Logger.error(e + " when creating md5 hash: " + e.getMessage());
		}

		return null;
	}

}
