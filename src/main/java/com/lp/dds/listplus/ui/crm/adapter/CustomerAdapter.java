package com.lp.dds.listplus.ui.crm.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.ClientInfo;
import com.lp.dds.listplus.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists customers with search-keyword highlighting, optional phone masking and an optional check
 * box. checkMode picks no selection, multi-select or single-select, and mode 3 limits checking to
 * the current account's own customers. The check state lives on each ClientInfo.isCheck, so the
 * getters read it straight from data, not from the views. In single-select mode the listener
 * clears every item and every bound box before checking the tapped one, with a guard flag against
 * re-entry.
 */
public class CustomerAdapter extends SimpleRecyclerAdapter<ClientInfo> {
    //0: 不可选, 1: 多选, 2: 单选
    private int checkMode = 0;
    private String keyword;
    /**
     * Compared only against 3, which disables check boxes on customers whose personId differs from
     * the current account.
     */
    private int mode;

    private boolean hidePhone;

    /**
     * True while a single-select change is clearing the other boxes, so the listener callbacks
     * those changes set off return at once.
     */
    private boolean updatingChecks;

    public CustomerAdapter(List<ClientInfo> data, Context context) {
        super(R.layout.recycler_item_customer, data, context);
    }

    public CustomerAdapter(List<ClientInfo> data, int checkMode, Context context) {
        super(R.layout.recycler_item_customer, data, context);
        this.checkMode = checkMode;
    }

    @Override
    protected void convert(final ItemViewHolder holder, final ClientInfo client, int pos) {
        holder.setText(R.id.tv_customer_name, highlightKeyword(client.name));

        // When masked, the phone shows a fixed "****" and is never highlighted.
        if (hidePhone){
            holder.setText(R.id.tv_customer_phone,"****");
        }else {
            holder.setText(R.id.tv_customer_phone, highlightKeyword(client.phone));
        }
        holder.setText(R.id.tv_customer_province, highlightKeyword(client.provinceName));
        holder.setText(R.id.tv_customer_address,  highlightKeyword(client.address));
        // The province field doubles as the location placeholder: "--" appears only when both
        // province and address are empty.
        if (TextUtils.isEmpty(client.provinceName)&&TextUtils.isEmpty(client.address)){
            holder.setText(R.id.tv_customer_province,"--");
        }
        // Any non-zero checkMode shows the box, but only modes 1 and 2 attach a listener that
        // writes back to the item.
        holder.setVisible(R.id.checkBox, checkMode != 0);
        //模式3下他人的客户不可勾选
        if (mode==3&&!AppState.getAccount().equals(client.personId)){
            holder.setEnabled(R.id.checkBox, false);
        }else {
            holder.setEnabled(R.id.checkBox, true);
        }

        ((CheckBox) holder.findView(R.id.checkBox)).setOnCheckedChangeListener(null);
        // The old listener was removed just before this line, so setting the recycled box to this
        // client's state cannot fire a listener still bound to the row's previous client.
        holder.setChecked(R.id.checkBox, client.isCheck);
        if (checkMode == 1 || checkMode == 2) {
            CheckBox checkBox = (CheckBox) holder.findView(R.id.checkBox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Single-select: uncheckAllViews calls setChecked on every held row, and that
                    // sets off their listeners. The flag stops those calls from clearing
                    // everything again. The tapped box is cleared along the way and then set back
                    // to isChecked, so tapping a checked box leaves nothing selected.
                    if (checkMode == 2) {
                        if (updatingChecks) {
                            return;
                        }
                        updatingChecks = true;
                        uncheckAll();
                        uncheckAllViews();
                        client.isCheck= isChecked;
                        holder.setChecked(R.id.checkBox, client.isCheck);
                        updatingChecks = false;
                    } else {
                        client.isCheck = isChecked;
                    }
                }
            });
        }
    }

    /**
     * Returns the checked items in data order, built fresh on each call.
     */
    public ArrayList<ClientInfo> getCheckedItems(){
        ArrayList<ClientInfo> checked=new ArrayList<>();
        for (ClientInfo item:data){
            if (item.isCheck){
                checked.add(item);
            }
        }
        return checked;
    }

    public ArrayList<String> getCheckedIds(){
        ArrayList<String> ids=new ArrayList<>();
        for (ClientInfo item:data){
            if (item.isCheck){
                ids.add(item.id);
            }
        }
        return ids;
    }

    public List<String> getAllIds(){
        List<String> ids = new ArrayList<>();
        for (ClientInfo item:data){
            ids.add(item.id);
        }
        return ids;
    }


    /**
     * Clears only the model flags, then redraws every row so the boxes match.
     */
    public void clearChecked() {
        uncheckAll();
        notifyDataSetChanged();
    }

    private void uncheckAll() {
        for (ClientInfo item : data) {
            if (item.isCheck) {
                item.isCheck = false;
            }
        }
    }

    /**
     * Works on the view holders the base adapter keeps, so rows not currently held are fixed on
     * their next bind from isCheck.
     */
    private void uncheckAllViews() {
        for (ItemViewHolder holder : holders) {
            holder.setChecked(R.id.checkBox, false);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Null or empty text yields an empty builder. Matching uses String.contains, so it is
     * case-sensitive, and an empty keyword turns highlighting off.
     */
    private SpannableStringBuilder highlightKeyword(String str) {
        if (TextUtils.isEmpty(str)) {
            return new SpannableStringBuilder("");
        }
        if (!TextUtils.isEmpty(keyword) && str.contains(keyword)) {
            return TextUtil.highlightKeyword(str, keyword);
        }
        return new SpannableStringBuilder(str);

    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setHidePhone(boolean hidePhone) {
        this.hidePhone = hidePhone;
    }
}
