/*
 * Shows a pop-up add menu for a project location: four action buttons animate in, and each one
 * opens an album picker, the camera, a local file browser or a new-folder dialog. Photos and
 * camera files come back through onActivityResult and become upload tasks for TransferManager, all
 * tagged with the parentId and taskId from the launch extras. Folder creation goes through
 * DocumentCreatePresenter, whose showMessage callback finishes the menu and posts a
 * FileOperateEvent on EventBus. The close button, the back key and a tap outside the buttons all
 * go through startExitAnimation, which waits for the enter animation to finish. The menu closes
 * with RESULT_OK when the close-rotation animation ends.
 */
package com.lp.dds.listplus.ui.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseAppCompatActivity;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.event.FileOperateEvent;
import com.lp.dds.listplus.file.LocalFile;
import com.lp.dds.listplus.ui.document.transfer.TransferManager;
import com.lp.dds.listplus.ui.project.tasktree.DocumentCreatePresenter;
import com.lp.dds.listplus.ui.project.view.MessageView;
import com.lp.dds.listplus.util.TextUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.dialog.EditDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import uikit.common.media.picker.MediaPicker;
import uikit.common.media.picker.activity.PickImageActivity;
import uikit.common.media.picker.model.PhotoInfo;
import uikit.common.media.picker.model.PhotoInfoParser;
import uikit.file.browser.FileItem;
import uikit.file.browser.LocalFileBrowserActivity;

public class ProjectMenuAddActivity extends BaseMvpActivity implements View.OnTouchListener, MessageView {

    @BindView(R.id.btn_new_folder)
    ImageButton mBtnNewFolder;
    @BindView(R.id.ll_new_folder)
    LinearLayout mNewFolderContainer;
    @BindView(R.id.btn_album)
    ImageButton mBtnAlbum;
    @BindView(R.id.ll_album)
    LinearLayout mAlbumContainer;

    @BindView(R.id.btn_take_picture)
    ImageButton mBtnTakePicture;
    @BindView(R.id.ll_take_picture)
    LinearLayout mTakePictureContainer;
    @BindView(R.id.btn_local_file)
    ImageButton mBtnLocalFile;
    @BindView(R.id.ll_local_file)
    LinearLayout mLocalFileContainer;
    @BindView(R.id.btn_close)
    ImageButton mBtnClose;

    /**
     * Each animation is loaded once in initAnimations, and one instance is shared by several
     * views, so these fields are null until initView has run.
     */
    private Animation buttonInAnimation;
    private Animation buttonOutAnimation;
    private Animation scaleToLargeAnimation;
    private Animation scaleToSmallAnimation;
    private Animation closeRotateAnimation;
    private Animation inRotateAnimation;

    /**
     * Stays false until buttonInAnimation ends, so a back press or tap made while the menu is
     * still sliding in does nothing.
     */
    private boolean animationFinished = false;
    /**
     * Both ids come from the launch extras and are passed unchanged to folder creation, the local
     * file browser and every upload task built here.
     */
    private String parentId;
    private String taskId;

