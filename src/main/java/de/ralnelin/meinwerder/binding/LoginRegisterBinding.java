/*
 * Abstract binding for the first-time login or register layout, with three independent no-argument
 * callbacks that subclasses set through the abstract setters. The static bind methods attach it to
 * an inflated view, using the default binding component unless one is given.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingUtil;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import de.weserkurier.meinwerder.R;

import kotlin.jvm.functions.Function0;

public abstract class LoginRegisterBinding extends ViewDataBinding {

    protected Function0 firstCallback;
    protected Function0 secondCallback;
    protected Function0 thirdCallback;

    protected LoginRegisterBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setFirstCallback(Function0 firstCallback);

    public abstract void setSecondCallback(Function0 secondCallback);

    public abstract void setThirdCallback(Function0 thirdCallback);

    @Deprecated public static LoginRegisterBinding bind(View root, DataBindingComponent bindingComponent) {
        // The cast assumes fragment_firsttime_login_register maps to this binding type; any other
        // binding throws ClassCastException.
        return (LoginRegisterBinding)ViewDataBinding.bind(bindingComponent, root, R.layout.fragment_firsttime_login_register);
    }

    public static LoginRegisterBinding bind(View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }
}
