/*
 * Joins JSON arrays into one new array in argument order, e.g. [1,2] and [3] give [1,2,3].
 */
package app.tracking;

import org.json.JSONArray;
import org.json.JSONException;

final class JsonArrays {

	static JSONArray concat(JSONArray... arrays) {
		JSONArray result = new JSONArray();

		for (JSONArray arr : arrays)
			try {
				// A failure stops copying only this array; elements already copied stay and later
				// arrays are still processed.
				for (int i = 0; i < arr.length(); i++) {
					result.put(arr.get(i));
				}
			}
			catch (JSONException e) {
				Logger.error(e + " when concatenating json arrays: " + e.getMessage());
			}
			catch (Exception e) {
				Logger.error(e + " when concatenating json arrays: " + e.getMessage());
			}

		return result;
	}

}
