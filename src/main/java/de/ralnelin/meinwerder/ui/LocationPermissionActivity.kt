/*
 * On every start, subclasses ask for coarse location permission through a snackbar over the
 * content view. When the helper calls its granted listener, the subclass's subscribeToAppRating
 * runs after a short delay.
 */
package de.ralnelin.meinwerder.ui

import android.Manifest
import android.os.Handler
import android.view.ViewGroup
import app.util.PermissionGrantedListener
import app.util.PermissionSnackbarHelper
import com.polidea.rxandroidble2.RxBleClient
import de.ralnelin.meinwerder.base.BaseActivity
import de.weserkurier.meinwerder.R

abstract class LocationPermissionActivity(layoutId: Int) : BaseActivity(layoutId) {

    private val rxBleClient: RxBleClient by lazy { RxBleClient.create(applicationContext) }

    override fun onStart() {
        super.onStart()
        showInterstitialAd()
    }

    abstract fun subscribeToAppRating()

    fun showInterstitialAd() {
        val view = this.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        val info = getString(R.string.permisssion_coarse)

        PermissionSnackbarHelper.showPermissionWithSnackbar(this,
            view,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            info,
            PermissionGrantedListener {
                // Handler() binds to the looper of the thread running onStart, which is the main
                // thread. The callback then runs there 66 ms later.
                Handler().postDelayed({
                    subscribeToAppRating()
                }, 66)
            })
    }

}
