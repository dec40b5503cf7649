/*
 * Abstract binding base holding a SettingsItem2 model and a no-argument click action, with one
 * setter for each. A subclass implements the setters by storing the value, marking it dirty and
 * scheduling a rebind.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import de.ralnelin.meinwerder.ui.settings.SettingsItem2;

import kotlin.jvm.functions.Function0;

public abstract class SettingsItemBinding2
        extends ViewDataBinding {

    protected SettingsItem2 settingsItem;
    protected Function0 clickAction;

    protected SettingsItemBinding2(DataBindingComponent bindingComponent, View root, int bindingFields) {
        super(bindingComponent, root, bindingFields);
    }

    public abstract void setSettingsItem(SettingsItem2 settingsSection);

    public abstract void setClickAction(Function0 clickAction);

}
