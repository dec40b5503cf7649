/*
 * Binds the debug settings screen to a DebugSettingsModel. A text field edits the base URL, two
 * switches toggle storytile and sso, and a save button runs the model's apply-and-restart
 * function. setViewModel or invalidateAll mark the binding dirty, and executeBindings pushes the
 * model values into the views. Listeners attached during a full rebind write user changes back
 * into the model. The model is read only during those passes and no model field is observed, so
 * changes made elsewhere appear only after setViewModel or invalidateAll.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import de.ralnelin.meinwerder.e.listeners.CheckedChangeListener;
import de.ralnelin.meinwerder.e.listeners.ClickListener;
import de.ralnelin.meinwerder.ui.settings.DebugSettingsModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SettingsBinding extends DebugSettingsBinding implements
        CheckedChangeListener.CheckedChangeHandler,
        ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private final android.widget.ScrollView scrollContainer;
    private final SwitchCompat firstSwitch;
    private final android.widget.Button saveButton;
    /**
     * Listener source ids: 1 is the storytile switch, 2 the sso switch and 3 the save button.
     */
    private final CompoundButton.OnCheckedChangeListener firstSwitchListener;
    private final CompoundButton.OnCheckedChangeListener secondSwitchListener;
    private final View.OnClickListener saveClickListener;
    // listeners
    private InverseBindingListener emailListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            final String emailValue = TextViewBindingAdapter.getTextString(SettingsBinding.this.emailField);
            // Inverse of viewModel.baseUrl
            DebugSettingsModel viewModelBaseUrl = viewModel;
            final boolean viewModelNonNull = viewModelBaseUrl != null;
            if (viewModelNonNull) {
                viewModelBaseUrl.setBaseUrl(emailValue);
            }
        }
    };
    /**
     * Dirty bits: 0x1 means a new view model and 0x2 a full rebind. The initial all-ones value is
     * replaced by 0x2 in the constructor.
     */
    private long mDirtyFlags = -1l;
    private final android.support.design.widget.TextInputEditText emailField;
    private final SwitchCompat secondSwitch;

    public SettingsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private SettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.scrollContainer = (ScrollView) bindings[0];
        this.scrollContainer.setTag(null);
        this.emailField = (TextInputEditText) bindings[1];
        this.emailField.setTag(null);
        this.firstSwitch = (SwitchCompat) bindings[2];
        this.firstSwitch.setTag(null);
        this.secondSwitch = (SwitchCompat) bindings[3];
        this.secondSwitch.setTag(null);
        this.saveButton = (Button) bindings[4];
        this.saveButton.setTag(null);
        setRootTag(root);
        this.firstSwitchListener = new CheckedChangeListener(this, 1);
        this.secondSwitchListener = new CheckedChangeListener(this, 2);
        this.saveClickListener = new ClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public final void onItemClick(int position, View view) {
        // localize variables for thread safety
        final DebugSettingsModel viewModel = this.viewModel;
        final boolean viewModelNonNull = viewModel != null;
        if (viewModelNonNull) {
            final Function1<DebugSettingsModel, Unit> settingsListener = viewModel.getOnApplyAndRestart();
            if (settingsListener != null) {
                settingsListener.invoke(viewModel);
            }
        }
    }

    @Override
    public final void onItemChecked(int position, CompoundButton buttonView, boolean isChecked) {
        // The position is the source id given to each CheckedChangeListener. The new checked state
        // goes to the matching model setter, and no model means the change is kept only by the
        // switch.
        switch (position) {
            case 1:
                // Inverse of viewModel.storytile
                final DebugSettingsModel viewModelStorytile = this.viewModel;
                // viewModel != null
                boolean viewModelStorytileNonNull = viewModelStorytile != null;
                if (viewModelStorytileNonNull) {
                    viewModelStorytile.setStorytile(isChecked);
                }
                break;
            case 2:
                // Inverse of viewModel.sso
                final DebugSettingsModel viewModelSso = this.viewModel;
                // viewModel != null
                boolean viewModelNonNull = viewModelSso != null;
                if (viewModelNonNull) {
                    viewModelSso.setSso(isChecked);
                }
                break;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing the bits under the lock keeps a setViewModel call made during
            // this pass for the next pass.
            mDirtyFlags = 0;
        }
        final DebugSettingsModel settingsModel = viewModel;
        // The mask 0x3 includes the full-rebind bit, so the first pass also pushes values. With a
        // null model the field text is null and both switches are unchecked.
        final long viewModelFlags = dirtyFlags & 0x3L;
        boolean storytile = false;
        String baseUrl;
        boolean sso;

        if (viewModelFlags != 0 && settingsModel != null) {
            storytile = settingsModel.getStorytile();
            baseUrl = settingsModel.getBaseUrl();
            sso = settingsModel.getSso();
        } else {
            baseUrl = null;
            sso = false;
        }
        if (viewModelFlags != 0) {
            TextViewBindingAdapter.setText(emailField, baseUrl);
            CompoundButtonBindingAdapter.setChecked(firstSwitch, storytile);
            CompoundButtonBindingAdapter.setChecked(secondSwitch, sso);
        }
        // Watchers and listeners are attached after the values in the same pass, so this pass's
        // own value push does not reach the model through them.
        if ((dirtyFlags & 0x2L) != 0) {
            TextViewBindingAdapter.setTextWatcher(emailField, null, null, null, emailListener);
            CompoundButtonBindingAdapter.setListeners(firstSwitch, firstSwitchListener, null);
            CompoundButtonBindingAdapter.setListeners(secondSwitch, secondSwitchListener, null);
            this.saveButton.setOnClickListener(saveClickListener);
        }
    }

    @Override
    public void setViewModel(DebugSettingsModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Setting a model only marks 0x1. The next pass refreshes the three values without
            // reattaching any listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 3, the view model, belongs to this layout. Other ids return false, and a value
        // of another type throws ClassCastException.
        switch (variableId) {
            case 3:
                setViewModel((DebugSettingsModel) variable);
                return true;
        }
        return false;
    }
}
