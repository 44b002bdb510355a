package com.lp.dds.listplus.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.util.TextUtil;

import java.util.List;

/**
 * The sub-projects of one project row, one title line each, under the row in the project lists.
 * A tap on a line reports that sub-project. Showing and hiding happen at once; the flags that ask
 * for no animation are taken as given, since this layout never animates.
 */
public class ProjectChildLayout extends LinearLayout {
    private ChildClickedListener listener;

    public interface ChildClickedListener {
        void onChildClicked(TaskBO task);
    }

    public ProjectChildLayout(Context context) {
        this(context, null);
    }

    public ProjectChildLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnChildClickedListener(ChildClickedListener listener) {
        this.listener = listener;
    }

    public void showChildren(List<TaskBO> children, boolean immediate) {
        showChildren(children, immediate, null);
    }

    /**
     * Rebuilds the lines from children; a non-empty keyword is highlighted in the titles.
     */
    public void showChildren(List<TaskBO> children, boolean immediate, String keyword) {
        removeAllViews();
        if (children != null) {
            for (final TaskBO child : children) {
                addView(createLine(child, keyword));
            }
        }
        setVisibility(VISIBLE);
    }

    public void hideChildren(boolean immediate) {
        removeAllViews();
    }

    public void expandChildren(List<TaskBO> children) {
        showChildren(children, false, null);
    }

    public void expandChildren(List<TaskBO> children, String keyword) {
        showChildren(children, false, keyword);
    }

    /**
     * Removes the first count lines, all of them when count covers the list.
     */
    public void collapseChildren(int count) {
        removeViews(0, Math.min(count, getChildCount()));
    }

    private TextView createLine(final TaskBO child, String keyword) {
        TextView line = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        line.setPadding(padding * 3, padding, padding, padding);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        line.setTextColor(getResources().getColor(R.color.textMain));
        String title = child.summaryBean != null ? child.summaryBean.title : "";
        if (TextUtils.isEmpty(keyword)) {
            line.setText(title);
        } else {
            line.setText(TextUtil.highlightKeyword(title, keyword));
        }
        line.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChildClicked(child);
                }
            }
        });
        return line;
    }
}
