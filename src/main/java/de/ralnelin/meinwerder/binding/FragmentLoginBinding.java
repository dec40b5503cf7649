/*
 * Binding for an already inflated fragment_login view. It holds what the layout shows (a loading
 * flag, the login form and an enabled flag) and four callbacks. It declares one setter per value,
 * which a subclass implements by storing the value and scheduling a rebind. The static bind
 * methods attach to the view and cast the result to this type. Only the submit handler also has a
 * public getter.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingUtil;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import de.ralnelin.meinwerder.ui.auth.LoginForm;

import de.weserkurier.meinwerder.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class FragmentLoginBinding
        extends ViewDataBinding {

    protected boolean isLoading;
    protected LoginForm loginForm;
    protected boolean isEnabled;

    /**
     * The callback fields are protected so a subclass's event handlers can read whatever callback
     * is current when the event happens.
     */
    protected Function0 forgotAction;

    public Function1<LoginForm, Object> getSubmitHandler() {
        return this.submitHandler;
    }

    protected Function1<LoginForm, Object> submitHandler;
    protected Function2<Integer, LoginForm, Boolean> editorAction;
    protected Function0 registerAction;

    protected FragmentLoginBinding(DataBindingComponent bindingComponent, View root, int bindingFields) {
        super(bindingComponent, root, bindingFields);
    }

    @Deprecated
    public static FragmentLoginBinding bind(View root, DataBindingComponent attach) {
        return (FragmentLoginBinding) ViewDataBinding.bind(attach, root, R.layout.fragment_login);
    }

    public static FragmentLoginBinding bind(View view) {
        // DataBindingUtil.getDefaultComponent returns the process-wide component, which is null
        // unless one was set.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public abstract void setLoading(boolean isLoading);

    public abstract void setLoginForm(LoginForm loginForm);

    public abstract void setForgotAction(Function0 forgotAction);

    public abstract void setSubmitHandler(Function1<LoginForm, Object> submitHandler);

    public abstract void setEditorAction(Function2<Integer, LoginForm, Boolean> editorAction);

    public abstract void setEnabled(boolean isEnabled);

    public abstract void setRegisterAction(Function0 registerAction);

}
