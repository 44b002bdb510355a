/*
 * Lets the user pick one phone contact and returns it to the calling screen. Once the activity is
 * created, the fragment checks the contacts permission and requests it if needed. When the
 * permission is granted, onRetry starts a background task that reads and sorts the local contacts
 * and hands them to showContacts. The search view filters the loaded list on each text change, and
 * tapping a contact puts its name and number into the activity result and finishes.
 */
package com.lp.dds.listplus.ui.mine.client.input.contact;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseListFragment;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.ui.contact.data.ContactRepository;
import com.lp.dds.listplus.ui.contact.data.sort.DefaultFriendSorter;
import com.lp.dds.listplus.ui.contact.data.sort.FriendSorter;
import com.lp.dds.listplus.ui.contact.view.adapter.SearchFriendAdapter2;
import com.lp.dds.listplus.util.PermissionHelper;
import com.lp.dds.listplus.view.EmptyStateView;
import com.lp.dds.listplus.view.FriendIndexDecoration;
import com.lp.dds.listplus.view.SearchView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地通讯录联系人
 */
public class LocalContactFragment extends BaseListFragment implements SearchFriendAdapter2.OnFriendClickListener{
    private SearchFriendAdapter2 adapter;       // 适配器
    private FriendIndexDecoration indexDecoration;
    /**
     * Full sorted list kept for filtering. It is set only in showContacts, together with
     * indexDecoration.
     */
    private List<Friend> friends;

    public static LocalContactFragment newInstance(){
        Bundle bundle = new Bundle();
        LocalContactFragment fragment = new LocalContactFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Starts empty; showContacts supplies the friends once the background load finishes.
        adapter = new SearchFriendAdapter2(getActivity(), new ArrayList<Friend>(), null);
        adapter.setMode(2);
        adapter.setItemClickListener(this);
        return adapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActivityTitle(R.string.client_choose_contact_phone);
        requestContactsPermission();            // 请求权限，请求成功后拉取手机通讯录
    }

