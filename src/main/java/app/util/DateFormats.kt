package app.util

import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

/** The date formats of outside data: formatter reads a tweet's created_at ("Wed Aug 27 13:08:45 +0000 2008"). */
class DateFormats private constructor() {

    /**
     * Locale.US lets the English day and month names parse on any device locale.
     */
    val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US)

    companion object {
        @JvmStatic
        val instance = DateFormats()
    }
}
