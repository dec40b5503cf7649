/*
 * Runs a JavaScript snippet in a WebView after logging it. Uses evaluateJavascript from KitKat on,
 * and a javascript: URL on older versions.
 */
package app.common.util

import android.util.Log
import android.webkit.WebView

fun WebView.callJS(js: String) {
    Log.d("[JSBridge]", js)
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
        this.evaluateJavascript(js, null)
    } else {
        this.loadUrl("javascript:" + js)
    }
}
