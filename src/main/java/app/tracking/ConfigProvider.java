/*
 * Chooses which Config a tracking client uses. With the debug flag set it always uses the bundled
 * default; while the stored expiry date is still in the future it uses the cached file; otherwise
 * it posts a payload to the client's server and caches the reply, falling back to the cache and
 * then the bundled default. ConfigExpiry keeps that expiry date as a serialized Date in a
 * per-client "config.ttl" file, in the same "infonline" folder as the cached config. fetchConfig
 * reads the date before deciding and rewrites it after each HTTP response.
 */
package app.tracking;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.NoSuchElementException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides a valid config file to load in memory from different sources. A
 * config file will be loaded in the following order if it can be loaded:
 * <ol>
 * <li>Server
 * <li>Cache
 * <li>Default config file from resources
 * </ol>
 */
class ConfigProvider {

  /**
   * Seeds the cache from the bundled resource only when no cache file exists. loadCache is called
   * just to test the file, and only FileNotFoundException leads to seeding. A cache file that
   * exists but holds invalid JSON is logged and left as it is. Because loadDefault falls back to
   * an empty JSONObject, a missing resource makes saveCache write "{}".
   */
  static void ensureCached(Context context, Client client) {
    try {
      Config.loadCache(context, client);
    } catch (FileNotFoundException e) {
      Logger.info("No cached config file found - initializing config cache.");
      try {
        Config config = Config.loadDefault(context, client);
        config.saveCache(context, client);
        Logger.info("Writing config file from resources to cache.");
      } catch (Exception e2) {
        Logger.error(e2 + " while reading config file from cache: " + e2
            .getMessage());
      }
    } catch (Exception e) {
      Logger.error(e + " while reading config file from cache: " + e.getMessage());
    }
  }


