/*
 * Full-screen pop-up menu with four ways to add content to a folder within a task: create a
 * folder, pick album images, take a photo or choose a local file. start packs the folder and task
 * ids as extras, readIntentExtras reads them back, and setupViews loads the animations, adds
 * press-scale touch feedback and plays the opening animation. Folder creation goes through the
 * presenter, whose onFolderCreated callback finishes the screen and posts an event, while album
 * and camera results come back to onActivityResult and are uploaded through DocumentManager with
 * the same ids. Every close path waits until the opening has finished, and the screen finishes
 * when the close rotation ends.
 */
package com.lp.dds.listplus.project;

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

import butterknife.Bind;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.ActivityTransition;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.project.presenter.ProjectMenuPresenter;
import com.lp.dds.listplus.project.view.ProjectMenuView;
import com.lp.dds.listplus.util.FileNameUtils;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.util.file.LocalFile;
import com.lp.dds.listplus.event.FileOperateEvent2;
import com.lp.dds.listplus.document.manager.DocumentManager;
import com.lp.dds.listplus.view.InputDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import uikit.common.media.picker.PickImageOptions;
import uikit.common.media.picker.activity.PickImageActivity;
import uikit.common.media.picker.model.MediaPicker;
import uikit.common.media.picker.model.PickedMedia;
import uikit.file.browser.FileItem;
import uikit.file.browser.LocalFileBrowserActivity;

