/*
 * A LinearLayout that keeps its own checked flag and reports it as the android state_checked
 * drawable state, so state-list drawables on it can show selection. setChecked and toggle change
 * the flag and refresh the drawable state, which rebuilds it through onCreateDrawableState.
 */
package de.ralnelin.commons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean checked = false;

    public CheckableLinearLayout(final Context context) {
        super(context);
    }

    public CheckableLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        // Asks the superclass for one extra slot so mergeDrawableStates has room to append
        // state_checked without overflowing the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(final boolean checked) {
        // Refreshing only on a real change avoids rebuilding the drawable state when the same
        // value is set twice.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
