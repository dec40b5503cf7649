/*
 * Reduces vertical nested scrolls and flings in a CoordinatorLayout to a direction and an
 * accumulated distance, then passes them to three abstract hooks. onNestedScroll keeps one
 * offset/direction pair for unconsumed movement and calls onVerticalScrolled. onNestedPreScroll
 * keeps a second pair for pre-scroll movement and calls onVerticalPreScroll. onNestedFling
 * overwrites the pre-scroll direction and calls onVerticalFling. Both pairs persist across
 * gestures on the same instance, and the remaining overrides defer to the superclass.
 */
package de.ralnelin.meinwerder.ui.common.layout_behaviour;

import android.content.Context;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;

public abstract class VerticalScrollingBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {


    /**
     * Sum of dyUnconsumed since the last reversal; it resets to zero when a new delta's sign
     * opposes it.
     */
    private int verticalScrollOffset = 0;
    private int nestedScrollOffset = 0;
    /**
     * Stays 0 until the first reversal, then becomes 1 for positive dy or -1 for negative dy.
     */
    private int verticalDirection = 0;
    private int nestedDirection = 0;

    public VerticalScrollingBehavior() {
        super();
    }

    public VerticalScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void onVerticalScrolled(CoordinatorLayout coordinatorLayout, V appBarLayout, int direction, int dy, int scrollY);
    public abstract void onVerticalPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int direction);
    protected abstract boolean onVerticalFling(CoordinatorLayout coordinatorLayout, V appBarLayout, View target, float vX, float vY, int direction);

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int axes) {
        // 2 is the vertical scroll axis flag
        return (axes & 2) != 0;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, V child,
                                                  final WindowInsetsCompat insets) {

        // The superclass result is discarded, and the incoming insets are returned unchanged.
        super.onApplyWindowInsets(coordinatorLayout, child, insets);
        return insets;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout parent, V child, View view) {
        super.onStopNestedScroll(parent, child, view);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        return super.onSaveInstanceState(parent, child);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // Record current scrolling direction and distance travelled
        if (dyUnconsumed > 0 && verticalScrollOffset < 0) {
            verticalScrollOffset = 0;
            verticalDirection = 1;
        } else if (dyUnconsumed < 0 && verticalScrollOffset > 0) {
            verticalScrollOffset = 0;
            verticalDirection = -1;
        }
        verticalScrollOffset += dyUnconsumed;
        // The hook receives dyConsumed as its dy but the running unconsumed offset as scrollY.
        onVerticalScrolled(coordinatorLayout, child, verticalDirection, dyConsumed, verticalScrollOffset);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

        // Applies the same reversal rule as onNestedScroll to the pre-scroll dy; this offset is
        // tracked but not passed on.
        if (dy > 0 && nestedScrollOffset < 0) {
            nestedScrollOffset = 0;
            nestedDirection = 1;
        } else if (dy < 0 && nestedScrollOffset > 0) {
            nestedScrollOffset = 0;
            nestedDirection = -1;
        }

        nestedScrollOffset += dy;
        // The consumed array is passed through so the subclass can claim part of dy.
        onVerticalPreScroll(coordinatorLayout, child, target, dx, dy, consumed, nestedDirection);

    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, boolean consumed) {
        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        // A velocity of 0 counts as -1. This also overwrites the direction the next pre-scroll
        // starts from, and the superclass result is ignored in favor of the hook's.
        nestedDirection = (velocityY > 0) ? 1 : -1;
        return onVerticalFling(coordinatorLayout, child, target, velocityX, velocityY, nestedDirection);
    }
}
