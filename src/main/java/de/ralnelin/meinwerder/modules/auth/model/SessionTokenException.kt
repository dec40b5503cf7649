/*
 * Thrown when refreshing a token fails. It has a default message and an optional cause.
 */
package de.ralnelin.meinwerder.modules.auth.model

class SessionTokenException(message: String = "Failed to refresh the token!", e: Throwable? = null)
    : Exception(message, e)
