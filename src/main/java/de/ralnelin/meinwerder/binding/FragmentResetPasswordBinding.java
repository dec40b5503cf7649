/*
 * Base binding type for the reset-password layout. It holds the screen's ResetPasswordDto, a click
 * handler that receives that object, and an editor-action handler that receives the action id and
 * the object and returns whether it handled the action. It also holds a loading flag. The
 * subclass's setters fill these fields and its listeners read them.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingUtil;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import de.ralnelin.meinwerder.ui.auth.ResetPasswordDto;
import de.weserkurier.meinwerder.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class FragmentResetPasswordBinding extends ViewDataBinding {
    protected ResetPasswordDto mViewModel;

    /**
     * Only the click handler has a getter here; the other fields are reached through subclasses.
     */
    public Function1<ResetPasswordDto, Object> getOnAction() {
        return mOnAction;
    }

    protected Function1<ResetPasswordDto, Object> mOnAction;
    protected Function2<Integer, ResetPasswordDto, Boolean> mOnEditorAction;
    protected boolean mIsLoading;

    protected FragmentResetPasswordBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(ResetPasswordDto ViewModel);

    public abstract void setOnAction(Function1<ResetPasswordDto, Object> OnAction);

    public abstract void setOnEditorAction(Function2<Integer, ResetPasswordDto, Boolean> OnEditorAction);

    public abstract void setLoading(boolean IsLoading);

    @Deprecated
    public static FragmentResetPasswordBinding bindWithComponent(View view, DataBindingComponent component) {
        // Casts the binding attached for fragment_reset_password to this type.
        return (FragmentResetPasswordBinding)bind(component, view, R.layout.fragment_reset_password);
    }

    public static FragmentResetPasswordBinding bind(View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }
}
