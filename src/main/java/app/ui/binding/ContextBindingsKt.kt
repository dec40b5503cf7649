/*
 * Exposes the dpToPx extension as a static method that Java code can call.
 */
package app.ui.binding

import android.content.Context
import app.common.util.dpToPx

object ContextBindings {

    @JvmStatic
    fun contextDpToPx(context: Context, dp: Int): Int = context.dpToPx(dp)
}
