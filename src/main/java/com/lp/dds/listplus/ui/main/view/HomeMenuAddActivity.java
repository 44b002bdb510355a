/*
 * Full-screen "add" menu that opens over the home screen. When the window's enter transition
 * finishes, four menu rows play one shared entry animation. When it ends, the action buttons
 * become visible and the menu counts as expanded. Touching a button scales it up and back down.
 * Clicking a button opens the matching screen and finishes at once. The close button, the back key
 * and a tap outside the buttons all go through hideMenu. It plays the exit and close-rotation
 * animations, and the end of the rotation returns the bottom navigation index to the caller and
 * finishes with a fade.
 */
package com.lp.dds.listplus.ui.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseAppCompatActivity;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.ui.contact.view.AddFriendActivity;
import com.lp.dds.listplus.ui.main.presenter.MainPresenter;
import com.lp.dds.listplus.ui.mission_plan.mission.view.MissionOperateActivity;
import com.lp.dds.listplus.ui.project.create.CreateProjectActivity;

public class HomeMenuAddActivity extends BaseMvpActivity implements View.OnClickListener, View.OnTouchListener, MainView {

    @BindView(R.id.btn_project) ImageButton mBtnProject;
    @BindView(R.id.btn_file) ImageButton mBtnFile;
    @BindView(R.id.btn_friend) ImageButton mBtnFriend;
    @BindView(R.id.btn_memo) ImageButton mBtnMemo;
    @BindView(R.id.btn_close) ImageButton mBtnClose;
    @BindView(R.id.ll_project) LinearLayout mProjectContainer;
    @BindView(R.id.ll_file) LinearLayout mFileContainer;
    @BindView(R.id.ll_friend) LinearLayout mFriendContainer;
    @BindView(R.id.ll_memo) LinearLayout mMemoContainer;

    private Animation enterAnim;
    private Animation exitAnim;
    private Animation scaleLargeAnim;
    private Animation scaleSmallAnim;
    private Animation closeRotateAnim;
    private Animation openRotateAnim;
    /**
     * Read from the launching intent's extras and handed back unchanged in the result; it is null
     * when the extra is absent.
     */
    private String bottomNaviIndex;


    /**
     * Stays false until the entry animation ends, so hideMenu ignores the close button, the back
     * key and outside taps while the menu is still opening.
     */
    private boolean isExpanded = false;

    /**
     * Returns null, so createPresenter gives the base activity no presenter unless this method is
     * overridden.
     */
    protected MainPresenter createMainPresenter() {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createMainPresenter();
    }

    @Override
    protected boolean isTransitionEnabled() {
        return true;
    }

    @Override
    protected int getCustomTransitionAnim() {
        // Used because getTransitionMode reports CUSTOM.
        return R.anim.add_menu_in;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_menu_add;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Animations must be loaded before listeners are bound, because onTouch and
        // onEnterAnimationComplete start these Animation objects directly.
        initAnimations();
        bindListeners();
    }

    private void bindListeners() {
        mBtnProject.setOnTouchListener(this);
        mBtnFile.setOnTouchListener(this);
        mBtnFriend.setOnTouchListener(this);
        mBtnMemo.setOnTouchListener(this);

        mBtnProject.setOnClickListener(this);
        mBtnFile.setOnClickListener(this);
        mBtnFriend.setOnClickListener(this);
        mBtnMemo.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
    }

    /**
     * Android calls this after the activity's window enter transition completes, so the rows start
     * animating only once the window is in place.
     */
    @Override
    public void onEnterAnimationComplete() {
        showMenuItems();
    }

