package de.ralnelin.meinwerder.modules.auth

/**
 * The sign-in server's API. So far only its error: the code, the text and the messages per form
 * field that the register and change-password forms show.
 */
interface SsoApi {

    class Error(
        val code: String? = null,
        val text: String? = null,
        val fields: Map<String, String>? = null
    ) : Throwable(text)
}
