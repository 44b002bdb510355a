/*
 * Binds the load-more footer row, whose collapsed mode is fixed when the holder is built.
 * Collapsed holders hide all three views; otherwise the footer's loading flag chooses between the
 * text and the progress indicator.
 */
package com.lp.dds.listplus.ui.mission_plan.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.ui.mission_plan.MissionPlanAdapter;
import com.lp.dds.listplus.ui.mission_plan.entity.BaseItem;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionFooter;

public class MoreHolder extends MissionViewHolder<BaseItem> {
    private FrameLayout frameView;
    private TextView nameView;
    private AVLoadingIndicatorView progressView;
    private boolean collapsed;

    public MoreHolder(View view, boolean collapsed) {
        super(view);
        this.collapsed = collapsed;
        frameView = (FrameLayout) view.findViewById(R.id.frame_more);
        nameView = (TextView) view.findViewById(R.id.item_more_mission_name);
        progressView = (AVLoadingIndicatorView) view.findViewById(R.id.item_more_mission_progress);
    }

    @Override
    public void bind(BaseItem item, boolean isCreate, MissionPlanAdapter.OnPlanActionListener action) {

        if (collapsed) {
            // frameView is only ever hidden, never shown again, which holds because collapsed
            // cannot change after construction.
            frameView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        } else {
            // Non-collapsed binds cast the item to MissionFooter, so any other BaseItem type
            // throws ClassCastException here.
            boolean isLoading = ((MissionFooter) item).isLoadMore();
            nameView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
            progressView.setVisibility(isLoading ? View.VISIBLE : View.GONE);

        }
    }

    //展示等待更多加载
    public void showLoadingState() {
        // Shows the loading indicator without touching the footer item, so the next bind goes back
        // to the item's isLoadMore flag.
        if (!collapsed) {
            nameView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        } else {
            frameView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        }
    }
}
