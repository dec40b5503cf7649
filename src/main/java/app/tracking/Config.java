package app.tracking;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The Config class holds a configuration and is responsible for deciding what events are sent,
 * loading and caching the configuration file etc.
 * <p>
 * A configuration will <em>only</em> be used with a specific service. Because of that there can be
 * multiple configurations in memory.
 */
final class Config {
    /**
     * JSON object containing the raw, unparsed, unprocessed JSON data of the config file.
     */
    private final JSONObject json;
    /**
     * Seconds until the cached config should be refreshed; read from the top-level "configTtl" key
     * with a default of 86400 (one day), outside the "configuration" object.
     */
    private final Long ttl;
    //
    // Data taken from the JSON object. This represents the meaningful fields of the configuration
    // file.
    private final String version;
    /**
     * Defaults to 86400 when neither a "configuration" object nor a "cache" key supplies a value.
     */
    private final int cacheSeconds;
    private final int maxBulkEvents;
    /**
     * Null only when "configuration" is missing or not an object, because the parse below then
     * fails before the empty-object fallback runs; isEventActive treats null as "no config found".
     */
    private final JSONObject activeEvents;
    private final boolean offlineMode;


    /**
     * Loads the configuration from a JSON input stream.
     *
     * @param stream              The InputStream from which the configuration should be loaded.
     * @param automaticallyCloses (bool) Defines if the stream will be closed automatically if the loading
     *                            is done.
     * @param client              The service the configuration will belong to.
     * @throws JSONException          The stream's data doesn't represent a valid JSON string.
     * @throws NoSuchElementException The stream only contains invalid whitespace.
     * @throws IOException            The input stream could not be properly read.
     */
    static Config fromInputStream(InputStream stream, boolean automaticallyCloses, Client client) throws JSONException, NoSuchElementException, IOException {
        // The "\A" delimiter makes next() return the whole stream as one token; an empty stream
        // makes next() throw NoSuchElementException.
        JSONTokener tokener = new JSONTokener(new Scanner(stream).useDelimiter("\\A").next());
        // The cast throws ClassCastException if the top-level JSON value is an array or a scalar
        // rather than an object.
        JSONObject jsonObject = (JSONObject) tokener.nextValue();
        // The stream is closed only on success; if parsing throws above, the caller still owns the
        // open stream.
        if (automaticallyCloses) {
            try {
                stream.close();
            } catch (Exception e) {
                DebugLog.error(e + " while closing inputstream in fromInputStream");
            }
        }
        return new Config(jsonObject, client);
    }


    /**
     * Class constructor. Parses the JSON and sets all class properties using the given default
     * values.
     *
     * @param JSONobject The JSONObject from which the data will be loaded.
     * @param client     The enum value of the tracking client.
     */
    private Config(JSONObject JSONobject, Client client) {
        json = JSONobject;

        // Set default values

        boolean offlineMode = ServerConfig.isSzm(client);
        String version = "1.0";
        int cacheSeconds = 86400;
        int maxBulkEvents = 50;
        JSONObject activeEvents = null;
        String privacySetting = PlatformName.platformName;

        // Parse the data, substituting the default values with file-provided ones in case
        // they exist

        String configFormatVersion = JSONobject.optString("formatVersion", "1.0.0");
        // Read before the try block, so the TTL survives even when the "configuration" object is
        // missing.
        ttl = JSONobject.optLong("configTtl", 86400);

        try {
            // Log the JSONdata for debugging purposes

            Logger.debug(JSONobject.toString());

            // Throws when "configuration" is absent, leaving every later field at its default,
            // with activeEvents left null.
            JSONObject JSONconfig = JSONobject.getJSONObject("configuration");

            version = JSONconfig.optString("configVersion", "1.0");
            privacySetting = JSONconfig.optString("privacySetting", PlatformName.platformName);
            cacheSeconds = JSONconfig.optInt("cache", 86400);
            maxBulkEvents = JSONconfig.optInt("maxBulkEvents", 50);
            activeEvents = JSONconfig.optJSONObject("activeEvents");
            // A present configuration with no "activeEvents" becomes an empty object, so every
            // event is then inactive but no error is logged.
            if (activeEvents == null) {
                activeEvents = new JSONObject();
            }
            offlineMode = JSONconfig.optBoolean("offlineMode", offlineMode);
        } catch (Exception e) {
            Logger.error(e + " while parsing config file: " + e.getMessage());
        }

        // Fields are assigned once after the try so they stay final whether or not parsing failed.
        this.version = version;
        this.cacheSeconds = cacheSeconds;
        this.maxBulkEvents = maxBulkEvents;
        this.activeEvents = activeEvents;
        this.offlineMode = offlineMode;
    }


