/*
 * Drives the reset-password form: an e-mail EditText inside a framed container, an error TextView,
 * an action button and a loading overlay. Each setter sets a dirty bit and requests a rebind.
 * executeBindings then reads the DTO's e-mail and its observable emailError field and updates only
 * the views whose masks match. Edits flow back through textWatcher into the DTO, while taps and
 * keyboard actions call the stored Kotlin handlers with the current DTO. emailError is the one
 * tracked observable, so a change to it re-runs the error styling without any setter call.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.ViewDataBinding;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.ui.binding.ViewBindings;
import de.weserkurier.meinwerder.R;

public class ResetPasswordBindingImpl extends FragmentResetPasswordBinding implements de.ralnelin.meinwerder.e.listeners.EditorActionListener.EditorActionHandler, de.ralnelin.meinwerder.e.listeners.ClickListener.ClickHandler {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Dirty bits: 0x1 emailError content changed, 0x2 loading flag, 0x4 click handler, 0x8 view
     * model, 0x10 editor-action handler, 0x20 full invalidation. The handler bits trigger no view
     * work, since the listeners read the handlers when fired.
     */
    private long mDirtyFlags = -1L;
    // views
    private final de.ralnelin.commons.view.LoadingLayout loadingLayout;
    private final android.widget.FrameLayout frame;
    private final android.widget.EditText editText;
    private final android.widget.TextView errorText;
    private final android.widget.TextView button;
    // listeners
    private final android.widget.TextView.OnEditorActionListener editorListener;
    private final android.view.View.OnClickListener clickListener;
    /**
     * Inverse binding for the e-mail field: on every text change it copies the EditText content
     * into the current DTO. With no DTO set, typed text is not stored anywhere.
     */
    private android.databinding.InverseBindingListener textWatcher = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getEmail()
            //         is viewModel.setEmail((String) callbackArg)
            java.lang.String callbackArg = android.databinding.adapters.TextViewBindingAdapter.getTextString(editText);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            de.ralnelin.meinwerder.ui.auth.ResetPasswordDto viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setEmail(((String) (callbackArg)));
            }
        }
    };

    public ResetPasswordBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ResetPasswordBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot is reserved, slot 0, which executeBindings registers on
        // viewModel.emailError.
        super(bindingComponent, root, 1
        );
        this.loadingLayout = (de.ralnelin.commons.view.LoadingLayout) bindings[0];
        this.loadingLayout.setTag(null);
        this.frame = (android.widget.FrameLayout) bindings[1];
        this.frame.setTag(null);
        this.editText = (android.widget.EditText) bindings[2];
        this.editText.setTag(null);
        this.errorText = (android.widget.TextView) bindings[3];
        this.errorText.setTag(null);
        this.button = (android.widget.TextView) bindings[4];
        this.button.setTag(null);
        setRootTag(root);
        // listeners
        this.editorListener = new de.ralnelin.meinwerder.e.listeners.EditorActionListener(this, 1);
        this.clickListener = new de.ralnelin.meinwerder.e.listeners.ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public final void onItemClick(int position, View view) {
        // onAction
        kotlin.jvm.functions.Function1<de.ralnelin.meinwerder.ui.auth.ResetPasswordDto,java.lang.Object> onAction = this.mOnAction;
        // viewModel
        de.ralnelin.meinwerder.ui.auth.ResetPasswordDto viewModel = this.mViewModel;
        // onAction != null
        boolean onActionJavaLangObjectNull = false;



        onActionJavaLangObjectNull = (onAction) != (null);
        if (onActionJavaLangObjectNull) {


            // The handler receives the current DTO, which may be null if no view model was set.
            onAction.invoke(viewModel);
        }
    }
    @Override
    public final boolean onItemEditorAction(int position, TextView view, int actionId, KeyEvent keyEvent) {
        // viewModel
        de.ralnelin.meinwerder.ui.auth.ResetPasswordDto viewModel = this.mViewModel;
        // onEditorAction
        kotlin.jvm.functions.Function2<java.lang.Integer,de.ralnelin.meinwerder.ui.auth.ResetPasswordDto,java.lang.Boolean> onEditorAction = this.mOnEditorAction;
        // onEditorAction != null
        boolean onEditorActionJavaLangObjectNull = false;



        onEditorActionJavaLangObjectNull = (onEditorAction) != (null);
        if (onEditorActionJavaLangObjectNull) {


            // Only the action id and DTO are forwarded; the key event and view are dropped.
            // Without a handler the action is reported as not handled.
            return onEditorAction.invoke(actionId, viewModel);
        }
        return false;
    }

    /**
     * Called for changes on the observable in slot 0. Field id 0 marks the error styling dirty and
     * returns true, letting the base class schedule a rebind; any other id is ignored.
     */
    private boolean onChangeViewModelEmail(android.databinding.ObservableField<String> ViewModelEmail, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(de.ralnelin.meinwerder.ui.auth.ResetPasswordDto ViewModel) {
        // Replacing the DTO sets 0x8, which re-reads both the e-mail text and the emailError field
        // and moves the observable registration to the new DTO's field.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setOnAction(kotlin.jvm.functions.Function1<de.ralnelin.meinwerder.ui.auth.ResetPasswordDto,java.lang.Object> OnAction) {
        this.mOnAction = OnAction;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public void setOnEditorAction(kotlin.jvm.functions.Function2<java.lang.Integer,de.ralnelin.meinwerder.ui.auth.ResetPasswordDto,java.lang.Boolean> OnEditorAction) {
        this.mOnEditorAction = OnEditorAction;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setLoading(boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The cast holds because slot 0 is registered only with viewModel.emailError.
                return onChangeViewModelEmail((android.databinding.ObservableField<String>) object, fieldId);
            }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags under the lock lets a setter that runs mid-pass set
            // fresh bits and trigger another rebind.
            mDirtyFlags = 0;
        }
        // isLoading
        boolean isLoading = mIsLoading;
        // viewModel.emailError
        android.databinding.ObservableField<String> viewModelEmailError = null;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        de.ralnelin.meinwerder.ui.auth.ResetPasswordDto viewModel = mViewModel;
        // viewModel.email
        java.lang.String viewModelEmail1 = null;
        // viewModel.emailError.get()
        java.lang.String viewModelEmailErrorGet = null;
        // viewModel.emailError.get() == null
        boolean viewModelEmailErrorGetJavaLangObjectNull = false;
        // viewModelEmailErrorVisibility
        int viewModelEmailErrorVisibility = 0;
        // frameDrawableRes
        android.graphics.drawable.Drawable frameDrawableRes = null;


        // 0x29 covers an emailError change, a new DTO or a full invalidation.
        if((dirtyFlags & 0x29L) != 0) {
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelEmailError = viewModel.getEmailError();
            }

            // Registering even a null field drops any listener left on a previous DTO's
            // emailError, so old objects stop triggering rebinds.
            updateRegistration(0, viewModelEmailError);


            if (viewModelEmailError != null) {
                // read viewModel.emailError.get()
                viewModelEmailErrorGet = viewModelEmailError.get();
            }

            viewModelEmailErrorGetJavaLangObjectNull = (viewModelEmailErrorGet) == (null);
            if(viewModelEmailErrorGetJavaLangObjectNull) {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
            }
        }


        if((dirtyFlags & 0x29L) != 0) {

            // Example: emailError holds a message, so errorText becomes VISIBLE with that text and
            // the frame gets the red drawable. Once emailError is set back to null, the field
            // change sets 0x1, and the next pass hides errorText and restores the gray drawable.
            viewModelEmailErrorVisibility = ((viewModelEmailErrorGetJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                frameDrawableRes = ViewDataBinding.getDrawableFromResource(this.frame, (viewModelEmailErrorGetJavaLangObjectNull) ? (R.drawable.rounded_gray_rectangle_white_solid) : (R.drawable.rounded_red_rectangle_white_solid));
        }
        if ((dirtyFlags & 0x22L) != 0) {

            // The loading overlay follows isLoading; only bit 0x2 or a full invalidation
            // re-applies it.
            ViewBindings.setLoading(this.loadingLayout, isLoading);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            if (viewModel != null) {
                // read viewModel.email
                viewModelEmail1 = viewModel.getEmail();
            }
        }
        if ((dirtyFlags & 0x29L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.frame, frameDrawableRes);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.errorText, viewModelEmailErrorGet);
            this.errorText.setVisibility(viewModelEmailErrorVisibility);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Listeners and the text watcher are attached only on a full invalidation, which the
            // constructor triggers once.
            this.editText.setOnEditorActionListener(this.editorListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editText, null, null, null, textWatcher);
            this.button.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            // Writes the DTO's e-mail into the EditText; with a null DTO the value passed is null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.editText, viewModelEmail1);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value; every mask contains 0x20, so the first pass
                // runs every block.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Each case uses the same id its setter passes to notifyPropertyChanged; unknown ids
        // return false.
        switch (variableId) {
            case 3:
                setViewModel((de.ralnelin.meinwerder.ui.auth.ResetPasswordDto) variable);
                return true;
            case 21:
                setOnAction((kotlin.jvm.functions.Function1<de.ralnelin.meinwerder.ui.auth.ResetPasswordDto,java.lang.Object>) variable);
                return true;
            case 8:
                setOnEditorAction((kotlin.jvm.functions.Function2<java.lang.Integer,de.ralnelin.meinwerder.ui.auth.ResetPasswordDto,java.lang.Boolean>) variable);
                return true;
            case 6:
                setLoading((Boolean) variable);
                return true;
        }
        return false;
    }
}
