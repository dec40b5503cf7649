/*
 * Binds a settings row made of a container, an icon and a label. The SettingsItem2 model supplies
 * an icon resource id and a label resource id, and tapping the row runs the click action. Setters
 * mark dirty bits and request a rebind. executeBindings updates icon and label when the model
 * changed or on the initial pass, and attaches the row listener only on the initial pass.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.binding.ViewBindings;

import de.ralnelin.meinwerder.e.listeners.ClickListener;
import de.ralnelin.meinwerder.ui.settings.SettingsItem2;

import kotlin.jvm.functions.Function0;

public class SettingsIconRowBindingImpl extends SettingsItemBinding2 implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout rowContainer;
    private final ImageView iconView;
    private final TextView labelView;
    private final View.OnClickListener rowClickListener;

    /**
     * Bits: 0x1 click action, 0x2 settings item and 0x4 initial. The field holds -1 until the
     * constructor's invalidateAll sets 0x4.
     */
    private long mDirtyFlags = -1L;

    public SettingsIconRowBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SettingsIconRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rowContainer = (LinearLayout) bindings[0];
        this.rowContainer.setTag(null);
        this.iconView = (ImageView) bindings[1];
        this.iconView.setTag(null);
        this.labelView = (TextView) bindings[2];
        this.labelView.setTag(null);
        setRootTag(root);
        // onItemClick ignores the id because the row has only one action.
        this.rowClickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void onItemClick(int id, View view) {
        // Read at tap time, so a newly set action applies on the next tap. A null action makes the
        // tap do nothing.
        boolean hasAction = this.clickAction != null;
        if (hasAction) {
            this.clickAction.invoke();
        }
    }

    @Override
    public void setSettingsItem(SettingsItem2 settingsItem) {
        this.settingsItem = settingsItem;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setClickAction(Function0 clickAction) {
        this.clickAction = clickAction;
        synchronized (this) {
            // Bit 0x1 matches no mask in executeBindings. It only keeps hasPendingBindings true
            // until the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        int labelRes = 0;
        int icon = 0;
        SettingsItem2 model = this.settingsItem;

        // 0x6 covers the model bit and the initial bit, so icon and label are set on the first
        // pass even if no model has arrived yet.
        boolean dirty = (dirtyFlags & 0x6L) != 0;
        if (dirty) {
            // With no model, both resource ids stay 0 and are still handed to the icon and label.
            if (model != null) {
                labelRes = model.getLabelRes();
                icon = model.getIconRes();
            }
        }

        if ((dirtyFlags & 0x4L) != 0) {
            this.rowContainer.setOnClickListener(this.rowClickListener);
        }

        if (dirty) {
            ViewBindings.setImageResourceId(this.iconView, icon);
            this.labelView.setText(labelRes);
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

    public void invalidateAll() {
        // Replaces all bits with 0x4. Because 0x6 includes that bit, the next pass re-attaches the
        // listener and re-reads the model.
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 3:
                setSettingsItem((SettingsItem2) variable);
                return true;
            case 2:
                setClickAction((Function0) variable);
                return true;
        }
        return false;
    }
}
