/*
 * Abstract data-binding base for a layout with one no-argument callback. ActionRowBinding keeps it
 * in the protected field and invokes it when its text is tapped.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import kotlin.jvm.functions.Function0;

public abstract class SingleActionBinding extends ViewDataBinding {

    protected Function0 callback;

    protected SingleActionBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setCallback(Function0 callback);
}
