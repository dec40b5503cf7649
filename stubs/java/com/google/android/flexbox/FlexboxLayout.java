/*
 * Stand-in for Flexbox's FlexboxLayout (com.google.android:flexbox is not served): lays its children out in rows
 * from left to right, wraps to a new row when a child does not fit, and shares a row's free width among the
 * children with a flex grow above 0, in proportion to it.
 */
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayout extends ViewGroup {

    private final List<List<View>> rows = new ArrayList<>();

    public FlexboxLayout(Context context) {
        this(context, null);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        rows.clear();
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int width = outerWidth(child);
            // This stub always moves a child that does not fit onto a new row, while Flexbox's
            // default flexWrap is nowrap, which keeps one line and shrinks the children by their
            // flex shrink.
            if (!row.isEmpty() && rowWidth + width > maxWidth) {
                rows.add(row);
                row = new ArrayList<>();
                rowWidth = 0;
            }
            row.add(child);
            rowWidth += width;
            widest = Math.max(widest, rowWidth);
        }
        if (!row.isEmpty()) rows.add(row);

        int height = 0;
        for (List<View> r : rows) {
            if (maxWidth != Integer.MAX_VALUE) grow(r, maxWidth);
            int rowHeight = 0;
            for (View child : r) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            height += rowHeight;
        }
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : resolveSize(Math.min(widest, maxWidth) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /** Shares the row's free width among its children in proportion to their flex grow. */
    private void grow(List<View> row, int maxWidth) {
        int used = 0;
        float grow = 0;
        for (View child : row) {
            used += outerWidth(child);
            grow += ((LayoutParams) child.getLayoutParams()).flexGrow;
        }
        int free = maxWidth - used;
        if (grow <= 0 || free <= 0) return;
        for (View child : row) {
            float share = ((LayoutParams) child.getLayoutParams()).flexGrow;
            if (share <= 0) continue;
            int width = child.getMeasuredWidth() + Math.round(free * share / grow);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (List<View> row : rows) {
            int left = getPaddingLeft();
            int rowHeight = 0;
            for (View child : row) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int x = left + lp.leftMargin;
                int y = top + lp.topMargin;
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                left += outerWidth(child);
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            top += rowHeight;
        }
    }

    private static int outerWidth(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        private float flexGrow;

        /**
         * This stub does not read layout_flexGrow or the other flex attributes from the attribute
         * set, so flexGrow stays 0 unless setFlexGrow is called, while Flexbox's LayoutParams
         * reads them from XML.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public float getFlexGrow() {
            return flexGrow;
        }

        public void setFlexGrow(float flexGrow) {
            this.flexGrow = flexGrow;
        }
    }
}