    // 向系统请求权限，权限请求成功之后，加载通讯录信息
    private void requestContactsPermission(){
        // Runtime permission requests exist only from Android 6.0 (M), so on older versions the
        // list loads directly.
        if (!PermissionHelper.hasPermissions(getContext(), new String[]{"android.permission.READ_CONTACTS"}) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Request code 5 is matched in onRequestPermissionsResult.
            requestPermissions(new String[]{"android.permission.READ_CONTACTS"}, 5);    // 请求权限
        } else {
            onRetry();      // 已获得权限，加载手机通讯录信息
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5){
            // An empty grantResults array, as happens when the request is interrupted, is treated
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){    // 授权成功
                onRetry();      // 已获得权限，加载手机通讯录信息
            } else{                                         // 授权失败
                // 是否选择了禁止后不再提示, 如果选择了，就提示手动开启
                if (PermissionHelper.somePermissionPermanentlyDenied(getContext(), new String[]{"android.permission.READ_CONTACTS"})){
                    PermissionHelper.showAppSettingsSnackbar(getContext(), "需要访问设备通讯录的权限，但此权限已被禁止，你可以到设置中更改", "去设置", 5);
                }
                // 显示无权限界面，有一个按钮
                showPlaceholder(3, null, R.drawable.clouddisk_nodata_n);
                // The spinner is hidden because no load starts until the user retries from the
                // placeholder.
                progressView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onRetry() {
        // super runs first, then a new load task is started, so each retry starts its own task.
        super.onRetry();        // 调用BaseListFragment版本
        // 加载本地通讯录信息
        new LoadContactsTask(this).execute();
    }

    /**
     * Static, with a weak reference to the fragment, so a running load does not keep a destroyed
     * fragment in memory. If the fragment is gone, the task shows nothing.
     */
    private static class LoadContactsTask extends AsyncTask<Void, Void, List<Friend>> {

        private WeakReference<LocalContactFragment> fragmentRef;

        LoadContactsTask(LocalContactFragment fragment){
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected List<Friend> doInBackground(Void... params) {
            // Runs off the main thread, and returns null when the fragment has already been
            // collected.
            LocalContactFragment fragment = fragmentRef.get();
            if (fragment == null){
                return null;
            }
            // 读取本地通讯录，并进行排序分类处理
            List<Friend> friends = ContactRepository.readLocalFriends(fragment.getActivity());
            // Sorting is done here in the background, so the main thread only receives an ordered
            // list.
            processContacts(friends);
            return friends;
        }

        @Override
        protected void onPostExecute(List<Friend> contacts) {
            // 通讯录加载成功及处理，现在显示到UI界面上
            LocalContactFragment fragment = fragmentRef.get();
            if (fragment != null){
                // onPostExecute runs on the main thread, so showContacts may touch views.
                fragment.showContacts(contacts);
            }
        }

        private void processContacts(List<Friend> friends){
            FriendSorter friendSorter = new DefaultFriendSorter();      // 为联系人进行排序
            // Sorts the list in place, so the caller keeps the same list object.
            friendSorter.sortFriends(friends);
            List<String> indexLetters = new ArrayList<>();
            friendSorter.collectIndexLetters(friends, indexLetters);    // 获取索引字母
        }
    }

    // 通讯录加载成功，使用Adapter显示到UI上
    private void showContacts(List<Friend> contacts){
        progressView.setVisibility(View.GONE);
        // A null list and an empty list both show the no-contacts placeholder.
        if (contacts == null || contacts.isEmpty()){
            showPlaceholder(2, getString(R.string.error_search_friend_local_empty), R.drawable.clouddisk_nodata_n);
        } else {
            this.friends = contacts;
            indexDecoration = new FriendIndexDecoration(getContext(), contacts);
            indexDecoration.setHeaderOffset(1);
            recyclerView.addItemDecoration(indexDecoration);
            adapter.setFriends(contacts);       // 显示在UI上
        }
    }

    @Override
    public void onFriendClick(Friend friend) {
        Intent data = new Intent();
        data.putExtra("p2p_pname", friend.getPname());
        // The username is returned as the phone number, and the keys match what
        // ClientContactMoreFragment reads.
        data.putExtra("phone", friend.getUsername());

        // The result goes to ChooseLocalContactActivity, which returns it to whoever started that
        // activity with request code 125.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private void filterContacts(String aboutText){
        // Does nothing until contacts have loaded, which also means indexDecoration is non-null by
        // the time applyFilter uses it.
        if (friends == null || friends.isEmpty()){
            return;                                 // 本地无联系人也无法搜索
        }
        List<Friend> filteredFriends = new ArrayList<>();
        if (aboutText == null || aboutText.isEmpty()){
            filteredFriends.addAll(friends);        // 如果关键字为空，直接设置所有
        } else {
            // Matching is a case-sensitive substring test on the username or the name, so "an"
            // matches "Dan" but not "DAN".
            for (Friend friend : friends) {
                // 用户名或名称包含了关键字
                if ((friend.getUsername() != null && friend.getUsername().contains(aboutText)) ||
                        (friend.getPname() != null && friend.getPname().contains(aboutText))) {
                    filteredFriends.add(friend);
                }
            }
        }
        applyFilter(filteredFriends, aboutText);
    }

    private void applyFilter(List<Friend> filteredFriends, String aboutText){
        if (adapter == null){
            return;
        }

        // An empty result still replaces the list, so old matches disappear behind the no-result
        // placeholder.
        if (filteredFriends.isEmpty()){             // 搜索无结果
            adapter.setFriends(filteredFriends);
            showPlaceholder(2,
                    getString(R.string.search_no_result),
                    R.drawable.search_without_result_n);
        } else {                                    // 有搜索结果
            adapter.startSearch(aboutText);
            adapter.setFriends(filteredFriends);
            // Clears any no-result placeholder left by an earlier query.
            hideEmptyState();
        }

        // Index letters are shown only for the full list. Removing the decoration before adding it
        // keeps it from being added twice.
        if (aboutText == null || aboutText.isEmpty()){
            recyclerView.removeItemDecoration(indexDecoration);
            recyclerView.addItemDecoration(indexDecoration);
        } else {
            recyclerView.removeItemDecoration(indexDecoration);
        }
    }

    @Override
    protected void loadData() {
        // Sets up the search box. Both listeners below run filterContacts, so results follow each
        // keystroke as well as a submit.
        searchView.setHint(getString(R.string.search_contact));
        searchView.setLeftRightPadding(R.dimen.normal_margin);

        // 设置监听器
        searchView.setSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String textAbout) {
                filterContacts(textAbout);
            }
        });

        searchView.setTextChangeListener(new SearchView.TextChangeListener() {
            @Override
            public void onTextChanged(String currentText) {
                filterContacts(currentText);
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SearchView) v).activate();
            }
        });

        searchView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // 设置视图
        recyclerView.setPullRefreshEnabled(false);              // 禁用下拉刷新
        recyclerView.setLoadingMoreEnabled(false);              // 禁用上拉加载更多
    }


    /**
     * Creates the empty-state view on first use. Type 2 shows a message with no action, type 1
     * shows a load-failed view whose button reloads, and any other type shows the no-permission
     * view, whose button asks for the permission again.
     */
    protected void showPlaceholder(int type, String message, int imageRes){
        if (emptyView == null){
            emptyView = new EmptyStateView(getView(), R.id.list_nothing_tips);
        }
        if (type == 2){
            emptyView.showEmptyState(message, imageRes, R.string.empty, null);
        } else if (type == 1){
            emptyView.showLoadFailed(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideEmptyState();           // 点击立即隐藏
                    progressView.setVisibility(View.VISIBLE);       // 显示加载中
                    onRetry();                  // 重新加载数据
                }
            });
        } else {                                // 无联系人权限
            emptyView.showEmptyState("无本地通讯录权限", R.drawable.clouddisk_nodata_n, R.string.reload, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideEmptyState();           // 点击立即隐藏
                    progressView.setVisibility(View.VISIBLE);       // 显示加载中
                    requestContactsPermission(); // 重新请求权限
                }
            });
        }
        emptyView.show();
    }

    @Override
    protected int resolveContainerId() {
        return R.id.choose_local_contact_container;
    }

    @Override
    public void bindView(Object item) {

    }
}
