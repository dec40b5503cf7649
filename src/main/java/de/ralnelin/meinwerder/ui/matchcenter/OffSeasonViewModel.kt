/*
 * Wraps one click callback. Data-class equality compares the lambda by reference.
 */
package de.ralnelin.meinwerder.ui.matchcenter

data class OffSeasonViewModel(val oldSeasonsClick: () -> kotlin.Unit)
