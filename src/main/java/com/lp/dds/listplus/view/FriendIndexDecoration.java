/*
 * Draws letter group headers over a contact list in a RecyclerView. getItemOffsets leaves a gap of
 * headerHeight above each item that starts a group, and onDraw paints a grey bar with the group
 * letter into that gap. A group starts at the first friend and wherever a friend's FChar2 differs
 * from the previous friend's. headerOffset maps adapter positions to friend indices when the
 * adapter shows extra rows before the friends.
 */
package com.lp.dds.listplus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.util.DensityUtils;

import java.util.List;

public class FriendIndexDecoration extends RecyclerView.ItemDecoration {
    /**
     * Header bar height: 30 dp converted to pixels.
     */
    private int headerHeight;
    private List<Friend> friends;
    private Paint paint;
    private Rect textRect;
    private LayoutInflater inflater;
    /**
     * Number of adapter rows before the first friend. With an offset of 1, adapter position 3 maps
     * to friends index 2.
     */
    private int headerOffset = 0;
    private static int headerBgColor = Color.parseColor("#f5f5f5");
    private static int headerTextColor = Color.parseColor("#666666");
    private static int textSize;

    public FriendIndexDecoration(Context context, List<Friend> friends) {
        this.friends = friends;
        paint = new Paint();
        textRect = new Rect(DensityUtils.dip2px(context, 16), 0, 0, 0);
        headerHeight = DensityUtils.dip2px(context, 30);
        textSize = DensityUtils.dip2px(context, 16);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        inflater = LayoutInflater.from(context);
    }

    public int getHeaderOffset() {
        return headerOffset;
    }

    public FriendIndexDecoration setHeaderOffset(int headerOffset) {
        this.headerOffset = headerOffset;
        return this;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // 在每组首字母的第一项上方绘制分组标题
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Only visible children are visited, so each header is drawn above the child that
            // starts its group. Positions outside the friend list are skipped by the checks below.
            int adapterPosition = layoutParams.getViewAdapterPosition() - getHeaderOffset();
            if (friends == null || friends.isEmpty()) {
                continue;
            }
            if (adapterPosition > friends.size() - 1) {
                continue;
            }
            if (adapterPosition < 0) {
                continue;
            }
            if (adapterPosition > -1) {
                if (adapterPosition == 0) {
                    if (friends.get(adapterPosition).getFChar2() == null){// 无首字母时不绘制标题
                        continue;
                    }
                    drawHeader(c, left, right, child, layoutParams, adapterPosition);
                } else {
                    if (friends.get(adapterPosition).getFChar2() == null){// 无首字母时不绘制标题
                        continue;
                    }
                    // Letters are compared with equals, so "A" and "a" form separate groups.
                    if (!friends.get(adapterPosition).getFChar2().equals(friends.get(adapterPosition - 1).getFChar2())) {
                        drawHeader(c, left, right, child, layoutParams, adapterPosition);
                    }
                }
            }
        }
    }

    private void drawHeader(Canvas c, int left, int right, View child, RecyclerView.LayoutParams layoutParams, int position) {
        paint.setColor(headerBgColor);
        // The bar runs between the padding edges and ends at the child's top minus its top margin,
        // which fills the gap getItemOffsets reserved.
        c.drawRect(left, child.getTop() - layoutParams.topMargin -headerHeight, right, child.getTop() - layoutParams.topMargin, paint);
        paint.setColor(headerTextColor);
        // getTextBounds replaces all four values of textRect; only the height measured here is
        // used.
        paint.getTextBounds(friends.get(position).getFChar2(), 0, friends.get(position).getFChar2().length(), textRect);
        // Centers the text: with headerHeight 90 px and a text height of 34 px, the baseline sits
        // 45 - 17 = 28 px above the bar's bottom edge. The x position is textSize plus the child's
        // left padding.
        c.drawText(friends.get(position).getFChar2(), textSize + child.getPaddingLeft(), child.getTop() - layoutParams.topMargin -(headerHeight / 2 - textRect.height() / 2),
                paint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition() - getHeaderOffset();
        if (friends == null || friends.isEmpty()){
            return;
        }
        // Rows after the friend list, and through the check below rows before it, keep a zero
        // offset.
        if (position > friends.size() - 1) {
            return;
        }
        if (position > -1) {
            setHeaderRect(position, outRect, friends.get(position));
        }
    }

    private void setHeaderRect(int position, Rect outRect, Friend friend) {
        if (position == 0) {
            // The first friend always gets the gap. A later friend gets it only when its letter is
            // non-null and differs from the previous friend's.
            outRect.set(0, headerHeight, 0, 0);
        } else {
            if (friend.getFChar2() == null){
                return;
            }
            if (!friend.getFChar2().equals(friends.get(position - 1).getFChar2()))
                outRect.set(0, headerHeight, 0, 0);
        }

    }
}