  static Config fetchConfig(Context context, Client client) {

    // Skips the server, the cache and the expiry file completely.
    if(BuildFlags.debugConfigEnabled) {
      DebugLog.info("DEBUG_CONFIG_ENABLED is enabled. Using local config file!!");
      return Config.loadDefault(context, client);
    }

    // readExpiry returns the epoch when no date has been stored, so the first call for a client
    // always goes on to the download.
    Date configExpirationDate = ConfigExpiry.readExpiry(context, client);
    Date now = new Date();
    if(now.after(configExpirationDate)) {
      Logger.debug("Cached config has expired on " + configExpirationDate);
    }
    else {
      // While the date is valid, a missing cache falls back to the default and does not start a
      // download; a download only happens once the date has passed.
      Logger.logDebug("<%s> Cached config is still valid (until " + configExpirationDate + ")", client.code);
      Config config = null; // Config to load
      // get config cache file
      try {
        // return cached config
        config = Config.loadCache(context, client);
        Logger.logInfo("<%s> Found cached config file - using it.",
                       client.code);
        return config;
      } catch (FileNotFoundException e) {
        Logger.logError("<%s> No cached config file found.",
                        client.code);
      } catch (Exception e) {
        Logger.logError("<%s> " + e + " while reading config file from cache: "
                        + e.getMessage(), client.code);
      }
      Logger.logDebug("<%s> No cached config file found. Using default config from resources.",
                      client.code);

      return Config.loadDefault(context, client);
    }

    // download current config and check if it differs from the cache.

    Config config = null; // Config to load

    // Get the payload of the IOLConfig send request
    JSONObject payload;
    // If the payload cannot be built, the method returns through loadConfig (cache, then default)
    // without writing an expiry. The next call therefore tries the download again.
    try {
    PayloadBuilder payloadBuilder = new PayloadBuilder(context, client);

    payloadBuilder.addApplication();
    payloadBuilder.addClient();
    payloadBuilder.addLibrary();

    payload = payloadBuilder.finish();
    } catch (Exception e) {
      Logger.error(
        String.format("<%s> " + e + " while building config file request: " + e.getMessage(), client));
      return Config.loadConfig(context, client);
    }

    HttpURLConnection connection = null;

    try {

      String urlString = ServerConfig.url(client);
      Logger.info(String.format("<%s> Downloading current IOLib config file... (" + urlString + ")", client));

      URL url = new URL(ServerConfig.route(context, urlString));
      connection = (HttpURLConnection) url.openConnection();
      // setDoOutput(true) makes HttpURLConnection send a POST with the JSON body written below.
      connection.setDoOutput(true);
      connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
      connection.setRequestProperty("Content-type",
                                    "application/json");

      String payloadData = payload.toString();
      Logger.verbose("JSON payload: " + payloadData);

      OutputStream outputStream = connection.getOutputStream();

      outputStream.write(payloadData.getBytes("UTF-8"));

      outputStream.flush();
      outputStream.close();

      // Reading the response code sends the request and waits for the server's status line.
      int responseCode = connection.getResponseCode();
      Logger.debug("HTTP status code: " + responseCode);

      String IOLErrorMsg = connection.getHeaderField("IOLError");
      if(IOLErrorMsg != null) {
        Logger.error(IOLErrorMsg);
      }

      // fromInputStream throws before saveCache when the body is not a JSON object, so a bad reply
      // never overwrites the existing cache.
      if(responseCode >= 200 && responseCode < 300) {
        // connected - read content from the server.
        InputStream inputStream = connection.getInputStream();
        config = Config.fromInputStream(inputStream, true, client);
        config.saveCache(context, client);
        Logger.info(String.format("<%s> Download successful. New config file has been cached.", client.code));
        // computeExpiry writes the new expiry file as a side effect. This log argument is
        // evaluated even when debug logging is off, so removing the log call would stop the expiry
        // from ever being updated. The same holds for the next two branches.
        Logger.logDebug("<%s> New config file will be valid until " + ConfigExpiry.computeExpiry(context, config.getConfigTtl(), client), client.code);
        return config;
      } else if(responseCode == 304) {
        // Don't retrieve any file because no update is needed
        Logger.info(String.format("<%s> Cached config is up to date.", client));
        // return cached config
        config = Config.loadConfig(context, client);
        // A 304 reply keeps whichever config loadConfig finds and renews its expiry from that
        // config's configTtl, which defaults to 86400 seconds.
        Logger.logDebug("<%s> Updating config expiration date. Current config file will be valid until " + ConfigExpiry.computeExpiry(context, config.getConfigTtl(), client), client.code);
        return config;
      } else {
        // Any other status pushes the next attempt back by 86400 s, which is exactly
        // MAX_CONFIG_TTL, and then falls through to the cache. An IOException is caught silently
        // and writes no expiry.
        Logger.logError("<%s> Error fetching current config file. Will try again, but not before " + ConfigExpiry.computeExpiry(context, Long.valueOf(86400L), client), client.code);
      }
    } catch (MalformedURLException e) {
      Logger.logError("<%s> " + e + " when creating url for sending events:" + e.getMessage(),
                 client.code);
    } catch (IOException e) {
      // not logged; falls back to the cached config below
    } catch (JSONException e) {
      Logger.logError("<%s> " + e + " while parsing config file from server: " + e.getMessage(),
                 client.code);
    } catch (NoSuchElementException e) {
      Logger.logError("<%s> " + e + " while parsing config file from server: " + e.getMessage(),
                 client.code);
    } catch (Exception e) {
      Logger.logError("<%s> " + e + " while fetching/parsing config file from server: " +
                 e.getMessage(), client.code);
    } finally {
      // Runs after every outcome, including the early returns, so the connection is released on
      // each path.
      if (connection != null) {
        connection.disconnect();
      }
    }
    // Reached after a non-2xx/304 status or any exception. Only the status path has moved the
    // expiry; after an exception the old, already passed date stays, so the next fetchConfig
    // downloads again.
    Logger.logWarning("<%s> Download failed, trying to get config cache file.", client.code);

    // Return cached config. If there is no cache, load default.
    try {
      // return cached config
      config = Config.loadCache(context, client);
      Logger.logInfo("<%s> Found cached config file - using it.",
                client.code);
      return config;
    } catch (FileNotFoundException e) {
      Logger.logError("<%s> No cached config file found.",
                      client.code);
    } catch (Exception e) {
      Logger.logError("<%s> " + e + " while reading config file from cache: "
                      + e.getMessage(), client.code);
    }
    Logger.logDebug("<%s> No cached config file found. Using default config from resources.",
                    client.code);
    // return bundled default config file
    return Config.loadDefault(context, client);
  }

