/*
 * Exception that pairs a message with a required underlying cause.
 */
package de.ralnelin.meinwerder.ui.quartet

class UiException(msg: String, cause: Throwable) : Exception(msg, cause)
