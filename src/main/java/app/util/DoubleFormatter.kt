package app.util

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** Formats stat values the German way: whole numbers without decimals, others with up to two (1,85). */
object DoubleFormatter {

    @JvmStatic
    fun formatNumber(value: Double): String = DecimalFormat("0.##", DecimalFormatSymbols(Locale.GERMAN)).format(value)
}
