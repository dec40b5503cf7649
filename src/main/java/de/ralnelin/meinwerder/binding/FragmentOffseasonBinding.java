package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;

import de.ralnelin.meinwerder.ui.matchcenter.OffSeasonFragment;

import de.weserkurier.meinwerder.R;

/**
 * Base binding for the off-season screen, which holds a single view model.
 */
public abstract class FragmentOffseasonBinding extends ViewDataBinding {
    protected OffSeasonFragment.OffSeasonViewModel offseasonHandler;

    protected FragmentOffseasonBinding(Object bindingComponent, View root, int bindingFields) {
        super(bindingComponent, root, bindingFields);
    }

    /**
     * Binds with an explicit component. It fails if the view does not come from
     * fragment_offseason.
     */
    @Deprecated
    public static FragmentOffseasonBinding bind(View root, Object attach) {
        return (FragmentOffseasonBinding) ViewDataBinding.bind(attach, root, R.layout.fragment_offseason);
    }

    /**
     * Uses the default DataBindingComponent.
     */
    public static FragmentOffseasonBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The concrete binding decides which views react to the handler.
     */
    public abstract void setOffseasonHandler(OffSeasonFragment.OffSeasonViewModel offseasonHandler);
}
