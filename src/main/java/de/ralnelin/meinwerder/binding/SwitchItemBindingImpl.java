/*
 * Binds an OptOutItem to a row made of a frame, a title text and a switch, and forwards switch
 * flips to the onToggle callback. Setters record what changed as bits in dirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the lock and updates only the
 * views tied to them. The checked-change listener is attached on a full rebind and reads the
 * current item and callback only when the switch is flipped, so replacing the callback needs no
 * view work.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.ralnelin.meinwerder.e.listeners.CheckedChangeListener;
import kotlin.jvm.functions.Function2;

/**
 * Serves as the handler for its own listener, so switch events come back into onItemChecked with
 * source id 1.
 */
public class SwitchItemBindingImpl extends SwitchItemBinding implements de.ralnelin.meinwerder.e.listeners.CheckedChangeListener.CheckedChangeHandler {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final FrameLayout frame;
    private final TextView titleView;
    private final SwitchCompat toggle;
    // listeners
    private final CompoundButton.OnCheckedChangeListener checkedListener;

    // bit 0: onToggle changed, bit 1: item changed, bit 2: full rebind
    private long dirtyFlags = -1L;
    /**
     * mapBindings collects the three layout views into an array indexed 0 to 2, which the private
     * constructor casts to frame, title and switch.
     */
    public SwitchItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SwitchItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.frame = (FrameLayout) bindings[0];
        this.frame.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.toggle = (SwitchCompat) bindings[2];
        this.toggle.setTag(null);
        setRootTag(root);
        // listeners
        this.checkedListener = new CheckedChangeListener(this, 1);
        // Replaces the initial -1 with only the full-rebind bit; since 0x4 falls in both masks,
        // the first pass sets the views and the listener.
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
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public void setOnToggle(Function2<de.ralnelin.meinwerder.di.settings.OptOutSettings, Boolean, Object> OnToggle) {
        this.onToggle = OnToggle;
        synchronized(this) {
            // Only bit 0 is set, and executeBindings has no branch for it because onItemChecked
            // reads the callback when the event arrives.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setItem(de.ralnelin.meinwerder.ui.settings.SettingsItem.OptOutItem Item) {
        this.item = Item;
        synchronized(this) {
            // Bit 1 falls inside the 0x6 mask, so the title and switch are redrawn, but not inside
            // 0x4, so the listener is not reattached.
            dirtyFlags |= 0x2L;
        }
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
            // Snapshot and reset happen together under the lock, so a setter running meanwhile
            // leaves its bit for the next pass instead of losing it.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean itemIsToggleOn = false;
        int itemTextRes = 0;
        boolean itemIsHighlighted = false;
        boolean javaLangBooleanFalseItemIsToggleOn = false;
        int itemColorRes = 0;
        boolean javaLangBooleanFalseItemIsHighlighted = false;
        de.ralnelin.meinwerder.ui.settings.SettingsItem.OptOutItem item = this.item;

        // Example: after setItem alone, dirtyFlags is 0x2 and 0x2 & 0x6 is 0x2, so the item values
        // are read; with a null item the getters are skipped and the locals keep their defaults.
        if ((dirtyFlags & 0x6L) != 0) {

                if (item != null) {
                    // read item.toggleOn
                    itemIsToggleOn = item.isToggleOn();
                    // read item.textRes
                    itemTextRes = item.getTextRes();
                    // read item.highlighted
                    itemIsHighlighted = item.isHighlighted();
                    // read item.colorRes
                    itemColorRes = item.getColorRes();
                }


                // read (item.toggleOn) ? (true) : (false)
                javaLangBooleanFalseItemIsToggleOn = ((itemIsToggleOn) ? (true) : (false));
                // read (item.highlighted) ? (true) : (false)
                javaLangBooleanFalseItemIsHighlighted = ((itemIsHighlighted) ? (true) : (false));
                // read android.support.v4.content.ContextCompat.getColor(getRoot().getContext(), item.colorRes)
                itemColorRes = android.support.v4.content.ContextCompat.getColor(getRoot().getContext(), itemColorRes);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.titleView.setText(itemTextRes);
            this.titleView.setTextColor(itemColorRes);
            CompoundButtonBindingAdapter.setChecked(this.toggle, javaLangBooleanFalseItemIsToggleOn);
            // The switch is enabled only when the item is highlighted, so a row that is not
            // highlighted shows its state but cannot be flipped.
            this.toggle.setEnabled(javaLangBooleanFalseItemIsHighlighted);
        }
        // Only invalidateAll sets 0x4, so listeners are attached on a full rebind and not every
        // time the item changes.
        if ((dirtyFlags & 0x4L) != 0) {

            CompoundButtonBindingAdapter.setListeners(this.toggle, checkedListener, null);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemChecked(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        Function2<de.ralnelin.meinwerder.di.settings.OptOutSettings, Boolean, Object> onToggle = this.onToggle;
        // Each field is read once, so the null test and the invoke below see the same objects even
        // if a setter runs meanwhile.
        de.ralnelin.meinwerder.ui.settings.SettingsItem.OptOutItem item = this.item;
        // onToggle != null
        boolean onToggleJavaLangObjectNull = false;
        // onToggle != null
        onToggleJavaLangObjectNull = (onToggle) != (null);
        // onToggle != null && item != null
        boolean osItemJavaLangObjectNull = false;
        // item != null
        boolean itemJavaLangObjectNull = false;
        // item != null
        itemJavaLangObjectNull = (item) != (null);
        osItemJavaLangObjectNull = (onToggleJavaLangObjectNull) && (itemJavaLangObjectNull);



        // If either the callback or the item is missing, the flip is dropped without any call.
        if (osItemJavaLangObjectNull) {


            // callback: onToggle.invoke(item.model, checked)
            onToggle.invoke(item.getModel(), callbackArg_1);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 7 and 3 are the same ones the setters report through notifyPropertyChanged; an
        // object of the wrong type makes the cast throw ClassCastException.
        switch (variableId) {
            case 7:
                setOnToggle((Function2<de.ralnelin.meinwerder.di.settings.OptOutSettings, Boolean, Object>) variable);
                return true;
            case 3:
                setItem((de.ralnelin.meinwerder.ui.settings.SettingsItem.OptOutItem) variable);
                return true;
        }
        return false;
    }
}