public class ProjectMenuAddActivity extends BaseActivity2
        implements
        View.OnTouchListener, ProjectMenuView {
    @Bind(R.id.btn_new_folder)
    ImageButton mBtnNewFolder;
    @Bind(R.id.ll_new_folder)
    LinearLayout mNewFolderContainer;
    @Bind(R.id.btn_album)
    ImageButton mBtnAlbum;
    @Bind(R.id.ll_album)
    LinearLayout mAlbumContainer;
    @Bind(R.id.btn_take_picture)
    ImageButton mBtnTakePicture;
    @Bind(R.id.ll_take_picture)
    LinearLayout mTakePictureContainer;
    @Bind(R.id.btn_local_file)
    ImageButton mBtnLocalFile;
    @Bind(R.id.ll_local_file)
    LinearLayout mLocalFileContainer;
    @Bind(R.id.btn_close)
    ImageButton mBtnClose;

    /**
     * Its end listener shows the buttons and sets menuReady, so it is the gate that lets the menu
     * close.
     */
    private Animation buttonInAnimation;
    private Animation buttonOutAnimation;
    private Animation scaleUpAnimation, scaleDownAnimation;
    private Animation closeRotateAnimation, inRotateAnimation;

    private String parentId;
    private String taskId;

    /**
     * Stays false until the opening animation ends, so closeMenu ignores close requests while the
     * menu is still sliding in.
     */
    private boolean menuReady = false;

    /**
     * The extra keys must match those read in readIntentExtras; either id may be null and is
     * passed on unchanged to folder creation and uploads.
     */
    public static void start(String folderId, String taskId, Context context) {
        Intent intent = new Intent(context, ProjectMenuAddActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("parent_id", folderId);
        bundle.putString("task_id", taskId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        // showNewFolderDialog casts mPresenter to ProjectMenuPresenter, so any override of
        // newPresenter must still return that type.
        return newPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_project_menu_add;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        parentId = bundle.getString("parent_id");
        taskId = bundle.getString("task_id");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected View getToolbarView() {
        return null;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected ActivityTransition.Options getToolbarStyle() {
        return ActivityTransition.Options.CUSTOM;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // Order matters: the animations must be loaded before openMenu starts them and before
        // onTouch can use the scale animations.
        loadAnimations();
        setTouchListeners();
        openMenu();
    }

    @Override
    protected int getEnterAnimation() {
        return R.anim.add_menu_in;
    }

    private void setTouchListeners() {
        mBtnNewFolder.setOnTouchListener(this);
        mBtnAlbum.setOnTouchListener(this);
        mBtnTakePicture.setOnTouchListener(this);
        mBtnLocalFile.setOnTouchListener(this);
    }

    @OnClick({
            R.id.btn_new_folder,
            R.id.btn_album,
            R.id.btn_take_picture,
            R.id.btn_local_file,
            R.id.btn_close
    })
    public void onViewClicked(View view) {
        // Dispatches on the clicked view's id; an id not listed in the cases falls through and
        // does nothing.
        switch (view.getId()) {
            case R.id.btn_close:
                closeMenu();
                break;
            case R.id.btn_new_folder:
                showNewFolderDialog();
                break;
            case R.id.btn_album:
                // Request code 107 must match the album case in onActivityResult, and 108 below
                // must match the camera case.
                PickImageActivity.start(this, 107, 1,
                        new PickImageOptions.PickerOptionsBuilder().outputPath, true, 9, true, false, 0, 0);
                break;
            case R.id.btn_take_picture:
                PickImageActivity.start(this, 108, 2,
                        new PickImageOptions.PickerOptionsBuilder().outputPath, false, 1, true, false, 0, 0);
                break;
            case R.id.btn_local_file:
                // The file browser is started without a request code that onActivityResult
                // handles; it receives parentId and taskId itself.
                LocalFileBrowserActivity.start(this, parentId, taskId, true);
                break;
        }
    }

    public void showNewFolderDialog() {
        InputDialog dialog = new InputDialog(this,
                getString(R.string.create_new_file),
                getString(R.string.please_input_file_name),
                new InputDialog.InputConfirmListener() {
                    @Override
                    public void onConfirm(String input) {
                        // Three outcomes: a non-empty name without special characters creates the
                        // folder, a non-empty name with them shows one toast, and null or "" shows
                        // the empty-name toast. A whitespace-only name such as "  " counts as
                        // non-empty, so only the special-character check decides its fate.
                        if (!TextUtils.isEmpty(input) && !FileNameUtils.containsSpecialChar(input)) {
                            ((ProjectMenuPresenter) mPresenter).createFolder(parentId, taskId, input);
                        } else if (!TextUtils.isEmpty(input) && FileNameUtils.containsSpecialChar(input)) {
                            ToastUtils.show(getString(R.string.can_not_have_special_char));
                        } else {
                            ToastUtils.show(getString(R.string.folder_name_can_not_empty));
                        }
                    }
                }, new InputDialog.InputCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        // Caps the folder name typed into the dialog at 100 characters.
        dialog.setMaxLength(100);
        dialog.show();
    }

    @Override
    public void onFolderCreated(String newFolderName) {
        // Called by the presenter once the folder exists; the screen closes here without the close
        // animation.
        finishAndPostEvent(newFolderName);
    }

    private void finishAndPostEvent(String folderName) {
        // finish only schedules the activity's teardown, so the event is still posted right after
        // it; the folder name is passed as both constructor arguments.
        finish();
        EventBus.getDefault().post(new FileOperateEvent2(folderName, folderName));
    }

    private void loadAnimations() {
        buttonInAnimation = AnimationUtils.loadAnimation(this, R.anim.button_in);
        buttonInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The buttons only become visible after the containers finish sliding in, and only
                // then may the menu be closed.
                setButtonsVisible(true);
                menuReady = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        buttonOutAnimation = AnimationUtils.loadAnimation(this, R.anim.button_out);
        scaleUpAnimation = AnimationUtils.loadAnimation(this, R.anim.button_scale_to_large);
        scaleDownAnimation = AnimationUtils.loadAnimation(this, R.anim.button_scale_to_small);
        closeRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.close_rotate);
        inRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.in_rotate);

        closeRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs when the close button's rotation ends, so the screen finishes only after
                // the exit animation has played.
                setResult(RESULT_OK, new Intent());
                finish();
                // Called right after finish so that a fade-out replaces the default exit
                // transition.
                overridePendingTransition(0, R.anim.fade_out);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void openMenu() {
        // The containers are made visible before their in-animation starts, so the slide-in can be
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

    private void closeMenu() {
        // hasStarted stays true once the out-animation has run, so this guard lets closing happen
        // at most once; a second close tap, back press or background tap is ignored.
        if (menuReady && !buttonOutAnimation.hasStarted()) {
            mNewFolderContainer.startAnimation(buttonOutAnimation);
            mAlbumContainer.startAnimation(buttonOutAnimation);
            mTakePictureContainer.startAnimation(buttonOutAnimation);
            mLocalFileContainer.startAnimation(buttonOutAnimation);
            mBtnClose.startAnimation(closeRotateAnimation);
        }
    }

    private void setButtonsVisible(boolean visible) {
        // INVISIBLE hides the buttons but keeps their space, so the layout does not shift when
        // they appear.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        mBtnNewFolder.setVisibility(visibility);
        mBtnAlbum.setVisibility(visibility);
        mBtnTakePicture.setVisibility(visibility);
        mBtnLocalFile.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    protected ProjectMenuPresenter newPresenter() {
        return new ProjectMenuPresenter(this);
    }

    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.startAnimation(scaleUpAnimation);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                view.startAnimation(scaleDownAnimation);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the scale-down animation 150 ms after release, so the button goes
                        // back to its untransformed state.
                        view.clearAnimation();
                    }
                }, 150);
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reaches the activity only for touches that no child view consumed, so lifting a finger
        // on the empty backdrop closes the menu.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                closeMenu();
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored, and so is any request code other than 107 or 108.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // images picked from the album
                case 107:
                    // The picked album media are turned into upload items for this folder and
                    // task, then handed to DocumentManager in one upload call.
                    List<PickedMedia> medias = MediaPicker.fromIntent(data);
                    DocumentManager.getInstance().upload(this,
                            DocumentManager.fromMedia(medias, parentId, taskId));
                    break;
                // photo taken with the camera
                case 108:
                    // The camera result carries a single file path under "file_path". It is
                    // wrapped into a one-item list so that the same fromFiles upload used for
                    // files also applies to the photo.
                    String path = data.getStringExtra("file_path");
                    LocalFile localFile = new LocalFile(new File(path));
                    FileItem mediaItem = new FileItem(localFile.getName(), localFile.getFile().getAbsolutePath(), localFile.getSize());
                    ArrayList<FileItem> photoItems = new ArrayList<>(1);
                    photoItems.add(mediaItem);
                    DocumentManager.getInstance().upload(this,
                            DocumentManager.fromFiles(photoItems, parentId, taskId));
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly but plays the close animation, so it does nothing until
        // the opening animation has ended.
        closeMenu();
    }
}
