/*
 * Displays project notification records in a RecyclerView list and lets the user delete or open
 * them. Each row shows an avatar loaded from a URL built from the record, the person's name, a
 * message (the record's description, or text built from its behavior code) and a creation time. A
 * long press stores the row position in deletePosition and shows a delete sheet. Choosing delete
 * passes the record id to the OnDeleteListener, and removeDeletedItem later uses the same stored
 * position to drop the row. A plain click opens a session for project notification codes when the
 * record has a team id.
 */
package com.lp.dds.listplus.ui.mine.notify.project;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.network.entity.result.BehSummaryBean;
import com.lp.dds.listplus.ui.mine.notify.NotificationCodes;
import com.lp.dds.listplus.util.DateUtil;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;
import com.lp.dds.listplus.yunxin.session.SessionHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import uikit.common.util.sys.DateTimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ProjectNotifyAdapter extends RecyclerView.Adapter<ProjectNotifyAdapter.ProjectNotifyViewHolder> {
    private Context context;
    private List<BehSummaryBean> items;
    private OnDeleteListener deleteListener;
    /**
     * Adapter position of the row whose delete sheet was shown last. showDeleteDialog writes it,
     * and both the delete callback and removeDeletedItem read it, so a newer long press overwrites
     * the earlier one.
     */
    private int deletePosition;

    public interface OnDeleteListener {
        public void onDelete(long behaviorId);
    }

    /**
     * The list is kept by reference, not copied, so addItems and removeDeletedItem change the
     * caller's list.
     */
    public ProjectNotifyAdapter(Context context, List<BehSummaryBean> items, OnDeleteListener deleteListener) {
        this.context = context;
        this.deleteListener = deleteListener;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ProjectNotifyViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ProjectNotifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ProjectNotifyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ProjectNotifyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notify_project, parent, false));
    }

    public void bindItem(final ProjectNotifyViewHolder holder, int position) {
        final BehSummaryBean bean = getItem(position);
        // The avatar URL embeds belongToResId and asks for a 120 by 120 icon.
        String avatarUrl = String.format(Locale.getDefault(), "http://api.example/tc/spaceService/showPersonIcon/%s/120/120", bean.belongToResId);
        ImageLoader2.loadWithPlaceholder(holder.avatarView, avatarUrl, context);
        holder.nameView.setText(bean.personName);
        // A null description falls back to formatAction, which gives null for any code it does not
        // list.
        final String msg = bean.descript == null ? formatAction(bean.behType, bean.ext2) : bean.descript;
        holder.messageView.setText(msg);
        // consentView is used to show the creation time, in the shallow text colour.
        holder.consentView.setTextColor(context.getResources().getColor(R.color.textShallow));

        // First tries a display through DateTimeUtils on the parsed time. If createTime does not
        // match the pattern, the catch converts it directly to a year/month/day hour:minute string
        // instead.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            String date = DateTimeUtils.formatTime(dateFormat.parse(bean.createTime), true);
            holder.consentView.setText(date);
        } catch (ParseException e) {
            holder.consentView.setText(DateUtil.convertDate(bean.createTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy/MM/dd HH:mm"));
        }

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position is read when the press happens, not captured at bind time, so it
                // stays current if rows have moved since binding.
                showDeleteDialog(holder.getAdapterPosition());
                return true;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only project notification codes react to a click, and openChat also skips
                // records without a team id.
                if (NotificationCodes.isProjectNotifyCode(bean.behType)) {
                    openChat(holder.itemView.getContext(), bean);
                }
            }
        });
    }

    private void showDeleteDialog(int position) {
        deletePosition = position;
        ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(context).build();
        dialog.addItem("删除", ActionSheetBottomDialog.SheetItemColor.Red, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Looks up the record at the stored position minus one, so deletePosition is taken
                // to be one more than the list index. removeDeletedItem uses the same offset.
                deleteListener.onDelete(getItem(deletePosition - 1).id);
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public BehSummaryBean getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<BehSummaryBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<BehSummaryBean> items) {
        int count = this.items.size();
        // Appends to the held list. The parameter shadows the field, so items.size() below is the
        // batch size. The notified range starts at the old count plus one: with 10 existing and 5
        // added, it notifies 5 rows from position 11.
        this.items.addAll(items);
        notifyItemRangeInserted(count + 1, items.size());
    }

    public void removeDeletedItem() {
        // Notifies removal at the adapter position, then removes list index deletePosition - 1;
        // for example, position 3 removes items[2]. Call it only after a delete sheet has set
        // deletePosition.
        notifyItemRemoved(deletePosition);
        items.remove(deletePosition - 1);
    }

    private void openChat(Context context, BehSummaryBean bean) {
        if(bean.teamId == null || bean.teamId.isEmpty())
            return;

        SessionHelper.openBehaviorSession(context, bean);
    }

    /**
     * Maps a behavior code to a string resource and fills its placeholder with item, which is the
     * record's ext2. Codes not listed return null.
     */
    private String formatAction(int code, String item) {
        String content = null;
        switch (code) {
            case 10002006:
                content = String.format(Locale.getDefault(), context.getString(R.string.project_action_add), item);
                break;
            case 10002009:
                content = String.format(Locale.getDefault(), context.getString(R.string.project_action_remove), item);
                break;
            case 10002031:
                content = String.format(Locale.getDefault(), context.getString(R.string.project_action_exit), item);
                break;
            case 10002109:
                content = String.format(Locale.getDefault(), context.getString(R.string.project_action_create), item);
                break;
            case 10002110:
                content = String.format(Locale.getDefault(), context.getString(R.string.project_action_delete), item);
                break;
            case 10002027:
                content = String.format(Locale.getDefault(), context.getString(R.string.project_action_move), item);
                break;
        }

        return content;
    }

    /**
     * Looks up the row's views from item_notify_project once per holder, so binding does not
     * repeat the lookups.
     */
    class ProjectNotifyViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView avatarView;
        public TextView nameView;
        public TextView messageView;
        public TextView refuseView;
        public TextView consentView;

        public ProjectNotifyViewHolder(View itemView) {
            super(itemView);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.friend_apply_avatar);
            nameView = (TextView) itemView.findViewById(R.id.friend_apply_name);
            messageView = (TextView) itemView.findViewById(R.id.friend_apply_msg);
            refuseView = (TextView) itemView.findViewById(R.id.friend_apply_refuse);
            consentView = (TextView) itemView.findViewById(R.id.friend_apply_consent);
        }
    }

}
