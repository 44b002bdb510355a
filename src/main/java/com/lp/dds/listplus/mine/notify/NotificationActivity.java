package com.lp.dds.listplus.mine.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lp.dds.listplus.MyAppliaction;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.message.manager.MessageEvent;
import com.lp.dds.listplus.message.manager.MessageManager;
import com.lp.dds.listplus.mine.notify.friend.FriendFragment;
import com.lp.dds.listplus.mine.notify.mission.MissionFragment;
import com.lp.dds.listplus.mine.notify.project.ProjectFragment;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.http.callback.ResultCallback;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.util.JsonUtil;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.view.ActionSheetDialog;
import com.lp.dds.listplus.view.LoadingDialog;
import com.lp.dds.listplus.view.ProjectTabAdapter;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;

import okhttp3.Call;
import uikit.toolbar.ToolbarHelper;

/**
 * 描述:通知主界面
 */
public class NotificationActivity extends BaseActivity3 implements MessageManager.MessageListener2 {

    public static void start(Context context, int[] unreadNotifyNumbers) {
        start(context,unreadNotifyNumbers, 0);
    }

    /**
     * unreadNotifyNumbers is indexed by tab: 0 mission, 1 project, 2 friend, the order used in
     * setupTabs. It must have at most three entries. viewPagerItem picks the tab shown first.
     */
    public static void start(Context context, int[] unreadNotifyNumbers, int viewPagerItem) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra("unread_all", unreadNotifyNumbers);
        intent.putExtra("start_pager_item", viewPagerItem);
        context.startActivity(intent);
    }

    private FlexibleTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * indicators, unreadFlags and unreadCounts are all indexed by tab position 0..2.
     */
    private View[] indicators = new View[3];
    private ImageView moreButton;
    /**
     * unreadFlags[i] is true when tab i counts as read, with its indicator hidden. All tabs start
     * as read.
     */
    private boolean[] unreadFlags = {true, true, true};
    /**
     * This array is replaced by the intent's array when one is passed. Its length drives the loops
     * in markAllRead and restoreUnread.
     */
    private int[] unreadCounts = new int[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // initViews must run before readUnreadExtras, because the indicators array is filled
        // there.
        initViews();

        readUnreadExtras();

        setToolBar(R.id.notification_toolbar, new ToolbarHelper());
        setupTabs();
        registerMessageListener(true);
        bindMoreButton();//初始化下拉菜单

        // For a non-zero start, setCurrentItem fires onPageSelected, which clears that tab. Tab 0
        // fires no page change, so it is cleared here directly.
        int startItem = getIntent().getIntExtra("start_pager_item", 0);
        if (startItem > 0) {
            viewPager.setCurrentItem(startItem, false);
        } else {
            setIndicatorVisible(startItem, false);
            updateReadState();
        }
    }

    private void readUnreadExtras() {
        if (getIntent().hasExtra("unread_all")) {
            unreadCounts = getIntent().getIntArrayExtra("unread_all");
            for (int i = 0; i < unreadCounts.length; i++) {
                if (unreadCounts[i] > 0) {
                    setIndicatorVisible(i, true);
                }
            }
        }
    }

    /**
     * Keeps the indicator, flag and count in step. Showing marks the tab unread. Hiding marks it
     * read and zeroes its count.
     */
    private void setIndicatorVisible(int position, boolean show) {
        indicators[position].setVisibility(show ? View.VISIBLE : View.GONE);
        unreadFlags[position] = !show;
        if (!show) {
            unreadCounts[position] = 0;
        }
    }

    private void setupTabs() {
        final ProjectTabAdapter adapter = new ProjectTabAdapter(this);
        adapter.addFragment(MissionFragment.newInstance(), getString(R.string.mission_process_title));
        adapter.addFragment(ProjectFragment.newInstance(), getString(R.string.notify_project_title));
        adapter.addFragment(FriendFragment.newInstance(), getString(R.string.friend_build_title));
        // With three fragments the limit is 2, so every page stays alive while switching tabs.
        viewPager.setOffscreenPageLimit(adapter.getFragmentCount() - 1);
        tabLayout.setTabMode(1);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                adapter.selectPage(position);
                setIndicatorVisible(position, false);
                updateReadState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(adapter);
    }

    private void registerMessageListener(boolean isRegister){
        if (isRegister){
            MessageManager.getInstance().addListener(this);
        }else {
            MessageManager.getInstance().removeListener(this);
        }
    }

    /**
     * Clears the global unread state only when all three tabs are read. It never sets it back to
     * true.
     */
    private void updateReadState() {
        if (unreadFlags[0] && unreadFlags[1] && unreadFlags[2]) {
            MessageManager.getInstance().setHasUnread(false);
        }
    }

    @Override
    public void onMessage(MessageEvent message) {
        int unreadCount = message.getUnreadCount();
        // Message types map to tab positions: 2 to project (1), 3 to friend (2), 5 to mission (0).
        // Other types are ignored.
        switch (message.getType()) {
            case 2://新的项目邀请
                updateBadge(1, unreadCount);
                break;
            case 3://新的好友请求
                updateBadge(2, unreadCount);
                break;
            case 5://新的任务进展
                updateBadge(0, unreadCount);
                break;
            default:
        }
    }

    /**
     * A message for a tab not on screen marks it unread and shows its indicator. For the visible
     * tab it counts as read at once. Either way the page's fragment gets action 403 and the count
     * is stored.
     */
    private void updateBadge(int position, int unreadCount) {
        if (viewPager.getCurrentItem() != position) {
            unreadFlags[position] = false;
            indicators[position].setVisibility(View.VISIBLE);
        } else {
            unreadFlags[position] = true;
            updateReadState();
        }
        ((ProjectTabAdapter) viewPager.getAdapter())
                .getFragment(position).onNotifyAction(403);
        unreadCounts[position] = unreadCount;
    }

    /*************标记已读下拉菜单部分***********************/
    private void bindMoreButton() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenu();
            }
        });
    }

    /**
     * 设置下拉菜单
     */
    private void showMoreMenu() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder();
        actionSheetDialog.addItem("全部标记已读", new ActionSheetDialog.OnOperationItemClick() {
            @Override
            public void onClick(int position) {
                markAllRead();
            }
        });
        actionSheetDialog.addItem("清空全部通知", new ActionSheetDialog.OnOperationItemClick() {
            @Override
            public void onClick(int position) {
                clearAllNotify();
            }
        });
        actionSheetDialog.show();
    }

    private void markAllRead() {
        // The UI is marked read before the server answers. The flags are copied first so a failed
        // request can put the indicators back.
        final boolean[] savedFlags = unreadFlags.clone();
        // set last unread to read
        for (int i = 0; i < unreadCounts.length; i++) {
            if (!unreadFlags[i]) {
                setIndicatorVisible(i, false);
            }
        }
        updateReadState();
        //标记已读回调
        ResultCallback httpCallback = new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The isPageDestroyed checks keep callbacks from touching views after the activity
                // is gone.
                if (!isPageDestroyed()) {
                    restoreUnread(savedFlags);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (!isPageDestroyed()) {
                    Result result = JsonUtil.getGson().fromJson(response, Result.class);
                    if (result.code != 200) {
                        restoreUnread(savedFlags);
                    } else {
                        // On success, every page except the current one gets action 403.
                        for (int i = 0; i < viewPager.getChildCount(); i++) {
                            if (i != viewPager.getCurrentItem()) {
                                ((ProjectTabAdapter) viewPager.getAdapter())
                                        .getFragment(i).onNotifyAction(403);
                            }
                        }
                    }
                }
            }
        };
        HttpRequest http = new HttpRequest("https://services.notify.example/tc/systemMessageService/updateReadedMyAllNotify",
                httpCallback);
        http.addParam("proxyUserToken", MyAppliaction.getInstance().getAccountId());
        http.execute();
    }

    /**
     * Puts back the saved flags and shows the indicator again for each tab that was unread before.
     */
    private void restoreUnread(boolean[] saveFlags) {
        ToastUtils.showToastRes(R.string.error_clear_notify_all_unread);
        unreadFlags = saveFlags;
        for (int i = 0; i < unreadCounts.length; i++) {
            if (!unreadFlags[i]) {
                setIndicatorVisible(i, true);
            }
        }
        updateReadState();
    }

    /**
     * 清空全部通知
     */
    private void clearAllNotify() {
        // The loading dialog stays up until either callback cancels it.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.wait));
        loadingDialog.show();
        ResultCallback httpCallback = new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isPageDestroyed()) {
                    loadingDialog.cancel();
                    ToastUtils.showToastRes(R.string.error_remove_all_notify);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (!isPageDestroyed()) {
                    Result result = JsonUtil.getGson().fromJson(response, Result.class);
                    loadingDialog.cancel();
                    if (result.code == 200) {
                        // Only when the server accepts the delete with code 200 does every page
                        // get action 406.
                        markAllPagesRead();
                    } else {
                        ToastUtils.showToastRes(R.string.error_remove_all_notify);
                    }
                }
            }
        };
        HttpRequest http = new HttpRequest("https://services.notify.example/tc/systemMessageService/deleteMyAllNotify",
                httpCallback);
        http.addParam("proxyUserToken", MyAppliaction.getInstance().getAccountId());
        http.execute();
    }

    private void markAllPagesRead() {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            ((ProjectTabAdapter) viewPager.getAdapter())
                    .getFragment(i).onNotifyAction(406);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener pairs with the registration in onCreate. Without it, the
        // MessageManager singleton would keep calling a destroyed activity.
        registerMessageListener(false);
    }

    private void initViews() {
        tabLayout = (FlexibleTabLayout) findViewById(R.id.notification_tab);
        viewPager = (ViewPager) findViewById(R.id.notification_pager);


        indicators[0] = findViewById(R.id.notification_tab_indicator_mission);
        indicators[1] = findViewById(R.id.notification_tab_indicator_project);
        indicators[2] = findViewById(R.id.notification_tab_indicator_friend);

        moreButton = (ImageView) findView(R.id.notification_action_more);
    }
}
