/*
 * Declares three setters for subclasses, but keeps fields only for the click action and the
 * SettingsUserHeaderDTO section. What is done with the secondary action is left entirely to each
 * subclass.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import de.ralnelin.meinwerder.ui.settings.SettingsUserHeaderDTO;

import kotlin.jvm.functions.Function0;

/**
 * Base for settings rows bound to a SettingsUserHeaderDTO, with a click action and a secondary
 * action.
 */
public abstract class SettingsSectionBinding
        extends ViewDataBinding {

    /**
     * Protected so a subclass's click handler can invoke whatever action is current at click time.
     */
    protected Function0 clickAction;
    protected SettingsUserHeaderDTO settingsSection;

    protected SettingsSectionBinding(DataBindingComponent bindingComponent, View root, int bindingFields) {
        super(bindingComponent, root, bindingFields);
    }

    public abstract void setSettingsSection(SettingsUserHeaderDTO settingsSection);

    public abstract void setSecondaryAction(Function0 secondaryAction);

    public abstract void setClickAction(Function0 clickAction);

}
