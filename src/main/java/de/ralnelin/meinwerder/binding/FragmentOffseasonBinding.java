/*
 * Binding for the fragment_offseason layout that holds one OffSeasonViewModel for a subclass to
 * bind. The static bind methods wrap an already inflated view and cast the result to this type.
 * When no component is given, they use the DataBindingUtil default.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingUtil;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import de.ralnelin.meinwerder.ui.matchcenter.OffSeasonViewModel;

import de.weserkurier.meinwerder.R;

public abstract class FragmentOffseasonBinding extends ViewDataBinding {
    protected OffSeasonViewModel offseasonHandler;

    protected FragmentOffseasonBinding(DataBindingComponent bindingComponent, View root, int bindingFields) {
        super(bindingComponent, root, bindingFields);
    }

    @Deprecated
    public static FragmentOffseasonBinding bind(View root, DataBindingComponent attach) {
        return (FragmentOffseasonBinding) ViewDataBinding.bind(attach, root, R.layout.fragment_offseason);
    }

    public static FragmentOffseasonBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public abstract void setOffseasonHandler(OffSeasonViewModel offseasonHandler);
}
