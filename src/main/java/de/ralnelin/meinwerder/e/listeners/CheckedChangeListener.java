/*
 * Adapts CompoundButton check changes to a shared handler interface. Each event is tagged with the
 * integer given at construction, so one handler can tell which of its listeners fired.
 */
package de.ralnelin.meinwerder.e.listeners;

import android.widget.CompoundButton;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final CheckedChangeHandler handler;
    final int position;

    public CheckedChangeListener(CheckedChangeHandler handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    public interface CheckedChangeHandler {
        void onItemChecked(int position, CompoundButton compoundButton, boolean checked);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        handler.onItemChecked(position, compoundButton, checked);
    }
}