    private void initAnimations() {
        enterAnim = AnimationUtils.loadAnimation(this, R.anim.button_in);
        // A single Animation instance is shared by all four rows; its end listener makes the
        // buttons visible and enables hideMenu.
        enterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setButtonsVisible(true);
                isExpanded = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The exit animation has no listener; closing is driven only by the end of
        // closeRotateAnim.
        exitAnim = AnimationUtils.loadAnimation(this, R.anim.button_out);

        scaleLargeAnim = AnimationUtils.loadAnimation(this, R.anim.button_scale_to_large);
        scaleSmallAnim = AnimationUtils.loadAnimation(this, R.anim.button_scale_to_small);

        closeRotateAnim = AnimationUtils.loadAnimation(this, R.anim.close_rotate);
        openRotateAnim = AnimationUtils.loadAnimation(this, R.anim.in_rotate);

        closeRotateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // RESULT_OK is set only on this close path; the button clicks finish without
                // setting a result.
                HomeMenuAddActivity.this.setResult(RESULT_OK, new Intent().putExtra("bottom_navi_index", bottomNaviIndex));
                finish();
                // Called after finish: 0 means no animation for the screen underneath, and this
                // activity fades out.
                overridePendingTransition(0, R.anim.fade_out);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }

    private void showMenuItems() {
        // Rows are made visible before their animation starts, so the entry animation is what the
        // user sees first.
        mProjectContainer.setVisibility(View.VISIBLE);
        mFileContainer.setVisibility(View.VISIBLE);
        mFriendContainer.setVisibility(View.VISIBLE);
        mMemoContainer.setVisibility(View.VISIBLE);

        mProjectContainer.startAnimation(enterAnim);
        mFileContainer.startAnimation(enterAnim);
        mFriendContainer.startAnimation(enterAnim);
        mMemoContainer.startAnimation(enterAnim);

        mBtnClose.startAnimation(openRotateAnim);
    }

    private void hideMenu() {
        // The hasStarted check keeps a repeated close, back or outside tap from restarting the
        // exit once it has begun.
        if (isExpanded && !exitAnim.hasStarted()) {
            mProjectContainer.startAnimation(exitAnim);
            mFileContainer.startAnimation(exitAnim);
            mFriendContainer.startAnimation(exitAnim);
            mMemoContainer.startAnimation(exitAnim);

            mBtnClose.startAnimation(closeRotateAnim);
        }
    }

    private void setButtonsVisible(boolean visible) {
        // INVISIBLE hides the buttons but keeps their layout space, so the rows do not shift.
        mBtnProject.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mBtnFile.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mBtnFriend.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mBtnMemo.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return BaseAppCompatActivity.TransitionMode.CUSTOM;
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Bundle.getString returns null if the key is missing, which leaves bottomNaviIndex null.
        bottomNaviIndex = extras.getString("bottom_navi_index");
    }
    @Override
    public void onClick(View v) {
        // Action buttons open their target and finish immediately, skipping the close animation.
        // Only btn_close goes through hideMenu.
        switch (v.getId()) {
            case R.id.btn_close:
                hideMenu();
                break;
            case R.id.btn_file:
                UploadActivity.start(this);
                finish();
                break;
            case R.id.btn_friend:
                AddFriendActivity.start(this, 0L);
                finish();
                break;
            case R.id.btn_memo:
                MissionOperateActivity.startNewMission(this);
                finish();
                break;
            case R.id.btn_project:
                CreateProjectActivity.launch(this,0);
                finish();
                break;
        }
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        // ACTION_DOWN enlarges the pressed button. ACTION_UP or ACTION_CANCEL shrinks it, and the
        // animation is cleared 150 ms later so the button returns to its normal state.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                v.startAnimation(scaleLargeAnim);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                v.startAnimation(scaleSmallAnim);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.clearAnimation();
                    }
                }, 150);
            }
        }
        // Returning false leaves the event unconsumed, so the button still receives it and fires
        // onClick.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity only receives touches that no view consumed, so lifting a finger outside
        // the buttons closes the menu.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideMenu();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes directly; the activity leaves only
        // through hideMenu's close rotation, and not at all before the menu is expanded.
        hideMenu();
    }
}
