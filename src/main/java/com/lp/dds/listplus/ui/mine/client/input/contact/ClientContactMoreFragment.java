/*
 * Shows a client's extra contacts, and lets the user edit them, in a list backed by
 * ClientContactAdapter. onCreate reads the state and the list from the arguments, createAdapter
 * appends the add-row placeholder, and onActivityCreated puts a save button in the host toolbar
 * unless the state is 2. Tapping a row's choose button records that row's index and opens a menu
 * of two pickers. Their results arrive in onActivityResult and overwrite that row. Saving drops
 * contacts whose isDataEmpty is true and returns the rest as the activity result.
 */
package com.lp.dds.listplus.ui.mine.client.input.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.base.BaseListFragment;
import com.lp.dds.listplus.network.entity.requests.ClientContact;
import com.lp.dds.listplus.ui.document.view.ContactsChoseActivity;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 我的客户更多联系人
 */
public class ClientContactMoreFragment extends BaseListFragment implements ClientContactAdapter.OnContactChooseListener{

    private ClientContactAdapter adapter;
    private ArrayList<ClientContact> contacts;
    /**
     * Set by onChooseContact before a picker opens, and read when the picker's result arrives.
     */
    private int selectedIndex;          // 用户选择的Index
    private int contactState;

    public static ClientContactMoreFragment newInstance(int state, ArrayList<ClientContact> contacts){
        Bundle bundle = new Bundle();
        bundle.putInt("extra_state", state);
        bundle.putParcelableArrayList("client_contact_list", contacts);
        ClientContactMoreFragment fragment = new ClientContactMoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            contactState = getArguments().getInt("extra_state");
            contacts = getArguments().getParcelableArrayList("client_contact_list");
        }
        // Guarantees a non-null list, and gives an empty list one blank contact so that at least
        // one contact row is shown.
        if (contacts == null) contacts = new ArrayList<>();
        if (contacts.isEmpty()) contacts.add(new ClientContact(null, null));
    }


    @Override
    protected RecyclerView.Adapter createAdapter() {

        if (contactState != 2){
            // Placeholder entry that the adapter draws as the add row. With state 2 there is no
            // add row, so none is appended.
            contacts.add(new ClientContact(null, null));
        }
        // The adapter copies this list, so later edits live in adapter.getContacts() and not in
        // this field.
        adapter = new ClientContactAdapter(contacts, contactState);
        adapter.setListener(this);
        return adapter;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addSaveButton();            // 标题栏中的保存按钮
        setActivityTitle(R.string.client_contact_more_title);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The list holds local data only, so the loading indicator, pull-to-refresh and load-more
        // are turned off.
        progressView.setVisibility(View.GONE);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    public void onChooseContact(int modifyPosition) {
        this.selectedIndex = modifyPosition;
        showAddMenu();
    }

    // 从通讯录选择了联系人，更改联系人
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            switch(requestCode){
                // Results from both pickers are read with the same "p2p_pname" and "phone" keys
                // and written over the row at selectedIndex.
                case 124:
                case 125:        // 选择电话
                    adapter.updateContact(selectedIndex,
                            new ClientContact(data.getStringExtra("p2p_pname"),
                                                data.getStringExtra("phone")));
                    break;
                default:
                    break;
            }
        }
    }

    // 保存并返回
    private void saveContacts(){
        setKeyboardVisible(false);                      // 关闭键盘
        // Works on the adapter's list directly, so the removals below change the adapter's data
        // without a notify call; the activity finishes right after.
        ArrayList<ClientContact> contacts = adapter.getContacts();
        // An iterator is used so that entries can be removed inside the loop without a
        // ConcurrentModificationException.
        for (Iterator<ClientContact> iterator = contacts.iterator(); iterator.hasNext();){
            ClientContact contact = iterator.next();
            if (contact.isDataEmpty()){
                iterator.remove();                      // 删除空的联系人
            }
        }

        Intent data = new Intent();                     // 返回联系人信息
        data.putParcelableArrayListExtra("client_contact_list", contacts);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    // 显示添加界面
    private void showAddMenu(){
        ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(getActivity()).build();
        // 从朋友中选择
        dialog.addItem(getString(R.string.client_choose_contact_friend), new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                Intent intent = new Intent(getContext(), ContactsChoseActivity.class);          // 嵌套Activity
                Bundle bundle = new Bundle();
                // The picker receives operation type 13 and origin 124, and the request code
                // matches case 124 in onActivityResult.
                bundle.putInt("operate_type", 13);
                bundle.putInt("from", 124);
                intent.putExtras(bundle);
                startActivityForResult(intent, 124);
            }
        });

        // 从通讯录拉取手机号
        dialog.addItem(getString(R.string.client_choose_contact_phone), new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                // Started through the fragment so that the picked contact comes back to this
                // fragment's onActivityResult as request 125.
                ChooseLocalContactActivity.startFromFragment(ClientContactMoreFragment.this);
            }
        });
        dialog.show();
    }

    // 添加标题栏中的保存按钮
    private void addSaveButton(){
        // With state 2 the adapter disables every field, and no save button is added.
        if (contactState != 2){
            TextView saveView = new TextView(getContext());
            saveView.setText(R.string.save);
            saveView.setTextSize(14);
            saveView.setTextColor(getResources().getColor(R.color.textNormal));
            saveView.setBackgroundResource(R.drawable.selectable_item_background);
            saveView.setGravity(Gravity.CENTER);

            saveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveContacts();
                }
            });

            ((BaseActivity)getActivity()).getToolbar().addView(saveView);

            int size = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
            // Read after addView, because that is when the toolbar gives the view its
            // Toolbar.LayoutParams; before that the new view has none.
            Toolbar.LayoutParams params = (Toolbar.LayoutParams) saveView.getLayoutParams();

            // 调整位置width和height相同
            params.width = size;
            params.height = size;
            params.gravity = Gravity.END;
            params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.menu_right);
            saveView.setLayoutParams(params);
        }
    }

    @Override
    public void bindView(Object item) {

    }

    @Override
    protected int resolveContainerId() {
        return R.id.client_contact_more_container;
    }
}
