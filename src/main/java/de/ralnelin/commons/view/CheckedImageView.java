/*
 * An ImageView carrying a checked flag that is reported as the state_checked drawable state, so a
 * state-list image can switch its appearance. Changing the flag refreshes the drawable state;
 * onCreateDrawableState adds the checked state, and drawableStateChanged then forces a redraw.
 */
package de.ralnelin.commons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

public class CheckedImageView extends ImageView implements Checkable {

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean checked = false;

    public CheckedImageView(final Context context) {
        super(context);
    }

    public CheckedImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        // Invalidates after the superclass has pushed the new state to its drawables, so the
        // checked look is drawn right away.
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        // One extra slot is reserved for state_checked; without it mergeDrawableStates would have
        // nowhere to put it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(final boolean checked) {
        // Equal values return early, so toggle and repeated setChecked calls trigger at most one
        // refresh per change.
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
