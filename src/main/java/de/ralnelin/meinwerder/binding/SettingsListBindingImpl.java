/*
 * Applies the settings list state to a RecyclerView inside a loading layout. The adapter, layout
 * manager and loaded flag each arrive through a setter that stores the value, sets its dirty bit
 * and requests a rebind. executeBindings pushes only the changed values into the views. The
 * loading layout is the superclass's public field, filled from the first bound view during
 * construction.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import app.ui.binding.ViewBindings;

public class SettingsListBindingImpl extends FragmentSettingsListBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Dirty bits: 0x1 loaded, 0x2 adapter, 0x4 layout manager, 0x10 full invalidation; each mask
     * in executeBindings combines one value bit with 0x10.
     */
    private long mDirtyFlags = -1L;
    // views
    private final android.support.v7.widget.RecyclerView recyclerView;

    public SettingsListBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SettingsListBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (de.ralnelin.commons.view.LoadingLayout) bindings[0]
        );
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        // Clears the lookup tag on the inherited view the same way as on the recycler view.
        this.loadingLayout.setTag(null);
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
            mDirtyFlags = 0;
        }
        // loaded
        boolean loaded = mLoaded;
        // adapter
        app.common.adapter.ItemAdapter adapter = mAdapter;
        // layoutManager
        android.support.v7.widget.LinearLayoutManager layoutManager = mLayoutManager;

        // Example: setAdapter sets 0x2; 0x2 & 0x12 is nonzero while 0x2 & 0x14 and 0x2 & 0x11 are
        // zero, so only the adapter is replaced.
        if ((dirtyFlags & 0x12L) != 0) {

            this.recyclerView.setAdapter(adapter);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            this.recyclerView.setLayoutManager(layoutManager);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // The loaded flag goes straight to ViewBindings.setLoading.
            ViewBindings.setLoading(this.loadingLayout, loaded);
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
                // Makes every block in executeBindings run on the next pass.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public void setLayoutManager(android.support.v7.widget.LinearLayoutManager LayoutManager) {
        this.mLayoutManager = LayoutManager;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Override
    public void setAdapter(app.common.adapter.ItemAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setCallback(kotlin.jvm.functions.Function0 Callback) {
    }
    @Override
    public void setLoaded(boolean Loaded) {
        this.mLoaded = Loaded;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies with id 6, the id setVariable maps to setLoaded.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 6 unboxes a Boolean into setLoaded; ids not listed return false.
        switch (variableId) {
            case 23:
                setLayoutManager((android.support.v7.widget.LinearLayoutManager) variable);
                return true;
            case 16:
                setAdapter((app.common.adapter.ItemAdapter) variable);
                return true;
            case 6:
                setLoaded((Boolean) variable);
                return true;
        }
        return false;
    }
}
