/*
 * Binds a scroll view holding three text views so that clicking each text view runs one of three
 * no-argument callbacks kept in the LoginRegisterBinding base. Setters store a callback and mark a
 * dirty bit. executeBindings only attaches the click listeners, and only on the initial pass.
 * Clicks read the current callback when they happen, so a callback can be swapped without any view
 * update.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import de.ralnelin.meinwerder.e.listeners.ClickListener;

import kotlin.jvm.functions.Function0;

public class ScrollSettingsBindingImpl extends LoginRegisterBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final ScrollView scrollView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView actionView;
    // listeners
    private final View.OnClickListener clearListener;
    private final View.OnClickListener pagesListener;
    private final View.OnClickListener loadListener;
    // buffer variable holding whether data and views are dirty
    private long mDirtyFlags = -1L;

    public ScrollSettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ScrollSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are registered, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.subtitleView = (TextView) bindings[2];
        this.subtitleView.setTag(null);
        this.actionView = (TextView) bindings[3];
        this.actionView.setTag(null);
        setRootTag(root);
        // Id 1 (pagesListener, on titleView) runs firstCallback. Id 2 (loadListener, on
        // subtitleView) runs secondCallback. Id 3 (clearListener, on actionView) runs
        // thirdCallback.
        this.clearListener = new ClickListener(this, 3);
        this.pagesListener = new ClickListener(this, 1);
        this.loadListener = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public final void onItemClick(int id, View view) {
        // A null callback makes the click do nothing.
        switch (id) {
            case 1: {
                boolean localFirstCallback = this.firstCallback != null;
                if (localFirstCallback) {    // firstCallback != null
                    this.firstCallback.invoke();
                }
                return;
            }
            case 2: {
                boolean localSecondCallback = this.secondCallback != null;
                if (localSecondCallback) {    // secondCallback != null
                    this.secondCallback.invoke();
                }
                return;
            }
            case 3: {
                boolean localThirdCallback = this.thirdCallback != null;
                if (localThirdCallback) {    // thirdCallback != null
                    this.thirdCallback.invoke();
                }
            }
        }
    }

    @Override
    public void setFirstCallback(Function0 firstCallback) {
        this.firstCallback = firstCallback;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // This id matches the setVariable case that routes to this setter; the same holds for 11
        // and 14 below.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setSecondCallback(Function0 secondCallback) {
        this.secondCallback = secondCallback;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setThirdCallback(Function0 thirdCallback) {
        this.thirdCallback = thirdCallback;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The callback bits 0x1, 0x2 and 0x4 are cleared here with no view work, since the
            // listeners fetch the callback at click time.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // True only on the first pass after invalidateAll, so the listeners are attached once.
        if ((dirtyFlags & 0x8L) != 0) {
            this.titleView.setOnClickListener(this.pagesListener);
            this.subtitleView.setOnClickListener(this.loadListener);
            this.actionView.setOnClickListener(this.clearListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Also true while only callback bits are pending, even though the next pass will not
            // touch any view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces all bits with the initial bit, so the next pass re-attaches the three
            // listeners.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 13:
                setFirstCallback((Function0) variable);
                return true;
            case 11:
                setSecondCallback((Function0) variable);
                return true;
            case 14:
                setThirdCallback((Function0) variable);
                return true;
        }
        return false;
    }
}