    /**
     * Loads the config cache from a given context. If the config cannot be found or read file the
     * bundled default config file is used and returned.
     *
     * @param context A context whose cache will be checked for a cached config file.
     * @param client  The {@code Client} of the tracking profile.
     * @return Returns the cache file or the bundled config file, if it cannot be found.
     */
    static Config loadConfig(Context context, Client client) {
        // Any cache failure (missing file, unreadable data, invalid JSON) falls back to the
        // bundled resource.
        try {
            return loadCache(context, client);
        } catch (Exception e) {
            Logger.error("No cached config file found. Using default config from resources.");
            return loadDefault(context, client);
        }
    }


    /**
     * Loads the default config file from a given context's resources. If the file can't be read, an
     * empty config file with default values is returned.
     *
     * @param context A context whose resources will be checked for the default config files.
     * @param client  The {@code Client} of the tracking profile.
     * @return Returns the default config from the context's resources or an empty config if the
     * resources could not be found.
     */
    static Config loadDefault(Context context, Client client) {
        Config config;

        try {
            // getIdentifier yields 0 when the resource is missing; openRawResource then throws and
            // the catch builds a defaults-only config.
            int id = Config.getResourceId(context, client);
            InputStream inputStream = context.getResources().openRawResource(id);
            config = Config.fromInputStream(inputStream, true, client);
        } catch (Exception e) {
            Logger.error("The INFOnline default config file could not be found! Please " +
                         "make sure you included the INFOnline Library correctly (see Integration " +
                         "Guide)!");
            // An empty object has no "configuration" key, so this config carries defaults and a
            // null activeEvents, which disables all events.
            config = new Config(new JSONObject(), client);
        }
        return config;
    }


    /**
     * Deletes the cache file stored in the given context, if it exists.
     *
     * @param context The context from which the cached file should be deleted.
     * @param client  The {@code Client} of the tracking profile.
     */
    static void deleteCache(Context context, Client client) {
        File configFolder = new File(context.getFilesDir(), "infonline");
        if (configFolder.exists()) {
            // The file name is prefixed per client, so each client keeps its own cache in the
            // shared folder.
            File configFile = new File(configFolder, ServerConfig.prefix(client) + "config.dat");
            if (configFile.exists()) {
                configFile.delete();
            }
        }
    }


    /**
     * Loads the configuration from a cached file.
     *
     * @param context Context containing the cache.
     * @param client  The {@code Client} of the tracking profile.
     * @return Returns the config from the cache file. If it can't be found or the config data is
     * invalid, a FileNotFoundException is thrown.
     * @throws IOException            The file could not be properly read.
     * @throws JSONException          The file's data was not valid JSON data.
     * @throws NoSuchElementException The file is blank or only contains invalid whitespace.
     */
    static Config loadCache(Context context, Client client)
            throws IOException, JSONException, NoSuchElementException {
        File configFolder = new File(context.getFilesDir(), "infonline");

        // A missing file surfaces as FileNotFoundException, which ConfigProvider catches
        // separately from other failures.
        InputStream inputStream = new FileInputStream(new File(configFolder,
                ServerConfig.prefix(client) + "config.dat"));

        return Config.fromInputStream(inputStream, true, client);
    }


