/*
 * Passes editor actions to an EditorActionHandler together with the integer fixed at construction.
 * The handler's boolean is returned unchanged, so the handler alone decides whether the action
 * counts as consumed.
 */
package de.ralnelin.meinwerder.e.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    final EditorActionHandler handler;
    final int position;

    public EditorActionListener(EditorActionHandler handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    public interface EditorActionHandler {
        boolean onItemEditorAction(int position, TextView textView, int actionId, KeyEvent keyEvent);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        return handler.onItemEditorAction(position, textView, actionId, keyEvent);
    }
}
