/*
 * Binds the header row of a mission group. The expand indicator and the border follow the group's
 * expand flag, and the title carries a count of some of its entries. A more button opens a
 * two-entry action sheet. The sheet's entries only forward the group to the adapter's listener,
 * which does the rename or delete.
 */
package com.lp.dds.listplus.ui.mission_plan.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.ui.mission_plan.MissionPlanAdapter;
import com.lp.dds.listplus.ui.mission_plan.entity.BaseItem;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionGroup;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;

import java.util.List;

public class GroupHeaderHolder extends MissionViewHolder<MissionGroup> {
    private TextView nameView;
    private ImageView indicatorView;
    private ImageView moreView;

    public GroupHeaderHolder(View view) {
        super(view);
        nameView = (TextView) view.findViewById(R.id.item_plan_name);
        indicatorView = (ImageView) view.findViewById(R.id.item_plan_indicator);
        moreView = (ImageView) view.findViewById(R.id.item_plan_more);
    }

    @Override
    public void bind(final MissionGroup group, boolean isCreate, final MissionPlanAdapter.OnPlanActionListener action) {
        indicatorView.setImageResource(group.isExpand() ?R.drawable. project_task_list_open_n : R.drawable.project_task_list_close_n);
        itemView.setBackgroundResource(group.isExpand() ? R.drawable.shape_border_f5f5f5_top_right_left_border : R.drawable.shape_border_f5f5f5_border);
        // Counts only entries whose type field is 3, unlike GroupCountHolder, which counts the
        // whole list; five entries with two of type 3 give a title ending in "(2)".
        int count=0;
        List<BaseItem> missionList = group.getMissionList();
        for (BaseItem item : missionList) {
            if (item.type==3){
                count++;
            }
        }
        nameView.setText(group.getTitle() + "(" +count+")");

        //有编辑权限的显示更多 否则隐藏更多
        if (AppState.getAccount().equals(group.getCreatorId())||isCreate){
            moreView.setVisibility(View.VISIBLE);
            // A new listener is set on each bind, so the menu acts on the group and listener of
            // the latest bind.
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreMenu(group, action);
                }
            });
        }else{
            moreView.setVisibility(View.GONE);

        }
    }

    private void showMoreMenu(final MissionGroup group, final MissionPlanAdapter.OnPlanActionListener action) {
        //删除/编辑的 组合弹出框
        ActionSheetBottomDialog sheetBottomDialog = new ActionSheetBottomDialog(itemView.getContext()).build();
        // The first row is the rename entry.
        sheetBottomDialog.addItem("编辑任务组", new ActionSheetBottomDialog.ItemClickListener() {

            @Override
            public void onClick(int position) {
                action.onPlanRename(group);
            }
        });
        // The delete entry passes only the group's id and title, and the sheet draws this second
        // entry in its red colour.
        sheetBottomDialog.addItem("删除任务组", ActionSheetBottomDialog.SheetItemColor.Red, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int position) {
                action.onPlanDelete(group.getId(), group.getTitle());
            }
        });
        sheetBottomDialog.show();
    }

}
