/*
 * Binds a LinearLayout container and a TextView label, forwarding taps on the label to the Kotlin
 * no-argument callback held in the inherited mCallback field. The constructor finds both views,
 * creates one click listener that calls back into onItemClick, and invalidates everything so the
 * first executeBindings pass attaches it. setCallback stores the callback and sets dirty bit 0x1.
 * Only a full invalidation touches the view, since onItemClick reads mCallback at tap time.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

public class ClickableTextBindingImpl extends FragmentRegisterConfirmationBinding implements de.ralnelin.meinwerder.e.listeners.ClickListener.ClickHandler {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Bit 0x1 records a callback change and bit 0x2 a full invalidation; any nonzero value makes
     * hasPendingBindings return true.
     */
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.LinearLayout container;
    private final android.widget.TextView label;
    // listeners
    private final android.view.View.OnClickListener clickListener;

    public ClickableTextBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 2 sizes the array of bound views: index 0 is the container, index 1 the label.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ClickableTextBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.label = (android.widget.TextView) bindings[1];
        this.label.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new de.ralnelin.meinwerder.e.listeners.ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void onItemClick(int position, View view) {
        // callback
        kotlin.jvm.functions.Function0 callback = this.mCallback;
        // callback != null
        boolean callbackJavaLangObjectNull = false;



        // A null callback makes the tap a no-op.
        callbackJavaLangObjectNull = (callback) != (null);
        if (callbackJavaLangObjectNull) {


            callback.invoke();
        }
    }

    @Override
    public void setCallback(kotlin.jvm.functions.Function0 Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same variable id that setVariable maps to setCallback, so observers of that
        // property are told of the change.
        notifyPropertyChanged(12);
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

        // Runs only after invalidateAll; callback changes need no view update.
        if ((dirtyFlags & 0x2L) != 0) {

            this.label.setOnClickListener(this.clickListener);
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
            case 12:
                setCallback((kotlin.jvm.functions.Function0) variable);
                return true;
        }
        return false;
    }
}
