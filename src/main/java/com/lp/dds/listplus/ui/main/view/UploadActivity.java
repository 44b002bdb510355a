/*
 * Screen that lets the user choose a destination folder and then upload gallery photos, a camera
 * shot or local files into it. Clicks open picker screens, and the gallery and camera results come
 * back through onActivityResult under request codes 107 and 108. Those results become upload tasks
 * through TransferManager, each using the current parentId. The folder chooser returns under 116
 * and rewrites parentId and both labels, so later uploads go to the folder chosen last.
 */
package com.lp.dds.listplus.ui.main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.file.LocalFile;
import com.lp.dds.listplus.ui.document.transfer.TransferManager;
import com.lp.dds.listplus.ui.openfile.view.CopyToActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uikit.common.media.picker.MediaPicker;
import uikit.common.media.picker.activity.PickImageActivity;
import uikit.common.media.picker.model.PhotoInfo;
import uikit.common.media.picker.model.PhotoInfoParser;
import uikit.file.browser.FileItem;
import uikit.file.browser.LocalFileBrowserActivity;
import uikit.style.ViewConfig;

/**
 * 上传到活动的页面
 */

public class UploadActivity extends BaseActivity implements View.OnClickListener {
    private ConstraintLayout targetWrapper;
    private TextView targetParent;
    private TextView targetName;
    private FrameLayout imageButton;
    private FrameLayout cameraButton;
    private FrameLayout fileButton;

    /**
     * 要上传到的目远文件父目录id
     */
    private String parentId = "1";

    /**
     * Launches with no extras, so each new screen starts with the default target "1".
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, UploadActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        ViewConfig config = new ViewConfig();
        setupToolbarSimple(R.id.upload_toolbar, config);
        // initViews must run before setClickListeners, because the listener setup dereferences the
        // fields that initViews fills in.
        initViews();
        setClickListeners();


    }

    /**
     * All four views share this activity as their listener, and onClick tells them apart by view
     * id.
     */
    private void setClickListeners() {
        targetWrapper.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        fileButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.upload_target_wrapper:
                //跳转到目标地址选择页面

                intent = new Intent(UploadActivity.this, CopyToActivity.class);
                intent.putExtra("browse_type", 3);
                // The chosen folder comes back under request code 116 and is handled in
                // onActivityResult.
                startActivityForResult(intent, 116);
                break;
            // The picked photos come back under request code 107.
            case R.id.upload_type_image:
                //从相册选择
                PickImageActivity.start(this, 107, 1, new MediaPicker.PickerConfig().outputPath, true, 9, true, false, 0, 0);
                break;
            // The captured photo comes back under request code 108 as a single file path.
            case R.id.upload_type_camera:
                //从相机拍照
                PickImageActivity.start(this, 108, 2, new MediaPicker.PickerConfig().outputPath, false, 1, true, false, 0, 0);
                break;
            // The current parentId is passed straight to the browser, and onActivityResult has no
            // case for this screen's result.
            case R.id.upload_type_file:
                //从文件浏览页面选择文件
                LocalFileBrowserActivity.start(this, parentId, null, true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The gallery and camera cases do not check resultCode and proceed whenever data is
        // non-null.
        switch (requestCode) {
            case 108: {
                if (data != null) {
                    String path = data.getStringExtra("file_path");
                    LocalFile file = new LocalFile(new File(path));
                    FileItem item = new FileItem(file.getName(), file.getFile().getAbsolutePath(), file.getLength());
                    // The single captured file is wrapped in a one-element list, since
                    // filesToTasks takes a list.
                    ArrayList<FileItem> list = new ArrayList<>(1);
                    list.add(item);
                    TransferManager.getInstance().startUpload(UploadActivity.this, TransferManager.filesToTasks(list, parentId, null));
                }
            }
            break;
            case 107: {
                if (data != null) {
                    // Every parsed PhotoInfo is turned into an upload task aimed at the current
                    // parentId.
                    List<PhotoInfo> photos = PhotoInfoParser.parse(data);
                    TransferManager.getInstance().startUpload(UploadActivity.this, TransferManager.photosToTasks(photos, parentId, null));
                }
            }
            break;
            // Only RESULT_OK changes the target, so a cancelled chooser leaves the previous folder
            // and labels in place.
            case 116:
                if (resultCode == RESULT_OK) {
                    // A successful result with no data resets the labels and parentId to the
                    // default root folder.
                    if (data == null) {
                        parentId = "1";
                        targetParent.setText(R.string.my_cloud);
                        targetName.setText(R.string.default_folder);
                        return;
                    }
                    // A missing file_name falls back to the default folder label.
                    String name = data.getStringExtra("file_name");
                    if (name != null) {
                        targetName.setText(name);
                    } else {
                        targetName.setText(R.string.default_folder);
                    }
                    parentId = data.getStringExtra("parent_id");
                    // For example, a parent_id of "1", or none, shows the my_cloud label. Another
                    // id with p2p_pname "X" shows X, and without p2p_pname it shows my_cloud.
                    if (parentId == null || parentId.equals("1")) {
                        targetParent.setText(R.string.my_cloud);
                    } else {
                        if (data.getStringExtra("p2p_pname") != null) {
                            targetParent.setText(data.getStringExtra("p2p_pname"));
                        } else {
                            targetParent.setText(R.string.my_cloud);
                        }
                    }


                }
        }

    }

    /**
     * Besides binding the views, this sets labels that match the initial parentId "1".
     */
    private void initViews() {
        targetWrapper = (ConstraintLayout) findViewById(R.id.upload_target_wrapper);
        targetParent = (TextView) findViewById(R.id.upload_target_parent);
        targetName = (TextView) findViewById(R.id.upload_target_name);
        imageButton = (FrameLayout) findViewById(R.id.upload_type_image);
        cameraButton = (FrameLayout) findViewById(R.id.upload_type_camera);
        fileButton = (FrameLayout) findViewById(R.id.upload_type_file);
        targetParent.setText(R.string.my_cloud);
        targetName.setText(R.string.default_folder);

    }


}
