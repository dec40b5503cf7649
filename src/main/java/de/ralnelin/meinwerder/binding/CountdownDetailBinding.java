/*
 * Fills a seven-view countdown layout from four string properties inherited from
 * CountdownHeaderBinding: the timer text, a hint, a headline and a button label. Each setter
 * stores its value, sets its own dirty bit and requests a rebind. executeBindings then takes the
 * accumulated bits under the lock and updates only the views whose masks intersect them. The
 * headline also drives visibility, so a null headline hides the progress row and the divider while
 * a non-null one shows them.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

public class CountdownDetailBinding extends CountdownHeaderBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Dirty bits: 0x1 timer text, 0x2 hint text, 0x4 headline, 0x8 button label, 0x10 full
     * invalidation. Every mask tested in executeBindings includes 0x10, so invalidateAll refreshes
     * every bound view.
     */
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.LinearLayout container;
    private final android.widget.LinearLayout progressRow;
    private final android.widget.TextView progressLabel;
    private final android.view.View divider;
    private final android.widget.TextView subtitleView;
    private final android.widget.TextView timerView;
    private final android.widget.TextView hintView;

    public CountdownDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven views are bound, indices 0 to 6 in the order they are assigned below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private CountdownDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.progressRow = (android.widget.LinearLayout) bindings[1];
        this.progressRow.setTag(null);
        this.progressLabel = (android.widget.TextView) bindings[2];
        this.progressLabel.setTag(null);
        this.divider = (android.view.View) bindings[3];
        this.divider.setTag(null);
        this.subtitleView = (android.widget.TextView) bindings[4];
        this.subtitleView.setTag(null);
        this.timerView = (android.widget.TextView) bindings[5];
        this.timerView.setTag(null);
        this.hintView = (android.widget.TextView) bindings[6];
        this.hintView.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x10 and schedules the first full bind.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
                default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock means a setter that runs during this pass
        // sets a fresh bit and gets its own rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mTimerText
        java.lang.String mTimerText = this.mTimerText;
        // mHintText
        java.lang.String mHintText = this.mHintText;
        // mHeadline
        java.lang.String mHeadline = this.mHeadline;
        // mButtonLabel
        java.lang.String mButtonLabel = this.mButtonLabel;
        // progressRowVisibility
        int progressRowVisibility = 0;
        // mHeadline == null
        boolean mHeadlineJavaLangObjectNull = false;
        // dividerVisibility
        int dividerVisibility = 0;


        // Computed on every pass, but only used when the headline bit or the full-invalidation bit
        // is set.
        mHeadlineJavaLangObjectNull = (mHeadline) == (null);
        if((dirtyFlags & 0x14L) != 0) {
            if(mHeadlineJavaLangObjectNull) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
        }


        if((dirtyFlags & 0x14L) != 0) {

            // Example: setHeadline(null) sets 0x4, and 0x4 & 0x14 is nonzero, so both the progress
            // row and the divider become GONE; any non-null headline makes them VISIBLE.
            progressRowVisibility = ((mHeadlineJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                dividerVisibility = ((mHeadlineJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // The button label is shown in the subtitle view; only bit 0x8 or a full invalidation
            // rewrites it.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, mButtonLabel);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            this.progressRow.setVisibility(progressRowVisibility);
            // The headline is passed through as is, including null when no headline is set.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.progressLabel, mHeadline);
            this.divider.setVisibility(dividerVisibility);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // Example: setTimerText sets 0x1; 0x1 & 0x11 is nonzero while 0x1 & 0x12, 0x14 and
            // 0x18 are zero, so only the timer view is updated.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.timerView, mTimerText);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.hintView, mHintText);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public void setButtonLabel(String ButtonLabel) {
        this.mButtonLabel = ButtonLabel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Notifies with the same id that setVariable routes to this setter.
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setHeadline(String Headline) {
        this.mHeadline = Headline;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Override
    public void setTimerText(String TimerText) {
        this.mTimerText = TimerText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setHintText(String HintText) {
        this.mHintText = HintText;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for an id this layout has no variable for, so the caller can tell the
        // value was not applied.
        switch (variableId) {
            case 15:
                setButtonLabel((String) variable);
                return true;
            case 25:
                setHeadline((String) variable);
                return true;
            case 19:
                setTimerText((String) variable);
                return true;
            case 10:
                setHintText((String) variable);
                return true;
        }
        return false;
    }
}
