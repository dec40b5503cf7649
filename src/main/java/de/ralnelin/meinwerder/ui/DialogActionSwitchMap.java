/*
 * Turns UserSegmentDialogFragment.DialogVisibility constants into fixed case numbers, indexed by
 * ordinal: SHOW becomes 1 and DISMISS becomes 2.
 */
package de.ralnelin.meinwerder.ui;

import de.ralnelin.meinwerder.ui.injection.UserSegmentDialogFragment;

// Maps dialog action ordinals to switch case indices.
public final class DialogActionSwitchMap {
    /**
     * The length follows values().length, so a constant without an entry below reads as 0, which
     * matches neither case.
     */
    public static final int[] $SwitchMap$de$ralnelin$meinwerder$ui$DialogController$DialogEvent$Action = new int[UserSegmentDialogFragment.DialogVisibility.values().length];

    static {
        $SwitchMap$de$ralnelin$meinwerder$ui$DialogController$DialogEvent$Action[UserSegmentDialogFragment.DialogVisibility.SHOW.ordinal()] = 1;
        $SwitchMap$de$ralnelin$meinwerder$ui$DialogController$DialogEvent$Action[UserSegmentDialogFragment.DialogVisibility.DISMISS.ordinal()] = 2;
    }
}
