/*
 * Presenter for editing a person's details. It shows the current friend from OrganizationManager
 * and saves edits through UserInfoApi. Saving takes one of two paths: with both a bitmap and an
 * icon path, the picture is uploaded first, and a successful upload stores the returned file id in
 * picon before calling submitFriend; otherwise submitFriend runs straight away. Both requests are
 * added to the inherited requests list.
 */
package com.lp.dds.listplus.ui.mine.friend;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.UserInfoApi;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.SpaceFileBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.request.UploadRequest;
import com.lp.dds.listplus.ui.mine.view.FriendDetailView;
import com.lp.dds.listplus.util.MimeUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.file.LocalFile;
import uikit.session2.OrganizationManager;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class FriendAddPresenter extends BasePresenter<FriendDetailView> {
    private UserInfoApi friendModel;

    public FriendAddPresenter(Context context) {
        super(context);
        // One UserInfoApi per presenter, built on the same context, handles the update, upload and
        // local save calls.
        friendModel = new UserInfoApi(context);

    }

    public void loadFriendDetail(){
        Friend friend  = OrganizationManager.getInstance().getCurrentFriend();
        view.showFriendDetail(friend);
    }


    /**
     * 保存信息
     */
    public void saveFriend(final Friend friend , final Bitmap bitmap , String iconPath){
        // The photo path runs only when both values are non-null; if either is missing, the
        // picture is skipped and just the fields are submitted.
        if(bitmap != null && iconPath != null){
            uploadFriendPicture(friend , bitmap , iconPath);
        }else{
            submitFriend(friend);
        }

    }

    /**
     * 上传数据
     */
    public void submitFriend(final Friend friend){
        view.hideLoading();
        HttpRequest request = friendModel.updateOrgPerson(friend, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The error path touches the view only while it is still attached.
                if (isViewAttached()){
                    view.showDetailError();
                    ToastHelper.showToastInfo(context.getString(R.string.net_broken));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // Only the code of the generic Result matters here. On 200 the friend is also
                // saved locally through friendModel before the view is updated.
                Result result = new Gson().fromJson(response,Result.class);
                if(result.code == 200){
                    friendModel.saveFriend(friend);
                    view.showLoading();
                }else{
                    ToastHelper.showToastInfo(context.getString(R.string.net_broken));
                }
            }
        });
        // Kept in the requests list inherited from BasePresenter.
        requests.add(request);
    }


    /**
     * 上传图片
     */
    public void uploadFriendPicture(final Friend friend, final Bitmap bitmap, String iconPath){
        LocalFile file = new LocalFile(new File(iconPath));
        // Judged by file name through MimeUtils.isPicture. A non-picture shows a toast and ends
        // the save; nothing is submitted.
        if(!MimeUtils.isPicture(file.getFile().getName())){
            ToastHelper.showToastInfo(context.getString(R.string.not_a_picture));
            return;
        }
        UploadRequest request = friendModel.uploadIcon(file, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()){
                    ToastHelper.showToastInfo(context.getString(R.string.net_broken));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                ResultNormal<List<SpaceFileBean>> result = new Gson().fromJson(response, new TypeToken<ResultNormal<List<SpaceFileBean>>>(){}.getType());
                if(result.getCode() == 200){
                    // The first uploaded file's id becomes picon; for example, id 812 is stored as
                    // "812". It is set before submitFriend so the update carries the new icon id.
                    // The bitmap is then passed to uploadPersonIcon.
                    SpaceFileBean spaceBean = result.getData().get(0);
                    friend.setPicon(String.valueOf(spaceBean.id));
                    submitFriend(friend);
                    friendModel.uploadPersonIcon(bitmap);
                    view.showEmpty();
                }else{
                    ToastHelper.showToastInfo(context.getString(R.string.net_broken));
                }
            }
        });
        requests.add(request);
    }

}