    /**
     * The keys "parent_id" and "task_id" must match the ones read in handleIntentExtras; null ids
     * are stored as they are.
     */
    public static void start(String parentId, String taskId, Context context) {
        Intent intent = new Intent(context, ProjectMenuAddActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("parent_id", parentId);
        bundle.putString("task_id", taskId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntentExtras(Bundle savedInstanceState) {
        // Reads with the same keys that start writes.
        parentId = savedInstanceState.getString("parent_id");
        taskId = savedInstanceState.getString("task_id");

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Order matters: the animations must exist before touch feedback can use the scale
        // animations and before startEnterAnimation starts buttonInAnimation.
        initAnimations();
        setTouchListeners();

        startEnterAnimation();
    }

    /**
     * Only the four action buttons get grow and shrink feedback; the close button is left out.
     */
    private void setTouchListeners() {
        mBtnNewFolder.setOnTouchListener(this);
        mBtnAlbum.setOnTouchListener(this);
        mBtnTakePicture.setOnTouchListener(this);
        mBtnLocalFile.setOnTouchListener(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is always a DocumentCreatePresenter, which showNewFolderDialog relies on
        // when it casts presenter.
        return providePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_menu_add;
    }

    @Override
    protected boolean isTransitionEnabled() {
        return true;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getCustomTransitionAnim() {
        // Used by the base class because getTransitionMode returns CUSTOM.
        return R.anim.add_menu_in;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return BaseAppCompatActivity.TransitionMode.CUSTOM;
    }


    /**
     * Clicks arrive through the binding's debouncing listeners. The album and camera request codes
     * 107 and 108 must match the cases in onActivityResult, or the picked media is never uploaded.
     */
    @OnClick({R.id.btn_album, R.id.btn_close, R.id.btn_local_file, R.id.btn_new_folder, R.id.btn_take_picture})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.btn_album:
                // Cases in a switch share one scope, which is why the camera branch names its
                // config cameraConfig.
                MediaPicker.PickerConfig config  = new MediaPicker.PickerConfig();
                PickImageActivity.start(this,
                        107,
                        1,
                        config.options,
                        true,
                        9,
                        true,
                        false,
                        0,
                        0);
                break;
            case R.id.btn_close:
                // Does not finish right away; the menu closes only when the close-rotation
                // animation ends.
                startExitAnimation();
                break;
            case R.id.btn_local_file:
                LocalFileBrowserActivity.start(this, parentId, taskId, true);
                break;
            case R.id.btn_new_folder:
                showNewFolderDialog();
                break;
            case R.id.btn_take_picture:
                MediaPicker.PickerConfig cameraConfig  = new MediaPicker.PickerConfig();
                PickImageActivity.start(this,
                        108,
                        2,
                        cameraConfig.options,
                        false,
                        1,
                        true,
                        false,
                        0,
                        0);
                break;
            default:
                break;
        }
    }

    /**
     * The dialog caps input at 100 characters and sorts the name into three outcomes. A non-empty
     * name that TextUtil does not flag is sent to createFile. A non-empty flagged name shows the
     * special-character toast. An empty or null name shows the empty-name toast. For example, ""
     * shows the empty-name toast and "Docs" calls createFile(parentId, taskId, "Docs").
     */
    public void showNewFolderDialog() {
        EditDialog dialog = new EditDialog(this,
                getString(R.string.create_new_file),
                getString(R.string.please_input_file_name),
                new EditDialog.EditConfirmListener() {

                    @Override
                    public void onConfirm(String content) {
                        if (!TextUtils.isEmpty(content) && !TextUtil.containsSpecialChars(content)) {
                            ((DocumentCreatePresenter) presenter).createFile(parentId, taskId, content);
                        } else if (!TextUtils.isEmpty(content) &&  TextUtil.containsSpecialChars(content)) {
                            ToastHelper.showToastInfo(getString(R.string.can_not_have_special_char));
                        } else {
                            ToastHelper.showToastInfo(getString(R.string.folder_name_can_not_empty));
                        }
                    }
                },
                new EditDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                    }
                }
        );
        dialog.setMaxLength(100);
        dialog.show();

    }

    /**
     * Presenter callback: any message it sends closes the menu, with no check for success or
     * failure.
     */
    @Override
    public void showMessage(String message) {
        finishWithEvent(message);
    }

    /**
     * Finishes first, replaces the default exit transition with fade_out, then posts the tip as
     * both arguments of FileOperateEvent so other screens can react.
     */
    private void finishWithEvent(String tip) {
        finish();
        overridePendingTransition(0, R.anim.fade_out);
        EventBus.getDefault().post(new FileOperateEvent(tip, tip));
    }



    private void initAnimations() {
        buttonInAnimation = AnimationUtils.loadAnimation(this, R.anim.button_in);
        buttonInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // Makes the four buttons visible and unlocks exit at the same moment, so buttons can't
            // be used before the menu may also be closed.
            @Override
            public void onAnimationEnd(Animation animation) {
                setButtonsVisible(true);
                animationFinished = true;
            }
        });

        // Has no listener: the close-rotation animation, started at the same moment, is what ends
        // the activity.
        buttonOutAnimation = AnimationUtils.loadAnimation(this, R.anim.button_out);

