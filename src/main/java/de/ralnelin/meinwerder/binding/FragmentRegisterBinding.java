/*
 * Abstract binding for the registration layout that holds the submit callback, loading flag, form
 * model and validator for a concrete subclass to apply. The static bind methods attach it to an
 * already inflated root of R.layout.fragment_register.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingUtil;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import de.ralnelin.meinwerder.ui.auth.RegisterFormDTO;
import de.weserkurier.meinwerder.R;

import kotlin.jvm.functions.Function1;

public abstract class FragmentRegisterBinding extends ViewDataBinding {

    protected Function1<RegisterFormDTO, Object> onSubmit;

    protected boolean loading;

    protected RegisterFormDTO viewModel;

    protected Function1<String, Boolean> validator;

    public abstract void setOnSubmit(Function1<RegisterFormDTO, Object> onSubmit);

    public abstract void setLoading(boolean loading);

    public abstract void setViewModel(RegisterFormDTO viewModel);

    public abstract void setValidator(Function1<String, Boolean> validator);

    protected FragmentRegisterBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    @Deprecated
    public static FragmentRegisterBinding bind(View root, DataBindingComponent bindingComponent) {
        return (FragmentRegisterBinding) ViewDataBinding.bind(bindingComponent, root, R.layout.fragment_register);
    }

    /**
     * Delegates using DataBindingUtil's default component, so both overloads end in the same
     * lookup keyed by R.layout.fragment_register.
     */
    public static FragmentRegisterBinding bind(View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

}
