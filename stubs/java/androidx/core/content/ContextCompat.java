/*
 * Stand-in for AndroidX Core's ContextCompat (AndroidX is not on Maven Central; the served TapTargetView 1.13.3
 * calls it): the one member TapTargetView calls.
 */
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        // Always calls Context.getColor (API 23+); AndroidX falls back to Resources below that.
        return context.getColor(id);
    }
}
