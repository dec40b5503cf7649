/*
 * Binds a two-view layout, a LinearLayout container and an ImageView icon, and forwards taps on
 * the icon to a Kotlin no-argument callback. The constructor locates both views, creates one click
 * listener with itself as handler, and calls invalidateAll so the first executeBindings pass
 * attaches that listener. Setting the callback only stores it and marks a dirty bit. onItemClick
 * reads the field at tap time, so a callback swapped after binding takes effect on the next tap
 * without reattaching anything.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

public class ActionImageBindingImpl extends ActionImageBinding implements de.ralnelin.meinwerder.e.listeners.ClickListener.ClickHandler {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Dirty bits: 0x1 means clickAction changed, 0x2 means everything is invalid. The -1 start
     * value is replaced by 0x2 in the constructor's invalidateAll call.
     */
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.LinearLayout container;
    private final android.widget.ImageView icon;
    // listeners
    private final android.view.View.OnClickListener clickListener;

    public ActionImageBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActionImageBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.container = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the binding library used to find this view, now that the view is held in
        // a field.
        this.container.setTag(null);
        this.icon = (android.widget.ImageView) bindings[1];
        this.icon.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new de.ralnelin.meinwerder.e.listeners.ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void onItemClick(int position, View view) {
        // callback
        kotlin.jvm.functions.Function0 callback = this.clickAction;
        // callback != null
        boolean callbackJavaLangObjectNull = false;



        // With no callback set, a tap is silently ignored; the position and view arguments are not
        // used.
        callbackJavaLangObjectNull = (callback) != (null);
        if (callbackJavaLangObjectNull) {


            callback.invoke();
        }
    }

    @Override
    public void setClickAction(kotlin.jvm.functions.Function0 Callback) {
        this.clickAction = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Only a full invalidation reattaches the listener. A clickAction change (bit 0x1) leaves
        // the view untouched because the listener reads the callback when tapped.
        if ((dirtyFlags & 0x2L) != 0) {

            this.icon.setOnClickListener(this.clickListener);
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
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 20:
                setClickAction((kotlin.jvm.functions.Function0) variable);
                return true;
        }
        return false;
    }
}
