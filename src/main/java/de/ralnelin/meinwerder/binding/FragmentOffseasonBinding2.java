/*
 * Binds the off-season fragment layout so that a click on the card runs the view model's
 * old-seasons callback, when both exist. setOffseasonHandler stores the model and marks bit 1, and
 * invalidateAll replaces the flags with bit 2. executeBindings clears the flags and attaches the
 * click listener only when bit 2 is set.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import de.ralnelin.meinwerder.e.listeners.ClickListener;
import de.ralnelin.meinwerder.ui.matchcenter.OffSeasonViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class FragmentOffseasonBinding2 extends FragmentOffseasonBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    private final LinearLayout container;
    private final CardView card;
    private final View.OnClickListener clickListener;
    /**
     * Starts at -1, but the constructor's invalidateAll call replaces it with 2 before any binding
     * pass.
     */
    private long dirtyFlags = -1L;

    static {
        includes = null;
        viewsWithIds = null;
    }

    public FragmentOffseasonBinding2(DataBindingComponent bindingComponent, View root) {
        // The layout has 2 tagged views: bindings[0] is the container and bindings[1] is the card.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }

    private FragmentOffseasonBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.card = (CardView) bindings[1];
        this.card.setTag(null);
        setRootTag(root);
        // The listener gets this binding as its ClickHandler, whose onItemClick below does the
        // work.
        this.clickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void onItemClick(int i, View view) {
        // The handler is read at click time, so a handler set after binding is used without a
        // rebind. A null handler or null callback makes the click do nothing.
        OffSeasonViewModel offSeasonViewModel = this.offseasonHandler;
        if ((offSeasonViewModel != null ? 1 : 0) != 0) {
            Function0<Unit> oldSeasonsClick = offSeasonViewModel.getOldSeasonsClick();
            if ((oldSeasonsClick == null ? 0 : 1) != 0) {
                Unit unit = oldSeasonsClick.invoke();
            }
        }
    }

    @Override
    public void setOffseasonHandler(OffSeasonViewModel offSeasonViewModel) {
        this.offseasonHandler = offSeasonViewModel;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // 18 is the same property id that setVariable routes back to this setter.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * With a local field count of 0 nothing is observed, so no field change ever asks for a
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags2;
        synchronized (this) {
            dirtyFlags2 = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Bit 1 alone changes no view here, because the click reads the handler lazily.
        if ((dirtyFlags2 & 2) != 0) {
            this.card.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 18:
                setOffseasonHandler((OffSeasonViewModel) variable);
                return true;
        }
        return false;
    }
}