  /**
   * Both TTL bounds are in milliseconds: 10 seconds and 24 hours.
   */
  static class ConfigExpiry {
    private static final long MIN_CONFIG_TTL = 10000L;
    private static final long MAX_CONFIG_TTL = 86400000L;

    /**
     * readExpiry and writeExpiry are both static synchronized on ConfigExpiry, so reads and writes
     * of the file never overlap within this class. Any read error other than a missing file is
     * logged and also yields the epoch, which counts as expired.
     */
    static synchronized Date readExpiry(Context context, Client client) {
      // epoch, i.e. already expired if no date is cached
      Date date = new Date(0);

      ObjectInputStream objectInputStream = null;
      try {
        objectInputStream = new ObjectInputStream(
            new FileInputStream(expiryFile(context, client)));
        date = (Date) objectInputStream.readObject();
        objectInputStream.close();
      } catch (FileNotFoundException e) {
        // no cached date available
      } catch (Exception e) {
        Logger.warn(e + " while saving next update date for config file.");
      } finally {
        if (objectInputStream != null) {
          try {
            objectInputStream.close();
          } catch (IOException e) {
          }
        }
      }
      return date;
    }

    /**
     * configTtl is in seconds and is clamped after conversion. Examples: 3600 gives 3,600,000 ms
     * and an expiry one hour from now; 5 gives 5,000, which is raised to 10,000 (10 s); 100000
     * gives 100,000,000, which is lowered to 86,400,000 (24 h).
     */
    static Date computeExpiry(Context context, Long configTtl, Client client) {

      long ttl = configTtl * 1000L;
      if (ttl < MIN_CONFIG_TTL) {
        DebugLog.warn("ConfigTTL(" + configTtl + "sec) smaller than MIN_CONFIG_TTL(" + MIN_CONFIG_TTL / 1000
            + "sec) - using MIN_CONFIG_TTL to calculate expiration date!");
        ttl = MIN_CONFIG_TTL;
      } else if (ttl > MAX_CONFIG_TTL) {
        DebugLog.warn("ConfigTTL(" + configTtl + "sec) larger than MAX_CONFIG_TTL(" + MAX_CONFIG_TTL / 1000
                + "sec) - using MAX_CONFIG_TTL to calculate expiration date!");
        ttl = MAX_CONFIG_TTL;
      }
      long newCacheDate = new Date().getTime() + ttl;
      Date date = new Date(newCacheDate);
      // The expiry is persisted before it is returned, so the date the caller logs is the date
      // stored on disk.
      writeExpiry(context, date, client);
      return date;
    }

    private static synchronized void writeExpiry(Context context, Date date, Client client) {
      ObjectOutputStream objectOutputStream = null;
      try {
        objectOutputStream = new ObjectOutputStream(
            new FileOutputStream(expiryFile(context, client)));
        objectOutputStream.writeObject(date);
        objectOutputStream.close();
      } catch (Exception e) {
        Logger.warn(e + " while saving next update date for config file.");
      } finally {
        if (objectOutputStream != null) {
          try {
            objectOutputStream.close();
          } catch (IOException e) {
          }
        }
      }
    }


    /**
     * Writing the epoch makes the next fetchConfig treat the cache as expired and download.
     */
    static Date resetExpiry(Context context, Client client) {
      Date date = new Date(0);
      writeExpiry(context, date, client);
      return date;
    }


    /**
     * Creates the "infonline" folder when it is missing so that FileOutputStream can create the
     * file. The client prefix gives each Client its own expiry file.
     */
    private static File expiryFile(Context context, Client client) {
      File configFolder = new File(context.getFilesDir(), "infonline");
      if (!configFolder.exists()) {
        //noinspection ResultOfMethodCallIgnored
        configFolder.mkdirs();
      }
      return new File(configFolder, ServerConfig.prefix(client) + "config.ttl");
    }

  }

}
