/*
 * Declares a layout binding whose only variable is a SettingsItem.SubscriptionItem view model,
 * kept in a protected field for the concrete subclass and replaced through its abstract
 * setViewModel.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import de.ralnelin.meinwerder.ui.settings.SettingsItem;

public abstract class SettingsEntryBinding extends ViewDataBinding {
  protected SettingsItem.SubscriptionItem viewModel;

  protected SettingsEntryBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount) {
    super(bindingComponent, root_, localFieldCount);
  }

  public abstract void setViewModel(SettingsItem.SubscriptionItem viewModel);
}
