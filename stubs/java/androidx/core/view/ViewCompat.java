/*
 * Stand-in for AndroidX Core's ViewCompat (AndroidX is not on Maven Central; the served TapTargetView 1.13.3
 * calls it): the one member TapTargetView calls.
 */
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static boolean isLaidOut(View view) {
        // Always calls View.isLaidOut (API 19+); AndroidX checks the size below that.
        return view.isLaidOut();
    }
}
