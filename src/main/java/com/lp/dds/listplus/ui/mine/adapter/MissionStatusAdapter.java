/*
 * Renders a mission's activity timeline, one MissionAction per row, with an icon, label, time,
 * actor and optional description for each. Category 10002 entries are treated as comments, and the
 * type chosen for them drives the later icon, label and description choices. The row's position in
 * the list sets the dot style and the connector lines, so the first and last rows look different
 * from the middle ones.
 */
package com.lp.dds.listplus.ui.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.ActionTypeEnum;
import com.lp.dds.listplus.network.entity.result.MissionSummary;

import java.util.List;

import uikit.common.util.sys.DateTimeUtils;

public class MissionStatusAdapter extends SimpleRecyclerAdapter<MissionSummary.MissionAction> {

    public MissionStatusAdapter(List<MissionSummary.MissionAction> data, Context context) {
        super(R.layout.item_mission_status, data, context);
    }

    @Override
    protected void convert(ItemViewHolder holder, MissionSummary.MissionAction data, int position) {
        // Category 10002 rows are forced to behType 10001001 on the shared model object itself, so
        // every later check in this method, and any later rebind of the same item, sees the new
        // type.
        if (data.behCategory == 10002) {
            data.behType = 10001001;
            // The edit action shows only when the logged-in account equals belongToResId turned
            // into a string.
            holder.setVisible(R.id.tv_edit, AppState.getAccount().equals(data.belongToResId + ""));
            // The mention line depends on postResourceId, but its text comes from
            // postResourceList, so a non-empty id with an empty list shows an empty visible line.
            if (!TextUtils.isEmpty(data.postResourceId)) {
                String id = buildPostNames(data);
                holder.setVisible(R.id.tv_notify_member, true);
                holder.setText(R.id.tv_notify_member, id);
            } else {
                holder.setVisible(R.id.tv_notify_member, false);
            }

            holder.setText(R.id.tv_action_desc, data.descript.trim());
        } else {
            holder.setVisible(R.id.tv_edit, false);
            holder.setVisible(R.id.tv_notify_member, false);
            // For other categories ext1 wins whenever it is non-empty; descript is only the
            // fallback.
            holder.setText(R.id.tv_action_desc, data.ext1.isEmpty() ? data.descript.trim() : data.ext1);
        }
        // Because of the rewrite above, every category 10002 row shows its description container.
        if (data.behType == 10002015 || data.behType == 10001001) {
            holder.setVisible(R.id.ll_desc_container, true);
        } else {
            holder.setVisible(R.id.ll_desc_container, false);
        }
        holder.setText(R.id.tv_time, DateTimeUtils.formatDate(data.createDate, "yyyy-MM-dd HH:mm"));
        // For type 10002016 the actor column shows ext1 instead of personName.
        holder.setText(R.id.tv_who, data.behType == 10002016 ? data.ext1 : data.personName);
        holder.setImageResource(R.id.iv_action_type, ActionTypeEnum.getDrawableFromType(data.behType));
        holder.setText(R.id.tv_behavior, ActionTypeEnum.getActionDescFromType(data.behType));

        // This is registered on every bind, even for rows where tv_edit is hidden.
        holder.addChildClickableId(R.id.tv_edit);
        // In a one-item list, position 0 is also the last index, so that single row gets the
        // end-dot drawable.
        if (position == 0 || position == getData().size() - 1) {
            holder.setImageResource(R.id.iv_dot, R.drawable.project_task_dynamic_pot_n);
        } else {
            holder.setImageResource(R.id.iv_dot, R.drawable.project_task_dynamic_potone_n);
        }

        // INVISIBLE keeps the top connector's space on the first row, so dots stay lined up across
        // rows.
        holder.findView(R.id.tv_top_line).setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);

        holder.setVisible(R.id.tv_bottom_line, position != getData().size() - 1);
    }

    private String buildPostNames(MissionSummary.MissionAction data) {
        List<MissionSummary.MissionAction.MapBo> list = data.postResourceList;
        StringBuilder buffer = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                MissionSummary.MissionAction.MapBo mapBo = list.get(i);
                if (i != list.size() - 1) {
                    buffer.append("@").append(mapBo.value).append(",");
                } else {
                    buffer.append("@").append(mapBo.value);
                }
            }
        }
        return buffer.toString();
    }

}
