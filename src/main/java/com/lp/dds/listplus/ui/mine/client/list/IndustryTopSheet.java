/*
 * Drives a sheet that slides down from above the action bar to show customer groups in an
 * IndustryAdapter. Add and delete taps go to an IndustryTopSheetListener, and row selection goes
 * to the adapter's listener. The list height is recomputed from the group count whenever groups
 * are set or added, and that height also sets how far show and hide slide. The animating flag
 * keeps show or hide from starting while a slide is running, and visible changes only 100 ms after
 * a slide ends.
 */
package com.lp.dds.listplus.ui.mine.client.list;

import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.DensityUtils;
import com.lp.dds.listplus.network.entity.result.TaskIndustryBean;
import com.lp.dds.listplus.ui.mine.client.input.industry.IndustryAdapter;
import com.lp.dds.listplus.view.ViewStubHolder;
import uikit.session2.OrganizationManager;

import java.util.ArrayList;
import java.util.List;

public class IndustryTopSheet extends ViewStubHolder {
    private ConstraintLayout contentLayout;
    private RecyclerView recyclerView;
    private TextView deleteView, addView;

    private IndustryAdapter adapter;
    private IndustryAdapter.OnIndustrySelectedListener itemListener;
    private IndustryTopSheetListener actionListener;

    /**
     * Read by isExpanded. It lags the animation, so it is still false while the sheet slides in.
     */
    private boolean visible;
    private boolean animating = false;

    /**
     * Pixel height of the group list; added to the action bar height, it gives the slide distance.
     */
    private int contentHeight;

    /**
     * bindListeners uses views and the adapter that inflateStub creates, so inflateStub must have
     * run by the time the constructor reaches that call.
     */
    public IndustryTopSheet(View root, int stubId, IndustryAdapter.OnIndustrySelectedListener itemListener, IndustryTopSheetListener listener) {
        super(root, stubId);
        this.itemListener = itemListener;
        this.actionListener = listener;
        bindListeners();
    }

    @Override
    protected void inflateStub(View stub, int inflatedId) {
        super.inflateStub(stub, inflatedId);
        contentLayout = stub.findViewById(R.id.top_sheet_content);
        recyclerView = stub.findViewById(R.id.client_list_top_sheet_recycler);
        deleteView = stub.findViewById(R.id.client_list_top_sheet_action_delete);
        addView = stub.findViewById(R.id.client_list_top_sheet_action_add);

        // Starts empty; setIndustries supplies the real list later.
        adapter = new IndustryAdapter(new ArrayList<TaskIndustryBean>(), true, null);
        recyclerView.setAdapter(adapter);
        // Only organization admins see the delete action; the add action stays visible for
        // everyone.
        if (!OrganizationManager.getInstance().isAdmin()) {
            deleteView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null)
                    actionListener.onDelete();
            }
        });
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null)
                    actionListener.onAdd();
            }
        });
        adapter.setListener(itemListener);
    }

    public void setIndustries(List<TaskIndustryBean> industries) {
        updateHeight(industries.size());
        adapter.setItems(industries);
    }

    /**
     * Five or more rows: the list height is the max-height resource minus 48dp, and contentHeight
     * equals it. Fewer rows: the list wraps its content, and contentHeight is the row height times
     * the count, for example 3h for 3 rows of height h. With 0 rows it is 0, so only the action
     * bar height is animated.
     */
    private void updateHeight(int size) {
        if (size >= 5) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
            params.height = contentLayout.getContext().getResources().getDimensionPixelOffset(R.dimen.max_height_client_industry)
                    - DensityUtils.dpToPx(contentLayout.getContext(), 48);
            recyclerView.setLayoutParams(params);
            contentHeight = params.height;
        } else {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
            params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            recyclerView.setLayoutParams(params);
            contentHeight = contentLayout.getResources().getDimensionPixelOffset(R.dimen.client_industry_item_height) * size;
        }
    }

    public void addIndustry(TaskIndustryBean bean) {
        // The adapter shows the presenter's list, to which bean has just been appended, so the
        // new row is the last one.
        int position = adapter.getItemCount() - 1;
        // Uses the new count, so adding the fifth group switches the list to the capped height.
        updateHeight(adapter.getItemCount());
        adapter.notifyItemInserted(position);
    }

    @Override
    public boolean show() {
        if (!super.show()) {
            return false;
        }

        // Checked after super.show(), so a call made during a running slide returns false here and
        // starts no second animation.
        if (animating) return false;

        // Slide distance is the action bar height plus contentHeight, so the sheet starts fully
        // above its resting place and moves down to offset 0.
        final int totalHeight = stub.getContext().getResources().getDimensionPixelOffset(R.dimen.action_bar_height) + contentHeight;
        animating = true;
        TranslateAnimation animation = new TranslateAnimation(0, 0, -totalHeight, 0);
        animation.setDuration(225);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flags clear 100 ms after the slide ends, so a show or hide requested within
                // that window still gets false.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animating = false;
                        visible = true;
                    }
                }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.startAnimation(animation);
        return true;
    }

    @Override
    public boolean hide() {
        if (!super.hide()) {
            return false;
        }

        if (animating) return false;

        final int totalHeight = stub.getContext().getResources().getDimensionPixelOffset(R.dimen.action_bar_height) + contentHeight;
        animating = true;

        // Reverse of show: the sheet moves from its resting place up by the same distance.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -totalHeight);
        animation.setDuration(225);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The content and the stub are hidden only after the slide finishes, so the upward
                // motion stays on screen until it is done.
                contentLayout.setVisibility(View.GONE);
                stub.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animating = false;
                        visible = false;
                    }
                }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentLayout.startAnimation(animation);
        return true;
    }

    public boolean isExpanded() {
        return visible;
    }

    public interface IndustryTopSheetListener {
        void onDelete();

        void onAdd();
    }
}
