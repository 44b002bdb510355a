/*
 * Hosts the personal profile screen and swaps two fragments in fl_container: a display fragment
 * with an edit button, and a save fragment. Both are created once in initFragments and reused on
 * every swap. BooleanHolder events arrive over EventBus on the main thread: true shows the edit
 * fragment, false shows the save fragment. isEditShowing records which one is showing, so Back
 * from the save fragment returns to the edit fragment instead of closing.
 */
package com.lp.dds.listplus.ui.mine.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseAppCompatActivity;
import com.lp.dds.listplus.event.BooleanHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人资料界面
 */
public class PersonalCenterActivity extends BaseAppCompatActivity {

    @BindView(R.id.fl_container)
    FrameLayout mContainer;

    private PersonalInfoEditFragment editFragment;

    private PersonalInfoSaveFragment saveFragment;
    /**
     * Starts true because initFragments puts the edit fragment up first.
     */
    private boolean isEditShowing = true;
    private boolean userInfoEditable = true;

    /**
     * The extra key must match the one read in initData.
     */
    public static void start(Context context, boolean editable) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.putExtra("user_info_editable", editable);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntentExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // A missing extra defaults to true, so the edit button stays visible.
        userInfoEditable = getIntent().getBooleanExtra("user_info_editable", true);
        initFragments();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_center;
    }

    public void initFragments() {
        editFragment = PersonalInfoEditFragment.newInstance(userInfoEditable);
        saveFragment = new PersonalInfoSaveFragment();
        replaceFragment(R.id.fl_container, editFragment, false);

    }


    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileOperateMessageEvent(BooleanHolder event) {
        if (event.isFlag()) {
            isEditShowing = true;
            replaceFragment(R.id.fl_container, editFragment, false);
        } else {
            isEditShowing = false;
            replaceFragment(R.id.fl_container, saveFragment,false);
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only from the edit fragment; from the save fragment it swaps the
        // edit fragment back in and keeps the activity open.
        if (isEditShowing) {
            finish();
        } else {
            isEditShowing = true;
            replaceFragment(R.id.fl_container, editFragment,false);

        }
    }
}
