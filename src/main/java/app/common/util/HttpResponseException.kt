package app.common.util

import okhttp3.Response
import java.io.IOException

/**
 * Thrown for an HTTP response that is not successful; keeps the response for its code.
 */
class HttpResponseException(val response: Response) : IOException("HTTP ${response.code()} ${response.message()}")
