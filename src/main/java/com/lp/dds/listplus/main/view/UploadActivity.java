/*
 * Lets the user pick a destination folder and then images, a camera photo or a local file. Each
 * picked item is handed to DocumentManager as upload tasks under the current parentId. The
 * destination starts as parentId "1" with the my-cloud and default-folder labels, and it is
 * replaced when the folder chooser returns RESULT_OK. Request codes 107 (images), 108 (camera) and
 * 116 (folder chooser) link each launch in onClick to its branch in onActivityResult, while the
 * local file browser receives parentId directly.
 */
package com.lp.dds.listplus.main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.document.manager.DocumentManager;
import com.lp.dds.listplus.openfile.view.CopyToActivity;
import com.lp.dds.listplus.util.file.LocalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uikit.toolbar.ToolbarHelper;
import uikit.common.media.picker.PickImageOptions;
import uikit.common.media.picker.activity.PickImageActivity;
import uikit.common.media.picker.model.MediaPicker;
import uikit.common.media.picker.model.PickedMedia;
import uikit.file.browser.FileItem;
import uikit.file.browser.LocalFileBrowserActivity;

/**
 * @desc 上传屏幕
 */
public class UploadActivity extends BaseActivity3 implements View.OnClickListener {
    private ConstraintLayout targetWrapper;
    private TextView targetParentView;
    private TextView targetNameView;

    private FrameLayout imageTypeView;
    private FrameLayout cameraTypeView;
    private FrameLayout fileTypeView;

    /**
     * Folder id used for every upload and passed to the file browser. "1" goes with the my-cloud
     * label, and the folder chooser may replace it with any string, including null.
     */
    private String parentId = "1";

    public static void start(Context context) {
        Intent intent = new Intent(context, UploadActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload);
        initToolbar(R.id.upload_toolbar, new ToolbarHelper());
        bindViews();
        setClickListeners();
    }

    private void setClickListeners() {
        targetWrapper.setOnClickListener(this);
        imageTypeView.setOnClickListener(this);
        cameraTypeView.setOnClickListener(this);
        fileTypeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_target_wrapper:
                Intent intent = new Intent(this, CopyToActivity.class);
                // The chooser's reply comes back under request code 116.
                intent.putExtra("browse_type", 3);
                startActivityForResult(intent, 116);
                break;
            case R.id.upload_type_image:
                PickImageOptions options = new PickImageOptions.PickerOptionsBuilder().options;
                PickImageActivity.start(this, 107, 1, options, true, 9, true, false, 0, 0);
                break;
            case R.id.upload_type_camera:
                PickImageActivity.start(this, 108, 2, new PickImageOptions.PickerOptionsBuilder().options, false, 1, true, false, 0, 0);
                break;
            case R.id.upload_type_file:
                // parentId is read at click time, so any folder chosen earlier applies.
                LocalFileBrowserActivity.start(this, parentId, null, true);
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 107:
                // Image and camera results are checked only for non-null data, not for resultCode.
                if (data != null) {
                    List<PickedMedia> images = MediaPicker.fromIntent(data);
                    DocumentManager.getInstance().upload(this, DocumentManager.buildTasks(images, parentId, null));
                }
                break;
            case 108:
                if (data != null) {
                    // The camera result carries a single file path, which is wrapped into a
                    // one-element FileItem list holding its name, absolute path and size for
                    // buildTasks.
                    String filePath = data.getStringExtra("file_path");
                    LocalFile localFile = new LocalFile(new File(filePath));
                    FileItem item = new FileItem(localFile.getName(), localFile.getFile().getAbsolutePath(), localFile.getSize());
                    ArrayList<FileItem> files = new ArrayList<>(1);
                    files.add(item);
                    DocumentManager.getInstance().upload(this, DocumentManager.buildTasks(files, parentId, null));
                }
                break;
            case 116:
                if (resultCode == RESULT_OK) {
                    // RESULT_OK with no data resets both labels to my cloud and default folder but
                    // leaves parentId as it was.
                    if (data == null) {
                        targetParentView.setText(R.string.my_cloud);
                        targetNameView.setText(R.string.default_folder);
                    } else {
                        String fileName = data.getStringExtra("file_name");
                        if (fileName != null) {
                            targetNameView.setText(fileName);
                        } else {
                            targetNameView.setText(R.string.default_folder);
                        }
                        // parentId takes the returned value as is. For example, a parent_id of
                        // "1", or none at all, shows my cloud; any other id shows p2p_pname when
                        // present and my cloud otherwise.
                        parentId = data.getStringExtra("parent_id");
                        if (parentId == null || parentId.equals("1")) {
                            targetParentView.setText(R.string.my_cloud);
                        } else {
                            String pNmae = data.getStringExtra("p2p_pname");
                            if (pNmae != null) {
                                targetParentView.setText(data.getStringExtra("p2p_pname"));
                            } else {
                                targetParentView.setText(R.string.my_cloud);
                            }
                        }
                    }
                }
                break;
        }
    }

    private void bindViews() {
        targetWrapper = (ConstraintLayout) findViewById(R.id.upload_target_wrapper);
        targetParentView = (TextView) findViewById(R.id.upload_target_parent);
        targetNameView = (TextView) findViewById(R.id.upload_target_name);

        imageTypeView = (FrameLayout) findViewById(R.id.upload_type_image);
        cameraTypeView = (FrameLayout) findViewById(R.id.upload_type_camera);
        fileTypeView = (FrameLayout) findViewById(R.id.upload_type_file);

        // The initial labels match the default parentId of "1".
        targetParentView.setText(R.string.my_cloud);
        targetNameView.setText(R.string.default_folder);
    }

}
