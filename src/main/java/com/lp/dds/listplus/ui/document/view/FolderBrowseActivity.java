/*
 * Browses the folder tree under a starting path passed in through start, listing each entry as a
 * TransferTask in a RecyclerView. loadFiles refills items for one directory, and the adapter calls
 * back to open a subfolder, open a file or remove a row. currentDir is the folder shown below the
 * starting path and is null at the start itself. Back navigation walks currentDir up with
 * getParentFile until it equals the start, where the close button is hidden again. Files open
 * through an AsyncTask that builds a view intent wrapped in a chooser.
 */
package com.lp.dds.listplus.ui.document.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.ui.document.adapter.DownloadedFileAdapter;
import com.lp.dds.listplus.ui.document.transfer2.TransferTask;
import com.lp.dds.listplus.util.MimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FolderBrowseActivity extends BaseActivity implements DownloadedFileAdapter.FileActionListener {
    private String path;
    /**
     * loadFiles clears and refills this list in place and never reassigns it, so it stays the same
     * list object that setupList passes to the adapter.
     */
    private List<TransferTask> items=new ArrayList<>();
    private DownloadedFileAdapter adapter;
    private RecyclerView recyclerView;
    private ImageButton closeButton;
    private TextView titleView;
    /**
     * Null while the starting folder is shown, and the opened subfolder otherwise.
     */
    private File currentDir;

    /**
     * 启动文件夹浏览
     */
    public static void start(Context context, String path,String title) {
        Intent intent=new Intent(context,FolderBrowseActivity.class);
        intent.putExtra("file_path",path);
        intent.putExtra("activity_title",title);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_browse);
        // The order matters: readIntent sets path and initViews finds recyclerView, and setupList
        // needs both.
        readIntent();
        initViews();
        setupList();
        setCloseListener();
    }

    //设置列表
    private void setupList() {
        // Items are loaded before the adapter is created, so the first list appears already
        // filled.
        loadFiles(path);
        adapter=new DownloadedFileAdapter(items,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    //获取Intent内容
    private void readIntent() {
        path=getIntent().getStringExtra("file_path");
    }

    //设置关闭事件
    private void setCloseListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //直接关闭
                finish();
            }
        });
    }

    @Override
    public void onDirOpen(File dir) {
        currentDir=dir;
        loadFiles(dir.getAbsolutePath());
        adapter.refresh();
        titleView.setText(dir.getName());
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFileOpen(File file) {
        openFile(file);
    }

    @Override
    public void onItemDeleted(int position) {
        // position must be a current index in items. The row is removed from the list before the
        // adapter is notified.
        items.remove(position);
        adapter.notifyItemRemoved(position);
    }

    //加载文件
    private void loadFiles(String path) {
        items.clear();
        // listFiles returns null when the path is not a readable directory, which gives an empty
        // list and an empty screen.
        File[] files=new File(path).listFiles();
        List<File> list= files==null? new ArrayList<File>() : Arrays.asList(files);
        if(!list.isEmpty()){
            // The comparator only puts directories ahead of other entries. Collections.sort is
            // stable, so each group keeps the order listFiles returned, which Java does not
            // define.
            Collections.sort(list, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    //让文件夹优先显示
                    if(lhs.isDirectory()&&rhs.isDirectory())
                        return 0;
                    else if(lhs.isDirectory()&&!rhs.isDirectory())
                        return -1;
                    else if(!lhs.isDirectory()&&rhs.isDirectory())
                        return 1;
                    return 0;
                }
            });
            for(File child:list){
                TransferTask item=new TransferTask();
                item.setFileName(child.getName());
                item.setFilePath(child.getAbsolutePath());
                // A size of -1 marks a directory. Transfer type 1 and state 4 are set on every
                // entry.
                item.setFileSize(child.isDirectory()? -1L:child.length());
                item.setTransType(1);
                item.setTransState(4);
                items.add(item);
            }
        }
    }

    //文件夹是否含有指定命名的文件（只深入最多含一项的文件夹）
    private boolean containsFileNamed(File folder, String filename) {
        // A folder with two or more entries fails at once, and one with a single entry is followed
        // down. For example, for a/b/report.pdf where a and b each hold one entry, the result for
        // report.pdf is true; an empty folder gives false.
        if(folder.listFiles().length>1){
            return false;
        }
        for(File child:folder.listFiles()){
            if(child.isDirectory()){
                // The nested result is returned directly, since the length check left this as the
                // folder's only entry.
                return containsFileNamed(child,filename);
            }
            if(child.getName().equals(filename)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Example with path /a after opening /a/b/c: back goes to /a/b and keeps browsing. The
        // next back reaches /a, clears currentDir and hides the close button, and a third back
        // leaves the activity.
        if(currentDir==null){
            super.onBackPressed();
        }else{
            currentDir=currentDir.getParentFile();
            loadFiles(currentDir.getAbsolutePath());
            adapter.refresh();
            // Reaching path means the starting folder is shown again, so the title becomes its
            // name instead of the activity_title extra.
            if(currentDir.getAbsolutePath().equals(path)){
                titleView.setText(currentDir.getName());
                currentDir=null;
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    private void initViews() {
        recyclerView= (RecyclerView) findView(R.id.folder_browse_list);
        closeButton=(ImageButton) findView(R.id.folder_browse_close);
        titleView=(TextView) findView(R.id.folder_browse_title);
        String title=getIntent().getStringExtra("activity_title");
        titleView.setText(title);
        Toolbar toolbar=(Toolbar) findView(R.id.folder_browse_toolbar);
        // Repeats the onBackPressed steps. At the starting folder it calls onBackPressed, which
        // leaves the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(currentDir==null){
                    onBackPressed();
                }else{
                    currentDir=currentDir.getParentFile();
                    loadFiles(currentDir.getAbsolutePath());
                    adapter.refresh();
                    if(currentDir.getAbsolutePath().equals(path)){
                        titleView.setText(currentDir.getName());
                        currentDir=null;
                        closeButton.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 使用第三方应用打开文件
     */
    public void openFile(final File file) {
        // The intent is built in doInBackground and launched from onPostExecute, which runs on the
        // main thread.
        new AsyncTask<Void, Void, Intent>() {
            @Override
            protected Intent doInBackground(Void... params) {
                Intent intent = null;
                //判断Android版本,安卓7.0以上与安卓7.0以下
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //通过FileProvider将file://的Uri转换为content://的Uri
                    Uri contentUri = FileProvider.getUriForFile(FolderBrowseActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                    //此标志可在 Intent 中使用，可以将构成 Intent 目标的 Activity 视作任务中的一个新 Activity
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //授予对 Intent 中所含数据的临时访问权限
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent = wrapInChooser(intent);
                } else {
                    String type = MimeUtils.getMimeType(file.getName());
                    intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), type);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent = wrapInChooser(intent);
                }
                return intent;
            }

            //包装为选择打开方式的Intent
            private Intent wrapInChooser(Intent intent) {
                ComponentName cn = intent.resolveActivity(getPackageManager());
                if (cn != null && cn.getPackageName().equals("com.tencent.mobileqq")) {
                    //默认处理者为QQ时改用通配类型
                    intent.setType("*/*");
                    return Intent.createChooser(intent, "选择文件打开方式");
                } else {
                    return Intent.createChooser(intent, "选择文件打开方式");
                }
            }

            @Override
            protected void onPostExecute(Intent intent) {
                launch(intent);
            }
            //启动
            protected void launch(Intent intent) {
                startActivity(intent);
            }
        }.execute();
    }

}
