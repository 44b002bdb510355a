/*
 * Tab title view with a red count badge, which takes its text and colour state list from the tab
 * at tabIndex in the given FlexibleTabLayout.
 */
package com.lp.dds.listplus.view.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;

/**
 * 带徽章的Tab标题
 */
public class TabBadgeView extends FrameLayout {
    private TextView  badgeView;
    private TextView  titleView;
    private int       tabIndex;
    private FlexibleTabLayout tabLayout;


    public TabBadgeView(Context context, int tabIndex, FlexibleTabLayout tabLayout){
        super(context);
        this.tabLayout = tabLayout;
        this.tabIndex = tabIndex;
        initView(context);
    }


    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.single_text_with_red_point, this, true);
        titleView = (TextView) contentView.findViewById(R.id.tv_text);
        badgeView = (TextView) contentView.findViewById(R.id.tv_number);
        // The tab at tabIndex must already exist in tabLayout when this view is built.
        titleView.setText(tabLayout.getTabAt(tabIndex).getText());
        titleView.setTextColor(tabLayout.getTabTextColors());
    }


    /**
     * Only the title is marked selected, so its colour state list follows the tab while the badge
     * is unaffected.
     */
    @Override
    public void setSelected(boolean selected) {
        titleView.setSelected(selected);
    }


    /**
     * For example, 5 shows "5", 150 shows "99+", and 0 or a negative value hides the badge.
     */
    public void setNumber(int number) {
        if (number > 0 && number <= 99) {
            badgeView.setVisibility(VISIBLE);
            badgeView.setText(String.valueOf(number));
        } else if (number > 99) {
            badgeView.setText("99+");
            badgeView.setVisibility(VISIBLE);
        } else {
            badgeView.setVisibility(GONE);
        }
    }
}
