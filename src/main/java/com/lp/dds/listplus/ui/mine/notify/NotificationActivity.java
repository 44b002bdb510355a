package com.lp.dds.listplus.ui.mine.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.message.reminder.ReminderItem;
import com.lp.dds.listplus.ui.message.reminder.ReminderManager;
import com.lp.dds.listplus.ui.mine.notify.process.MissionProcessFragment;
import com.lp.dds.listplus.ui.mine.notify.project.ProjectNotifyFragment;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;
import com.lp.dds.listplus.view.LoadingDialog;
import com.lp.dds.listplus.view.TabPagerAdapter;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;

import okhttp3.Call;
import uikit.style.ViewConfig;

public class NotificationActivity extends BaseActivity implements ReminderManager.ItemListener{
    private FlexibleTabLayout tabLayout;
    private ViewPager viewPager;
    private View[] tabIndicators = new View[2];
    private ImageView moreButton;
    private boolean[] pageRead = new boolean[]{true, true};
    private int[] unreadCounts = new int[2];
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        bindViews();
        initUnreadState();
        setupToolbarSimple(R.id.notification_toolbar, new ViewConfig());
        setupPager();
        setReminderListening(true);
        setupMoreButton();

        int startIndex = getIntent().getIntExtra("start_pager_item",0);
        if(startIndex > 0) {
            viewPager.setCurrentItem(startIndex, false);
        }else{
            setTabIndicator(startIndex, false);
            clearReminderIfRead();
        }
    }

    public static void start(Context context, int[] unreads){
        start(context, unreads, 0);
    }

    public static void start(Context context, int[] unreads, int startIndex){
        Intent starter = new Intent(context, NotificationActivity.class);
        starter.putExtra("unread_all", unreads);
        starter.putExtra("start_pager_item", startIndex);
        context.startActivity(starter);
    }

    private void initUnreadState() {
        Intent intent = getIntent();
        if (intent.hasExtra("unread_all")){
            unreadCounts = intent.getIntArrayExtra("unread_all");
            for(int i = 0; i < unreadCounts.length; i++)
                if (unreadCounts[i] > 0)
                    setTabIndicator(i, true);
        }
    }

    private void setTabIndicator(int index, boolean flag){
        tabIndicators[index].setVisibility(flag ? View.VISIBLE : View.GONE);
        pageRead[index] = !flag;
        if (!flag)
            unreadCounts[index] = 0;
    }

    private void setupPager() {
        final TabPagerAdapter adapter = new TabPagerAdapter(this);
        adapter.addPage(MissionProcessFragment.newInstance(),
                getString(R.string.mission_process_title));
        adapter.addPage(ProjectNotifyFragment.newInstance(),
                getString(R.string.notify_project_title));

        viewPager.setOffscreenPageLimit(adapter.getCount()-1);
        tabLayout.setTabMode(1);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.notifyPageRefresh(position);
                currentPage = position;
                setTabIndicator(position, false);
                clearReminderIfRead();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setAdapter(adapter);
    }

    private void setReminderListening(boolean listening){
        if (listening)
            ReminderManager.getInstance().addItemListener(this);
        else
            ReminderManager.getInstance().removeItemListener(this);
    }

    private void clearReminderIfRead(){
        if (pageRead[0] && pageRead[1]){
            ReminderManager.getInstance().notifyVisibility(false);
        }
    }

    @Override
    public void onItemChanged(ReminderItem item) {
        int curMessageReadCount = item.getUnread();
        // reminder 5 belongs to the mission page, reminder 2 to the project page
        switch (item.getId()) {
            case 5:
                setUnreadCount(0, curMessageReadCount);
                break;
            case 2:
                setUnreadCount(1, curMessageReadCount);
                break;
            default:
                break;
        }
    }

    private void setUnreadCount(int pageIndex, int count){
        if (viewPager.getCurrentItem() != pageIndex){
            pageRead[pageIndex] = false;
            tabIndicators[pageIndex].setVisibility(View.VISIBLE);
        }else{
            pageRead[pageIndex] = true;
            clearReminderIfRead();
        }
        TabPagerAdapter adapter = (TabPagerAdapter) viewPager.getAdapter();
        // 403 makes the page reload its list
        adapter.getFragment(pageIndex).onStateChanged(403);
        unreadCounts[pageIndex] = count;
    }

    private void setupMoreButton() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreActions();
            }
        });
    }

    private void showMoreActions() {
        ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(this).build();
        dialog.addItem("全部标记已读", new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                setTabIndicator(0, false);
                setTabIndicator(1, false);
                markAllRead();
            }
        });
        dialog.addItem("清空全部通知", new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                setTabIndicator(0, false);
                setTabIndicator(1, false);
                clearAllNotifications();
            }
        });
        dialog.show();
    }

    private void markAllRead() {
        final boolean[] readState = pageRead;
        for (int i = 0; i < unreadCounts.length; i++)
            if (!pageRead[i])
                setTabIndicator(i, false);
        clearReminderIfRead();
        HttpRequest request = new HttpRequest("http://api.notice.example/tc/systemMessageService/updateReadedMyAllNotify", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e,int id) {
                if (isFinishedOrDestroyed()) return;
                restoreReadState(readState);
            }

            @Override
            public void onResponse(String response,int id) {
                if (isFinishedOrDestroyed()) return;
                Result result = JsonUtils.getGson().fromJson(response ,Result.class);
                if (result.code != 200){
                    restoreReadState(readState);
                    return;
                }
                for(int i = 0; i < viewPager.getChildCount(); i++)
                    if (i != viewPager.getCurrentItem()){
                        TabPagerAdapter adapter = (TabPagerAdapter) viewPager.getAdapter();
                        adapter.getFragment(i).onStateChanged(403);
                    }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
    }

    private void restoreReadState(boolean[] readState) {
        ToastHelper.showToastInfoRes(R.string.net_broken);
        pageRead = readState;
        for (int i = 0; i < unreadCounts.length; i++)
            if (!pageRead[i])
                setTabIndicator(i, true);
        clearReminderIfRead();
    }

    private void clearAllNotifications() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.wait));
        loadingDialog.show();
        HttpRequest request = new HttpRequest("http://api.notice.example/tc/systemMessageService/deleteMyAllNotify", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e,int id) {
                if (isFinishedOrDestroyed()) return;
                loadingDialog.cancel();
                ToastHelper.showToastInfoRes(R.string.error_remove_all_notify);
            }

            @Override
            public void onResponse(String response,int id) {
                if (isFinishedOrDestroyed()) return;
                Result result = JsonUtils.getGson().fromJson(response, Result.class);
                loadingDialog.cancel();
                if (result.code == 200) {
                    clearReminderIfRead();
                    showEmptyAll();
                }else
                    ToastHelper.showToastInfoRes(R.string.error_remove_all_notify);
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
    }

    private void showEmptyAll(){
        for(int i = 0; i < viewPager.getChildCount(); i++){
            TabPagerAdapter adapter = (TabPagerAdapter) viewPager.getAdapter();
            // 406 tells the page that all notifications were removed
            adapter.getFragment(i).onStateChanged(406);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        setReminderListening(false);
    }

    private void bindViews() {
        tabLayout = (FlexibleTabLayout) findViewById(R.id.notification_tab);
        viewPager = (ViewPager) findViewById(R.id.notification_pager);
        tabIndicators[0] = findViewById(R.id.notification_tab_indicator_mission);
        tabIndicators[1] = findViewById(R.id.notification_tab_indicator_project);
        moreButton = findView(R.id.notification_action_more);
    }
}
