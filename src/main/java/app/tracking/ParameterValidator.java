/*
 * Normalizes caller-supplied string parameters by mode and logs a warning whenever a value had to
 * be changed. apply does the work and reports the original and resulting value to a callback;
 * validate supplies a callback that builds the warning text per mode, and validateMap applies the
 * same rules to keys and values of a map. LENGTH cuts values to 255 characters,
 * ALPHANUMERIC_LENGTH replaces disallowed characters and cuts to 255, and DEFAULT returns the
 * value unchanged.
 */
package app.tracking;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

class ParameterValidator {

	interface ValidationCallback {
		void onValidated(boolean hadError, String originalValue, String taValue);
	}

	enum ValidationMode {
		LENGTH,
		DEFAULT,
		ALPHANUMERIC_LENGTH
	}

	/**
	 * Allowed set: ASCII letters, digits, comma, slash, underscore and hyphen, up to 255
	 * characters; the hyphen sits last in the class, so it is literal.
	 */
	private static final Pattern validPattern = Pattern.compile("[a-zA-Z0-9,/_-]{0,255}");
	private static final Pattern invalidCharPattern = Pattern.compile("[^a-zA-Z0-9,/_-]");

	static String validate(String value, final String name, ValidationMode mode) {
		return apply(value, mode, new ValidationCallback() {
			@Override
			public void onValidated(boolean hadError, String originalValue, String taValue) {
				if (!hadError) return;
				String message = buildMessage(name, originalValue, taValue, mode);
				Logger.warn(message);
			}
		});
	}

	static Map<String, String> validateMap(Map<String, String> value, String name, ValidationMode mode) {
		// Only LENGTH mode builds a new map; any other mode returns the caller's map itself
		// without checking it. Keys that become equal after truncation collapse into one entry,
		// and which value survives depends on HashMap iteration order.
		if (mode == ValidationMode.LENGTH) {
			Map<String, String> validated = new HashMap<>();
			for (Map.Entry<String, String> entry : value.entrySet()) {
				validated.put(
						validate(entry.getKey(), name + " CustomKey", mode),
						validate(entry.getValue(), name + " CustomValue", mode)
				);
			}
			return validated;
		}
		return value;
	}

	// LENGTH mode: Is the length of the value valid?
	private static boolean fitsLength(String value) {
		if (value != null)
			value.length();
		// Null counts as fitting, so null passes through LENGTH mode untouched.
		return (value == null || value.length() <= 255);
	}

	private static String truncate(String value) {
		// Precondition: value is longer than 255 characters, which apply ensures by calling this
		// only after fitsLength fails.
		return value.substring(0, 255);
	}

	// ALPHANUMERIC_LENGTH mode: Check if the String is valid
	private static boolean isValid(String value) {
		if(value == null) return true;

		return validPattern.matcher(value).matches();
	}

	// ALPHANUMERIC_LENGTH mode: Replace illegal characters and cut to the maximum length.
	private static String replaceIllegal(String value) {
		// Each disallowed character becomes one dot, keeping the length before the cut, e.g. "a
		// b?" becomes "a.b.".
		String s = invalidCharPattern.matcher(value).replaceAll(".");
		if (s.length() > 255) {
			s = s.substring(0, 255);
		}
		return s;
	}

	private static boolean isAllowed(String value) {
		return true;
	}
	// Returns the value unchanged.
	private static String passThrough(String value) {
		return value;
	}

	// Running the validation mode
	private static String apply(String value, ValidationMode mode, ValidationCallback callback) {
		String originalValue = value;
		boolean hadError = false;

		// A 300-character value in LENGTH mode keeps its first 255 characters and is flagged as
		// changed.
		if (mode == ValidationMode.LENGTH && !fitsLength(value)) {
			value = truncate(value);
			hadError = true;
		}

		if(mode == ValidationMode.ALPHANUMERIC_LENGTH) {
			if (!isValid(value)) {
				value = replaceIllegal(value);
				hadError = true;
			}
		} else if( !isAllowed(originalValue)) {
			passThrough(originalValue);
			value = originalValue;
			hadError = true;
		}

		// The callback gets both values, so the warning can show the input next to what is
		// returned.
		if (callback != null)
			callback.onValidated(hadError, originalValue, value);
		return value;
	}

	// Constructs the message for altered parameters, depending on the validation mode
	private static String buildMessage(String name, String originalValue, String taValue, ValidationMode mode) {
		String message;
		if (mode == ValidationMode.LENGTH) {
			message = "Provided argument '" + name + "' is too long! '"
					+ name + "' has been altered to match valid length " + 255 + ". "
					+ "Original string: '" + originalValue + "' Altered string: '" + taValue + "'.";
		}
		else if (mode == ValidationMode.ALPHANUMERIC_LENGTH) {
			// ONLY alphanumeric mode: Error: Only valid characters are allowed
			message = "Provided argument '" + name + "' is too long or contains forbidden characters. Only " + "[a-zA-Z0-9,/_-]{0,255}" + " characters are allowed.'"
					+ name + "' has been altered to match valid length " + 255 + ". "
					+ "Original string: '" + originalValue + "' Altered string: '" + taValue + "'.";
		}
		else {
			// Default mode
			message = "Provided argument '" + name + "' contains illegal characters or is too long! Valid strings match the pattern "
					+ "[a-zA-Z0-9,/_-]{0,255}" + ". "
					+ "'" + name + "' has been altered to match valid characters. "
					+ "Original string: '" + originalValue + "' Altered string: '" + taValue + "'.";
		}
		return message;
	}

}
