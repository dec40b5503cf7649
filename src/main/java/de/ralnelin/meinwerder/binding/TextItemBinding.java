/*
 * Shows the text resource of a HeaderItem in the single title view of a header row. setItem stores
 * the item in the inherited mItem field, sets a dirty bit and requests a rebind. executeBindings
 * takes and clears the bits under the lock and then sets the title.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextItemBinding extends SettingsItemBinding3 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout container;
    private final TextView titleView;

    // bit 0: item changed, bit 1: full rebind
    private long dirtyFlags = -1L;
    /**
     * mapBindings gathers the two layout views, container and title, at indices 0 and 1.
     */
    public TextItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private TextItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Sets only the full-rebind bit, replacing the initial -1; the first pass still draws the
     * title because 0x2 is inside the 0x3 mask.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setItem(de.ralnelin.meinwerder.ui.settings.SettingsItem.HeaderItem Item) {
        this.mItem = Item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Id 3 is also the only id that setVariable accepts.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        de.ralnelin.meinwerder.ui.settings.SettingsItem.HeaderItem item = this.mItem;
        int itemTextRes = 0;

        // Both bits fall in 0x3, so either a new item or a full rebind redraws the title; with a
        // null item the resource id stays 0.
        if ((dirtyFlags & 0x3L) != 0) {

                if (item != null) {
                    // read item.textRes
                    itemTextRes = item.getTextRes();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.titleView.setText(itemTextRes);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 3:
                setItem((de.ralnelin.meinwerder.ui.settings.SettingsItem.HeaderItem) variable);
                return true;
        }
        // Any other id returns false, so variable 3 is the only one this layout binds.
        return false;
    }
}