        scaleToLargeAnimation = AnimationUtils.loadAnimation(this, R.anim.button_scale_to_large);
        scaleToSmallAnimation = AnimationUtils.loadAnimation(this, R.anim.button_scale_to_small);

        closeRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.close_rotate);
        inRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.in_rotate);
        closeRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Returns RESULT_OK with an empty intent to the caller before finishing with a
                // fade instead of the default transition.
                setResult(RESULT_OK, new Intent());
                finish();
                overridePendingTransition(0, R.anim.fade_out );
            }
        });
    }

    private void startEnterAnimation() {
        // The containers are made visible before their animations start, so the slide-in can be
        // seen.
        mNewFolderContainer.setVisibility(View.VISIBLE);
        mAlbumContainer.setVisibility(View.VISIBLE);
        mTakePictureContainer.setVisibility(View.VISIBLE);
        mLocalFileContainer.setVisibility(View.VISIBLE);
        mNewFolderContainer.startAnimation(buttonInAnimation);
        mAlbumContainer.startAnimation(buttonInAnimation);
        mTakePictureContainer.startAnimation(buttonInAnimation);
        mLocalFileContainer.startAnimation(buttonInAnimation);
        mBtnClose.startAnimation(inRotateAnimation);
    }

    // Only closes once the enter animation is done and no exit is running yet
    private void startExitAnimation() {
        if (!animationFinished || buttonOutAnimation.hasStarted()) return;
        mNewFolderContainer.startAnimation(buttonOutAnimation);
        mAlbumContainer.startAnimation(buttonOutAnimation);
        mTakePictureContainer.startAnimation(buttonOutAnimation);
        mLocalFileContainer.startAnimation(buttonOutAnimation);
        mBtnClose.startAnimation(closeRotateAnimation);
    }

    private void setButtonsVisible(boolean isVisible) {
        // INVISIBLE rather than GONE keeps each button's layout space, so the containers don't
        // shift when visibility changes.
        mBtnNewFolder.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        mBtnAlbum.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        mBtnTakePicture.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        mBtnLocalFile.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }




    /**
     * Builds the presenter with this activity as its MessageView, so its messages reach
     * showMessage.
     */
    protected DocumentCreatePresenter providePresenter() {
        return new DocumentCreatePresenter(ProjectMenuAddActivity.this);
    }

    // Press feedback: grow on down, shrink back on up/cancel; the touch is never consumed
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.startAnimation(scaleToLargeAnimation);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.startAnimation(scaleToSmallAnimation);
                // After release, clearAnimation runs 150 ms later and drops any scale still left
                // on the view, returning it to its normal size.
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
        // Returning false leaves the event to the button, so its click still reaches
        // onViewClicked.
        return false;
    }

    // A tap outside the buttons closes the menu
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity only gets touches that no view consumed, so only a finger lifted outside
        // the buttons starts the exit.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            startExitAnimation();
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes the menu directly; it only runs the
        // gated exit animation.
        startExitAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, and so are unknown request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 107: {
                    // Album result: the parsed photos become upload tasks under this parentId and
                    // taskId.
                    List<PhotoInfo> photos = PhotoInfoParser.parse(data);
                    TransferManager.getInstance().startUpload(this,
                            TransferManager.photosToTasks(photos, parentId, taskId));
                    break;
                }
                case 108: {
                    // Camera result: the path in "file_path" is wrapped in LocalFile to get a name
                    // and length. It is then packed into a one-item FileItem list, because
                    // filesToTasks takes a list.
                    String path = data.getStringExtra("file_path");
                    File file = new File(path);
                    LocalFile localFile = new LocalFile(file);
                    FileItem fileItem = new FileItem(localFile.getName(), localFile.getFile().getAbsolutePath(),
                            localFile.getLength());
                    ArrayList<FileItem> list = new ArrayList<>(1);
                    list.add(fileItem);
                    TransferManager.getInstance().startUpload(this,
                            TransferManager.filesToTasks(list, parentId, taskId));
                    break;
                }
            }
        }
    }
}
