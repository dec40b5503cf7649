/*
 * Keeps a small JSON object of counters, at present the running total of dropped events, persisted
 * as a file in the app's private files directory. load reads the file into an instance, or gives
 * an empty object when the file is missing or unreadable; addDroppedEvents updates the object in
 * memory and then rewrites the whole file. Each loaded instance holds its own copy, and every save
 * writes that copy over the file.
 */
package app.tracking;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class IolStats {

	private final Context context;
	private final JSONObject stats;

	// load loads the JSONObject from the data file.
	static IolStats load(Context context) {
		final File IOLdir = new File(context.getFilesDir(), "infonline");
		FileInputStream inputStream = null;
		try { // Read the stats object
			final File ioStatsFile = new File(IOLdir, "9373037302820");
			inputStream = new FileInputStream(ioStatsFile);
			// The \\A delimiter makes the whole stream one token, so next() returns the full file;
			// an empty file makes next() throw, which the generic catch logs before the
			// empty-object fallback.
			String data = new Scanner(inputStream).useDelimiter("\\A").next();

			// Valid JSON that is not an object makes the cast throw, and the same empty-object
			// fallback applies.
			return new IolStats(context, (JSONObject) new JSONTokener(data).nextValue());
		} catch (FileNotFoundException e) {
			// pass
		} catch (JSONException e) {
			Logger.error(e + " when reading iol stats: " + e.getMessage());
		} catch (Exception e) {
			Logger.error(e + " when reading iol stats: " + e.getMessage());
		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
					DebugLog.error(e + " while closing IOLStats inputstream");
				}
		}

		return new IolStats(context, new JSONObject());
	}

	private IolStats(Context context, JSONObject stats) {
		this.context = context;
		this.stats = stats;
	}

	// save persists the given JSONObject to the data file.
	private static void save(Context context, JSONObject stats) {
		// Unlike load, save creates the directory first, because the file may not exist yet.
		final File IOLdir = new File(context.getFilesDir(), "infonline");
		if (!IOLdir.exists()) {
			IOLdir.mkdirs();
		}

		try { // Write the object to the stats file
			final File ioStatsFile = new File(IOLdir, "9373037302820");
			// FileWriter truncates the file, so each save replaces the previous content with the
			// full current object.
			BufferedWriter output = new BufferedWriter(new FileWriter(ioStatsFile));
			output.write(stats.toString());
			output.flush();
			output.close();
		} catch (IOException e) {
			Logger.error(e + " when writing iol stats: " + e.getMessage());
		} catch (Exception e) {
			Logger.error(e + " when writing iol stats: " + e.getMessage());
		}
	}

	long getDroppedEvents() {
		return stats.optLong("overallDroppedEvents", 0L);
	}

	void addDroppedEvents(long numDroppedEvents) {
		Logger.logDebug("INFOnline", "Add " + numDroppedEvents + " dropped events");

		// Read-add-write on the stored total: a stored 3 plus 2 puts 5, and a missing key counts
		// as 0.
		final long updatedDroppedEvents = getDroppedEvents() + numDroppedEvents;

		try {
			stats.put("overallDroppedEvents", updatedDroppedEvents);
		} catch (JSONException e) {
			Logger.error(e + " when incrementing overallDroppedEvents: " + e.getMessage());
		} catch (Exception e) {
			Logger.error(e + " when incrementing overallDroppedEvents: " + e.getMessage());
		}

		// The save runs even when the put failed, and a failed write is only logged, which can
		// leave memory and file out of step.
		save(context, stats);
	}

}
