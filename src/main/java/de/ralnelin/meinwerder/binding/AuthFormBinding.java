/*
 * Binds a change-password form with three password fields, their error texts, a loading wrapper
 * and a submit text to a ChangePasswordViewModel. Setters and observable error fields set dirty
 * bits and request a rebind. executeBindings reads the bits and updates only the affected views:
 * frames, error texts, loading state and field text. Typed text flows back into the view model
 * through text watchers. Editor actions go to onValidate and the submit tap goes to onSubmit. All
 * of these read the current view model when they fire.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import de.ralnelin.commons.view.LoadingLayout;
import de.ralnelin.meinwerder.e.listeners.ClickListener;
import de.ralnelin.meinwerder.e.listeners.EditorActionListener;
import de.ralnelin.meinwerder.ui.auth.ChangePasswordViewModel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.ui.binding.ViewBindings;

public class AuthFormBinding extends ChangePasswordBinding implements ClickListener.ClickHandler, EditorActionListener.EditorActionHandler {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * View indexes from mapBindings: 0 is the loading wrapper; 1, 4 and 7 are the frames around
     * the old, new and repeated password fields (2, 5 and 8); 3, 6 and 9 are their error texts; 10
     * is the submit text.
     */
    private final LoadingLayout mboundView1;
    private final android.widget.FrameLayout mboundView2;
    private final android.widget.TextView mboundView10;
    private final android.widget.EditText mboundView3;
    private final android.widget.TextView mboundView4;
    private final android.widget.FrameLayout mboundView5;
    private final android.widget.EditText mboundView6;
    private final android.widget.TextView mboundView7;
    private final android.widget.FrameLayout mboundView8;
    private final android.widget.EditText mboundView9;
    private final android.widget.TextView mboundView91;
    /**
     * Listener source ids: 1, 2 and 3 are the editor actions of the old, new and repeated password
     * fields, and 4 is the submit click.
     */
    private final android.view.View.OnClickListener mCallback13;
    private final TextView.OnEditorActionListener mCallback11;
    private final TextView.OnEditorActionListener mCallback12;
    private final TextView.OnEditorActionListener mCallback10;
    // listeners
    private InverseBindingListener mboundView3androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.oldPass
            String oldPass = TextViewBindingAdapter.getTextString(AuthFormBinding.this.mboundView3);
            ChangePasswordViewModel viewModel = AuthFormBinding.this.viewModel;
            if (viewModel != null) {
                viewModel.setOldPass(oldPass);
            }
        }
    };
    /**
     * Same text-to-model path for the new-password field, dropped while the view model is null.
     */
    private InverseBindingListener mboundView6androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.newPass
            String newPass = TextViewBindingAdapter.getTextString(AuthFormBinding.this.mboundView6);
            ChangePasswordViewModel viewModel = AuthFormBinding.this.viewModel;
            if (viewModel != null) {
                viewModel.setNewPass(newPass);
            }
        }
    };
    /**
     * Same text-to-model path for the repeated-password field, dropped while the view model is
     * null.
     */
    private InverseBindingListener mboundView9androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.newPass2
            String newPass2 = TextViewBindingAdapter.getTextString(AuthFormBinding.this.mboundView9);
            ChangePasswordViewModel viewModel = AuthFormBinding.this.viewModel;
            if (viewModel != null) {
                viewModel.setNewPass2(newPass2);
            }
        }
    };
    /**
     * Dirty bits: 0x1 old-password error, 0x2 new-password error, 0x4 busy, 0x8 onSubmit, 0x10
     * view model, 0x20 onValidate, 0x40 full rebind. Starting at all ones is narrowed to 0x40 by
     * the constructor.
     */
    private long mDirtyFlags = -1l;

    public AuthFormBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private AuthFormBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local observable slots: 0 holds the old-password error field and 1 holds the
        // new-password error field. These match the ids used with updateRegistration and in
        // onFieldChange.
        super(bindingComponent, root, 2
        );
        this.mboundView1 = ((LoadingLayout) bindings[0]);
        this.mboundView1.setTag(null);
        this.mboundView2 = ((android.widget.FrameLayout) bindings[1]);
        this.mboundView2.setTag(null);
        this.mboundView10 = ((android.widget.TextView) bindings[10]);
        this.mboundView10.setTag(null);
        this.mboundView3 = ((android.widget.EditText) bindings[2]);
        this.mboundView3.setTag(null);
        this.mboundView4 = ((android.widget.TextView) bindings[3]);
        this.mboundView4.setTag(null);
        this.mboundView5 = ((android.widget.FrameLayout) bindings[4]);
        this.mboundView5.setTag(null);
        this.mboundView6 = ((android.widget.EditText) bindings[5]);
        this.mboundView6.setTag(null);
        this.mboundView7 = ((android.widget.TextView) bindings[6]);
        this.mboundView7.setTag(null);
        this.mboundView8 = ((android.widget.FrameLayout) bindings[7]);
        this.mboundView8.setTag(null);
        this.mboundView9 = ((android.widget.EditText) bindings[8]);
        this.mboundView9.setTag(null);
        this.mboundView91 = ((android.widget.TextView) bindings[9]);
        this.mboundView91.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallback13 = new ClickListener(this, 4);
        this.mCallback11 = new EditorActionListener(this, 2);
        this.mCallback12 = new EditorActionListener(this, 3);
        this.mCallback10 = new EditorActionListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is part of every mask in executeBindings, so one pass with only this bit
            // recomputes every view and attaches all listeners.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Receives notifications from the error fields registered in executeBindings. Returning
        // true tells the base class that the new dirty bit needs a rebind.
        switch (localFieldId) {
            case 0:
                return onOldPassErrorChange(((ObservableField<String>) object), fieldId);
            case 1:
                return onNewPassErrorChange(((ObservableField<String>) object), fieldId);
        }
        return false;
    }

    private boolean onOldPassErrorChange(ObservableField<String> oldPassError, int fieldId) {
        // Only fieldId 0, the whole-value notice that ObservableField.set sends, marks the
        // old-password error dirty. Any other id returns false and changes nothing.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onNewPassErrorChange(ObservableField<String> newPassError, int fieldId) {
        // Same rule for the new-password error, which sets bit 0x2.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing the bits under the lock lets a setter that runs during this
            // pass schedule the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // busy and viewModel are read once, so the whole pass works on one consistent snapshot.
        boolean loading = this.busy;
        ChangePasswordViewModel viewModel = this.viewModel;
        String oldPassErrorText;
        Drawable oldPassBackground;
        int oldPassErrorVisibility;
        Drawable newPassBackground;
        String newPassErrorText;
        Drawable newPass2Background;
        String viewModelNewPass2;
        String viewModelOldPass;
        String viewModelNewPass;
        int newPassErrorVisibility;

        // 0x53 is old error (0x1), new error (0x2), view model (0x10) or full rebind (0x40). When
        // none is set, every derived value below stays null or zero and the guarded view updates
        // are skipped.
        if ((dirtyFlags & 0x53L) != 0) {
            // Example: the old error field fires and the bits are 0x1. 0x1 & 0x51 is non-zero, so
            // the old frame and message are recomputed; 0x1 & 0x52 is zero, so the new-password
            // views are left alone.
            long oldPassErrorFlags = dirtyFlags & 0x51L;
            boolean newPassErrorEmpty = true;
            if (oldPassErrorFlags != 0) {
                ObservableField<String> oldPassError;
                if (viewModel != null) {
                    // read viewModel.getOldPassError()
                    oldPassError = viewModel.getOldPassError();
                } else {
                    oldPassError = null;
                }
                // Re-registering slot 0 on the current view model's error field moves the watch to
                // a replaced view model's field, and passing null stops watching. A later set on
                // that field comes back through onFieldChange as bit 0x1.
                updateRegistration(0, oldPassError);
                if (oldPassError != null) {
                    // read viewModel.getOldPassError().get()
                    oldPassErrorText = oldPassError.get();
                } else {
                    oldPassErrorText = null;
                }
                // Only null counts as no error. An empty string still gives the red frame and a
                // visible, empty message.
                boolean oldPassErrorEmpty = oldPassErrorText == null;
                if (oldPassErrorFlags != 0) {
                    if (oldPassErrorEmpty) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x2000L;
                    }
                }
                // without an error the field keeps the gray frame and its message is hidden
                oldPassBackground = oldPassErrorEmpty
                        ? ViewDataBinding.getDrawableFromResource(this.mboundView2,
                        de.weserkurier.meinwerder.R.drawable.rounded_gray_rectangle_white_solid)
                        : ViewDataBinding.getDrawableFromResource(this.mboundView2,
                        de.weserkurier.meinwerder.R.drawable.rounded_red_rectangle_white_solid);
                oldPassErrorVisibility = oldPassErrorEmpty ? View.GONE : View.VISIBLE;
            } else {
                oldPassBackground = null;
                oldPassErrorVisibility = 0;
                oldPassErrorText = null;
            }
            // Field text is read only when the view model changes or on a full rebind, so an error
            // change alone never overwrites what the user typed. With a null view model the three
            // fields are cleared.
            if ((dirtyFlags & 0x50L) != 0 && viewModel != null) {
                viewModelNewPass2 = viewModel.getNewPass2();
                viewModelOldPass = viewModel.getOldPass();
                viewModelNewPass = viewModel.getNewPass();
            } else {
                viewModelNewPass2 = null;
                viewModelOldPass = null;
                viewModelNewPass = null;
            }
            long newPassErrorFlags = dirtyFlags & 0x52L;
            if (newPassErrorFlags != 0) {
                ObservableField<String> newPassError;
                if (viewModel != null) {
                    // read viewModel.getNewPassError()
                    newPassError = viewModel.getNewPassError();
                } else {
                    newPassError = null;
                }
                // Slot 1 follows the new view model's error field the same way slot 0 does above.
                updateRegistration(1, newPassError);
                if (newPassError != null) {
                    // read viewModel.getNewPassError().get()
                    newPassErrorText = newPassError.get();
                } else {
                    newPassErrorText = null;
                }
                // newPassErrorEmpty starts true and flips only for a non-null text, the same null
                // test used for the old-password error.
                if (newPassErrorText != null) {
                    newPassErrorEmpty = false;
                }
                if (newPassErrorFlags != 0) {
                    if (newPassErrorEmpty) {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x8000L;
                    }
                }
                // both new password fields show the same error
                newPassBackground = newPassErrorEmpty
                        ? ViewDataBinding.getDrawableFromResource(this.mboundView5,
                        de.weserkurier.meinwerder.R.drawable.rounded_gray_rectangle_white_solid)
                        : ViewDataBinding.getDrawableFromResource(this.mboundView5,
                        de.weserkurier.meinwerder.R.drawable.rounded_red_rectangle_white_solid);
                newPassErrorVisibility = newPassErrorEmpty ? View.GONE : View.VISIBLE;
                newPass2Background = newPassErrorEmpty
                        ? ViewDataBinding.getDrawableFromResource(this.mboundView8, de.weserkurier.meinwerder.R.drawable.rounded_gray_rectangle_white_solid)
                        : ViewDataBinding.getDrawableFromResource(this.mboundView8, de.weserkurier.meinwerder.R.drawable.rounded_red_rectangle_white_solid);
            } else {
                newPassErrorText = null;
                newPassBackground = null;
                newPassErrorVisibility = 0;
                newPass2Background = null;
            }
        } else {
            viewModelOldPass = null;
            oldPassBackground = null;
            oldPassErrorVisibility = 0;
            viewModelNewPass = null;
            viewModelNewPass2 = null;
            newPassErrorText = null;
            oldPassErrorText = null;
            newPassBackground = null;
            newPassErrorVisibility = 0;
            newPass2Background = null;
        }
        // 0x44 is the busy bit or a full rebind. Example: setBusy(true) sets 0x4, which misses
        // 0x53, so no model value is read and only the loading wrapper is updated.
        if ((dirtyFlags & 0x44L) != 0) {
            ViewBindings.setLoading(this.mboundView1, loading);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            ViewBindingAdapter.setBackground(this.mboundView2, oldPassBackground);
            TextViewBindingAdapter.setText(this.mboundView4, oldPassErrorText);
            this.mboundView4.setVisibility(oldPassErrorVisibility);
        }
        // Click, editor-action and text-watcher listeners are attached only during a full rebind,
        // after construction or invalidateAll. None of the setters reattach them.
        if ((dirtyFlags & 0x40L) != 0) {
            this.mboundView10.setOnClickListener(this.mCallback13);
            this.mboundView3.setOnEditorActionListener(this.mCallback10);
            TextViewBindingAdapter.setTextWatcher(this.mboundView3, null, null, null, this.mboundView3androidTextAttrChanged);
            this.mboundView6.setOnEditorActionListener(this.mCallback11);
            TextViewBindingAdapter.setTextWatcher(this.mboundView6, null, null, null, this.mboundView6androidTextAttrChanged);
            this.mboundView9.setOnEditorActionListener(this.mCallback12);
            TextViewBindingAdapter.setTextWatcher(this.mboundView9, null, null, null, this.mboundView9androidTextAttrChanged);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, viewModelOldPass);
            TextViewBindingAdapter.setText(this.mboundView6, viewModelNewPass);
            TextViewBindingAdapter.setText(this.mboundView9, viewModelNewPass2);
        }
        // The new and repeated password fields share one error: both get the same frame, message
        // text and visibility.
        if ((dirtyFlags & 0x52L) != 0) {
            ViewBindingAdapter.setBackground(this.mboundView5, newPassBackground);
            TextViewBindingAdapter.setText(this.mboundView7, newPassErrorText);
            this.mboundView7.setVisibility(newPassErrorVisibility);
            ViewBindingAdapter.setBackground(this.mboundView8, newPass2Background);
            TextViewBindingAdapter.setText(this.mboundView91, newPassErrorText);
            this.mboundView91.setVisibility(newPassErrorVisibility);
        }
    }

    // callback impls
    @Override
    public final boolean onItemEditorAction(int sourceId, TextView view, int actionId, KeyEvent event) {
        // Ids 1 to 3 come from the three EditorActionListeners. Each passes the IME actionId and
        // the current view model, which may be null, to onValidate and returns its answer as the
        // consumed flag. With no onValidate, or an unknown id, it returns false, so normal editor
        // handling goes on.
        switch (sourceId) {
            case 1: {
                ChangePasswordViewModel viewModel = this.viewModel;
                Function2<Integer, ChangePasswordViewModel, Boolean> onItemEditorActionCallback = this.onValidate;
                if (onItemEditorActionCallback != null) {
                    return onItemEditorActionCallback.invoke(actionId, viewModel);
                }
                return false;
            }
            case 2: {
                ChangePasswordViewModel viewModel = this.viewModel;
                Function2<Integer, ChangePasswordViewModel, Boolean> onItemEditorActionCallback = this.onValidate;
                if (onItemEditorActionCallback != null) {
                    return onItemEditorActionCallback.invoke(actionId, viewModel);
                }
                return false;
            }
            case 3: {
                ChangePasswordViewModel viewModel = this.viewModel;
                Function2<Integer, ChangePasswordViewModel, Boolean> onItemEditorActionCallback = this.onValidate;
                if (onItemEditorActionCallback != null) {
                    return onItemEditorActionCallback.invoke(actionId, viewModel);
                }
                return false;
            }
            default:
                return false;
        }
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // localize variables for thread safety
        Function1<ChangePasswordViewModel, Object> onItemClickCallback = this.onSubmit;
        ChangePasswordViewModel viewModel = this.viewModel;
        if (onItemClickCallback != null) {
            onItemClickCallback.invoke(viewModel);
        }
    }

    // setters
    @Override
    public void setViewModel(ChangePasswordViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x10 causes both error fields to be re-registered and all three texts to be
            // pushed from the new model.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setOnSubmit(Function1<ChangePasswordViewModel, Object> onItemClickCallback) {
        this.onSubmit = onItemClickCallback;
        synchronized(this) {
            // onItemClick reads onSubmit at tap time, so a new callback takes effect without any
            // view change.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public void setOnValidate(Function2<Integer, ChangePasswordViewModel, Boolean> onItemEditorActionCallback) {
        this.onValidate = onItemEditorActionCallback;
        synchronized(this) {
            // The editor-action handler reads onValidate when an action fires, so a replaced
            // callback is used from the next action on.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setBusy(boolean loading) {
        this.busy = loading;
        synchronized(this) {
            // Bit 0x4 makes the next pass call only ViewBindings.setLoading, unless other bits are
            // also set.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable ids: 3 view model, 24 onSubmit, 8 onValidate, 6 busy. Any other id returns
        // false, telling the caller the variable is not part of this layout. A value of the wrong
        // type throws ClassCastException, and a null busy value fails on unboxing.
        switch (variableId) {
            case 3:
                setViewModel((ChangePasswordViewModel) variable);
                return true;
            case 24:
                setOnSubmit((Function1<ChangePasswordViewModel, Object>) variable);
                return true;
            case 8:
                setOnValidate((Function2<Integer, ChangePasswordViewModel, Boolean>) variable);
                return true;
            case 6:
                setBusy((Boolean) variable);
                return true;
        }
        return false;
    }
}
