/*
 * Pushes the top settings state into a RecyclerView and its surrounding loading layout. Setters
 * for the refreshing flag, adapter and layout manager store their value, set one dirty bit and
 * request a rebind. executeBindings then copies the bits under the lock and updates only the views
 * those bits select. Unlike the list binding, the loading layout here is a private field located
 * by this class itself.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import app.ui.binding.ViewBindings;

public class SettingsTopBindingImpl extends FragmentSettingsTopBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Dirty bits: 0x1 refreshing, 0x2 adapter, 0x4 layout manager, 0x8 full invalidation. Masks
     * 0x9, 0xa and 0xc pair each value bit with 0x8.
     */
    private long mDirtyFlags = -1L;
    // views
    private final de.ralnelin.commons.view.LoadingLayout loadingLayout;
    private final android.support.v7.widget.RecyclerView recyclerView;

    public SettingsTopBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Two views are bound: index 0 is the loading layout, index 1 the recycler view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SettingsTopBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.loadingLayout = (de.ralnelin.commons.view.LoadingLayout) bindings[0];
        this.loadingLayout.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        setRootTag(root);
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means a setter running during this pass leaves a fresh bit
            // and its own rebind request.
            mDirtyFlags = 0;
        }
        // refreshing
        boolean refreshing = mRefreshing;
        // adapter
        app.common.adapter.ItemAdapter<java.lang.Object> adapter = mAdapter;
        // layoutManager
        android.support.v7.widget.RecyclerView.LayoutManager layoutManager = mLayoutManager;

        if ((dirtyFlags & 0x9L) != 0) {

            // Example: setRefreshing(true) sets 0x1; 0x1 & 0x9 is nonzero, so the loading layout
            // is updated, while 0x1 & 0xa and 0x1 & 0xc are zero and the recycler view is left
            // alone.
            ViewBindings.setLoading(this.loadingLayout, refreshing);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // On a full invalidation the adapter is applied before the layout manager.
            this.recyclerView.setAdapter(adapter);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.recyclerView.setLayoutManager(layoutManager);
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
                // Overwrites the all-ones start value with the invalidation bit only.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public void setLayoutManager(android.support.v7.widget.RecyclerView.LayoutManager LayoutManager) {
        this.mLayoutManager = LayoutManager;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Override
    public void setAdapter(app.common.adapter.ItemAdapter<java.lang.Object> Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setRefreshing(boolean Refreshing) {
        this.mRefreshing = Refreshing;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses id 6, the id setVariable routes to setRefreshing.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 23:
                setLayoutManager((android.support.v7.widget.RecyclerView.LayoutManager) variable);
                return true;
            case 16:
                setAdapter((app.common.adapter.ItemAdapter<java.lang.Object>) variable);
                return true;
            case 6:
                setRefreshing((Boolean) variable);
                return true;
        }
        return false;
    }
}
