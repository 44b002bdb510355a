/*
 * An ExpandableListView that leaves drag moves to the views around it and sizes itself to its full
 * content, so it never has to scroll on its own. fitHeightToContent predicts the height the list
 * will have after one group is toggled, so callers pass the group that is about to change, and
 * hasExpandedGroup reports whether any group is open.
 */
package com.lp.dds.listplus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.DensityUtils;

/**
 * 设置一个高度，使得完全展开
 */
public class ExpandableWithNoScrollListView extends ExpandableListView {

    public ExpandableWithNoScrollListView(Context context) {
        super(context);
    }

    public ExpandableWithNoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableWithNoScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false for ACTION_MOVE skips the list's own drag handling, so a drag does not
     * scroll it; down, up and the other actions still reach super, so taps and group clicks keep
     * working.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
//拦截滑动事件
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting MOVE means a drag is never taken away from the row it started on; every
        // other action follows the normal interception rules of the list.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean expandGroup(int groupPos) {
        return super.expandGroup(groupPos);
    }

    /**
     * Each group row counts as the fixed contact_group_height resource converted from dp to px,
     * not as its measured height, and a group's children are measured and added only when that
     * group will be open. Children are measured at an exact width of getWidth(), which is 0 before
     * the first layout.
     */
    public void fitHeightToContent(int groupPos, boolean isSearch) {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            View groupItem = adapter.getGroupView(i, false, null, this);
            groupItem.measure(widthSpec, MeasureSpec.UNSPECIFIED);
            height += DensityUtils.dpToPx(getContext(), getResources().getInteger(R.integer.contact_group_height));
            // 其中getMeasuredHeight() 是子项自定义布局文件定义的高度
            if (((isGroupExpanded(i) && i != groupPos) || (!isGroupExpanded(i) && i == groupPos)) || isSearch) {
                for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                    View childItem = adapter.getChildView(i, j, false, null, this);
                    childItem.measure(widthSpec, MeasureSpec.UNSPECIFIED);

                    height += childItem.getMeasuredHeight();
                }
            }
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Adds one divider between each pair of groups plus 4 px, so the example with 2 px
        // dividers becomes 324 + 4 + 4 = 332. With zero groups the height is 4 minus one divider
        // height.
        layoutParams.height = height + getDividerHeight() * (adapter.getGroupCount() - 1) + 4;
        setLayoutParams(layoutParams);
        requestLayout();
    }

    /**
     * Returns true at the first expanded group it finds, and false when there are no groups.
     */
    public boolean hasExpandedGroup() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (isGroupExpanded(i)) return true;
        }
        return false;
    }
}
