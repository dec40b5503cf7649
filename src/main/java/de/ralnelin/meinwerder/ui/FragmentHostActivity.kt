/*
 * Hosts one fragment, chosen by an enum value passed through the launch intent, under a toolbar
 * titled from the intent. newIntent packs both extras, and onCreate reads them through delegates
 * and sets up the toolbar. It then adds the fragment built by the enum's factory, but only if the
 * container is still empty.
 */
package de.ralnelin.meinwerder.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.base.BaseActivity
import de.ralnelin.meinwerder.ui.quartet.RoomCreateFragment
import de.weserkurier.meinwerder.R
import app.common.util.extra
import app.common.util.withExtras

class FragmentHostActivity : BaseActivity(R.layout.activity_fragment_host) {

    companion object {
        private const val EXTRA_FRAGMENT_DEF = "EXTRA_FRAGMENT_DEF"
        private const val EXTRA_TITLE = "EXTRA_TITLE"

        /**
         * Callers must build the intent here, since the extra keys are private and onCreate reads
         * both extras back.
         */
        fun newIntent(context: Context, fragmentDef: FragmentDef, title: String) = Intent(context, FragmentHostActivity::class.java).apply {
            withExtras(
                    EXTRA_FRAGMENT_DEF to fragmentDef,
                    EXTRA_TITLE to title
            )
        }
    }

    private val extraFragmentDef: FragmentDef by extra(EXTRA_FRAGMENT_DEF)
    private val extraTitle: String by extra(EXTRA_TITLE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)

        findViewById<Toolbar>(ViewIds.uiToolbar).title = extraTitle
        findViewById<Toolbar>(ViewIds.uiToolbar).setNavigationOnClickListener { onBackPressed() }

        val fragmentManager = supportFragmentManager
        // After recreation the fragment manager restores the earlier fragment into the container,
        // so adding one unconditionally would stack a second copy.
        if (fragmentManager.findFragmentById(R.id.uiFragmentContainer) == null) {
            val fragment = extraFragmentDef.instantinateFragment()
            val transaction = fragmentManager.beginTransaction()
            transaction.add(R.id.uiFragmentContainer, fragment, null)
            transaction.commit()
        }
    }

    /**
     * Enumerates all [Fragment]s that can be hosted by [FragmentHostActivity].
     */
    enum class FragmentDef(val instantinateFragment: () -> Fragment) {
        /**
         * The factory is a lambda, so each call builds a new fragment, here a room-creation screen
         * in single-player mode.
         */
        QUARTET_SIGNLEPLAYER_CREATEROOM(
            instantinateFragment = { RoomCreateFragment.newInstance(RoomCreateFragment.GameMode.SINGLEPLAYER) }
        );
    }
}