    private static int getResourceId(Context context, Client client) {
        String resourcePackage = context.getPackageName();
        // Resource name is the client prefix plus "infonline_lib_config" in the app's own package;
        // a 0 result means it does not exist.
        return context.getResources().getIdentifier(
                resourcePackage + ":raw/" + ServerConfig.prefix(client) + "infonline_lib_config", null, null);
    }


    static boolean hasDefaultResource(Context context, Client client) {
        // True only when a raw resource with the client-prefixed name resolves to a nonzero id.
        return getResourceId(context, client) != 0;
    }


    int getMaxBulkEvents() {
        return maxBulkEvents;
    }


    /**
     * Saves the configuration's data to a file in the provided context.
     *
     * @param context Context in which the config file should be cached.
     * @param client  The {@code Client} of the tracking profile.
     */
    void saveCache(Context context, Client client) {
        File configFolder = new File(context.getFilesDir(), "infonline");

        if (!configFolder.exists()) {
            //noinspection ResultOfMethodCallIgnored
            configFolder.mkdirs();
        }

        try {
            BufferedWriter bufferedWriter = new BufferedWriter(
                    new FileWriter(new File(configFolder,
                            ServerConfig.prefix(client) + "config.dat")));
            // Writes the raw JSON as loaded, so a later loadCache rebuilds the same config
            // including unknown keys.
            bufferedWriter.write(json.toString());
            bufferedWriter.flush();
            // Not reached if write throws, so the writer can stay open on the error path.
            bufferedWriter.close();
        } catch (Exception e) {
            Logger.error(e + " while writing config file: " + e.getMessage());
        }
    }


    /**
     * Returns whether or not an event is allowed for logging.
     * <p>
     * An event is active if it's part of the configuration's activeEvents.
     *
     * @param type Type of the event to log, i.e. the var name. For example: "code".
     * @param code The code to log, i.e. the var value. For example: "01".
     * @return (bool) Returns true if the event is allowed, false if not.
     */
    boolean isEventActive(String type, String code) {
        if (activeEvents == null) {
            Logger.error("The INFOnline default config file could not be found! Please " +
                         "make sure you included the INFOnline Library correctly (see " +
                         "Integration Guide)!");

            return false;
        }

        try {
            // getJSONArray throws when the type is absent or not an array, which the catch turns
            // into false.
            JSONArray codes = activeEvents.getJSONArray(type);

            if (codes != null) {
                //Loop through each code for the type
                for (int i = 0; i < codes.length(); i++) {
                    String current = codes.getString(i);

                    //Wildcard catches everything
                    if (current.equals("*")) {
                        return true;
                    }

                    // Matching is exact and case-sensitive against the string form of each entry.
                    if (current.equals(code)) {
                        return true;
                    }
                }
            }
        } catch (JSONException ignored) {
            return false;
        }

        return false;
    }


    /**
     * Gets the ttl value of the config.
     *
     * @return ttl value of the config
     */
    Long getConfigTtl() {
        return this.ttl;
    }


    /**
     * Gets the offlineMode property of the config.
     *
     * @return True if the offlineMode is enabled, false otherwise.
     */
    boolean isOfflineMode() {
        return this.offlineMode;
    }


    /**
     * Gets whether offline use is enabled; this is the offlineMode property of the config.
     *
     * @return True if the offlineMode is enabled, false otherwise.
     */
    boolean isOfflineEnabled() {
        // Same value as isOfflineMode; both read the single offlineMode field.
        return this.offlineMode;
    }


    /**
     * Gets the version-number of the config.
     *
     * @return The version-number of the config.
     */
    String getVersion() {
        return this.version;
    }


    /**
     * Gives the current cache duration.
     *
     * @return The number of seconds for which files are cached.
     */
    int getCacheSeconds() {
        return cacheSeconds;
    }


    /**
     * The description of the current configuration, provided as its JSON object's toString method.
     *
     * @return The configuration's data represented as a string.
     */
    @Override
    public String toString() {
        return json.toString();
    }
}
