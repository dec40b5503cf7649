/*
 * Pairs a display name with a quartet card for previewing.
 */
package de.ralnelin.meinwerder.ui.quartet.views

data class QuartettCardsPreviewVM(
    val name: String,
    val card: QuartettCardVM
)
