/*
 * Home screen host. onCreate loads the transfer manager and installs a HomeFragment. It then
 * routes the launching intent and shows a progress dialog until the login layer reports that sync
 * data is complete. Because start() uses CLEAR_TOP and SINGLE_TOP, later launches reach the
 * running instance through onNewIntent, which routes the new intent the same way. handleIntent
 * checks its extras in a fixed order and acts only on the first match: a NIM notification, logout,
 * a P2P jump, or one of several notification jumps. Each resume starts an update check until the
 * application's ready flag has been set, and UpdateHttpManager.download sets that flag.
 */
package com.lp.dds.listplus.ui.main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.BehSummaryBean;
import com.lp.dds.listplus.network.entity.result.CustomSystemMessage;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.contact.data.ContactRepository;
import com.lp.dds.listplus.ui.contact.view.friend.FriendNotifyActivity;
import com.lp.dds.listplus.ui.document.transfer.TransferManager;
import com.lp.dds.listplus.ui.document.view.TransferListActivity;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.main.service.UpdateHttpManager;
import com.lp.dds.listplus.ui.mine.approve.workhour.WorkHourActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.ShowMissionActivity;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.yunxin.extension.NotifyAttachment;
import com.lp.dds.listplus.yunxin.session.SessionHelper;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import uikit.LoginManager;
import uikit.UIKit;
import uikit.common.ui.dialog.DialogMaker;
import uikit.common.ui.drop.DropManager;

/**
 * 软件主界面，首页。
 */
public class MainActivity extends BaseActivity {

    /**
     * Holds the HomeFragment; it is null until initPresenter runs, and handleIntent's fragment
     * actions are skipped while it is null.
     */
    private HomeFragment presenter;


    public static void start(Context context, boolean quit, String phone) {
        // Same launch with no password extra.
        start(context, quit, phone, null);
    }

    public static void start(Context context, boolean quit, String phone, String pwd) {
        Intent intent = new Intent();
        // Null phone or password values are left out, so logout later copies only the credentials
        // that were actually supplied.
        if(phone != null)
            intent.putExtra("phone", phone);
        if(pwd != null)
            intent.putExtra("password", pwd);
        intent.putExtra("APP_QUIT", quit);
        intent.setClass(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP closes activities above an existing MainActivity and reuses
        // it, delivering the intent to onNewIntent instead of creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Loaded here and paired with TransferManager.exit in onDestroy.
        TransferManager.getInstance().load();
        // The fragment must exist before handleIntent, because several intent branches call
        // methods on it.
        initPresenter();
        handleIntent();

        // The return value says whether sync data is already complete; if it is not, the dialog
        // shown below stays up until this observer dismisses it.
        boolean dataReady = LoginManager.getInstance().observeSyncDataCompleted(new Observer<Void>() {
            @Override
            public void onEvent(Void r) {
                DialogMaker.dismissProgressDialog();
            }
        });
        if (!dataReady) {
            DialogMaker.showProgressDialog(this, getString(R.string.prepare_data)).setCanceledOnTouchOutside(false);
        }
    }



    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is needed because handleIntent reads getIntent, which would otherwise still
        // return the first launching intent.
        setIntent(intent);
        handleIntent();
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            // The home screen is the root, so no up arrow is shown.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

    }

