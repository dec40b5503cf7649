/*
 * Base binding type for a settings header row: it holds one SettingsItem.HeaderItem, which a
 * subclass receives through setItem and shows in its views.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import de.ralnelin.meinwerder.ui.settings.SettingsItem;

public abstract class SettingsItemBinding3 extends ViewDataBinding {
    protected SettingsItem.HeaderItem mItem;

    protected SettingsItemBinding3(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setItem(SettingsItem.HeaderItem item);
}
