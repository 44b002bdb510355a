/*
 * Shows friend requests in a RecyclerView, one row per ContactApplyBean, with avatar, name,
 * message and a status button. bindView reads each bean's operation code to choose which of two
 * buttons is visible and what a tap does: accept through the listener, open a chat through
 * SessionHelper, or report a refusal. A long press opens a bottom sheet whose delete choice goes
 * to the listener, and the pressed row's position is kept in pendingPosition so removeItem can
 * later drop that row. The list given by the caller is held by reference, not copied.
 */
package com.lp.dds.listplus.ui.message.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.ContactApplyBean;
import com.lp.dds.listplus.util.ProcessUtil;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;
import com.lp.dds.listplus.yunxin.session.SessionHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Locale;

public class FriendApplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ContactApplyBean> items;
    private Context context;
    private ApplyListener listener;
    /**
     * Adapter position of the row whose delete sheet was opened last; set by showDeleteDialog and
     * read both when the delete choice is tapped and by removeItem, so only one pending delete is
     * tracked at a time.
     */
    private int pendingPosition;

    /**
     * onAccept gets the request id and the row's current adapter position, onDelete the id of the
     * request chosen in the delete sheet, and onRefuse fires when the visible button of an already
     * handled request is tapped.
     */
    public static interface ApplyListener {
        void onAccept(long id, int position);
        void onDelete(long id);
        void onRefuse();
    }

    public FriendApplyAdapter(Context context, List<ContactApplyBean> items, ApplyListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    class ApplyViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView avatar;
        public TextView name;
        public TextView message;
        public TextView consent;
        public TextView refuse;

        ApplyViewHolder(View view) {
            super(view);
            avatar = (RoundedImageView) view.findViewById(R.id.friend_apply_avatar);
            name = (TextView) view.findViewById(R.id.friend_apply_name);
            message = (TextView) view.findViewById(R.id.friend_apply_msg);
            refuse = (TextView) view.findViewById(R.id.friend_apply_refuse);
            consent = (TextView) view.findViewById(R.id.friend_apply_consent);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView((ApplyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createView(parent, viewType);
    }

    public ApplyViewHolder createView(ViewGroup parent, int i) {
        return new ApplyViewHolder(LayoutInflater.from(context).inflate(R.layout.friend_apply_item, parent, false));
    }


    /**
     * Button labels indexed by operation code 0 to 6; bindView sends codes above 6 to index 3.
     * Codes 1 and 5 share a label because both open a chat.
     */
    private static final String[] statusLabels = {"接受", "会话", "已拒绝", "已删除", "等待验证", "会话", "被拒绝"};


    public void bindView(final ApplyViewHolder holder, int i) {
        final ContactApplyBean bean = getItem(i);
        // The avatar URL is built from the sender id with a fixed 120 by 120 size.
        String uri = String.format(Locale.getDefault(), "http://services.teamspace.example/tc/spaceService/showPersonIcon/%s/120/120", bean.fromId);
        ImageLoader2.loadWithPlaceholder(holder.avatar, uri, context);
        holder.name.setText(bean.fromNick);
        // With no message, a default request text fills the same format string.
        if (bean.message != null)
            holder.message.setText(String.format(Locale.getDefault(), context.getString(R.string.friend_build_msg), bean.message));
        else
            holder.message.setText(String.format(Locale.getDefault(), context.getString(R.string.friend_build_msg), "请求加你为好友"));
        // Example: operation 0 is pending (consent shown, tap accepts); 1 or 5 are in session
        // (consent shown, tap opens a chat); 2, 3, 4, 6 and higher are solved (refuse shown, tap
        // calls onRefuse).
        final boolean isInSession = bean.operation == 1 || bean.operation == 5;
        final boolean isSolved = !(bean.operation == 0 || isInSession);

        holder.consent.setVisibility(isSolved ? View.GONE : View.VISIBLE);

        holder.refuse.setVisibility(isSolved ? View.VISIBLE : View.GONE);

        // Both buttons get the same label while only one is visible. A negative operation falls
        // outside the array and throws.
        holder.consent.setText(statusLabels[bean.operation > 6 ? 3 : bean.operation]);
        holder.refuse.setText(statusLabels[bean.operation > 6 ? 3 : bean.operation]);

        if (isSolved) {
            // The hidden button's handler is cleared because holders are recycled and would
            // otherwise keep the previous row's handler.
            holder.consent.setOnClickListener(null);
            holder.refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRefuse();
                }
            });
        } else {
            holder.consent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that ProcessUtil reports as a fast double click are dropped, so one
                    // intended tap sends one accept or opens one chat.
                    if (!ProcessUtil.isFastDoubleClick()) {
                        if (isInSession) {
                            SessionHelper.openSession(context, String.valueOf(bean.fromId), bean.fromNick);
                        } else {
                            // The position is read at tap time rather than using the bound index,
                            // since rows may have moved after binding.
                            listener.onAccept(bean.getId(),holder.getAdapterPosition());
                        }
                    }
                }
            });
            holder.refuse.setOnClickListener(null);
        }
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteDialog(holder.getAdapterPosition());
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    private void showDeleteDialog(int adapterPosition) {
        pendingPosition = adapterPosition;
        ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(context).build();
        dialog.addItem("删除", ActionSheetBottomDialog.SheetItemColor.Red, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                listener.onDelete(getItem(pendingPosition - 1).getId());
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ContactApplyBean getItem(int position) {
        return items.get(position);
    }

    /**
     * Replaces the list reference and rebinds every row; later updateItems calls refill this new
     * list.
     */
    public void setItems(List<ContactApplyBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void updateItems(List<ContactApplyBean> items, int position) {
        // Refills the current list in place, so the list given to the constructor or setItems is
        // changed too. The whole list is refreshed, because the old and new sizes may differ.
        int to = this.items.size() > items.size() ? this.items.size() : items.size();
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem() {
        notifyItemRemoved(pendingPosition);
        items.remove(pendingPosition - 1);
    }

}
