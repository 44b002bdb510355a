/*
 * Lets the user walk external storage and pick files, then either starts an upload of the picks or
 * returns them to the calling activity. Each directory load builds a fresh row list whose first
 * row is a marker for the root or the parent. It reuses FileItem objects that are already picked,
 * so checks survive navigation. Entering a directory pushes a copy of the current list onto
 * history, and going up or pressing back pops it instead of reading the disk again. Storage
 * permission must be granted before the first load, and denial closes the screen.
 */
package uikit.file.browser;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.ui.document.transfer.TransferManager;
import com.lp.dds.listplus.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import uikit.style.ViewConfig;

/**
 * 本地文件选择
 */

public class LocalFileBrowserActivity extends BaseActivity implements FileBrowserAdapter.FileSelectionListener{
    /**
     * Ends with a slash; loadDirectory treats only this exact string as the root.
     */
    private static final String rootPath = Environment.getExternalStorageDirectory().getPath() + "/";

    private RecyclerView fileListView;//文件列表

    private FileBrowserAdapter adapter;//文件列表适配器

    /**
     * Holds the picks from every directory, and the adapter counts these against the limit.
     */
    private ArrayList<FileItem> selectedFiles = new ArrayList<>();//已选的文件

    private List<FileItem> currentFiles = new ArrayList<>();//当前文件列表

    /**
     * A stack of earlier listings, newest last.
     */
    private LinkedList<List<FileItem>> history = new LinkedList<>();//文件历史

    private boolean isUpload;//true表示文件上传

    private String arcId;

    private String taskId;

    private int maxSelectCount;

    /**
     * Upload mode: the caller passes the archive id used as the upload target and a task id.
     */
    public static void start(Activity activity, String arcId, String task_id, boolean isUpload){
        Intent intent = new Intent();
        intent.setClass(activity, LocalFileBrowserActivity.class);
        intent.putExtra("arcId", arcId);
        intent.putExtra("task_id", task_id);
        intent.putExtra("is_upload", isUpload);
        activity.startActivity(intent);
    }

    /**
     * Pick mode for a result: the picks come back under "file_path".
     */
    public static void startForResult(Activity activity, int requestCode, boolean isUpload){
        Intent intent = new Intent();
        intent.setClass(activity, LocalFileBrowserActivity.class);
        intent.putExtra("is_upload", isUpload);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_file_browser);
        initViews();
        setupToolbarSimple(R.id.toolbar, new ViewConfig());

