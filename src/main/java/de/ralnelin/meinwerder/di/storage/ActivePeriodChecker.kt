/*
 * Reports whether the current time in the CET zone lies past one fixed cutoff instant held in the
 * companion object.
 */
package de.ralnelin.meinwerder.di.storage

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.Month
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

class ActivePeriodChecker {

    fun hasExpired(): Boolean {
        // isAfter is strict, so the exact cutoff instant itself still counts as active.
        return ZonedDateTime.now(ZoneId.of("CET")).isAfter(activeUntil)
    }

    companion object {
        // Last moment in which the app is still active
        private val activeUntil = ZonedDateTime.of(
            LocalDate.of(2020, Month.SEPTEMBER, 30),
            LocalTime.of(23, 59, 59),
            ZoneId.of("CET")
        )
    }
}
