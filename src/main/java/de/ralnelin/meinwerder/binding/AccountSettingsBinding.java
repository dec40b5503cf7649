/*
 * Declares the variables an account settings layout binds, a view model, a busy flag and submit
 * and click callbacks, as protected fields that a concrete binding reads during its own binding
 * pass. The setters are abstract, so each concrete binding decides how a change is scheduled. bind
 * attaches to an existing view of the fragment_account_settings layout.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingUtil;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import de.ralnelin.meinwerder.ui.auth.AccountSettings;

import de.weserkurier.meinwerder.R;

import kotlin.jvm.functions.Function1;

public abstract class AccountSettingsBinding extends ViewDataBinding {
  protected AccountSettings viewModel;

  protected Function1<AccountSettings, Object> onSubmit;

  protected boolean busy;

  protected Function1<AccountSettings, Object> onClick;

  protected AccountSettingsBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount) {
    super(bindingComponent, root_, localFieldCount);
  }

  public abstract void setViewModel(AccountSettings viewModel);

  public abstract void setOnSubmit(Function1<AccountSettings, Object> onSubmit);

  public abstract void setBusy(boolean busy);

  public abstract void setOnClick(Function1<AccountSettings, Object> onClick);

  @Deprecated
  public static AccountSettingsBinding bindWithComponent(View view, DataBindingComponent bindingComponent) {
    return (AccountSettingsBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_account_settings);
  }

  public static AccountSettingsBinding bind(View view) {
    // Same as bindWithComponent, using the default DataBindingComponent.
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }
}
