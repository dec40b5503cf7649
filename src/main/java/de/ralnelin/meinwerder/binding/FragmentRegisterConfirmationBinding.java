/*
 * Base binding type for the register confirmation layout, holding one no-argument Kotlin callback
 * that subclasses store through setCallback; bind attaches it to an already inflated view.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingUtil;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import de.weserkurier.meinwerder.R;

import kotlin.jvm.functions.Function0;

public abstract class FragmentRegisterConfirmationBinding extends ViewDataBinding {
    protected Function0 mCallback;

    protected FragmentRegisterConfirmationBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setCallback(Function0 Callback);

    @Deprecated
    public static FragmentRegisterConfirmationBinding bindWithComponent(View view, DataBindingComponent component) {
        // Gets the binding for the view against the fragment_register_confirmation layout and
        // casts it to this type.
        return (FragmentRegisterConfirmationBinding)bind(component, view, R.layout.fragment_register_confirmation);
    }

    public static FragmentRegisterConfirmationBinding bind(View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }
}
