/*
 * Declares the data-binding contract for a settings row with a switch: it holds an opt-out item
 * and a toggle callback, and a concrete binding implements both setters.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import kotlin.jvm.functions.Function2;

public abstract class SwitchItemBinding extends ViewDataBinding {

    // variables
    protected de.ralnelin.meinwerder.ui.settings.SettingsItem.OptOutItem item;
    /**
     * Receives the item's OptOutSettings model and the new checked state when the switch is
     * flipped; the return value is not used.
     */
    protected Function2<de.ralnelin.meinwerder.di.settings.OptOutSettings, Boolean, Object> onToggle;


    protected SwitchItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }
    public abstract void setOnToggle(Function2<de.ralnelin.meinwerder.di.settings.OptOutSettings, Boolean, Object> OnToggle);
    public abstract void setItem(de.ralnelin.meinwerder.ui.settings.SettingsItem.OptOutItem Item);
}
