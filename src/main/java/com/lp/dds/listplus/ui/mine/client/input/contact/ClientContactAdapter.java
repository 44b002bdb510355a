/*
 * Backs an editable list of client contacts, with a name field and a phone field on each row, plus
 * a trailing add row unless contactMode is 2. The adapter keeps its own copy of the list. Row
 * watchers write edits straight into the ClientContact objects, and add, remove and update change
 * the copy and then notify the view. Click handlers and watchers turn an adapter position into a
 * list index by subtracting one, and the choose listener receives that index, which updateContact
 * later expects.
 */
package com.lp.dds.listplus.ui.mine.client.input.contact;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.requests.ClientContact;
import com.lp.dds.listplus.util.TextChangeWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户相关联系人，适配器
 */
public class ClientContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private ArrayList<ClientContact> contacts;      // 联系人列表
    private int contactMode;
    private OnContactChooseListener listener;

    public ClientContactAdapter(List<ClientContact> contacts, int contactMode){
        // Copies the given list, so adds and removes made here are not seen in the caller's list,
        // although the ClientContact objects themselves are shared.
        this.contacts = new ArrayList<>(contacts);
        this.contactMode = contactMode;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public ClientContact getContact(int position){
        return contacts.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // When rows are editable, the last list entry is drawn as the add row, so the caller must
        // append a placeholder contact for it. With three entries, position 2 is the add row and
        // positions 0 and 1 are contacts.
        if (contactMode != 2 && position == getItemCount()-1){
            return 3;       // 最后一行是个添加按钮
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 3){                             // ADD布局
            return new AddViewHolder(new TextView(parent.getContext()));
        } else {                                        // 联系人布局
            return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_client_contact_more, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // 根据不同状态设置状态
        if (getItemViewType(position) == 3){
            // VIEW_TYPE_ADD
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time, because inserts and removals move the row
                    // after it was bound.
                    addItem(holder.getAdapterPosition());
                }
            });
        } else {

            // 根据不同状态显示隐藏删除按钮
            boolean enable = contactMode != 2;
            // When contactMode is 2, both fields are disabled, both buttons are hidden and no
            // click listeners are attached.
            final ContactViewHolder viewHolder = (ContactViewHolder) holder;
            viewHolder.nameEdit.setEnabled(enable);
            viewHolder.phoneEdit.setEnabled(enable);
            viewHolder.removeButton.setVisibility(enable ? View.VISIBLE : View.GONE);
            viewHolder.chooseButton.setVisibility(!enable ? View.GONE : View.VISIBLE);

            ClientContact contact = getContact(position);
            viewHolder.nameEdit.setText(contact.getName());
            viewHolder.phoneEdit.setText(contact.getPhone());

            bindTextWatchers(viewHolder, holder.getAdapterPosition()-1);
            if (enable){
                // 监听器
                viewHolder.chooseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the listener the adapter position minus one, which is the list
                        // index that updateContact takes.
                        if (listener != null) listener.onChooseContact(holder.getAdapterPosition()-1);
                    }
                });

                viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the list entry one below this adapter position, so a row at
                        // adapter position 2 drops contacts[1].
                        removeItem(holder.getAdapterPosition());
                    }
                });
            }
        }
    }

    // 绑定输入框，同步更新数据
    private void bindTextWatchers(final ContactViewHolder holder, final int position){

        // 联系人
        if (holder.nameWatcher != null) holder.nameEdit.removeTextChangedListener(holder.nameWatcher);
        // The previous watcher is removed first because holders are recycled; without that, each
        // rebind would add another watcher and one keystroke would update several contacts.
        holder.nameWatcher = new TextChangeWatcher() {
            @Override
            public void handleTextChanged(CharSequence s, int start, int before, int count) {
                if (holder.nameEdit.hasFocus()) {       // 只在输入框有焦点时同步数据
                    // The list's refresh row comes first, so the contact is one above the adapter
                    // position, read now because rows move after binding.
                    int pos = holder.getAdapterPosition();
                    // NO_POSITION means the row is being removed or is not laid out yet, so there
                    // is no contact to update.
                    if (pos == RecyclerView.NO_POSITION) return;
                    String name = s.toString();
                    // Writes straight into the shared ClientContact, so getContacts later returns
                    // the edited name without any notify call.
                    getContact(pos - 1).setName(name);
                }
            }
        };
        holder.nameEdit.addTextChangedListener(holder.nameWatcher);

        // 联系电话
        if (holder.phoneWatcher != null) holder.phoneEdit.removeTextChangedListener(holder.phoneWatcher);
        holder.phoneWatcher = new TextChangeWatcher() {
            @Override
            public void handleTextChanged(CharSequence s, int start, int before, int count) {
                if (holder.phoneEdit.hasFocus()) {       // 只在输入框有焦点时同步数据
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    String phone = s.toString();
                    getContact(pos - 1).setPhone(phone);
                }
            }
        };
        holder.phoneEdit.addTextChangedListener(holder.phoneWatcher);
    }

    // 删除第i个联系人
    private void removeItem(int adapterPos){
        // The list index is one below the adapter position that is notified.
        contacts.remove(adapterPos - 1);        // 删除联系人
        notifyItemRemoved(adapterPos);          // 通知RecyclerView删除该节点
    }

    // 添加一个联系人
    private void addItem(int adapterPos){
        // Inserts a blank contact just before the add row's entry, so the add row stays last.
        // Tapping an add row at adapter position 3 inserts at index 2.
        contacts.add(adapterPos-1, new ClientContact(null, null));
        notifyItemInserted(adapterPos);         // 通知RecyclerView添加该节点
    }

    // 更新item，更新界面文本
    public void updateContact(int adapterPos, ClientContact contact){
        // adapterPos is already the list index received from onChooseContact, so the list is read
        // without adjustment and the row one higher is refreshed; index 1 refreshes row 2.
        contacts.get(adapterPos).setName(contact.getName());
        contacts.get(adapterPos).setPhone(contact.getPhone());
        notifyItemChanged(adapterPos+1);        // 通知刷新item节点
    }

    public ArrayList<ClientContact> getContacts() {
        // Returns the adapter's own list, not a copy, so a caller that removes entries changes
        // what the adapter shows.
        return contacts;
    }

    public void setListener(OnContactChooseListener listener) {
        this.listener = listener;
    }

    // 从通讯录中选择一个联系人
    public interface OnContactChooseListener{
        void onChooseContact(int modifyPosition);   // 选择联系人，将指定item用该联系人修改
    }

    /*--------------------------------------------------联系人节点---------------------------------------------------*/
    public class ContactViewHolder extends RecyclerView.ViewHolder{

        EditText nameEdit;                  // 姓名编辑
        EditText phoneEdit;                 // 手机编辑
        ImageView chooseButton;             // 选择本地通讯录按钮
        ImageView removeButton;             // 删除按钮
        TextChangeWatcher nameWatcher;      // 姓名输入监听
        TextChangeWatcher phoneWatcher;     // 手机输入监听

        ContactViewHolder(View itemView) {
            super(itemView);

            // 初始化各个视图
            nameEdit = (EditText)itemView.findViewById(R.id.item_client_contact_name);
            phoneEdit = (EditText)itemView.findViewById(R.id.item_client_contact_phone);
            chooseButton = (ImageView) itemView.findViewById(R.id.item_client_contact_choose);
            removeButton = (ImageView) itemView.findViewById(R.id.item_client_contact_remove);
        }
    }

    // 添加按钮节点
    public class AddViewHolder extends RecyclerView.ViewHolder{

        /**
         * Builds the add row in code as a full-width TextView of item height with a left margin,
         * left-aligned and colored with the primary color.
         */
        AddViewHolder(TextView itemView) {
            super(itemView);

            // 样式
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDimenPixels(R.dimen.mine_item_height));
            params.leftMargin = getDimenPixels(R.dimen.normal_margin);
            itemView.setLayoutParams(params);
            itemView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            itemView.setText(itemView.getContext().getString(R.string.client_detail_contact_more_add));
            itemView.setTextColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
            itemView.setTextSize(14f);
        }

        int getDimenPixels(int resId){
            return itemView.getResources().getDimensionPixelOffset(resId);
        }
    }

}
