/*
 * Keeps the login form views and a LoginForm in step in both directions. Setters store a value, OR
 * a bit into mDirtyFlags and request a rebind. executeBindings then takes and clears the bits and
 * updates only the view groups whose masks they hit. Text typed into the two fields flows back
 * into the form through the inverse watchers. The form's userError and passError observables are
 * registered, so their changes re-enter via onFieldChange and mark bits 0x1 and 0x2. Clicks and
 * the password editor action reach onItemClick and onItemEditorAction, which read the current
 * callbacks at event time.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.binding.ViewBindings;

import de.ralnelin.commons.view.LoadingLayout;
import de.ralnelin.meinwerder.e.listeners.ClickListener;
import de.ralnelin.meinwerder.e.listeners.EditorActionListener;
import de.ralnelin.meinwerder.ui.auth.LoginForm;

import de.weserkurier.meinwerder.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Acts as handler for its own click and editor listeners, so every view event of this layout ends
 * up in onItemClick or onItemEditorAction.
 */
public class FragmentLoginBindingImpl extends FragmentLoginBinding implements ClickListener.ClickHandler, EditorActionListener.EditorActionHandler {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // views
    private final LoadingLayout loadingLayout;
    private final TextView registerButton;
    private final FrameLayout passwordContainer;
    private final EditText passwordField;
    private final TextView passwordError;
    private final FrameLayout usernameContainer;
    private final EditText usernameField;
    private final TextView usernameError;
    private final TextView loginButton;
    private final TextView forgotButton;
    // listeners
    private final View.OnClickListener registerClickListener;
    private final View.OnClickListener loginClickListener;
    private final View.OnClickListener forgotClickListener;
    private final TextView.OnEditorActionListener editorActionListener;
    // two-way binding listeners for the text fields
    private InverseBindingListener usernameWatcher;
    private InverseBindingListener passwordWatcher;
    // buffer variable holding whether data and views are dirty
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public FragmentLoginBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects the ten tagged views of the layout into an array. The private
        // constructor reads them by index 0 to 9.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentLoginBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // 2 is the number of observables this binding can register: userError at local id 0 and
        // passError at local id 1, via updateRegistration in executeBindings.
        super(bindingComponent, root, 2);
        this.usernameWatcher = new InverseBindingListener() {
            @Override
            public void onChange() {
                String username = TextViewBindingAdapter.getTextString(usernameField);
                // With no form set, the typed text stays only in the view and is not stored
                // anywhere.
                boolean form = loginForm != null;
                if (form) {
                    loginForm.setUser(username);
                }
            }
        };
        this.passwordWatcher = new InverseBindingListener() {
            @Override
            public void onChange() {
                String password = TextViewBindingAdapter.getTextString(passwordField);
                boolean form = loginForm != null;
                if (form) {
                    loginForm.setPass(password);
                }
            }
        };
        this.loadingLayout = (LoadingLayout) bindings[0];
        // The tags were needed only to locate views in mapBindings. Clearing them leaves the tag
        // free on each view.
        this.loadingLayout.setTag(null);
        this.usernameContainer = (FrameLayout) bindings[1];
        this.usernameContainer.setTag(null);
        this.usernameField = (EditText) bindings[2];
        this.usernameField.setTag(null);
        this.usernameError = (TextView) bindings[3];
        this.usernameError.setTag(null);
        this.passwordContainer = (FrameLayout) bindings[4];
        this.passwordContainer.setTag(null);
        this.passwordField = (EditText) bindings[5];
        this.passwordField.setTag(null);
        this.passwordError = (TextView) bindings[6];
        this.passwordError.setTag(null);
        this.loginButton = (TextView) bindings[7];
        this.loginButton.setTag(null);
        this.forgotButton = (TextView) bindings[8];
        this.forgotButton.setTag(null);
        this.registerButton = (TextView) bindings[9];
        this.registerButton.setTag(null);
        setRootTag(root);
        // Ids 4, 2 and 3 match the register, submit and forgot cases of onItemClick.
        // onItemEditorAction ignores the editor listener's id.
        this.registerClickListener = new ClickListener(this, 4);
        this.loginClickListener = new ClickListener(this, 2);
        this.forgotClickListener = new ClickListener(this, 3);
        this.editorActionListener = new EditorActionListener(this, 1);
        // Sets the initial bit so the first executeBindings pass also attaches the listeners and
        // watchers.
        invalidateAll();
    }

    /**
     * Reached through onFieldChange for local id 1, the registered passError field. Only fieldId 0
     * marks bit 0x2 and reports the change as handled; any other fieldId returns false and marks
     * nothing.
     */
    private boolean onPasswordChanged(ObservableField<String> observable, int fieldId) {
        final boolean result = true;
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return result;
        }
        return false;
    }

    /**
     * Same as onPasswordChanged, but for local id 0, the userError field, and bit 0x1.
     */
    private boolean onUsernameChanged(ObservableField<String> observable, int fieldId) {
        final boolean result = true;
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return result;
        }
        return false;
    }

    @Override
    public final void onItemClick(int id, View view) {
        switch (id) {
            case 2: {
                boolean submitHandler = this.submitHandler != null;

                LoginForm loginForm = this.loginForm;

                if (submitHandler) {    // submitHandler != null
                    // invoke callback
                    this.submitHandler.invoke(loginForm);
                }
                return;
            }
            case 3: {
                boolean localForgotAction = this.forgotAction != null;
                if (localForgotAction) {    // forgotAction != null
                    this.forgotAction.invoke();
                }
                return;
            }
            case 4: {
                boolean localRegisterAction = this.registerAction != null;
                if (localRegisterAction) {    // registerAction != null
                    this.registerAction.invoke();
                }
            }
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Dirty bits: 0x1 userError, 0x2 passError, 0x4 loading, 0x8 form, 0x10 enabled, 0x20
        // submit, 0x40 register, 0x80 editor, 0x100 forgot, 0x200 initial.
        this.isLoading = isLoading;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        // This property id is the same one setVariable routes to this setter.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setLoginForm(LoginForm loginForm) {
        this.loginForm = loginForm;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setForgotAction(Function0 forgotAction) {
        this.forgotAction = forgotAction;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setSubmitHandler(Function1<LoginForm, Object> submitHandler) {
        this.submitHandler = submitHandler;
        synchronized (this) {
            // Bit 0x20 is not tested by any mask in executeBindings, and neither are 0x40, 0x80 or
            // 0x100 in the other callback setters. These bits only keep hasPendingBindings true
            // until the next pass clears them.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setEditorAction(Function2<Integer, LoginForm, Boolean> editorAction) {
        this.editorAction = editorAction;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public final boolean onItemEditorAction(int id, TextView textView, int actionId, KeyEvent keyEvent) {
        LoginForm loginForm = this.loginForm;
        boolean hasAction = this.editorAction != null;
        return hasAction ? this.editorAction.invoke(actionId, loginForm) : false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local ids follow the updateRegistration calls: 0 is the userError field and 1 is
        // passError. Anything else is not handled.
        switch (localFieldId) {
            case 0:
                return onUsernameChanged((ObservableField<String>) object, fieldId);
            case 1:
                return onPasswordChanged((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    @Override
    public void setRegisterAction(Function0 registerAction) {
        this.registerAction = registerAction;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock. A setter running during this pass sets its bit in
        // mDirtyFlags again and triggers another rebind, so its change is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // field variables
        int userErrorVisible = 0;
        int passErrorVisible = 0;
        int enabledVisible = 0;
        // getter results
        String passData = null;
        boolean loading = this.isLoading;
        String passError = null;
        String userError = null;
        LoginForm vm = this.loginForm;
        boolean enabled = this.isEnabled;
        String userData = null;
        Drawable passwordBackground = null;
        ObservableField<String> userError_1 = null;
        ObservableField<String> passwordBackground_1 = null;
        Drawable password = null;

        boolean LoginFormIsPassError = false;
        // Each mask combines a variable's bit with the initial bit 0x200, so after invalidateAll
        // every group is bound. Example: setLoginForm sets 0x8. That hits 0x208, 0x209 and 0x20a,
        // so both field texts, both errors and both backgrounds are refreshed.
        boolean dirtyLoginForm = (dirtyFlags & 0x208L) != 0;

        boolean enabledDirty = (dirtyFlags & 0x210L) != 0;

        if ((dirtyFlags & 0x20bL) != 0) {
            if (dirtyLoginForm) {
                if (vm != null) {
                    // read form.user
                    userData = vm.getUser();
                    // read form.pass
                    passData = vm.getPass();
                }
            }
            if ((dirtyFlags & 0x209L) != 0) {
                if (vm != null) {
                    // read form.userError
                    userError_1 = vm.getUserError();
                }
                // Points registration 0 at the current form's userError field, or at nothing when
                // there is none. Later changes to that field come back through onFieldChange with
                // local id 0.
                this.updateRegistration(0, userError_1);

                if (userError_1 != null) {
                    // read form.userError.get()
                    userError = userError_1.get();
                }
                // Only null counts as "no error". Any non-null value keeps usernameError visible
                // (0) with that text and uses the red drawable. Null gives GONE (8) and the gray
                // drawable.
                boolean lUuserErrorIsBlank_n = userError == null;
                if ((dirtyFlags & 0x209L) != 0) {
                    if (lUuserErrorIsBlank_n) {
                        dirtyFlags |= 0x20000L | 0x80000L;
                    } else {
                        dirtyFlags |= 0x10000L | 0x40000L;
                    }
                }
                if (lUuserErrorIsBlank_n) {
                    userErrorVisible = 8;
                }
                // Despite its name, this drawable becomes the username container's background.
                password = lUuserErrorIsBlank_n
                        ? ViewDataBinding.getDrawableFromResource(usernameContainer, R.drawable.rounded_gray_rectangle_white_solid)
                        : ViewDataBinding.getDrawableFromResource(usernameContainer, R.drawable.rounded_red_rectangle_white_solid);
            }

            if ((dirtyFlags & 0x20a) != 0) {
                if (vm != null) {
                    // read form.passError
                    passwordBackground_1 = vm.getPassError();
                }
                // Points registration 1 at the current form's passError field, or at nothing, so
                // later changes come back through onFieldChange with local id 1.
                this.updateRegistration(1, passwordBackground_1);

                if (passwordBackground_1 != null) {
                    // read form.passError.get()
                    passError = passwordBackground_1.get();
                }

                if ((dirtyFlags & 0x20a) != 0) {
                    if (passError == null) {
                        dirtyFlags |= 0x800L | 0x8000L;
                    } else {
                        dirtyFlags |= 0x400L | 0x4000L;
                    }
                }
                if (passError == null) {
                    passErrorVisible = 8;
                }

                // As for the username: a null passError hides passwordError and picks the gray
                // background, and any other value shows it with the red one.
                LoginFormIsPassError = passError == null;
                passwordBackground = LoginFormIsPassError
                        ? ViewDataBinding.getDrawableFromResource(passwordContainer, R.drawable.rounded_gray_rectangle_white_solid)
                        : ViewDataBinding.getDrawableFromResource(passwordContainer, R.drawable.rounded_red_rectangle_white_solid);
            }
        }

        if (enabledDirty) {
            if ((dirtyFlags & 0x210) != 0) {
                if (enabled) {
                    dirtyFlags |= 0x2000;
                } else {
                    dirtyFlags |= 0x1000;
                }
            }

            // The register button is shown only while enabled is true, otherwise it is GONE.
            enabledVisible = enabled ? 0 : 8;
        }

        if ((dirtyFlags & 0x204) != 0) {
            // Runs on the initial pass and after setLoading. The flag is the value read at the
            // start of this pass.
            ViewBindings.setLoading(this.loadingLayout, loading);
        }

        if ((dirtyFlags & 0x209L) != 0) {
            ViewBindingAdapter.setBackground(this.usernameContainer, password);
            TextViewBindingAdapter.setText(this.usernameError, userError);
            this.usernameError.setVisibility(userErrorVisible);
        }

        if ((dirtyFlags & 0x208) != 0) {
            // Form text is pushed into both fields only on the first pass or when a form object is
            // set. Edits travel the other way through the watchers.
            TextViewBindingAdapter.setText(this.usernameField, userData);
            TextViewBindingAdapter.setText(this.passwordField, passData);
        }

        if ((dirtyFlags & 0x200) != 0) {
            // Listeners and watchers are attached once, on the pass that carries the initial bit,
            // and stay in place on later passes. Only the inverse listener is passed; the before,
            // on and after hooks are null.
            TextViewBindingAdapter.setTextWatcher(this.usernameField, null, null, null, usernameWatcher);

            this.passwordField.setOnEditorActionListener(this.editorActionListener);

            TextViewBindingAdapter.setTextWatcher(this.passwordField, null, null, null, passwordWatcher);

            this.loginButton.setOnClickListener(this.loginClickListener);
            this.forgotButton.setOnClickListener(this.forgotClickListener);
            this.registerButton.setOnClickListener(this.registerClickListener);
        }

        if ((dirtyFlags & 0x20a) != 0) {
            // passwordBackground and passErrorVisible keep their null and 0 defaults unless their
            // group was computed above. The same mask guards both, so the defaults are never
            // applied.
            ViewBindingAdapter.setBackground(this.passwordContainer, passwordBackground);
            TextViewBindingAdapter.setText(this.passwordError, passError);
            this.passwordError.setVisibility(passErrorVisible);
        }

        if (enabledDirty) {
            this.registerButton.setVisibility(enabledVisible);
        }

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

    /**
     * Replaces the flags with 0x200 instead of OR-ing it in. Every mask in executeBindings
     * includes that bit, so the next pass rebinds everything.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 6:
                setLoading((Boolean) variable);
                return true;
            case 3:
                setLoginForm((LoginForm) variable);
                return true;
            case 4:
                setForgotAction((Function0) variable);
                return true;
            case 13:
                setSubmitHandler((Function1<LoginForm, Object>) variable);
                return true;
            case 8:
                setEditorAction((Function2<Integer, LoginForm, Boolean>) variable);
                return true;
            case 9:
                setEnabled((Boolean) variable);
                return true;
            case 11:
                setRegisterAction((Function0) variable);
                return true;
        }
        return false;
    }
}
