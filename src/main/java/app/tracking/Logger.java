package app.tracking;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Provides static methods for logging various message types.
 */
final class Logger {

  /**
   * Must be set before any debug-enabled record, since recordLog passes it to
   * LocalBroadcastManager.
   */
  private static Context appContext;

  static void setContext(Context appContext) {
    Logger.appContext = appContext;
  }

  /**
   * Grows without bound; entries are appended and never removed.
   */
  private static List<String> logHistory = new ArrayList<String>();

  static void logEventSent(Client client, RequestSession requestSession) {
    String logMsg = String.format("<%s> Event logged: %s", client.code, requestSession);
    info(logMsg);
  }


  static void logEventDisabled(Client client, RequestSession requestSession) {
    String logMsg = String.format("<%s> Event \"%s.%s\" not logged because it is disabled.", client.code, requestSession.getType(), requestSession.getState());
    info(logMsg);
  }

  static void logReceiverState(Lifecycle lifecycle, boolean active) {
    String msg;
    if(active) {
      msg = String.format("BroadcastReceiver (%s) has been registered.", lifecycle.getClass().getSimpleName());
    } else {
      msg = String.format("BroadcastReceiver (%s) has been unregistered.", lifecycle.getClass().getSimpleName());
    }
    // Receiver state goes to DebugLog at error level regardless of whether registration or
    // unregistration occurred.
    DebugLog.error(msg);
  }

  /**
   * Logs a customized error.
   *
   * ATTENTION: This method only logs if debug mode has been enabled.
   *
   * @param client  The log tag.
   * @param message The message to log.
   */
  static void logError(String client, String message) {
    // Only error, warning and info are recorded to history and broadcast; debug and verbose go to
    // Logcat alone.
    if(TrackingSession.isDebugEnabled()) {
      Log.e(client, message);
      recordLog(message);
    }
  }


  /**
   * Logs an error to Logcat.
   *
   * ATTENTION: This method only logs if debug mode has been enabled.
   *
   * @param message The message to log.
   */
  @SuppressWarnings("SameParameterValue")
  static void error(String message) {
    logError("INFOnline", message);
  }


  static void debug(String message) {
    logDebug("INFOnline", message);
  }

  static void logDebug(String client, String message) {
    if(TrackingSession.isDebugEnabled()) {
      Log.d(client, message);
    }
  }


  /**
   * Logs a customized warning.
   *
   * ATTENTION: This method only logs if debug mode has been enabled.
   *
   * @param client  The log tag.
   * @param message The message to log.
   */
  static void logWarning(String client, String message) {
    if(TrackingSession.isDebugEnabled()) {
      Log.w(client, message);
      recordLog(message);
    }
  }


  /**
   * Logs a warning to Logcat.
   *
   * ATTENTION: This method only logs if debug mode has been enabled.
   *
   * @param message The message to log.
   */
  @SuppressWarnings("SameParameterValue")
  static void warn(String message) {
    logWarning("INFOnline", message);
  }


  /**
   * Logs a customized information.
   *
   * ATTENTION: This method only logs if debug mode has been enabled.
   *
   * @param client  The log tag.
   * @param message The message to log.
   */
  static void logInfo(String client, String message) {
    if(TrackingSession.isDebugEnabled()) {
      Log.i(client, message);
      recordLog(message);
    }
  }


  /**
   * Logs a info to Logcat.
   *
   * ATTENTION: This method only logs if debug mode has been enabled.
   *
   * @param message The message to log.
   */
  static void info(String message) {
    logInfo("INFOnline", message);
  }


  /**
   * Logs a customized verbose message.
   *
   * ATTENTION: This method only logs if debug mode has been enabled.
   *
   * @param client  The log tag.
   * @param message The message to log.
   */
  @SuppressWarnings("unused")
  static void logVerbose(String client, String message) {
    if(TrackingSession.isDebugEnabled()) {
      Log.v(client, message);
    }
  }


  /**
   * Logs a verbose to Logcat.
   *
   * ATTENTION: This method only logs if debug mode has been enabled.
   *
   * @param message The message to log.
   */
  @SuppressWarnings("SameParameterValue")
  static void verbose(String message) {
    logVerbose("INFOnline", message);
  }

  /**
   * Each distinct permission message is warned about once per process, however many times the
   * check fails.
   */
  private static Set<String> loggedMessages = new HashSet<String>();

  static void logPermissionMissing(String permission, String purpose) {
    String logMsg = String.format("Permission '%s' is needed to %s", permission, purpose);

    // A message dropped because debug mode was off is still marked as logged, so it will not
    // appear later.
    if(!loggedMessages.contains(logMsg)) {
      loggedMessages.add(logMsg);
      Logger.warn(logMsg);
    }
  }


  /**
   * Appends a line to the end of the log-history and sends a local broadcast
   * with the message
   * @param logMsg The message to record.
   */
  private static void recordLog(String logMsg) {
    Date now = new Date();
    String date = DateFormat.getDateTimeInstance().format(now);

    // The history entry ends with a newline and a space, while the broadcast copy has neither.
    logHistory.add(date + " " + logMsg + "\n ");

    // Broadcast
    Intent intent = new Intent("log_update");
    intent.putExtra("message", date + " " + logMsg);
    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
  }
}
