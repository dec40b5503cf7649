/*
 * Throwable with an optional message and cause; the message defaults to empty.
 */
package de.ralnelin.meinwerder.modules.quartet.errors

class DetailedException(
    msg: String = "",
    cause: Throwable? = null
) : Throwable(msg, cause)
