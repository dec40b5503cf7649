/*
 * A FrameLayout that can cover its content with an inflated loading overlay, fading it in and out,
 * and can show an error bar with a retry button. XML attributes set the overlay's alpha, tint,
 * label, layout and margins, the error bar's position, and whether loading starts visible.
 * setLoadingVisible stores requests made before the view is attached in loadingVisible, and
 * onAttachedToWindow replays them. Once attached, it compares each request with
 * state.loadingVisible, which records what is currently shown, so repeated calls do not restart a
 * fade. showErrorSnackbar hides the overlay, adds the bar, and returns a Disposable that removes
 * the bar.
 */
package de.ralnelin.commons.view;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.ralnelin.meinwerder.Styleables;
import de.weserkurier.meinwerder.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;

public class LoadingLayout extends FrameLayout {

    /**
     * The overlay root; it is a child of this layout only while shown, and it is removed when the
     * fade-out ends.
     */
    private View loadingView;

    /**
     * Kept as a plain View and tinted only when it really is a ProgressBar; it is null if the
     * inflated layout has no loading_view id.
     */
    private View progressBar;
    private TextView loadingLabel;

    /**
     * Visibility last applied while attached, kept apart from the requested loadingVisible so
     * onAttachedToWindow can tell whether a stored request still needs applying.
     */
    private SavedState state = new SavedState();

    /**
     * Error bar placement: 1 pins the bar to the top, 2 to the bottom, and any other value keeps
     * the gravity from the inflated layout.
     */
    private int position = 1;
    private int topMargin = 0;
    private int bottomMargin = 0;
    private int rightMargin = 0;
    private int leftMargin = 0;
    private boolean loadingVisible = false;

    /**
     * Target alpha of the overlay fade-in; 0.7 unless the attribute overrides it.
     */
    private float loadingAlpha;

    /**
     * Instances created in code skip attribute reading, so they get the default overlay layout
     * with zero margins.
     */
    public LoadingLayout(final Context context) {
        super(context);
        inflateLoadingView(context, R.layout.loadinglayout_loading);
        loadingAlpha = 0.7f;
        position = 1;
    }

