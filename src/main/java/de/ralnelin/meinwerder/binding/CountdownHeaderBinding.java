/*
 * Base binding type for the countdown header layout. It holds the four text values a concrete
 * binding shows and declares a setter for each, while the static helpers inflate the layout
 * through DataBindingUtil and cast the result to this type.
 */
package de.ralnelin.meinwerder.binding;

import android.databinding.DataBindingUtil;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.weserkurier.meinwerder.R;

public abstract class CountdownHeaderBinding extends ViewDataBinding {
    /**
     * Set by the subclass setters and read when bindings execute.
     */
    protected String mButtonLabel;
    protected String mHeadline;
    protected String mTimerText;
    protected String mHintText;

    protected CountdownHeaderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setButtonLabel(String ButtonLabel);

    public abstract void setHeadline(String Headline);

    public abstract void setTimerText(String TimerText);

    public abstract void setHintText(String HintText);

    public static CountdownHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates with the application-wide default DataBindingComponent.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CountdownHeaderBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
        // The cast assumes the layout resource is bound to a CountdownHeaderBinding subtype.
        return (CountdownHeaderBinding)DataBindingUtil.inflate(inflater, R.layout.view_countdown_header, root, attachToRoot, component);
    }
}
