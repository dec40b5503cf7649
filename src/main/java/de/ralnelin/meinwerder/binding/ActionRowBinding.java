/*
 * Binds a LinearLayout row holding a TextView, so that tapping the text runs the no-argument
 * callback kept in SingleActionBinding. setCallback, or setVariable with id 26, stores the
 * callback. executeBindings attaches the click listener only during a full rebind. onItemClick
 * reads the callback field at tap time, so swapping the callback needs no view update.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ralnelin.meinwerder.e.listeners.ClickListener;

import kotlin.jvm.functions.Function0;

public class ActionRowBinding extends SingleActionBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private final android.widget.LinearLayout container;
    private final android.widget.TextView actionText;
    private final android.view.View.OnClickListener clickListener;
    /**
     * Dirty bits: 0x1 means the callback changed and 0x2 means a full rebind. Starting at all ones
     * keeps hasPendingBindings true until the constructor's invalidateAll narrows the value to
     * 0x2.
     */
    private long mDirtyFlags = -1;

    public ActionRowBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ActionRowBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        container = (LinearLayout) bindings[0];
        container.setTag(null);
        actionText = (TextView) bindings[1];
        actionText.setTag(null);
        setRootTag(root);
        // Source id 1 comes back as the position argument of onItemClick, which ignores it because
        // only one view is clickable.
        this.clickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void onItemClick(int position, View view) {
        // Copying the field once keeps a concurrent setCallback from nulling it between the check
        // and the call. With no callback, a tap does nothing.
        final Function0 callback = this.callback;
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public void setCallback(Function0 callback) {
        this.callback = callback;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing the bits under the lock means a setter that runs during this
            // pass marks work for the next pass instead of losing it.
            mDirtyFlags = 0;
        }

        if ((dirtyFlags & 0x2L) != 0) {
            this.actionText.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 26:
                setCallback((Function0) variable);
                return true;
        }
        return false;
    }
}
