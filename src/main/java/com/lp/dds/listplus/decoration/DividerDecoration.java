/*
 * Paints colored divider strips around RecyclerView items and reserves matching space for them.
 * For each item, a subclass's getSpacing(position) returns the four edge styles. getItemOffsets
 * turns every enabled side's dp width into a pixel inset, and onDraw fills a rectangle of that
 * width into the same inset. Both passes call getSpacing separately, so if it answers differently
 * between them, the strip no longer lines up with the reserved space.
 */
package com.lp.dds.listplus.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;

public abstract class DividerDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    /**
     * Shared by every strip; each draw method sets its color just before drawing.
     */
    private Paint paint;

    public DividerDecoration(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    // 绘制间隔样式
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The adapter position may be RecyclerView.NO_POSITION (-1) for a view being removed,
            // and it reaches getSpacing unchanged; a null result leaves this child undecorated.
            SpacingSides spacingSides = getSpacing(((RecyclerView.LayoutParams) child.getLayoutParams()).getViewAdapterPosition());
            if (spacingSides == null) {
                continue;
            }
            if (spacingSides.getLeft().isEnabled()) {
                // Width, start and end are kept in dp and converted to pixels here, e.g. 1dp
                // becomes 3px at density 3.
                int width = ConvertUtils.dp2px(spacingSides.getLeft().getWidth());
                int start = ConvertUtils.dp2px(spacingSides.getLeft().getStart());
                int end = ConvertUtils.dp2px(spacingSides.getLeft().getEnd());
                drawLeft(child, c, parent, spacingSides.getLeft().getColor(), width, start, end);
            }
            if (spacingSides.getTop().isEnabled()) {
                int width = ConvertUtils.dp2px(spacingSides.getTop().getWidth());
                int start = ConvertUtils.dp2px(spacingSides.getTop().getStart());
                int end = ConvertUtils.dp2px(spacingSides.getTop().getEnd());
                drawTop(child, c, parent, spacingSides.top.getColor(), width, start, end);
            }
            if (spacingSides.getRight().isEnabled()) {
                int width = ConvertUtils.dp2px(spacingSides.getRight().getWidth());
                int start = ConvertUtils.dp2px(spacingSides.getRight().getStart());
                int end = ConvertUtils.dp2px(spacingSides.getRight().getEnd());
                drawRight(child, c, parent, spacingSides.getRight().getColor(), width, start, end);
            }
            if (spacingSides.getBottom().isEnabled()) {
                int width = ConvertUtils.dp2px(spacingSides.getBottom().getWidth());
                int start = ConvertUtils.dp2px(spacingSides.getBottom().getStart());
                int end = ConvertUtils.dp2px(spacingSides.getBottom().getEnd());
                drawBottom(child, c, parent, spacingSides.getBottom().getColor(), width, start, end);
            }
        }
    }

    /**
     * Draws a horizontal strip width pixels tall just under the child's bottom margin, filling the
     * inset getItemOffsets reserved. A start or end of 0 or less pushes that end width pixels past
     * the margin edge, and a positive value indents it. Example with width 3: start 0 and end 0
     * span from leftEdge-3 to rightEdge+3, while start 48 begins 48px inside the left edge.
     */
    private void drawBottom(View child, Canvas c, RecyclerView parent, int color, int width,
                            int start, int end) {
        if (start <= 0) {
            start = -width;
        }
        if (end <= 0) {
            end = width;
        } else {
            // Negated so that adding it to the right edge moves that end inward.
            end = -end;
        }
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        final int left = child.getLeft() - params.leftMargin + start;
        final int right = child.getRight() + params.rightMargin + end;
        final int top = child.getBottom() + params.bottomMargin;
        final int bottom = top + width;
        paint.setColor(color);
        c.drawRect(left, top, right, bottom, paint);
    }

    /**
     * Uses the same end rule as drawBottom, but the strip sits above the child's top margin edge,
     * rising width pixels into the top inset.
     */
    private void drawTop(View child, Canvas c, RecyclerView parent, int color, int width, int start,
                         int end) {
        if (start <= 0) {
            start = -width;
        }
        if (end <= 0) {
            end = width;
        } else {
            end = -end;
        }
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        final int left = child.getLeft() - params.leftMargin + start;
        final int right = child.getRight() + params.rightMargin + end;
        final int top = child.getTop() - params.topMargin;
        final int bottom = top;
        paint.setColor(color);
        c.drawRect(left, bottom - width, right, bottom, paint);
    }

    /**
     * Draws a vertical strip left of the child's left margin edge; start adjusts its top end and
     * end its bottom end, by the same rule as drawBottom.
     */
    private void drawLeft(View child, Canvas c, RecyclerView parent, int color, int width,
                          int start, int end) {
        if (start <= 0) {
            start = -width;
        }
        if (end <= 0) {
            end = width;
        } else {
            end = -end;
        }
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        final int bottom = child.getBottom() + params.bottomMargin + end;
        final int top = child.getTop() - params.topMargin + start;
        final int right = child.getLeft() - params.leftMargin;
        final int left = right - width;
        paint.setColor(color);
        c.drawRect(left, top, right, bottom, paint);
    }

    /**
     * Mirror of drawLeft, growing rightward from the child's right margin edge.
     */
    private void drawRight(View child, Canvas c, RecyclerView parent, int color, int width,
                           int start, int end) {
        if (start <= 0) {
            start = -width;
        }
        if (end <= 0) {
            end = width;
        } else {
            end = -end;
        }
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        final int bottom = child.getBottom() + params.bottomMargin + end;
        final int top = child.getTop() - params.topMargin + start;
        final int left = child.getRight() + params.rightMargin;
        final int right = left + width;
        paint.setColor(color);
        c.drawRect(left, top, right, bottom, paint);
    }

    /**
     * A null from getSpacing becomes an all-disabled SpacingSides, giving zero insets; otherwise
     * each enabled side's width is its pixel inset. GrayDividerDecoration at density 3 yields (0,
     * 0, 0, 3).
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        SpacingSides spacingSides = getSpacing(((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition());
        if (spacingSides == null) {
            spacingSides = new SpacingSidesBuilder().build();
        }

        outRect.set(spacingSides.getLeft().isEnabled() ? ConvertUtils.dp2px(spacingSides
                .getLeft().getWidth()) : 0,

                spacingSides.getTop().isEnabled() ? ConvertUtils.dp2px(spacingSides.getTop()
                        .getWidth()) : 0,

                spacingSides.getRight().isEnabled() ? ConvertUtils.dp2px(spacingSides.getRight()
                        .getWidth()) : 0,

                spacingSides.getBottom().isEnabled() ? ConvertUtils.dp2px(spacingSides.getBottom()
                        .getWidth()) : 0);
    }

    /**
     * Called once per visible child on every draw and once per view when offsets are computed.
     */
    public abstract SpacingSides getSpacing(int position);
}
