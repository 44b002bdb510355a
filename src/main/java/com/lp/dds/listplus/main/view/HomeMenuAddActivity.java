/*
 * Shows an overlay add-menu with four entries (project, file, friend, memo) and a close button,
 * all driven by view animations. From the enter-complete callback, the entry containers slide in
 * and the close button rotates in; when the slide ends, the buttons become visible and isExpanded
 * turns true. Tapping an entry starts the matching screen and finishes at once. Close, a release
 * outside the buttons, or back runs the exit animations, and the end of the close rotation returns
 * RESULT_OK with the bottom navigation index that came in the arguments.
 */
package com.lp.dds.listplus.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.ActivityTransition;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.contact.view.AddFriendActivity;
import com.lp.dds.listplus.main.presenter.MenuPresenter;
import com.lp.dds.listplus.mission_plan.mission.view.MissionOperateActivity;
import com.lp.dds.listplus.project.create.CreateProjectActivity;

/**
 * @desc 主页菜单添加
 */
public class HomeMenuAddActivity extends BaseActivity2 implements View.OnClickListener, View.OnTouchListener, AnimationCompleteListener {
    private Animation buttonInAnim;
    private Animation buttonOutAnim;
    private Animation scaleLargeAnim;
    private Animation scaleSmallAnim;
    private Animation closeRotateAnim;
    private Animation rotateInAnim;
    /**
     * Stays false until buttonInAnim ends, and hideMenuItems does nothing while it is false, so
     * the menu cannot close during its entrance.
     */
    private boolean isExpanded = false;
    /**
     * Read from the launch arguments and handed back unchanged, under the same extra key, in the
     * result set when the menu closes.
     */
    private String bottomNaviIndex;

    @Bind(R.id.btn_close)
    ImageButton mBtnClose;
    @Bind(R.id.btn_project)
    ImageButton mBtnProject;
    @Bind(R.id.btn_file)
    ImageButton mBtnFile;
    @Bind(R.id.btn_friend)
    ImageButton mBtnFriend;
    @Bind(R.id.btn_memo)
    ImageButton mBtnMemo;
    @Bind(R.id.ll_project)
    LinearLayout mProjectContainer;
    @Bind(R.id.ll_file)
    LinearLayout mFileContainer;
    @Bind(R.id.ll_friend)
    LinearLayout mFriendContainer;
    @Bind(R.id.ll_memo)
    LinearLayout mMemoContainer;


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_home_menu_add;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void readArguments(Bundle arguments) {
        bottomNaviIndex = arguments.getString("bottom_navi_index");
    }

    @Override
    protected BasePresenter createPresenter() {
        return createMenuPresenter();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initAnimations();
        bindClickListeners();
    }

    private void bindClickListeners() {
        // Each entry button gets both listeners; onTouch returns false, so the same touch still
        // reaches onClick. The close button gets only a click listener and so has no press
        // scaling.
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

    @Override
    public void onEnterAnimationComplete() {
        // The menu entrance is started from this completion callback, not from initViews.
        showMenuItems();
    }

    private void initAnimations() {
        buttonInAnim = AnimationUtils.loadAnimation(this, R.anim.button_in);
        // When the slide-in ends, the four buttons are made visible and isExpanded is set, which
        // is what enables hideMenuItems. Both steps leave the same state if they run more than
        // once.
        buttonInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setButtonsVisibility(true);
                isExpanded = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        buttonOutAnim = AnimationUtils.loadAnimation(this, R.anim.button_out);
        scaleLargeAnim = AnimationUtils.loadAnimation(this, R.anim.button_scale_to_large);
        scaleSmallAnim = AnimationUtils.loadAnimation(this, R.anim.button_scale_to_small);
        closeRotateAnim = AnimationUtils.loadAnimation(this, R.anim.close_rotate);
        rotateInAnim = AnimationUtils.loadAnimation(this, R.anim.in_rotate);
        // The exit finishes here: the result carries bottomNaviIndex back, and the activity
        // finishes with no incoming animation and a fade-out for this overlay.
        closeRotateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setResult(RESULT_OK, new Intent().putExtra("bottom_navi_index", bottomNaviIndex));
                finish();
                overridePendingTransition(0, R.anim.fade_out);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void showMenuItems() {
        // Containers are made visible before their animation starts so the slide-in is drawn. The
        // single buttonInAnim instance is started on all four so they move together.
        mProjectContainer.setVisibility(View.VISIBLE);
        mFileContainer.setVisibility(View.VISIBLE);
        mFriendContainer.setVisibility(View.VISIBLE);
        mMemoContainer.setVisibility(View.VISIBLE);

        mProjectContainer.startAnimation(buttonInAnim);
        mFileContainer.startAnimation(buttonInAnim);
        mFriendContainer.startAnimation(buttonInAnim);
        mMemoContainer.startAnimation(buttonInAnim);
        mBtnClose.startAnimation(rotateInAnim);
    }

    private void hideMenuItems() {
        // Once the exit has begun, hasStarted reports true and nothing shown resets it. Repeated
        // close taps, back presses or outside releases therefore do not restart the exit.
        if (isExpanded && !buttonOutAnim.hasStarted()) {
            mProjectContainer.startAnimation(buttonOutAnim);
            mFileContainer.startAnimation(buttonOutAnim);
            mFriendContainer.startAnimation(buttonOutAnim);
            mMemoContainer.startAnimation(buttonOutAnim);
            // Only closeRotateAnim has an end listener, so the close button's rotation decides
            // when the activity finishes.
            mBtnClose.startAnimation(closeRotateAnim);
        }
    }

    private void setButtonsVisibility(boolean visible) {
        // INVISIBLE hides each button while keeping its space in the layout.
        mBtnProject.setVisibility(visible? View.VISIBLE : View.INVISIBLE);
        mBtnFile.setVisibility(visible? View.VISIBLE : View.INVISIBLE);
        mBtnFriend.setVisibility(visible? View.VISIBLE : View.INVISIBLE);
        mBtnMemo.setVisibility(visible? View.VISIBLE : View.INVISIBLE);
    }

    protected MenuPresenter createMenuPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Each entry launches its screen and calls finish without setResult, so the caller
        // receives the default canceled result and no bottom navigation index. Only close goes
        // through the animated exit.
        switch (v.getId()) {
            case R.id.btn_project:
                CreateProjectActivity.start(this,0);
                finish();
                break;
            case R.id.btn_file:
                UploadActivity.start(this);
                finish();
                break;
            case R.id.btn_friend:
                AddFriendActivity.start(this, 0l);
                finish();
                break;
            case R.id.btn_memo:
                MissionOperateActivity.startCreate(this);
                finish();
                break;
            case R.id.btn_close:
                hideMenuItems();
                break;
            default:
                break;
        }
    }

    // Press feedback: scale up on touch down, scale back on release
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.startAnimation(scaleLargeAnim);
                // Returning false leaves the down event unconsumed, so the button keeps its normal
                // pressed and click handling.
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.startAnimation(scaleSmallAnim);
                // After the scale-down starts, the view's animation is cleared 150 ms later, which
                // drops whatever scale the animations still apply.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.clearAnimation();
                    }
                }, 150);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach the activity here, so a release outside
        // the buttons closes the menu.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                hideMenuItems();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean isOverlay() {
        return true;
    }

    @Override
    protected int getEnterAnimRes() {
        return R.anim.add_menu_in;
    }

    @Override
    protected ActivityTransition.Options getBarStyle() {
        return ActivityTransition.Options.CUSTOM;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes directly. It runs the animated exit, and it
        // does nothing before the entrance ends or after the exit has started.
        hideMenuItems();
    }
}
