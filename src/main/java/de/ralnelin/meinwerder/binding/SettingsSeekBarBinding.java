/*
 * Binds a slider setting row from a SettingsItem.SliderItem: title, divider and spacer visibility,
 * divider tint, seek bar range, listener and progress, and a value label with its color. Three
 * ObservableInt values of the item are watched through local field slots, so a change to one of
 * them sets only its own dirty bit and executeBindings updates only the views that depend on it.
 * Bits 0x1, 0x2 and 0x4 stand for the progress, color and label observables, 0x8 for a new view
 * model and 0x10 for a full refresh.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.SeekBarBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.binding.ContextBindings;
import app.ui.binding.ViewBindings;

import de.ralnelin.meinwerder.ui.settings.SettingsItem;

public class SettingsSeekBarBinding extends SettingsItemBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;
  // views
  private final LinearLayout container;
  private final View firstDivider;
  private final View secondDivider;
  private final TextView titleText;
  private final TextView valueText;
  private final TextView unitText;
  private final AppCompatSeekBar seekBar;
  private final View spacer;

  public SettingsSeekBarBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private SettingsSeekBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Declares three local field slots, 0 to 2, for the observables registered in executeBindings;
    // onFieldChange receives the slot number of the one that changed.
    super(bindingComponent, root, 3
      );
    this.container = (LinearLayout) bindings[0];
    this.container.setTag(null);
    this.firstDivider = (View) bindings[1];
    this.firstDivider.setTag(null);
    this.secondDivider = (View) bindings[2];
    this.secondDivider.setTag(null);
    this.titleText = (TextView) bindings[3];
    this.titleText.setTag(null);
    this.valueText = (TextView) bindings[4];
    this.valueText.setTag(null);
    this.unitText = (TextView) bindings[5];
    this.unitText.setTag(null);
    this.seekBar = (AppCompatSeekBar) bindings[6];
    this.seekBar.setTag(null);
    this.spacer = (View) bindings[7];
    this.spacer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 is in every mask below, so a full refresh rewrites every view and registers all
        // three observables again.
        dirtyFlags = 0x10L;
    }
    requestRebind();
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void setViewModel(SettingsItem.SliderItem viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // Every observable mask also contains 0x8, so on the next pass the old item's observables
      // are unregistered and the new item's are registered.
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 holds the progress observable, slot 1 the color and slot 2 the label, whatever the
    // handler names say; each handler sets the bit that executeBindings tests for that observable.
    switch (localFieldId) {
      case 0 :
        return onChangeTitleObservable((ObservableInt) object, fieldId);
      case 1 :
        return onChangeValueObservable((ObservableInt) object, fieldId);
      case 2 :
        return onChangeMaxObservable((ObservableInt) object, fieldId);
    }
    return false;
  }
  private boolean onChangeValueObservable(ObservableInt ValueObservable, int fieldId) {
    // Only fieldId 0, the whole-value change an ObservableInt reports on set, marks the row dirty;
    // returning true asks for a rebind.
    if (fieldId == 0) {
          synchronized(this) {
              dirtyFlags |= 0x2L;
          }
          return true;
    }
    return false;
  }
  private boolean onChangeMaxObservable(ObservableInt MaxObservable, int fieldId) {
    if (fieldId == 0) {
          synchronized(this) {
              dirtyFlags |= 0x4L;
          }
          return true;
    }
    return false;
  }
  private boolean onChangeTitleObservable(ObservableInt TitleObservable, int fieldId) {
    if (fieldId == 0) {
          synchronized(this) {
              dirtyFlags |= 0x1L;
          }
          return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    SettingsItem.SliderItem viewModel = this.viewModel;
    String valueString = null;
    String titleString;
    int firstDividerVisibility;
    int spacerVisibility;
    int seekBarProgress;
    int dividerColor;
    SeekBar.OnSeekBarChangeListener seekListener;
    int seekBarMax;
    int textColor;

    // 0x1f covers all five bits; if none is set, every value stays at its default and no view
    // block below runs.
    if ((dirtyFlags & 0x1fL) != 0) {
        // The plain getters are read only for a new view model or a full refresh, because they are
        // not observed.
        long viewModelFlags = dirtyFlags & 0x18L;
        if (viewModelFlags != 0) {
            boolean separatorTop;
            boolean spacingBottom;
            if (viewModel != null) {
                titleString = viewModel.getCategoryName();
                separatorTop = viewModel.getSeparatorTop();
                dividerColor = viewModel.getCategoryColor();
                spacingBottom = viewModel.getSpacingBottom();
                seekListener = viewModel.getSeekListener();
                seekBarMax = viewModel.getPercentMax();
            } else {
                titleString = null;
                seekListener = null;
                separatorTop = false;
                dividerColor = 0;
                spacingBottom = false;
                seekBarMax = 0;
            }
            if (viewModelFlags != 0) {
                dirtyFlags |= separatorTop ? 0x100L : 0x80L;
            }
            if ((dirtyFlags & 0x18L) != 0) {
                dirtyFlags |= spacingBottom ? 0x40L : 0x20L;
            }
            spacerVisibility = View.GONE;
            // For example, separatorTop true and spacingBottom false give a VISIBLE first divider
            // and a GONE spacer.
            firstDividerVisibility = separatorTop ? View.VISIBLE : View.GONE;
            if (spacingBottom) {
                spacerVisibility = View.VISIBLE;
            }
        } else {
            titleString = null;
            seekListener = null;
            spacerVisibility = 0;
            firstDividerVisibility = 0;
            dividerColor = 0;
            seekBarMax = 0;
        }
        if ((dirtyFlags & 0x19L) != 0) {
            ObservableInt progressObservable;
            if (viewModel != null) {
                progressObservable = viewModel.getProgressValue();
            } else {
                progressObservable = null;
            }
            // Registering slot 0 again replaces the listener on the previous progress observable,
            // and passing null removes it, so updates from an old item stop.
            updateRegistration(0, progressObservable);
            if (progressObservable != null) {
                seekBarProgress = progressObservable.get();
            } else {
                seekBarProgress = 0;
            }
        } else {
            seekBarProgress = 0;
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            ObservableInt colorObservable;
            if (viewModel != null) {
                colorObservable = viewModel.getColorValue();
            } else {
                colorObservable = null;
            }
            updateRegistration(1, colorObservable);
            // the observable holds a color resource id
            int colorRes = colorObservable != null ? colorObservable.get() : 0;
            // A color resource of 0 skips the lookup and passes 0 to setTextColor.
            textColor = colorRes != 0 ? ContextCompat.getColor(getRoot().getContext(), colorRes) : 0;
        } else {
            textColor = 0;
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            ObservableInt valueObservable = viewModel != null ? viewModel.getPercentLabel() : null;
            updateRegistration(2, valueObservable);
            // A missing label observable still yields the text 0.
            valueString = Integer.toString(valueObservable != null ? valueObservable.get() : 0);
        }
    } else {
        seekListener = null;
        valueString = null;
        titleString = null;
        dividerColor = 0;
        seekBarMax = 0;
        firstDividerVisibility = 0;
        spacerVisibility = 0;
        textColor = 0;
        seekBarProgress = 0;
    }
    // Writes the static view model properties only under 0x18, so an observable change never
    // resets the seek bar's listener or max.
    if ((dirtyFlags & 0x18L) != 0) {
        firstDivider.setVisibility(firstDividerVisibility);
        ViewBindings.setBackgroundTint(secondDivider, dividerColor);
        TextViewBindingAdapter.setText(titleText, titleString);
        seekBar.setMax(seekBarMax);
        ViewBindings.setSeekBarListener(seekBar, seekListener);
        spacer.setVisibility(spacerVisibility);
    }
    if ((dirtyFlags & 0x1cL) != 0) {
        TextViewBindingAdapter.setText(valueText, valueString);
    }
    if ((dirtyFlags & 0x1aL) != 0) {
        // The value and the unit text always get the same color.
        valueText.setTextColor(textColor);
        unitText.setTextColor(textColor);
    }
    if ((dirtyFlags & 0x10L) != 0) {
        // fixed seek bar paddings, given in dp
        ViewBindingAdapter.setPaddingBottom(seekBar, ContextBindings.contextDpToPx(getRoot().getContext(), 12));
        ViewBindingAdapter.setPaddingLeft(seekBar, ContextBindings.contextDpToPx(getRoot().getContext(), 41));
        ViewBindingAdapter.setPaddingRight(seekBar, ContextBindings.contextDpToPx(getRoot().getContext(), 72));
        ViewBindingAdapter.setPaddingTop(seekBar, ContextBindings.contextDpToPx(getRoot().getContext(), 12));
    }
    if ((dirtyFlags & 0x19L) != 0) {
        // Runs after setMax above, so when a new view model brings both a new max and a progress,
        // the progress is checked against the new max.
        SeekBarBindingAdapter.setProgress(seekBar, seekBarProgress);
    }
  }
  // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only id 3 is accepted, and any other id returns false.
    switch (variableId) {
      case 3:
        setViewModel((SettingsItem.SliderItem) variable);
        return true;
    }
    return false;
  }
}
