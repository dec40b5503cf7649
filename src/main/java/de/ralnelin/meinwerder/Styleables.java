/*
 * Re-exports the generated attribute arrays of the resource package under this package, so views
 * can read them as Styleables.X.
 */
package de.ralnelin.meinwerder;

import de.weserkurier.meinwerder.R;

/** The app's styleables under the name the views read them by (R.styleable). */
public final class Styleables {
    /**
     * Each field is the very array from R, not a copy.
     */
    public static final int[] CircularProgressBar = R.styleable.CircularProgressBar;
    public static final int[] ContentScaleView = R.styleable.ContentScaleView;
    public static final int[] DoubleProgressView = R.styleable.DoubleProgressView;
    public static final int[] LabelTextView = R.styleable.LabelTextView;
    public static final int[] LeagueSelectorView = R.styleable.LeagueSelectorView;
    public static final int[] LoadingLayout = R.styleable.LoadingLayout;
    public static final int[] PlayerStatsTextView = R.styleable.PlayerStatsTextView;
    public static final int[] VerticalProgressBar = R.styleable.VerticalProgressBar;

    /**
     * No instances; only the static fields are used.
     */
    private Styleables() {
    }
}
