/*
 * Declares the variables a change password layout binds: a ChangePasswordViewModel, a busy flag, a
 * submit callback and a validate callback. The validate callback takes an Integer and the view
 * model and returns a Boolean. The fields are protected so a concrete subclass can read them while
 * binding, and the setters are abstract. getOnSubmit gives callers the current submit callback,
 * which is null until it is set, and bind attaches to an existing view of the
 * fragment_change_password layout through the default component.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingUtil;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import de.ralnelin.meinwerder.ui.auth.ChangePasswordViewModel;

import de.weserkurier.meinwerder.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class ChangePasswordBinding extends ViewDataBinding {
  protected ChangePasswordViewModel viewModel;

  protected boolean busy;

  protected Function1<ChangePasswordViewModel, Object> onSubmit;

  protected Function2<Integer, ChangePasswordViewModel, Boolean> onValidate;

  protected ChangePasswordBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount) {
    super(bindingComponent, root_, localFieldCount);
  }

  public abstract void setViewModel(ChangePasswordViewModel viewModel);

  public abstract void setOnSubmit(Function1<ChangePasswordViewModel, Object> onSubmit);

  public abstract void setOnValidate(Function2<Integer, ChangePasswordViewModel, Boolean> onValidate);

  public abstract void setBusy(boolean busy);

  public Function1<ChangePasswordViewModel, Object> getOnSubmit() {
    return onSubmit;
  }

  @Deprecated
  public static ChangePasswordBinding bindWithComponent(View view, DataBindingComponent bindingComponent) {
    return (ChangePasswordBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_change_password);
  }

  public static ChangePasswordBinding bind(View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }
}