    @Override
    public void onBackPressed() {
        // With the fragment present, back sends the whole task to the background only when the
        // fragment allows leaving; otherwise the press does nothing here. The default back
        // behaviour applies only when there is no fragment.
        if (presenter != null) {
            if (presenter.canLeavePage()) {
                moveTaskToBack(true);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Emptying the bundle after super has filled it means a recreated activity gets no
        // fragment state back, so initPresenter builds a fresh HomeFragment.
        outState.clear();   //不保留任何已保存的状态
    }


    @Override
    protected void onResume() {
        super.onResume();
        checkAppReady();
    }

    /**
     * The check repeats on every resume until something sets MyApplication's ready flag.
     */
    private void checkAppReady() {
        if (!MyApplication.getInstance().isReady()) {
            checkUpdate();
        }
    }

    private void checkUpdate() {
        String url = "http://api.example/tc/clientVersionService/findVersionByClientType";
        // Downloaded APKs are saved under the root of external storage.
        String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        Map<String ,String> params = new HashMap<>();
        params.put("clientType","{}");
        new UpdateAppManager.Builder()
                .setActivity(this)
                .setUpdateUrl(url)
                .handleException(error -> error.printStackTrace())
                .setHttpManager(new UpdateHttpManager())
                .setParams(params)
                .setTopPic(R.drawable.top_5)
                .setThemeColor(R.color.color_activity_blue_bg)
                .setPost(true)
                .setTargetPath(apkPath)
                .build().checkNewApp(new UpdateCallback() {

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }


            @Override
            public void noNewApp(String error) {

            }

            // Maps the server's "data" object into the library's bean. Example: versionNo 12 with
            // installed code 10 gives "Yes", and isForce 1 marks the update as forced. A missing
            // "data" object or invalid JSON returns an empty bean.
            @Override
            protected UpdateAppBean parseJson(String json) {
                UpdateAppBean updateAppBean = new UpdateAppBean();
                int versionCode =  AppUtils.getAppVersionCode();

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null) {
                        return updateAppBean;
                    }
                    // optInt yields 0 when versionNo is absent, which gives "No" for any installed
                    // version code of 0 or more.
                    int version = data.optInt("versionNo");
                    updateAppBean
                            //是否更新Yes,No
                            .setUpdate(version > versionCode ? "Yes" : "No")
                            //新版本号
                            .setNewVersion("最新")
                            //下载地址
                            .setApkFileUrl(data.optString("location"))
                            //是否强制更新
                            .setConstraint(data.optInt("isForce") > 0)
                            //更新内容
                            .setUpdateLog(data.optString("versionContent"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return updateAppBean;
            }

            @Override
            public void hasNewApp(UpdateAppBean updateAppBean, UpdateAppManager managerActivity) {
                super.hasNewApp(updateAppBean, managerActivity);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the transfer manager is shut down while the activity is
        // still valid.
        TransferManager.getInstance().exit(this);
        super.onDestroy();
    }


    private void initPresenter() {
        // Guard so the fragment is created and switched in only once per activity instance.
        if (presenter == null) {
            presenter = new HomeFragment();
            switchFragment(presenter);
        }
    }


    private void handleIntent() {
        Intent intent = getIntent();
        // A NIM notification takes priority over every other extra. Custom NotifyAttachment
        // messages dispatch on their type: 7 triggers the fragment's share action, 1 opens friend
        // notifications, 5 opens a session with the sender's account id, and 2 triggers the send
        // action. Any other type does nothing.
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            IMMessage message = (IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            MsgAttachment attachment = message.getAttachment();
            if (attachment != null && attachment instanceof NotifyAttachment) {
                CustomSystemMessage msg = ((NotifyAttachment) message.getAttachment()).getMsg().getMsg();
                switch (msg.getType()) {
                    case 7:
                        if (presenter != null) {
                            presenter.triggerShareAction();
                        }
                        break;
                    case 1:
                        FriendNotifyActivity.start(this);
                        break;
                    case 5:
                        SessionHelper.openSession(this, String.valueOf(msg.getAccId()), null);
                        break;
                    case 2:
                        if (presenter != null) {
                            presenter.triggerSendAction();
                        }
                        break;
                }
            } else {
                // Plain chat notifications open the P2P session or the team task session; other
                // session types are ignored.
                switch (message.getSessionType()) {
                    case P2P:
                        SessionHelper.openSession(this, message.getSessionId(), null);
                        break;
                    case Team:
                        SessionHelper.openTaskSessionByState(this, message.getSessionId(), 1, 2);
                        break;
                }
            }
        } else if (intent.hasExtra("APP_QUIT")) {
            logout(intent);
        } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
            // The nested "data" intent carries the account; nothing opens when it is empty or
            // null.
            Intent data = intent.getParcelableExtra("data");
            String account = data.getStringExtra("account");


            if (!TextUtils.isEmpty(account)) {
                SessionHelper.openSession(this, account, null);
            }
        }else if (intent.hasExtra("system_notify")) {
            // Only the value 3 opens the transfer list; any other value, including the default 0,
            // is ignored.
            if (intent.getIntExtra("system_notify",0)==3){
                TransferListActivity.start(this,1);
            }
        }else if (intent.hasExtra("jump_notify_home")){
            int index = intent.getIntExtra("jump_notify_home",3);
            if (presenter != null) {
                presenter.selectTab(index);
            }
        }else if (intent.hasExtra("jump_notify_project")){
            BehSummaryBean jumpParam = intent.getParcelableExtra("jump_notify_project");
            SessionHelper.openBehaviorSession(this,jumpParam);
        }else if (intent.hasExtra("jump_notify_mission")){
            BehSummaryBean bean = intent.getParcelableExtra("jump_notify_mission");
            ShowMissionActivity.start(this,bean.itemId,bean.teamId,false);
        }else if (intent.hasExtra("jump_notify")){
            if (presenter != null) {
                presenter.triggerShareAction();
            }
        }else if (intent.hasExtra("jump_notify_work_hour")){
            BehSummaryBean bean = intent.getParcelableExtra("jump_notify_work_hour");
            openWorkHour(bean);
        }
    }

    private void openWorkHour(BehSummaryBean bean){
        // Only these two behaviour types open the work-hour screen, each with a different mode
        // argument; any other type does nothing.
        if (bean.behType == 101110001){
            WorkHourActivity.startWithAccount(this,3,bean.ext1,bean.ext2,bean.personName,bean.belongToResId);
        }else if (bean.behType == 101110002){
            WorkHourActivity.startWithAccount(this,2,bean.ext1,bean.ext2,bean.personName,bean.belongToResId);
        }
    }


    /**
     * Clears local caches, app state, login state and the drop manager, then fires the remote
     * logout request without waiting for its result. It opens the login screen with any phone or
     * password from the intent and finishes this activity.
     */
    private void logout(Intent intent) {
        UIKit.clearCaches();
        new ContactRepository(this).clearFriendBuildCache();
        AppState.reset();
        LoginManager.getInstance().reset();
        DropManager.getInstance().destroy();
        logoutRemote();
        Intent loginIntent = new Intent(this, LoginActivity.class);
        if(intent.hasExtra("phone"))
            loginIntent.putExtra("phone", intent.getStringExtra("phone"));
        if(intent.hasExtra("password"))
            loginIntent.putExtra("password", intent.getStringExtra("password"));
        startActivity(loginIntent);
        finish();
    }

    private void logoutRemote() {
        // A failed request only shows a toast; a successful response is ignored.
        HttpRequest request = new HttpRequest("http://api.example/tw/userService/loginOut", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.error_remove_all_notify);
            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
        // The request sends the current account id as proxyUserToken.
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
    }

}
