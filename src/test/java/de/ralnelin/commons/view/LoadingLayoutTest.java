/*
 * Exercises LoadingLayout inside a real activity under Robolectric. Attributes passed through an
 * AttributeSet turn on the loading overlay and set its label. The error bar calls the retry
 * callback once and then disappears. An overlay that was shown is still attached after the layout
 * leaves its parent and joins it again.
 */
package de.ralnelin.commons.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import de.weserkurier.meinwerder.R;

@RunWith(RobolectricTestRunner.class)
public class LoadingLayoutTest {

    @Test
    public void showsLoadingFromAttributesAndRetriesFromTheErrorBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app theme is set before the layout is built, so its themed attributes resolve.
        activity.setTheme(R.style.AppTheme);
        // errorPosition is passed as the string "2", the form an XML attribute value takes.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.loading, "true")
                .addAttribute(R.attr.label, "Bitte warten")
                .addAttribute(R.attr.errorPosition, "2")
                .build();
        LoadingLayout layout = new LoadingLayout(activity, attrs);
        activity.setContentView(layout);

        View loading = layout.getLoadingView();
        // Because loading is true in the attributes, the loading view is a direct child of the
        // layout right after construction.
        assertSame(layout, loading.getParent());
        assertEquals("Bitte warten", ((TextView) loading.findViewById(R.id.loading_label)).getText().toString());

        AtomicInteger retries = new AtomicInteger();
        layout.showErrorSnackbar(retries::incrementAndGet);
        TextView label = layout.findViewById(R.id.uiSnackbackLabel);
        TextView button = layout.findViewById(R.id.uiSnackbarBtn);
        assertEquals(activity.getString(R.string.network_error_title), label.getText().toString());
        assertEquals(activity.getString(R.string.retry), button.getText().toString());
        // performClick returns true only when a click listener ran, so this also checks that the
        // retry button is wired.
        assertTrue(button.performClick());
        assertEquals(1, retries.get());
        // After the retry click the error bar is no longer in the layout.
        assertNull(layout.findViewById(R.id.uiSnackbarBtn));
    }

    @Test
    public void aShownOverlayStaysWhenTheLayoutIsDetachedAndAttachedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        LoadingLayout layout = new LoadingLayout(activity);
        parent.addView(layout);
        layout.setLoadingVisible(true);

        parent.removeView(layout);
        parent.addView(layout);
        // Advancing the main looper lets any work queued by the detach and reattach run before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(layout, layout.getLoadingView().getParent());
    }
}
