/*
 * Sends one batch of queued tracking events for one Client to its collection endpoint and reports
 * the outcome to that client's session. run builds the JSON body with PayloadBuilder, gzips it,
 * Base64-encodes it and posts it as the form field ae, then reads the response. A 200 reply, a dry
 * run or a failed payload build end in onDispatchFinished; a bad status or a failed send hands the
 * batch back through restoreEvents or reenqueueEvents. The JSON response is scanned by a for a
 * config reset code and, with debug logging on, by b for notify codes, error codes and server
 * debug output.
 */
package app.tracking;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class DispatchRunnable implements Runnable {

    /**
     * Notify codes that may appear in the response status array, with the text b logs verbosely
     * for them.
     */
    private static HashMap<String, String> f_4;
    /**
     * Error codes from the same array; b logs their text at error level.
     */
    private static HashMap<String, String> g;
    /**
     * Maps a reset code string such as C2 to its ConfigResetType for a.
     */
    private static HashMap<String, ConfigResetType> h;

    static {
        f_4 = new HashMap<String, String>();
        f_4.put("N1", "No uuid found, anonymous usage.");
        f_4.put("N2", "OfferIdentifier not set.");
        f_4.put("N3", "uuid found, ie set.");
        f_4.put("N4", "i00-Cookie not set.");
        f_4.put("N5", "Renew cookie, because of lower serial.");

        g = new HashMap<String, String>();
        g.put("E1", "i00-Cookie not set.");
        g.put("E2", "No Parameter given.");
        g.put("E3", "i00-Cookie couldn't be set.");
        g.put("E4", "Request isn't GET or POST.");
        g.put("E5", "Renew Cookie");
        g.put("E6", "Problem with ae-Container.");
        g.put("E7", "ae-Container is NOT a JSON.");
        g.put("E8", "no uuid found.");
        g.put("E9", "offerIdentifier not set.");

        h = new HashMap<String, ConfigResetType>();
        h.put(ConfigResetType.C1.b, ConfigResetType.C1);
        h.put(ConfigResetType.C2.b, ConfigResetType.C2);
        h.put(ConfigResetType.C3.b, ConfigResetType.C3);
    }

    private final Context b;
    private final Client d;
    private final JSONArray c;
    /**
     * Passed to reenqueueEvents after an IOException, the only path that uses it; c is the batch
     * every failure path returns to the session.
     */
    private final boolean e;

    DispatchRunnable(Context context, JSONArray events, Client sessionType, final boolean retryOnFailure) {
        this.c = events;
        this.b = context;
        this.d = sessionType;
        this.e = retryOnFailure;

    }

    /**
     * Works synchronously, network included, so it has to run on a background thread.
     */
    @Override
    public void run() {
        Logger.debug(String.format("<%s> Initiating dispatching of " + c.length() + " events.", d.code));

        JSONObject requestBody = new JSONObject();

        try {
            // Add necessary parameter and sections
            final PayloadBuilder payloadBuilder = new PayloadBuilder(b, d);
            // Sections go in this order before finish() yields the request body.
            payloadBuilder.addApplication();
            payloadBuilder.addClient();
            payloadBuilder.addLibrary();
            payloadBuilder.addStats();
            payloadBuilder.addEvents(c);
            requestBody = payloadBuilder.finish();

        } catch (JSONException e) {
            Logger.error(String.format("<%s> " + e + " when creating json request for event dispatching" + e.getMessage(), d.code));
            // A build failure ends the dispatch as finished without sending the batch or giving it
            // back.
            IolSessionBase.sessionFor(d).session.onDispatchFinished();
            return;
        } catch (Exception e) {
            Logger.error(String.format("<%s> " + e + " when creating json request for event dispatching" + e.getMessage(), d.code));
            IolSessionBase.sessionFor(d).session.onDispatchFinished();
            return;
        }

        String jsonString = requestBody.toString();
        Logger.verbose(String.format("<%s> JSON payload: %s", d.code, jsonString));

        try {
            String sendEventsUrlStr;

            // Only OEWA and SZM have an endpoint; any other client throws here, and the generic
            // catch below restores the batch.
            if (d == Client.OEWA) {
                sendEventsUrlStr = "https://at.iocnt.net/tx.io";
            } else if (d == Client.SZM) {
                sendEventsUrlStr = "https://de.ioam.de/tx.io";
            } else {
                throw new RuntimeException(String.format("<%s> There is no send events URL defined for sessiontype " + d.code, d.code));
            }

            DebugLog.trace("Sending request to " + sendEventsUrlStr);

            URL sendEventsUrl = new URL(ServerConfig.route(b, sendEventsUrlStr));
            HttpURLConnection connection = (HttpURLConnection) sendEventsUrl.openConnection();
            // Allowing output makes HttpURLConnection send the request as a POST.
            connection.setDoOutput(true);
            // Set HTTP header information for the POST request
            connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Accept-Encoding", "gzip, deflate");

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Gzip-compress the payload into a Base64 stream
            OutputStream gzipOutputStream = new GZIPOutputStream(new Base64OutputStream(byteArrayOutputStream, Base64.NO_WRAP));
            try {
                gzipOutputStream.write(jsonString.getBytes());
                gzipOutputStream.flush();
            } finally {
                // Only close writes the gzip trailer and the last Base64 characters, so the byte
                // array is complete after this finally.
                gzipOutputStream.close();
            }

            byte[] bArray = byteArrayOutputStream.toByteArray();
            String b64 = new String(bArray, "UTF-8");
            // Base64 may contain +, / and =, which a form decoder would misread; URLEncoder turns
            // them into %2B, %2F and %3D, e.g. "ab+/==" becomes "ab%2B%2F%3D%3D".
            String compressedPayload = URLEncoder.encode(b64, "UTF-8");
            String httpBody = "ae=" + compressedPayload;

            DebugLog.trace("HTTP Body: \n" + httpBody + "\n");

            // In dry-run mode nothing is sent
            if (!BuildFlags.c) {
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(httpBody.getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();
                // The request is sent by writing the body; getResponseCode then waits for the
                // reply.
                final int responseCode = connection.getResponseCode();
                BufferedReader reader;

                StringBuilder responseBody = new StringBuilder();
                String line;

                if (connection.getInputStream() != null) {
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    while ((line = reader.readLine()) != null) {
                        responseBody.append(line);
                    }
                    reader.close();
                }

                connection.disconnect();

                // Only 200 counts as success; any other code, such as 204 or 500, returns the
                // batch through restoreEvents, and the body is still parsed below for reset codes.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    Logger.info(String.format("<%s> HTTP status code: " + responseCode, d.code));
                    Logger.debug(String.format("<%s> Events successfully dispatched!", d.code));
                    IolSessionBase.sessionFor(d).session.onDispatchFinished();

                } else {
                    Logger.warn(String.format("<%s> Dispatching failed! Bad HTTP status code: " + responseCode, d.code));
                    Logger.info(String.format("<%s> Reenqueuing events for later dispatching.", d.code));
                    IolSessionBase.sessionFor(d).session.restoreEvents(c);
                }

                final String response = responseBody.toString();
                // Try to parse the server response into a JSON
                try {
                    // nextValue returns whatever JSON value the body holds; an empty or malformed
                    // body throws JSONException, and a value that is not an object fails the cast
                    // into the generic catch.
                    JSONObject responseJSON = (JSONObject) new JSONTokener(response).nextValue();
                    // Check for reset codes
                    a(responseJSON);
                    DebugLog.trace("Response: \n" + responseJSON.toString(2));
                    // Notify and error texts and the server's debug output are logged only with
                    // debug logging on.
                    if (IolSessionBase.isDebugEnabled()) {
                        b(responseJSON);
                    }
                } catch (JSONException e) {
                    Logger.debug(String.format("<%s> Could not parse response into JSONObject. Response body was: " + response, d.code));
                } catch (Exception e) {
                    Logger.warn(String.format("<%s> " + e + " when parsing json response for event dispatching" + e.getMessage(), d.code));
                }

                // When BuildFlags.b is set, each response header is logged on its own line with
                // its values joined by commas.
                if (BuildFlags.b) {

                    Map<String, List<String>> mp = connection.getHeaderFields();
                    Set<String> keyset = mp.keySet();

                    String headerMessage = "Response: ";
                    String headerServerMessage;
                    for (String key : keyset) {
                        headerServerMessage = "";
                        // HttpURLConnection reports the status line under a null key, so that
                        // entry gets no key prefix.
                        if (key != null) {
                            headerServerMessage += key + " = ";
                        }

                        Iterator<String> it = mp.get(key).iterator();
                        while (it.hasNext()) {
                            headerServerMessage += ", " + it.next();
                        }
                        // Each value is added as ", v", so a header Server with values a and b
                        // becomes "Server = , a, b" and then "Server = a, b"; the null-key status
                        // line keeps its leading comma.
                        headerMessage += headerServerMessage.replaceFirst(" = , ", " = ") + "\n";
                    }

                    Logger.debug(headerMessage);
                }

            } else {
                DebugLog.trace("SUCCESS. DRY_RUN enabled. Nothing sent!");
                // A dry run writes nothing to the connection and still reports the dispatch as
                // finished.
                IolSessionBase.sessionFor(d).session.onDispatchFinished();
            }


        } catch (MalformedURLException e) {
            // If an exception is thrown, just try again to send all events later
            IolSessionBase.sessionFor(d).session.restoreEvents(c);
        } catch (UnknownHostException e) {
            // MalformedURLException and UnknownHostException both extend IOException, so their
            // catches must stay above it; they restore the batch instead of calling
            // reenqueueEvents.
            Logger.warn(String.format("<%s> Dispatching failed! Internet connection seems down: '" + e.getLocalizedMessage() + "'", d.code));
            Logger.info(String.format("<%s> Reenqueuing events for later dispatching.", d.code));
            IolSessionBase.sessionFor(d).session.restoreEvents(c);
        } catch (IOException e) {
            Logger.warn(String.format("<%s> Dispatching failed! IOException while sending: '" + e.getLocalizedMessage() + "'", d.code));
            Logger.info(String.format("<%s> Reenqueuing events for later dispatching.", d.code));
            IolSessionBase.sessionFor(d).session.reenqueueEvents(c, this.e);
        } catch (Exception e) {
            Logger.error(String.format("<%s> " + e + " when dispatching events." + e.getMessage(), d.code));
            Logger.info(String.format("<%s> Reenqueuing events for later dispatching.", d.code));
            IolSessionBase.sessionFor(d).session.restoreEvents(c);
        }
    }

    /**
     * Takes the last status entry that starts with C and resets the config only if that code is in
     * h: ["N3","C1","E2","C3"] resets with C3, while ["C1","C9"] resets nothing because C9 is
     * unknown.
     */
    private void a(JSONObject responseJSON) {
        DebugLog.trace("Checking for C-Codes");
        // A response without a status array is skipped without any trace.
        JSONArray statusCodes = responseJSON.optJSONArray("status");

        if (statusCodes != null) {
            // iterate backwards. Only the first C-Code found from the end is taken
            String config_code = null;
            for (int i = statusCodes.length() - 1; i >= 0; i--) {
                String code = statusCodes.optString(i);
                if (code.startsWith("C")) {
                    config_code = code;
                    break;
                }
            }

            if (config_code != null && h.containsKey(config_code)) {
                ConfigResetType resetType = h.get(config_code);
                Logger.info(String.format("<%s> Received config code: " + resetType.b + " (" + resetType.c + ")", d.code));
                IolSessionBase.sessionFor(d).session.resetConfig(resetType);
            } else {
                DebugLog.trace("No C-Code found.");
            }
        }
    }

    /**
     * Logs each status code found in f_4 verbosely and each found in g as an error; codes in
     * neither, such as C-codes, are ignored. Then prints the debug object, followed by its log
     * entries one per line.
     */
    private void b(JSONObject responseJSON) {
        JSONArray statusCodes = responseJSON.optJSONArray("status");
        String text;

        if (statusCodes != null) {
            String code;
            for (int i = 0; i < statusCodes.length(); i++) {
                code = statusCodes.optString(i);
                text = f_4.get(code);
                if (text != null) {
                    Logger.verbose(String.format("<%s> Received notify code: " + code + " - " + text, d.code));
                }
                text = g.get(code);
                if (text != null) {
                    Logger.error(String.format("<%s> Error: " + code + " - " + text, d.code));
                }
            }
        }

        JSONObject debugData = responseJSON.optJSONObject("debug");
        if (debugData != null) {
            JSONArray serverLog = debugData.optJSONArray("log");

            // Removing log first keeps its entries out of the indented dump, since they are
            // printed line by line after it.
            debugData.remove("log");
            try {
                Logger.verbose("Server debug information:");
                Logger.verbose(debugData.toString(2));
            } catch (Exception e) {
                // do nothing
            }
            if (serverLog != null) {
                try {
                    Logger.verbose("Server logging information:");
                    for (int i = 0; i < serverLog.length(); i++) {
                        Logger.verbose(serverLog.getString(i));
                    }
                } catch (Exception e) {
                    // do nothing
                }

            }
        }
    }
}
