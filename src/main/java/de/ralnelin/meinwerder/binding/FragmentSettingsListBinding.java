/*
 * Base binding type for the settings list layout. It keeps the layout manager, item adapter and
 * loaded flag that a subclass applies to its views, exposes the loading layout as a public view
 * field, and declares setters plus a callback setter.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingUtil;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import app.common.adapter.ItemAdapter;
import de.weserkurier.meinwerder.R;

import kotlin.jvm.functions.Function0;

public abstract class FragmentSettingsListBinding extends ViewDataBinding {
    protected LinearLayoutManager mLayoutManager;
    protected ItemAdapter mAdapter;
    protected boolean mLoaded;

    /**
     * Supplied by the subclass constructor from the view it located, so callers can reach the
     * loading container directly.
     */
    public final de.ralnelin.commons.view.LoadingLayout loadingLayout;

    protected FragmentSettingsListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, de.ralnelin.commons.view.LoadingLayout loadingLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingLayout = loadingLayout;
    }

    public abstract void setCallback(Function0 Callback);

    public abstract void setLayoutManager(LinearLayoutManager LayoutManager);

    public abstract void setAdapter(ItemAdapter Adapter);

    public abstract void setLoaded(boolean Loaded);

    @Deprecated
    public static FragmentSettingsListBinding bindWithComponent(View view, DataBindingComponent component) {
        return (FragmentSettingsListBinding)bind(component, view, R.layout.fragment_settings_list);
    }

    public static FragmentSettingsListBinding bind(View view) {
        // Binds with the default component; the view must come from fragment_settings_list.
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }
}
