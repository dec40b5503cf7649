/*
 * Binds an account settings screen's views to an AccountSettings view model, a busy flag and two
 * click callbacks. Each setter stores its value, sets one bit in dirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits under the lock and updates only the views whose
 * bits are set: 0x1 is busy, 0x2 onSubmit, 0x4 the view model, 0x8 onClick and 0x10 a full refresh
 * from invalidateAll. The submit row and the help text share one handler, onItemClick, which reads
 * the current callbacks and view model at click time, so changing a callback needs no view update.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.binding.ViewBindings;

import de.ralnelin.commons.view.LoadingLayout;

import de.ralnelin.meinwerder.e.listeners.ClickListener;

import de.ralnelin.meinwerder.ui.auth.AccountSettings;

import kotlin.jvm.functions.Function1;

public class AccountFormBinding extends AccountSettingsBinding implements ClickListener.ClickHandler  {
  /**
   * With no included layouts and no id-only views, mapBindings collects the views only through
   * their binding tags.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;
  // views
  private final LoadingLayout loadingLayout;
  private final LinearLayout loggedInContainer;
  private final LinearLayout inactiveContainer;
  private final TextView usernameText;
  private final TextView firstNameText;
  private final TextView lastNameText;
  private final TextView emailText;
  private final LinearLayout submitRow;
  private final TextView helpText;
  // click callbacks
  private final View.OnClickListener mCallback2;
  private final View.OnClickListener mCallback3;

  public AccountFormBinding(DataBindingComponent bindingComponent, View root) {
    // Maps the nine bound views of the layout into an array indexed 0 to 8, which the private
    // constructor unpacks in that order.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private AccountFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 0 local fields because this layout watches no observable, which is also why
    // onFieldChange always returns false.
    super(bindingComponent, root, 0
      );
    this.loadingLayout = (LoadingLayout) bindings[0];
    // Clears each view's tag once it has been mapped; the same step repeats for all nine views.
    this.loadingLayout.setTag(null);
    this.loggedInContainer = (LinearLayout) bindings[1];
    this.loggedInContainer.setTag(null);
    this.inactiveContainer = (LinearLayout) bindings[2];
    this.inactiveContainer.setTag(null);
    this.usernameText = (TextView) bindings[3];
    this.usernameText.setTag(null);
    this.firstNameText = (TextView) bindings[4];
    this.firstNameText.setTag(null);
    this.lastNameText = (TextView) bindings[5];
    this.lastNameText.setTag(null);
    this.emailText = (TextView) bindings[6];
    this.emailText.setTag(null);
    this.submitRow = (LinearLayout) bindings[7];
    this.submitRow.setTag(null);
    this.helpText = (TextView) bindings[8];
    this.helpText.setTag(null);
    setRootTag(root);
    // listeners
    mCallback2 = new ClickListener(this, 1);
    mCallback3 = new ClickListener(this, 2);
    // Queues the first bind, so the listeners and texts are set even if no setter is ever called.
    invalidateAll();
  }
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the flags instead of ORing them; 0x10 alone selects every block in
        // executeBindings, because each mask there contains it.
        dirtyFlags = 0x10L;
    }
    requestRebind();
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True while a setter or invalidateAll has flagged work that executeBindings has not yet
        // taken.
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void setOnSubmit(Function1<AccountSettings, Object> onSubmit) {
    this.onSubmit = onSubmit;
    synchronized(this) {
      // Bit 0x2 matches no mask in executeBindings, so the new callback takes effect only when the
      // submit row is next clicked.
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(24);
    super.requestRebind();
  }
  @Override
  public void setBusy(boolean busy) {
    this.busy = busy;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }
  @Override
  public void setOnClick(Function1<AccountSettings, Object> onClick) {
    this.onClick = onClick;
    synchronized(this) {
      // Bit 0x8 also matches no mask; the help text listener reads onClick when it fires.
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }
  @Override
  public void setViewModel(AccountSettings viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      dirtyFlags |= 0x4L;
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
    // Copies and clears the flags under the lock, so a bit that a setter sets while the views are
    // being updated is kept for the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    boolean busy = this.busy;
    AccountSettings viewModel = this.viewModel;
    // This is nonzero for a new view model (0x4) or a full refresh (0x10), and only then are the
    // view model's getters called.
    long viewModelFlags = dirtyFlags & 0x14L;
    String valueUserName = null;
    int loggedInVisibility = 0;
    String valueEmail;
    int inactiveVisibility;
    String valueLastName;
    String valueFirstName;

    if (viewModelFlags != 0) {
        boolean valueActive;
        String userName;
        if (viewModel != null) {
          // Holds getLastName in valueUserName for now and moves it to valueLastName below, so
          // usernameText gets getUsername and lastNameText gets getLastName.
          valueUserName = viewModel.getLastName();
          valueActive = viewModel.getAccountActive();
          userName = viewModel.getUsername();
          valueEmail = viewModel.getEmail();
          valueFirstName = viewModel.getFirstName();
        } else {
          userName = null;
          valueEmail = null;
          valueFirstName = null;
          valueActive = false;
        }
        if (viewModelFlags != 0) {
            dirtyFlags |= valueActive ? 0x40L : 0x20L;
        }
        boolean viewModelMissing = viewModel == null;
        if ((dirtyFlags & 0x14L) != 0) {
            dirtyFlags |= viewModelMissing ? 0x100L : 0x80L;
        }
        // Shows the inactive container when the account is not active; a null view model counts as
        // inactive, so the container is VISIBLE then.
        inactiveVisibility = valueActive ? View.GONE : View.VISIBLE;
        // loggedInVisibility stays 0 (VISIBLE) for any view model and becomes INVISIBLE only when
        // the view model is null.
        if (viewModelMissing) {
            loggedInVisibility = View.INVISIBLE;
        }
        valueLastName = valueUserName;
        valueUserName = userName;
    } else {
        // These defaults are never applied, because the text and visibility block below uses the
        // same 0x14 mask, which was zero here.
        valueFirstName = null;
        valueLastName = null;
        valueEmail = null;
        inactiveVisibility = 0;
    }
    if ((dirtyFlags & 0x11L) != 0) {
      // Updates the loading state only when busy changed (0x1) or on a full refresh.
      ViewBindings.setLoading(loadingLayout, busy);
    }
    if ((dirtyFlags & 0x14L) != 0) {
      loggedInContainer.setVisibility(loggedInVisibility);
      inactiveContainer.setVisibility(inactiveVisibility);
      TextViewBindingAdapter.setText(usernameText, valueUserName);
      TextViewBindingAdapter.setText(firstNameText, valueFirstName);
      TextViewBindingAdapter.setText(lastNameText, valueLastName);
      TextViewBindingAdapter.setText(emailText, valueEmail);
    }
    if ((dirtyFlags & 0x10L) != 0) {
      // The listeners are fixed objects, so they are attached once per full refresh and need no
      // rebinding when the callbacks change.
      submitRow.setOnClickListener(mCallback2);
      helpText.setOnClickListener(mCallback3);
    }
  }
  // Listener Stub Implementations
  @Override
  public final void onItemClick(int callbackId, View view) {
    // An unknown callback id does nothing and a null callback is skipped, but a null view model is
    // still passed to a callback that is set.
    if (callbackId != 1) {
      if (callbackId == 2) {
        AccountSettings callbackArg_0 = viewModel;
        Function1<AccountSettings, Object> callbackOnClick = onClick;
        boolean hasClickHandler = callbackOnClick != null;
        if (hasClickHandler) {
          callbackOnClick.invoke(callbackArg_0);
        }
      }
    } else {
      Function1<AccountSettings, Object> callbackOnClick = onSubmit;
      AccountSettings callbackArg_0 = viewModel;
      boolean hasClickHandler = callbackOnClick != null;
      if (hasClickHandler) {
        callbackOnClick.invoke(callbackArg_0);
      }
    }
  }
  // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Uses the same ids that each setter passes to notifyPropertyChanged, and an unknown id
    // returns false. A null value for id 6 throws when it is unboxed to boolean.
    switch (variableId) {
      case 24:
        setOnSubmit((Function1<AccountSettings, Object>) variable);
        return true;
      case 6:
        setBusy((Boolean) variable);
        return true;
      case 4:
        setOnClick((Function1<AccountSettings, Object>) variable);
        return true;
      case 3:
        setViewModel((AccountSettings) variable);
        return true;
    }
    return false;
  }
}
