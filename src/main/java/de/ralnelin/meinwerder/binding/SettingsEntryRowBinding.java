/*
 * Shows one subscription entry: the title comes from the subscription model's name and the value
 * line shows the item's formatted date, hidden when there is no date. setViewModel sets bit 0x1
 * and invalidateAll sets 0x2. executeBindings takes and clears both under the lock and rewrites
 * all three view properties when either is set. No observable is registered, so later changes
 * inside the view model show only after setViewModel or invalidateAll.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ralnelin.meinwerder.di.settings.SubscriptionsSettings;

import de.ralnelin.meinwerder.ui.settings.SettingsItem;

public class SettingsEntryRowBinding extends SettingsEntryBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;
  // views
  private final LinearLayout container;
  private final TextView titleText;
  private final TextView valueText;

  public SettingsEntryRowBinding(DataBindingComponent bindingComponent, View root) {
    // Maps the three bound views, indexed 0 to 2 in the order the constructor reads them.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private SettingsEntryRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      );
    this.container = (LinearLayout) bindings[0];
    this.container.setTag(null);
    this.titleText = (TextView) bindings[1];
    this.titleText.setTag(null);
    this.valueText = (TextView) bindings[2];
    this.valueText.setTag(null);
    setRootTag(root);
    // Queues the first bind, so the row is filled even if setViewModel is never called.
    invalidateAll();
  }
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void setViewModel(SettingsItem.SubscriptionItem viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    SettingsItem.SubscriptionItem viewModel = this.viewModel;
    // This is nonzero for a new view model or a full refresh; in that case a null view model or a
    // null model just leaves the title null.
    long viewModelFlags = dirtyFlags & 0x3L;
    int valueTextVisibility = 0;
    String subscriptionName = null;
    String viewModelFormattedDate;

    if (viewModelFlags != 0) {
        SubscriptionsSettings viewModelModel;
        if (viewModel != null) {
          viewModelModel = viewModel.getModel();
          viewModelFormattedDate = viewModel.getFormattedDate();
        } else {
          viewModelFormattedDate = null;
          viewModelModel = null;
        }
        if (viewModelModel != null) {
          subscriptionName = viewModelModel.getSubscriptionName();
        }
        // A null date gives GONE, and any non-null date leaves visibility at 0 (VISIBLE).
        boolean formattedDateMissing = viewModelFormattedDate == null;
        if (viewModelFlags != 0) {
            dirtyFlags |= formattedDateMissing ? 0x8L : 0x4L;
        }
        // hide the date line when there is no date
        if (formattedDateMissing) {
            valueTextVisibility = View.GONE;
        }
    } else {
        viewModelFormattedDate = null;
    }
    // Writes the text and the visibility together, so a row rebound from a dated item to one
    // without a date hides the old date line.
    if ((dirtyFlags & 0x3L) != 0) {
        TextViewBindingAdapter.setText(titleText, subscriptionName);
        TextViewBindingAdapter.setText(valueText, viewModelFormattedDate);
        valueText.setVisibility(valueTextVisibility);
    }
  }
  // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only id 3, the id setViewModel reports, is known, and any other id returns false; the cast
    // throws if an item of another type is passed.
    switch (variableId) {
      case 3:
        setViewModel((SettingsItem.SubscriptionItem) variable);
        return true;
    }
    return false;
  }
}
