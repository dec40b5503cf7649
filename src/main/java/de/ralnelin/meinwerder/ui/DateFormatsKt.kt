/*
 * Holds date formatters that are built lazily on first use; two are file-private and one is
 * public, for day.month.year text.
 */
package de.ralnelin.meinwerder.ui

import org.threeten.bp.format.DateTimeFormatter

private val YEAR_FORMAT by lazy { DateTimeFormatter.ofPattern("yyyy") }

private val MONTH_YEAR_FORMAT by lazy { DateTimeFormatter.ofPattern("MMMM yyyy") }

val DATE_FORMAT: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("dd.MM.yyyy") }
