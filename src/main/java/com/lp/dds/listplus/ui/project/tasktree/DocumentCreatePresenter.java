/*
 * Creates a named file entry under a parent folder for a team through ArcApiImpl and reports the
 * outcome: the view gets the parent id on success, a toast shows the server message on rejection,
 * and a network-error message appears on failure.
 */
package com.lp.dds.listplus.ui.project.tasktree;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.arc.ArcApiImpl;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.project.view.MessageView;
import com.lp.dds.listplus.util.ToastHelper;

import okhttp3.Call;

/**
 * Presenter that provides a method to create a file or folder.
 */
public class DocumentCreatePresenter extends BasePresenter<MessageView> {

    /**
     * Created once in the constructor from the same context; its addArc returns the request this
     * presenter keeps.
     */
    private ArcApiImpl documentModel;

    public DocumentCreatePresenter(Context context) {
        super(context);
        documentModel = new ArcApiImpl(context);
    }

    /**
     * Create a group file.
     */
    public void createFile(final String parentId, final String teamId, String fileTitle) {

        HttpRequest request = documentModel.addArc(parentId, teamId, fileTitle, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.showNetworkError(context.getString(R.string.create_new_file));
                }
            }

            @Override
            public void onSuccess(String response, int id) {
                // Only code, result and message are read; the ArcSummaryBean in data is parsed but
                // not used here.
                Result<ArcSummaryBean> result = new Gson().fromJson(
                        response,
                        new TypeToken<Result<ArcSummaryBean>>() {
                        }.getType());
                if (result.code == 200 && result.result) {
                    // The parent id, not anything about the new file, is what the view receives as
                    // the message.
                    view.showMessage(parentId);
                } else {
                    ToastHelper.showToastInfo(result.message);
                }
            }
        });
        requests.add(request);
    }
}
