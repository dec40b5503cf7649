/*
 * Pairs a message with a cause so share failures can be reported.
 */
package de.ralnelin.meinwerder.modules.share

class ShareException(msg: String, cause: Throwable) : Exception(msg, cause)
