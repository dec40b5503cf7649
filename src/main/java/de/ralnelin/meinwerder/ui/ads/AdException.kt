/*
 * Wraps a failure to open an ad with a message for crash reporting.
 */
package de.ralnelin.meinwerder.ui.ads

class AdException(msg: String, t: Throwable): Exception(msg, t) {
}
