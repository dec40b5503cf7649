/*
 * Routes view clicks to a ClickHandler along with the integer fixed at construction, letting one
 * handler serve several listeners and tell them apart.
 */
package de.ralnelin.meinwerder.e.listeners;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    final ClickHandler handler;
    final int position;

    public ClickListener(ClickHandler handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    public interface ClickHandler {
        void onItemClick(int position, View view);
    }

    @Override
    public void onClick(View view) {
        handler.onItemClick(position, view);
    }
}
