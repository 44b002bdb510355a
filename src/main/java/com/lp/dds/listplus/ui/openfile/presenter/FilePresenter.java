/*
 * A base presenter holding the files being operated on, a file model chosen once from the
 * constructor type, and a mapping from listing type to endpoint URL. Type 1 selects ArcModel and
 * any other value selects ArcApiImpl; subclasses read model and data directly.
 */
package com.lp.dds.listplus.ui.openfile.presenter;

import android.content.Context;

import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.arc.ArcApiImpl;
import com.lp.dds.listplus.model.arc.ArcModel;
import com.lp.dds.listplus.model.arc.FileModel;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;

import java.util.ArrayList;
import java.util.List;

public class FilePresenter<V> extends BasePresenter<V> {

    protected FileModel model;
    protected List<ArcSummaryBean> data;
    private int modelType = -1;

    public FilePresenter(Context context, int type, ArrayList<ArcSummaryBean> data) {
        super(context);
        this.data = data;
        initModel(context, type);
    }

    /**
     * 根据 type 选择数据模型
     *
     * @param context
     */
    private void initModel(Context context, int type) {
        if (type == 1) {
            model = new ArcModel(context);
            modelType = 1;
        } else {
            model = new ArcApiImpl(context);
            modelType = 2;
        }
    }

    /**
     * Returns the model type set by initModel, 1 or 2.
     */
    public int cancelRequests() {
        return modelType;
    }


    /**
     * 得到地址
     *
     * @param isFolder
     * @return
     */
    public String getUrl(int isFolder) {
        // Types 17, 18 and 19 each map to one listing endpoint; any other value leaves the empty
        // string.
        String url = "";
        if (isFolder == 17) {
            url = "https://api.example/tc/knowledgeService/findFolderIdByParentId";
        } else if (isFolder == 18) {
            url = "https://api.example/tc/taskService/findTaskFolderByParentId";
        } else if (isFolder == 19) {//任务复制
            url = "https://api.example/tc/taskService/findTaskTeamArcTree4Copy";
        }
        return url;
    }
}
