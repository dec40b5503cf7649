/*
 * Abstract data-binding base that keeps a no-argument Kotlin callback in clickAction. Concrete
 * subclasses implement setClickAction and pass the root view and observed-field count through the
 * constructor.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import kotlin.jvm.functions.Function0;

public abstract class ActionImageBinding extends ViewDataBinding {
    protected Function0 clickAction;

    public abstract void setClickAction(Function0 function0);

    protected ActionImageBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
