/*
 * Keeps the navigation drawer's entries in step with the current screen. Each NavItem is bound to
 * one checkable drawer view, and clicks go to onNavigateTo before the drawer closes. The checked
 * entry can be saved to and restored from a Bundle by its enum name.
 */
package de.ralnelin.meinwerder.ui

import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import de.ralnelin.commons.view.CheckableLinearLayout
import de.ralnelin.meinwerder.ViewIds
import app.common.util.setGoneOrVisible

internal class DrawerMenu(
    private val view: DrawerLayout,
    private val enableQuartettgame: Boolean,
    private val onNavigateTo: (StartActivity.NavItem) -> Unit
) {
    /**
     * The when is an expression over NavItem, so every constant needs a view id here; the result
     * maps each item to its drawer view.
     */
    private val screenButtons = StartActivity.NavItem.values()
        .map {
            val id = when (it) {
                StartActivity.NavItem.NEWS -> ViewIds.uiDrawerNews
                StartActivity.NavItem.MATCH -> ViewIds.uiDrawerMatch
                StartActivity.NavItem.SEASON -> ViewIds.uiDrawerSeason
                StartActivity.NavItem.TEAM -> ViewIds.uiDrawerTeam
                StartActivity.NavItem.SETTINGS -> ViewIds.uiDrawerSettings
                StartActivity.NavItem.INFO -> ViewIds.uiDrawerInfo
                StartActivity.NavItem.QUARTET -> ViewIds.uiDrawerQuartet
            }
            it to view.findViewById<CheckableLinearLayout>(id)
        }
        .toMap()
    private var selectedScreen: StartActivity.NavItem? = null

    init {
        // The Quartet entry's visibility is driven by the inverse of enableQuartettgame.
        screenButtons[StartActivity.NavItem.QUARTET].setGoneOrVisible(!enableQuartettgame)

        for ((screen, button) in screenButtons) {
            button.setOnClickListener(DrawerItemClickListener(screen, this))
        }
    }

    /**
     * Does nothing when no screen was saved; a stored name that matches no NavItem makes valueOf
     * throw IllegalArgumentException.
     */
    fun restoreState(state : Bundle) {
        state.getString(KEY_SELECTED_SCREEN)?.let {
            setSelectedScreen(StartActivity.NavItem.valueOf(it))
        }
    }

    /**
     * Screens in hiddenScreens are ignored and the previous entry stays checked, e.g. selecting
     * SETTINGS while NEWS is checked leaves NEWS checked. Otherwise only the matching entry is
     * checked and all others are cleared.
     */
    fun setSelectedScreen(selectedScreen: StartActivity.NavItem) {
        if (hiddenScreens.contains(selectedScreen))
            return

        this.selectedScreen = selectedScreen
        for ((screen, button) in screenButtons) {
            button.isChecked = screen == selectedScreen
        }
    }

    fun saveState(out: Bundle) {
        val selected = selectedScreen

        if (selected != null) {
            out.putString(KEY_SELECTED_SCREEN, selected.name)
        }
    }

    private class DrawerItemClickListener(
        private val screen: StartActivity.NavItem,
        private val menu: DrawerMenu
    ) : View.OnClickListener {

        /**
         * A click does not check the entry itself; the checked state changes only through
         * setSelectedScreen.
         */
        override fun onClick(view: View) {
            menu.onNavigateTo(screen)
            menu.view.closeDrawer(Gravity.START)
        }
    }

    companion object {
        private const val KEY_SELECTED_SCREEN = "KEY_SELECTED_SCREEN"

        // screens that never become the checked drawer entry
        private val hiddenScreens = listOf(
            StartActivity.NavItem.SETTINGS
        )
    }
}
