/*
 * Persists two JSON arrays of events as UTF-8 text, one file each, and reads them back. store and
 * markDispatched overwrite their whole file through write; restore, hasStalled and takeStalled
 * parse through read. read turns a missing, unreadable or malformed file into an empty array, so
 * no caller gets null or an exception.
 */
package app.tracking;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The events kept on disk (filesDir/infonline): the pending events (store / restore) and the batch being
 * dispatched (markDispatched); a batch still marked at the next start was never confirmed (stalled) and is
 * sent again. clear() drops the marked batch.
 */
final class EventArchive {

    private final File pending;
    private final File dispatched;

    EventArchive(Context context) {
        // The result of mkdirs is ignored; if the folder cannot be made, write logs the
        // IOException and read finds no file.
        File folder = new File(context.getFilesDir(), "infonline");
        folder.mkdirs();
        pending = new File(folder, "events.json");
        dispatched = new File(folder, "dispatched.json");
    }

    void store(JSONArray events) {
        write(pending, events);
    }

    JSONArray restore() {
        return read(pending);
    }

    void markDispatched(JSONArray events) {
        write(dispatched, events);
    }

    /**
     * Parses the whole file just to test for content; a file holding an empty array counts as no
     * stall.
     */
    boolean hasStalled() {
        return read(dispatched).length() > 0;
    }

    JSONArray takeStalled() {
        JSONArray stalled = read(dispatched);
        // The file is deleted after the read, so a second call returns an empty array.
        dispatched.delete();
        return stalled;
    }

    void clear() {
        dispatched.delete();
    }

    private static void write(File file, JSONArray events) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(events.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.error(e + " while archiving events");
        }
    }

    private static JSONArray read(File file) {
        if (!file.exists()) return new JSONArray();
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length; the loop stops early at end of stream, and
            // only the n bytes read are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) break;
                n += r;
            }
            return new JSONArray(new String(bytes, 0, n, "UTF-8"));
        } catch (IOException | JSONException e) {
            Logger.error(e + " while reading archived events");
            return new JSONArray();
        }
    }
}
