/*
 * Binds a row of three text views to a SettingsUserHeaderDTO: the title shows the username and the
 * subtitle shows the user nick. A tap on the third text view, not the whole row, runs the click
 * action. Setters mark dirty bits and request a rebind. executeBindings refreshes both texts when
 * the section changed or on the initial pass, and attaches the click listener once, on the initial
 * pass.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ralnelin.meinwerder.e.listeners.ClickListener;
import de.ralnelin.meinwerder.ui.settings.SettingsUserHeaderDTO;

import kotlin.jvm.functions.Function0;

public class SettingsTextRowBindingImpl extends SettingsSectionBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout rowContainer;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView valueView;
    private final View.OnClickListener clickListener;
    /**
     * Bits: 0x1 click action, 0x4 section and 0x8 initial; 0x2 is never set. The field holds -1
     * until invalidateAll sets 0x8.
     */
    private long mDirtyFlags = -1L;

    public SettingsTextRowBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private SettingsTextRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rowContainer = (LinearLayout) bindings[0];
        this.rowContainer.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.subtitleView = (TextView) bindings[2];
        this.subtitleView.setTag(null);
        this.valueView = (TextView) bindings[3];
        this.valueView.setTag(null);
        setRootTag(root);
        // onItemClick ignores the id because the row has only one action.
        this.clickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void onItemClick(int id, View view) {
        // Read at click time, so a new action applies without rebinding. A null action makes the
        // tap do nothing.
        boolean result = this.clickAction != null;
        if (result) {
            this.clickAction.invoke();
        }
    }

    @Override
    public void setSettingsSection(SettingsUserHeaderDTO settingsSection) {
        this.settingsSection = settingsSection;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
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
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        SettingsUserHeaderDTO settingsSection = this.settingsSection;
        String subline = null;
        String text = null;

        // 0xC covers the section bit and the initial bit. With a null section, both getters are
        // skipped and both title and subtitle are set to null.
        boolean dirty = (dirtyFlags & 0xCL) != 0;
        if (dirty) {
            if (settingsSection != null) {
                subline = settingsSection.getUsernick();
                text = settingsSection.getUsername();
            }
        }
        if (dirty) {
            TextViewBindingAdapter.setText(this.titleView, text);
            TextViewBindingAdapter.setText(this.subtitleView, subline);
        }
        // The listener goes on valueView only; taps elsewhere in the row reach nothing here.
        if ((dirtyFlags & 0x8L) != 0) {
            this.valueView.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setSecondaryAction(Function0 secondaryAction) {
    }

    @Override
    public void setClickAction(Function0 clickAction) {
        this.clickAction = clickAction;
        synchronized (this) {
            // Bit 0x1 matches no mask in executeBindings. It only marks a pass as pending.
            mDirtyFlags |= 0x1L;
        }
        // This id matches case 17 in setVariable.
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces all bits with 0x8. That bit is part of 0xC, so the next pass redoes both
            // texts and the listener.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 3:
                setSettingsSection((SettingsUserHeaderDTO) variable);
                return true;
            case 17:
                setClickAction((Function0) variable);
                return true;
        }
        return false;
    }
}
