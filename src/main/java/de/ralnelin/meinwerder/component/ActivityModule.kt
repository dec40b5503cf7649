package de.ralnelin.meinwerder.component

import android.app.Activity
import android.content.Context
import android.support.v4.app.FragmentActivity
import de.ralnelin.meinwerder.base.BaseActivity
import de.ralnelin.meinwerder.modules.quartet.QuartetFragment

/** The bindings of one activity, and the card game's headless fragment kept in it. */
class ActivityModule(private val activity: BaseActivity) {

    /**
     * The same activity is handed out under each type that is asked for.
     */
    fun getActivity(): Activity = activity

    fun getBaseActivity(): BaseActivity = activity

    fun getSupportActivity(): FragmentActivity = activity

    fun getContext(): Context = activity

    /** The activity's headless QuartetFragment, added at once if it has none yet. */
    fun ensureBleManagerFragment(fragmentActivity: FragmentActivity): QuartetFragment {
        val fm = fragmentActivity.supportFragmentManager
        (fm.findFragmentByTag(BLE_MANAGER_TAG) as? QuartetFragment)?.let { return it }
        val fragment = QuartetFragment()
        // commitNow adds the fragment before it is returned, so a later call finds it by its tag.
        fm.beginTransaction().add(fragment, BLE_MANAGER_TAG).commitNow()
        return fragment
    }

    companion object {
        const val BLE_MANAGER_TAG = "BLE_MANAGER_FRAGMENT"
    }
}
