/*
 * Base binding type for the top settings layout, holding a refreshing flag, a RecyclerView layout
 * manager and an adapter of Object items that a subclass pushes into its views; bind attaches the
 * binding to an inflated view of fragment_settings_top.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingUtil;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.common.adapter.ItemAdapter;
import de.weserkurier.meinwerder.R;

public abstract class FragmentSettingsTopBinding extends ViewDataBinding {
    protected boolean mRefreshing;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected ItemAdapter<Object> mAdapter;

    protected FragmentSettingsTopBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setRefreshing(boolean Refreshing);

    public abstract void setLayoutManager(RecyclerView.LayoutManager LayoutManager);

    public abstract void setAdapter(ItemAdapter<Object> Adapter);

    @Deprecated
    public static FragmentSettingsTopBinding bindWithComponent(View view, DataBindingComponent component) {
        return (FragmentSettingsTopBinding)bind(component, view, R.layout.fragment_settings_top);
    }

    public static FragmentSettingsTopBinding bind(View view) {
        // Same as bindWithComponent with the default DataBindingComponent.
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }
}
