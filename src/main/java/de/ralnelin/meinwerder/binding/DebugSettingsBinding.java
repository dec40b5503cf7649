package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;

import de.ralnelin.meinwerder.ui.settings.DebugSettingsFragment;

import de.weserkurier.meinwerder.R;

/**
 * Base binding for the debug settings layout; bind checks that the view belongs to
 * fragment_debug_settings.
 */
public abstract class DebugSettingsBinding extends ViewDataBinding {

    protected DebugSettingsFragment.DebugSettingsModel viewModel;


    protected DebugSettingsBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(DebugSettingsFragment.DebugSettingsModel viewModel);

    @Deprecated public static DebugSettingsBinding bind(View root, Object bindingComponent) {
        return (DebugSettingsBinding) ViewDataBinding.bind(bindingComponent, root, R.layout.fragment_debug_settings);
    }

    /**
     * Uses the app-wide default binding component.
     */
    public static DebugSettingsBinding bind(View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }
}