    public LoadingLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public LoadingLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void inflateLoadingView(final Context context, final int id) {
        // Inflated with this as parent but not attached, so the root gets
        // FrameLayout.LayoutParams, which the cast below relies on.
        loadingView = LayoutInflater.from(context).inflate(id, this, false);
        progressBar = loadingView.findViewById(R.id.loading_view);
        loadingLabel = (TextView) loadingView.findViewById(R.id.loading_label);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) loadingView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = bottomMargin;
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        loadingView.setLayoutParams(layoutParams);
    }

    private void readAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        // The indices passed to the getters below are positions in Styleables.LoadingLayout, so
        // they must stay in step with that array's order.
        final TypedArray a = context.obtainStyledAttributes(attrs, Styleables.LoadingLayout, defStyleAttr, 0);
        loadingAlpha = a.getFloat(4, 0.7f);
        final int indeterminateTintColor = a.getColor(2, 0);
        final String loadingLabel = a.getString(1);
        position = a.getInt(0, 1);
        inflateLoadingView(context, a.getResourceId(5, R.layout.loadinglayout_loading));
        boolean isLoading = a.getBoolean(3, false);
        topMargin = a.getDimensionPixelSize(9, 0);
        bottomMargin = a.getDimensionPixelSize(6, 0);
        leftMargin = a.getDimensionPixelSize(7, 0);
        rightMargin = a.getDimensionPixelSize(8, 0);
        // Recycled before anything is applied; every value needed later has already been copied
        // into locals or fields.
        a.recycle();

        // A color of 0 counts as unset; SRC_IN recolors the indeterminate drawable but keeps its
        // shape.
        if (indeterminateTintColor != 0 && progressBar instanceof ProgressBar) {
            ((ProgressBar)progressBar).getIndeterminateDrawable().setColorFilter(indeterminateTintColor, PorterDuff.Mode.SRC_IN);
        }

        // The local loadingLabel string shadows the field; the field is the TextView, which is
        // null when the overlay layout has no loading_label.
        if (this.loadingLabel != null && !TextUtils.isEmpty(loadingLabel)) {
            this.loadingLabel.setText(loadingLabel);
        }

        // During construction the view is not attached, so setLoadingVisible only stores the
        // request for onAttachedToWindow; any pending overlay animation is then cleared and its
        // alpha set to the target.
        if (isLoading) {
            setLoadingVisible(true);
            loadingView.animate().setListener(null);
            loadingView.animate().cancel();
            loadingView.setAlpha(loadingAlpha);
        }
    }

    public Disposable showErrorSnackbar(final Runnable runnable) {
        // Inflated with this as parent only to obtain FrameLayout.LayoutParams; the addView call
        // below is what attaches it.
        final View snackbar = LayoutInflater.from(getContext()).inflate(R.layout.error_snackbar_view, this, false);
        final FrameLayout.LayoutParams layoutParams = (LayoutParams) snackbar.getLayoutParams();
        switch (position) {
            case 1: layoutParams.gravity = Gravity.TOP; break;
            case 2: layoutParams.gravity = Gravity.BOTTOM; break;
        }
        // Uses the same margins as the overlay, so the bar and the overlay sit in the same area.
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = bottomMargin;
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        snackbar.setLayoutParams(layoutParams);
        ((TextView) snackbar.findViewById(R.id.uiSnackbackLabel)).setText(R.string.network_error_title);
        ((TextView) snackbar.findViewById(R.id.uiSnackbarBtn)).setText(R.string.retry);

        // Starts fading out the overlay; the bar, added last, draws above the existing children.
        setLoadingVisible(false);
        addView(snackbar);

        // Disposing removes the bar, so a caller can dismiss it without a retry.
        Disposable remove = Disposables.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                removeView(snackbar);
            }
        });

        snackbar.findViewById(R.id.uiSnackbarBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the retry action first, then removes the bar.
                runnable.run();
                remove.dispose();
            }
        });

        return remove;
    }

    public View getLoadingView() {
        return loadingView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Replays a request made while detached; if it already matches what was applied, nothing
        // happens.
        if (state.loadingVisible != loadingVisible) {
            setLoadingVisible(loadingVisible);
        }
    }

    @SuppressLint("NewApi")
    public void setLoadingVisible(boolean isVisible) {
        // In the layout editor nothing is animated and nothing is recorded.
        if (isInEditMode()) return;
        // Not attached yet: remember the request, onAttachedToWindow applies it.
        if (!ViewCompat.isAttachedToWindow(this)) {
            loadingVisible = isVisible;
            return;
        }

        // True while the overlay is a child, including during a fade-out that has not finished
        // yet.
        boolean isVisibleAlready = this == loadingView.getParent();
        if (isVisible) {
            if (!isVisibleAlready) {
                addView(loadingView);
                // Starts transparent, so the fade-in below runs from 0 up to loadingAlpha.
                loadingView.setAlpha(0f);
            }
            // Raised on every show, so the overlay stays above children that were added after it.
            bringChildToFront(loadingView);
            if (!state.loadingVisible) {
                // Drops any listener left from an earlier fade before starting the fade-in.
                loadingView.animate().setListener(null);
                loadingView.animate()
                        .alpha(loadingAlpha)
                        .setDuration(500)
                        .setListener(new EmptyAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    // Clears itself once finished, so later animations on this
                                    // view do not reuse the listener.
                                    loadingView.animate().setListener(null);
                                } catch (Throwable _ignore) {
                                }
                            }
                        })
                        .start();

                if (progressBar != null) {
                    // The spinner fades in on its own, 200 ms after the overlay starts and over
                    // 500 ms, so it appears after the dimming.
                    progressBar.setAlpha(0f);
                    progressBar.animate().cancel();
                    progressBar.animate().alpha(1f).setDuration(500).setStartDelay(200).start();
                }
            }
        } else {
            // Fades out only what is both a child and recorded as shown; a hide request while
            // already hidden does nothing.
            if (isVisibleAlready && state.loadingVisible) {
                if (progressBar != null) progressBar.animate().cancel();
                loadingView.animate().cancel();
                loadingView.animate()
                        .alpha(0f)
                        .setDuration(350)
                        .setListener(new EmptyAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    loadingView.animate().setListener(null);
                                    // The overlay is removed only after the 350 ms fade finishes;
                                    // exceptions from this callback are ignored.
                                    removeView(loadingView);
                                } catch (Exception _ignore) {
                                }
                            }
                        });
            }
        }
        // After an attached call both fields agree, so a later onAttachedToWindow finds nothing to
        // replay.
        state.loadingVisible = isVisible;
        loadingVisible = isVisible;
    }

    /**
     * Parcelable holder for the overlay flag and the parent's saved state; the boolean goes
     * through a two-element array, of which only the first slot is used.
     */
    public static class SavedState implements Parcelable {
        boolean loadingVisible = false;

        Parcelable superState;

        public SavedState() {
        }

        public SavedState(Parcel source) {
            boolean[] tmpBooleans = new boolean[2];
            source.readBooleanArray(tmpBooleans);
            loadingVisible = tmpBooleans[0];
            // A null class loader makes Parcel fall back to its default loader.
            superState = source.readParcelable(null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            boolean[] tmpBooleans = new boolean[2];
            tmpBooleans[0] = loadingVisible;
            dest.writeBooleanArray(tmpBooleans);
            dest.writeParcelable(superState, flags);
        }

        /**
         * Raw Creator type; createFromParcel reads the fields back in the same order that
         * writeToParcel wrote them.
         */
        public static final Creator CREATOR = new Creator() {
            @Override
            public Object createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public Object[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * No-op AnimatorListener, so the anonymous listeners above only need to override
     * onAnimationEnd.
     */
    static class EmptyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
