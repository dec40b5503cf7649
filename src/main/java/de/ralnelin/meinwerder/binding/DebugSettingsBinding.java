/*
 * Abstract binding for the debug settings layout. It holds the DebugSettingsModel that subclasses
 * such as SettingsBinding push into their views. The static bind methods attach it to an already
 * inflated view.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingUtil;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import de.ralnelin.meinwerder.ui.settings.DebugSettingsModel;

import de.weserkurier.meinwerder.R;

public abstract class DebugSettingsBinding extends ViewDataBinding {

    protected DebugSettingsModel viewModel;


    protected DebugSettingsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(DebugSettingsModel viewModel);

    @Deprecated public static DebugSettingsBinding bind(View root, DataBindingComponent bindingComponent) {
        // The cast succeeds only if the binding created for fragment_debug_settings is a
        // DebugSettingsBinding; otherwise it throws ClassCastException.
        return (DebugSettingsBinding) ViewDataBinding.bind(bindingComponent, root, R.layout.fragment_debug_settings);
    }

    public static DebugSettingsBinding bind(View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }
}
