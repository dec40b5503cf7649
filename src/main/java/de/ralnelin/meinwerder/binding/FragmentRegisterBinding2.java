/*
 * Connects the registration form layout to a RegisterFormDTO in both directions. Model values, the
 * errors map, the loading flag and the validator flow into the views, and text and checkbox edits
 * flow back into the DTO through InverseBindingListeners. Each setter ORs its own bit into
 * dirtyFlags and requests a rebind. executeBindings takes and clears the flags under the lock and
 * refreshes only the view groups whose masks match. The DTO's errors map is observed as local
 * field 0, so its changes arrive through onFieldChange and re-run the error section. Submit clicks
 * hand the current model to onSubmit.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableMap;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.binding.ViewBindings;

import de.ralnelin.commons.view.LoadingLayout;
import de.ralnelin.meinwerder.e.listeners.ClickListener;
import de.ralnelin.meinwerder.ui.auth.RegisterFormDTO;
import de.weserkurier.meinwerder.R;

import kotlin.jvm.functions.Function1;

public class FragmentRegisterBinding2 extends FragmentRegisterBinding implements ClickListener.ClickHandler {

    /**
     * Both stay null because every bound view is reached through its binding tag, with no included
     * layouts and no id-only views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final EditText passwordField;
    private final FrameLayout loginContainer;
    private final TextView loginLabel;
    private final FrameLayout passwordWrapper;
    private final TextView optinGeneralText;
    private final FrameLayout optinPrivacyContainer;
    private final FrameLayout firstNameWrapper;
    private final TextView optinPrivacyText;
    private final CheckBox optinMarketingCheck;
    private final TextView optinMarketingLink;
    private final TextView submitButton;
    private final TextView lastNameLabel;
    private final FrameLayout emailBackground;
    /**
     * Shared submit listener, created once in the constructor and attached to submitButton on full
     * rebinds.
     */
    private final View.OnClickListener clickListener;
    private final LoadingLayout loadingLayout;
    private final FrameLayout firstNameContainer;
    private final EditText emailField;
    private final FrameLayout emailContainer;
    private final TextView emailLabel;
    private final FrameLayout loginBackground;
    private final EditText loginField;
    private final TextView optinPrivacyLink;
    private final FrameLayout passwordBackground;
    private final CheckBox optinPrivacyCheck;
    private final CheckBox optinGeneralCheck;
    private final FrameLayout optinGeneralContainer;
    private final TextView optinGeneralLink;
    private final FrameLayout lastNameContainer;
    private final FrameLayout lastNameBackground;
    private final TextView firstNameLabel;
    private final TextView passwordLabel;

    private final EditText firstNameField;
    private final EditText passwordRepeatField;
    private final FrameLayout passwordRepeatBackground;
    private final EditText lastNameField;
    /**
     * The setters use bit 4 for onSubmit, 8 for loading and 16 for the validator. The -1 start
     * value is replaced by 32 in the constructor's invalidateAll call.
     */
    private long dirtyFlags = -1L;

    /**
     * Inverse binding for the e-mail field: on each text change it copies the field's text into
     * the DTO. While no view model is set, the edit stays only in the view. The text watchers
     * below follow the same pattern for their own fields and setters.
     */
    private InverseBindingListener emailWatcher = new InverseBindingListener() {

        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(emailField);
            RegisterFormDTO viewModel = FragmentRegisterBinding2.this.viewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setEmail(text);
            }
        }

    };

    private InverseBindingListener loginWatcher = new InverseBindingListener() {

        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(loginField);
            RegisterFormDTO viewModel = FragmentRegisterBinding2.this.viewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setLogin(text);
            }
        }

    };

    private InverseBindingListener passwordWatcher = new InverseBindingListener() {

        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(passwordField);
            RegisterFormDTO viewModel = FragmentRegisterBinding2.this.viewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setPassword(text);
            }
        }

    };

    private InverseBindingListener firstNameWatcher = new InverseBindingListener() {

        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(firstNameField);
            RegisterFormDTO viewModel = FragmentRegisterBinding2.this.viewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setFirstName(text);
            }
        }

    };

    private InverseBindingListener passwordRepeatWatcher = new InverseBindingListener() {

        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(passwordRepeatField);
            RegisterFormDTO viewModel = FragmentRegisterBinding2.this.viewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setRepeatPassword(text);
            }
        }

    };

    /**
     * Checkbox version of the same pattern: whenever the box's inverse listener fires, its checked
     * state is copied into the DTO.
     */
    private InverseBindingListener optinGeneralWatcher = new InverseBindingListener() {

        @Override
        public void onChange() {
            boolean checked = optinGeneralCheck.isChecked();
            RegisterFormDTO viewModel = FragmentRegisterBinding2.this.viewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setOptinGeneral(checked);
            }
        }

    };

    private InverseBindingListener optinPrivacyWatcher = new InverseBindingListener() {

        @Override
        public void onChange() {
            boolean checked = optinPrivacyCheck.isChecked();
            RegisterFormDTO viewModel = FragmentRegisterBinding2.this.viewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setOptinPrivacy(checked);
            }
        }

    };

    private InverseBindingListener optinMarketingWatcher = new InverseBindingListener() {

        @Override
        public void onChange() {
            boolean checked = optinMarketingCheck.isChecked();
            RegisterFormDTO viewModel = FragmentRegisterBinding2.this.viewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setOptinMarketing(checked);
            }
        }

    };

    private InverseBindingListener lastNameWatcher = new InverseBindingListener() {

        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(lastNameField);
            RegisterFormDTO viewModel = FragmentRegisterBinding2.this.viewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setLastName(text);
            }
        }

    };

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public FragmentRegisterBinding2(DataBindingComponent bindingComponent, View root) {
        // 34 is the number of tagged views in the layout. Each bindings index below is one view's
        // tag number; for example, 10 is the e-mail EditText.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }

    private FragmentRegisterBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable field: slot 0 holds the DTO's errors map once executeBindings
        // registers it.
        super(bindingComponent, root, 1);
        this.loadingLayout = (LoadingLayout) bindings[0];
        // Removes the binding tag that mapBindings read, now that the field holds the view; every
        // view below gets the same treatment.
        this.loadingLayout.setTag(null);
        this.firstNameContainer = (FrameLayout) bindings[1];
        this.firstNameContainer.setTag(null);
        this.emailField = (EditText) bindings[10];
        this.emailField.setTag(null);
        this.emailContainer = (FrameLayout) bindings[11];
        this.emailContainer.setTag(null);
        this.emailLabel = (TextView) bindings[12];
        this.emailLabel.setTag(null);
        this.loginBackground = (FrameLayout) bindings[13];
        this.loginBackground.setTag(null);
        this.loginField = (EditText) bindings[14];
        this.loginField.setTag(null);
        this.loginContainer = (FrameLayout) bindings[15];
        this.loginContainer.setTag(null);
        this.loginLabel = (TextView) bindings[16];
        this.loginLabel.setTag(null);
        this.passwordBackground = (FrameLayout) bindings[17];
        this.passwordBackground.setTag(null);
        this.passwordField = (EditText) bindings[18];
        this.passwordField.setTag(null);
        this.passwordRepeatBackground = (FrameLayout) bindings[19];
        this.passwordRepeatBackground.setTag(null);
        this.firstNameField = (EditText) bindings[2];
        this.firstNameField.setTag(null);
        this.passwordRepeatField = (EditText) bindings[20];
        this.passwordRepeatField.setTag(null);
        this.passwordWrapper = (FrameLayout) bindings[21];
        this.passwordWrapper.setTag(null);
        this.passwordLabel = (TextView) bindings[22];
        this.passwordLabel.setTag(null);
        this.optinGeneralCheck = (CheckBox) bindings[23];
        this.optinGeneralCheck.setTag(null);
        this.optinGeneralLink = (TextView) bindings[24];
        this.optinGeneralLink.setTag(null);
        this.optinGeneralContainer = (FrameLayout) bindings[25];
        this.optinGeneralContainer.setTag(null);
        this.optinGeneralText = (TextView) bindings[26];
        this.optinGeneralText.setTag(null);
        this.optinPrivacyCheck = (CheckBox) bindings[27];
        this.optinPrivacyCheck.setTag(null);
        this.optinPrivacyLink = (TextView) bindings[28];
        this.optinPrivacyLink.setTag(null);
        this.optinPrivacyContainer = (FrameLayout) bindings[29];
        this.optinPrivacyContainer.setTag(null);
        this.firstNameWrapper = (FrameLayout) bindings[3];
        this.firstNameWrapper.setTag(null);
        this.optinPrivacyText = (TextView) bindings[30];
        this.optinPrivacyText.setTag(null);
        this.optinMarketingCheck = (CheckBox) bindings[31];
        this.optinMarketingCheck.setTag(null);
        this.optinMarketingLink = (TextView) bindings[32];
        this.optinMarketingLink.setTag(null);
        this.submitButton = (TextView) bindings[33];
        this.submitButton.setTag(null);
        this.firstNameLabel = (TextView) bindings[4];
        this.firstNameLabel.setTag(null);
        this.lastNameBackground = (FrameLayout) bindings[5];
        this.lastNameBackground.setTag(null);
        this.lastNameField = (EditText) bindings[6];
        this.lastNameField.setTag(null);
        this.lastNameContainer = (FrameLayout) bindings[7];
        this.lastNameContainer.setTag(null);
        this.lastNameLabel = (TextView) bindings[8];
        this.lastNameLabel.setTag(null);
        this.emailBackground = (FrameLayout) bindings[9];
        this.emailBackground.setTag(null);
        setRootTag(root);
        // The listener gets this binding as its ClickHandler. onItemClick below runs the submit
        // callback and does not read the id 1.
        this.clickListener = new ClickListener(this, 1);
        // Sets dirtyFlags to 32, so the first executeBindings pass fills every view and attaches
        // all listeners.
        invalidateAll();
    }

    /**
     * Handles changes to the observed errors map. Only change id 0 marks bit 1 and returns true,
     * which tells the base class a rebind is needed; any other id is ignored.
     */
    private boolean onChangeViewModelErrors(ObservableMap<RegisterFormDTO.RegisterField, String> errors,
                      int i) {
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
                return true;
            }
        }
        return false;
    }

    /**
     * Both fields are read at click time, so the latest onSubmit and view model are used without a
     * rebind. A null view model is still passed to onSubmit, a null onSubmit makes the click do
     * nothing, and the callback's result is discarded.
     */
    @Override
    public final void onItemClick(int i,
                                  View view) {
        RegisterFormDTO viewModel = this.viewModel;
        Function1<RegisterFormDTO, Object> onSubmit = this.onSubmit;
        if ((onSubmit != null ? 1 : 0) != 0) {
            onSubmit.invoke(viewModel);
        }
    }

    /**
     * Marks bit 2. executeBindings then re-registers the new model's errors map, redraws the error
     * views and copies every model value into the inputs. 3 is the id that setVariable routes
     * here.
     */
    @Override
    public void setViewModel(RegisterFormDTO viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Marks bit 16, so only the three opt-in link texts are rebuilt with the new validator.
     */
    @Override
    public void setValidator(Function1<String, Boolean> function1) {
        this.validator = function1;
        synchronized (this) {
            this.dirtyFlags |= 16;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Marks bit 8, so only the loading layout is updated.
     */
    @Override
    public void setLoading(boolean z) {
        this.loading = z;
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Local field 0, the errors map, is the only observed field, so any other id is ignored.
     */
    @Override
    protected boolean onFieldChange(int i,
                      Object obj, int i2) {
        if (i != 0) {
            return false;
        }
        return onChangeViewModelErrors((ObservableMap) obj, i2);
    }

    /**
     * Marks bit 4, but no branch in executeBindings tests that bit alone; onItemClick reads
     * onSubmit when the click happens.
     */
    @Override
    public void setOnSubmit(Function1<RegisterFormDTO, Object> function1) {
        this.onSubmit = function1;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * Takes and clears the flags in one locked step. A setter that runs while the views are being
     * updated therefore sets a fresh bit and schedules another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // The fields are read once, outside the lock. A later setter call marks its bit again, so
        // a stale read here is corrected on the next pass.
        RegisterFormDTO viewModel = this.viewModel;
        boolean loading = this.loading;
        Function1<String, Boolean> validator = this.validator;
        // 0x01 = error map, 0x02 = view model, 0x20 = full rebind
        long errorsDirty = dirtyFlags & 0x23L;
        String emailError;
        String loginError;
        String lastName;
        Drawable lastNameBackgroundDrawable;
        int lastNameErrorVisibility;
        String firstNameError;
        Drawable emailBackgroundDrawable;
        int optinPrivacyErrorVisibility;
        boolean optinMarketing;
        String password;
        int emailErrorVisibility;
        int firstNameErrorVisibility;
        Drawable loginBackgroundDrawable;
        String login;
        String email;
        String lastNameError;
        String optinPrivacyError;
        int loginErrorVisibility;
        Drawable passwordRepeatBackgroundDrawable;
        Drawable firstNameBackgroundDrawable;
        String firstName;
        boolean optinGeneral;
        boolean optinPrivacy;
        String passwordRepeat;
        String passwordError;
        Drawable passwordBackgroundDrawable;
        int optinGeneralErrorVisibility;
        int passwordErrorVisibility;
        String optinGeneralError;
        // Runs when the errors map, the model or the full-rebind bit is dirty. It computes every
        // error string, visibility and frame drawable, and also reads the model values used
        // further down.
        if (errorsDirty != 0L) {
            ObservableMap<RegisterFormDTO.RegisterField, String> errors;
            if (viewModel != null) {
                errors = viewModel.getErrors();
            } else {
                errors = null;
            }
            // Moves the observation in slot 0 to the current model's map. With a null model or map
            // nothing stays observed, so changes to an old model's map no longer trigger rebinds.
            updateRegistration(0, errors);
            // Without a map every error is null, so all fields are shown as valid.
            if (errors != null) {
                optinGeneralError = errors.get(RegisterFormDTO.RegisterField.OPTIN_GENERAL);
                emailError = errors.get(RegisterFormDTO.RegisterField.EMAIL);
                loginError = errors.get(RegisterFormDTO.RegisterField.LOGIN);
                firstNameError = errors.get(RegisterFormDTO.RegisterField.FIRST_NAME);
                passwordError = errors.get(RegisterFormDTO.RegisterField.PASSWORD);
                lastNameError = errors.get(RegisterFormDTO.RegisterField.LAST_NAME);
                optinPrivacyError = errors.get(RegisterFormDTO.RegisterField.OPTIN_PRIVACY);
            } else {
                lastNameError = null;
                optinPrivacyError = null;
                firstNameError = null;
                passwordError = null;
                emailError = null;
                loginError = null;
                optinGeneralError = null;
            }
            // A field counts as valid only when its map value is null. Any non-null string, even
            // an empty one, shows the error row and the red frame.
            boolean optinGeneralValid = optinGeneralError == null;
            boolean emailValid = emailError == null;
            boolean loginValid = loginError == null;
            boolean firstNameValid = firstNameError == null;
            boolean passwordValid = passwordError == null;
            boolean lastNameValid = lastNameError == null;
            boolean optinPrivacyValid = optinPrivacyError == null;
            if (errorsDirty != 0L) {
                dirtyFlags |= optinGeneralValid ? 536870912L : 268435456L;
            }
            if ((dirtyFlags & 0x23L) != 0L) {
                dirtyFlags |= emailValid ? 0x80L | 33554432L : 0x40L | 16777216L;
            }
            if ((dirtyFlags & 0x23L) != 0L) {
                dirtyFlags |= loginValid ? 0x20000L | 2147483648L : 0x10000L | 1073741824L;
            }
            if ((dirtyFlags & 0x23L) != 0L) {
                dirtyFlags |= firstNameValid ? 0x200000L | 8388608L : 0x100000L | 4194304L;
            }
            if ((dirtyFlags & 0x23L) != 0L) {
                dirtyFlags |= passwordValid ? 0x200L | 0x80000L | 134217728L : 0x100L | 0x40000L | 67108864L;
            }
            if ((dirtyFlags & 0x23L) != 0L) {
                dirtyFlags |= lastNameValid ? 0x800L | 32768L : 0x400L | 16384L;
            }
            if ((dirtyFlags & 0x23L) != 0L) {
                dirtyFlags |= optinPrivacyValid ? 8192L : 4096L;
            }
            // error rows are hidden (8 = GONE) while their field has no error
            optinGeneralErrorVisibility = optinGeneralValid ? 8 : 0;
            // Example: the errors map holds "Invalid address" for EMAIL. emailValid is false, so
            // the frame gets the red drawable, emailContainer becomes visible (0) and emailLabel
            // shows the text. When the entry is removed, the map change re-runs this branch and
            // restores gray and 8.
            emailBackgroundDrawable = ViewDataBinding.getDrawableFromResource(this.emailBackground, emailValid
                    ? R.drawable.rounded_gray_rectangle_white_solid : R.drawable.rounded_red_rectangle_white_solid);
            emailErrorVisibility = emailValid ? 8 : 0;
            loginBackgroundDrawable = ViewDataBinding.getDrawableFromResource(this.loginBackground, loginValid
                    ? R.drawable.rounded_gray_rectangle_white_solid : R.drawable.rounded_red_rectangle_white_solid);
            loginErrorVisibility = loginValid ? 8 : 0;
            firstNameErrorVisibility = firstNameValid ? 8 : 0;
            firstNameBackgroundDrawable = ViewDataBinding.getDrawableFromResource(this.firstNameContainer, firstNameValid
                    ? R.drawable.rounded_gray_rectangle_white_solid : R.drawable.rounded_red_rectangle_white_solid);
            passwordErrorVisibility = passwordValid ? 8 : 0;
            passwordBackgroundDrawable = ViewDataBinding.getDrawableFromResource(this.passwordBackground, passwordValid
                    ? R.drawable.rounded_gray_rectangle_white_solid : R.drawable.rounded_red_rectangle_white_solid);
            // The repeat field's frame also follows the PASSWORD entry, and no separate repeat
            // error is read, so both frames turn red together.
            passwordRepeatBackgroundDrawable = ViewDataBinding.getDrawableFromResource(this.passwordRepeatBackground, passwordValid
                    ? R.drawable.rounded_gray_rectangle_white_solid : R.drawable.rounded_red_rectangle_white_solid);
            lastNameBackgroundDrawable = ViewDataBinding.getDrawableFromResource(this.lastNameBackground, lastNameValid
                    ? R.drawable.rounded_gray_rectangle_white_solid : R.drawable.rounded_red_rectangle_white_solid);
            lastNameErrorVisibility = lastNameValid ? 8 : 0;
            optinPrivacyErrorVisibility = optinPrivacyValid ? 8 : 0;
            // Model values are read only when the model or full-rebind bit is set. When only the
            // map changed they stay null, but the block that writes them also requires 0x22, so
            // the inputs keep what the user typed.
            if ((dirtyFlags & 0x22L) != 0L && viewModel != null) {
                optinMarketing = viewModel.getOptinMarketing();
                password = viewModel.getPassword();
                login = viewModel.getLogin();
                email = viewModel.getEmail();
                firstName = viewModel.getFirstName();
                optinGeneral = viewModel.getOptinGeneral();
                optinPrivacy = viewModel.getOptinPrivacy();
                passwordRepeat = viewModel.getRepeatPassword();
                lastName = viewModel.getLastName();
            } else {
                email = null;
                login = null;
                password = null;
                firstName = null;
                passwordRepeat = null;
                optinGeneral = false;
                optinPrivacy = false;
                optinMarketing = false;
                lastName = null;
            }
        } else {
            // These placeholder values exist only for definite assignment. Every block below that
            // reads them requires a bit from 0x23, and such a bit would have taken the branch
            // above.
            firstNameBackgroundDrawable = null;
            emailErrorVisibility = 0;
            loginBackgroundDrawable = null;
            optinGeneralError = null;
            loginErrorVisibility = 0;
            passwordBackgroundDrawable = null;
            passwordRepeatBackgroundDrawable = null;
            passwordErrorVisibility = 0;
            emailError = null;
            loginError = null;
            passwordError = null;
            optinGeneralErrorVisibility = 0;
            optinPrivacyErrorVisibility = 0;
            firstNameErrorVisibility = 0;
            optinPrivacyError = null;
            firstNameError = null;
            lastNameBackgroundDrawable = null;
            lastNameErrorVisibility = 0;
            lastNameError = null;
            emailBackgroundDrawable = null;
            email = null;
            login = null;
            password = null;
            firstName = null;
            passwordRepeat = null;
            optinGeneral = false;
            optinPrivacy = false;
            optinMarketing = false;
            lastName = null;
        }
        // Set when the validator bit or the full-rebind bit is dirty.
        long validatorDirty = dirtyFlags & 0x30L;
        // Fires on the loading bit or a full rebind; the first pass applies false unless
        // setLoading ran before it.
        if ((dirtyFlags & 0x28L) != 0L) {
            ViewBindings.setLoading(this.loadingLayout, loading);
        }
        // Applies the error section computed above: each field gets its frame drawable, its error
        // row visibility and its error text.
        if ((0x23L & dirtyFlags) != 0L) {
            ViewBindingAdapter.setBackground(this.firstNameContainer, firstNameBackgroundDrawable);
            this.emailContainer.setVisibility(emailErrorVisibility);
            TextViewBindingAdapter.setText(this.emailLabel, emailError);
            ViewBindingAdapter.setBackground(this.loginBackground, loginBackgroundDrawable);
            this.loginContainer.setVisibility(loginErrorVisibility);
            TextViewBindingAdapter.setText(this.loginLabel, loginError);
            ViewBindingAdapter.setBackground(this.passwordBackground, passwordBackgroundDrawable);
            ViewBindingAdapter.setBackground(this.passwordRepeatBackground, passwordRepeatBackgroundDrawable);
            this.passwordWrapper.setVisibility(passwordErrorVisibility);
            TextViewBindingAdapter.setText(this.passwordLabel, passwordError);
            this.optinGeneralContainer.setVisibility(optinGeneralErrorVisibility);
            TextViewBindingAdapter.setText(this.optinGeneralText, optinGeneralError);
            this.optinPrivacyContainer.setVisibility(optinPrivacyErrorVisibility);
            this.firstNameWrapper.setVisibility(firstNameErrorVisibility);
            TextViewBindingAdapter.setText(this.optinPrivacyText, optinPrivacyError);
            TextViewBindingAdapter.setText(this.firstNameLabel, firstNameError);
            ViewBindingAdapter.setBackground(this.lastNameBackground, lastNameBackgroundDrawable);
            this.lastNameContainer.setVisibility(lastNameErrorVisibility);
            TextViewBindingAdapter.setText(this.lastNameLabel, lastNameError);
            ViewBindingAdapter.setBackground(this.emailBackground, emailBackgroundDrawable);
        }
        // Pushes model values into the inputs. TextViewBindingAdapter.setText leaves a field
        // untouched when its text is unchanged, so a value that just came from the field's own
        // watcher does not reset it.
        if ((0x22L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.emailField, email);
            TextViewBindingAdapter.setText(this.loginField, login);
            TextViewBindingAdapter.setText(this.passwordField, password);
            TextViewBindingAdapter.setText(this.firstNameField, firstName);
            TextViewBindingAdapter.setText(this.passwordRepeatField, passwordRepeat);
            CompoundButtonBindingAdapter.setChecked(this.optinGeneralCheck, optinGeneral);
            CompoundButtonBindingAdapter.setChecked(this.optinPrivacyCheck, optinPrivacy);
            CompoundButtonBindingAdapter.setChecked(this.optinMarketingCheck, optinMarketing);
            TextViewBindingAdapter.setText(this.lastNameField, lastName);
        }
        // The listener objects never change, so they are attached only on a full rebind; setter
        // calls alone never attach them again.
        if ((dirtyFlags & 0x20L) != 0L) {
            TextViewBindingAdapter.setTextWatcher(this.emailField, null, null, null, this.emailWatcher);
            TextViewBindingAdapter.setTextWatcher(this.loginField, null, null, null, this.loginWatcher);
            TextViewBindingAdapter.setTextWatcher(this.passwordField, null, null, null, this.passwordWatcher);
            TextViewBindingAdapter.setTextWatcher(this.firstNameField, null, null, null, this.firstNameWatcher);
            TextViewBindingAdapter.setTextWatcher(this.passwordRepeatField, null, null, null, this.passwordRepeatWatcher);
            CompoundButtonBindingAdapter.setListeners(this.optinGeneralCheck, null, this.optinGeneralWatcher);
            CompoundButtonBindingAdapter.setListeners(this.optinPrivacyCheck, null, this.optinPrivacyWatcher);
            CompoundButtonBindingAdapter.setListeners(this.optinMarketingCheck, null, this.optinMarketingWatcher);
            this.submitButton.setOnClickListener(this.clickListener);
            TextViewBindingAdapter.setTextWatcher(this.lastNameField, null, null, null, this.lastNameWatcher);
        }
        // Rebuilds the three opt-in link texts from string resources and hands the current
        // validator to ViewBindings.setHtmlText each time.
        if (validatorDirty != 0L) {
            TextView generalLink = this.optinGeneralLink;
            ViewBindings.setHtmlText(generalLink,
                    generalLink.getResources().getString(R.string.auth_register_optin_general), validator);
            TextView privacyLink = this.optinPrivacyLink;
            ViewBindings.setHtmlText(privacyLink,
                    privacyLink.getResources().getString(R.string.auth_register_optin_privacy), validator);
            TextView marketingLink = this.optinMarketingLink;
            ViewBindings.setHtmlText(marketingLink,
                    marketingLink.getResources().getString(R.string.auth_register_optin_marketing), validator);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports any set bit, including the 32 the constructor leaves until the first
        // executeBindings pass.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Replaces the flags with 32 instead of ORing. That bit matches every mask executeBindings
     * tests (0x20, 0x22, 0x23, 0x28 and 0x30), so one pass refreshes all view groups.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 32;
        }
        requestRebind();
    }

    /**
     * Routes the ids used by notifyPropertyChanged back to their setters and returns false for
     * unknown ids. A null value for id 6 fails when it is unboxed to boolean.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 3:
                setViewModel((RegisterFormDTO) variable);
                return true;
            case 5:
                setValidator((Function1<String, Boolean>) variable);
                return true;
            case 6:
                setLoading((Boolean) variable);
                return true;
            case 11:
                setOnSubmit((Function1<RegisterFormDTO, Object>) variable);
                return true;
        }
        return false;
    }
}