        arcId = getIntent().getStringExtra("arcId");
        taskId = getIntent().getStringExtra("task_id");
        isUpload = getIntent().getBooleanExtra("is_upload", false);
        // Without this extra the limit is 50 files.
        if (getIntent().hasExtra("max_select_file_count")){
            maxSelectCount = getIntent().getIntExtra("max_select_file_count", 0);
        }else {
            maxSelectCount = 50;
        }
       //动态申请存储权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Loading waits for the answer, and the request code 201 is matched in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201);
        } else {
            loadDirectory(rootPath);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 201){
            // An empty result array counts as denial and closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                loadDirectory(rootPath);
            }else {
                finish();
            }
        }
    }

    private void initViews() {
        fileListView = (RecyclerView) findView(R.id.local_file_pick_list);
        ((ImageView) findView(R.id.local_file_pick_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedFiles.isEmpty()){//未选择文件
                    ToastHelper.showToastText(getString(R.string.local_file_pick_null));
                }else {
                    // Upload mode starts the transfer and closes at once, while pick mode returns
                    // the list to the caller.
                    if(isUpload){
                        uploadSelected(arcId);
                        finish();
                    }else {
                        returnSelectedFiles();
                    }
                }
            }
        });
    }

    /**
     * 加载目录下的文件列表
     */
    private void loadDirectory(String path){
        ArrayList<String> files = new ArrayList<>();
        ArrayList<String> upperPath = new ArrayList<>();
        ArrayList<Long> length = new ArrayList<>();

        File f = new File(path);
        File[] currentFiles = f.listFiles();

        // Row 0 is a marker: "@1" at the root, pointing back at the root, and otherwise "@2" with
        // the parent path and the directory's own length.
        if (rootPath.equals(path)){
            files.add("@1");
            upperPath.add(rootPath);
            length.add(0L);
        }else {
            files.add("@2");
            upperPath.add(f.getParent());
            length.add(f.length());
        }
        // listFiles returns null when the directory cannot be read, which leaves only the marker
        // row.
        if (currentFiles != null) {
            for (File file : currentFiles){
                files.add(file.getName());
                upperPath.add(file.getPath());
                length.add(file.length());
            }
        }
        this.currentFiles.clear();
        for (int i = 0; i < files.size(); i++) {
            FileItem item = new FileItem(files.get(i), upperPath.get(i), length.get(i));
            // A file that is already picked keeps its selected entry, so it shows checked and can be unchecked.
            if (i > 0) {
                for (FileItem selected : selectedFiles) {
                    if (item.getPath().equals(selected.getPath())) {
                        // Using the stored object keeps one instance per picked file, so remove in
                        // onItemChecked finds it.
                        item = selected;
                        break;
                    }
                }
            }
            this.currentFiles.add(item);
        }
        //设置RecyclerView的线性布局管理器
        fileListView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created once with the limit; later loads only swap its rows.
        if (adapter == null) {
            //创建适配器
            adapter = new FileBrowserAdapter(this.currentFiles, this);
            adapter.setMaxSelect(maxSelectCount);
            //设置适配器
            fileListView.setAdapter(adapter);
        }else {
            adapter.setItems(this.currentFiles);
        }
    }

    @Override
    public void onItemChecked(int position, FileItem item, boolean isChecked) {
        // The item passed in is the same object as currentFiles at that position, so setting its
        // flag here also marks the row the adapter reads.
        if (isChecked){
            selectedFiles.add(item);
        }else {
            selectedFiles.remove(item);
        }
        currentFiles.get(position).setChecked(isChecked);
    }

    @Override
    public void onItemClicked(int position) {
        // Row 0 is the marker; at the top level history is empty and the tap does nothing.
        if (position == 0){
            if (history.isEmpty()){
                return;
            }else {
                currentFiles = history.pollLast();
                adapter.setItems(currentFiles);
            }
        }else {
            String path = currentFiles.get(position).getPath();
            // A copy is pushed because loadDirectory clears and refills currentFiles in place.
            ArrayList<FileItem> temp = new ArrayList<>(currentFiles);
            history.add(temp);
            loadDirectory(path);
        }
    }

    @Override
    public int countSelected() {
        return selectedFiles.size();
    }

    /** 返回上级目录 */
    @Override
    public void onBackPressed() {
        // Back goes up one level while history has entries, and it leaves the screen only at the
        // top.
        if (!history.isEmpty()){
            currentFiles = history.pollLast();
            adapter.setItems(currentFiles);
        }else {
            super.onBackPressed();
        }
    }

    private void uploadSelected(String fid) {
        // The picks become transfer tasks for the target id and the task id from the intent.
        TransferManager.getInstance().startUpload(getApplicationContext(),
                new ArrayList<>(TransferManager.filesToTasks(selectedFiles, fid, taskId)));
    }

    private void returnSelectedFiles() {
        // Returning to the caller takes at most nine files; with ten or more, a message is shown
        // and the screen stays open.
        if(selectedFiles.size() >9 ){
            ToastHelper.showToastText(getString(R.string.error_max_file));
        }else {
            Intent result = new Intent();
            result.putParcelableArrayListExtra("file_path", selectedFiles);
            setResult(Activity.RESULT_OK, result);
            // The result is set first, and finish runs about 200 ms later on the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        }
    }
}
