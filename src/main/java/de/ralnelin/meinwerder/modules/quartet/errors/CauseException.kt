/*
 * Throwable that only wraps a cause, carrying no message of its own.
 */
package de.ralnelin.meinwerder.modules.quartet.errors

class CauseException(cause: Throwable) : Throwable(cause)
