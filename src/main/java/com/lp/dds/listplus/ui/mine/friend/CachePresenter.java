/*
 * Backs a FriendInfoView with two jobs. It fetches the current user's info through UserInfoApi and
 * shows it with showFriend. It also deletes the files under the storage cache path on a background
 * thread, then asks the view to recompute its memory size once deletion finishes.
 */
package com.lp.dds.listplus.ui.mine.friend;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.UserInfoApi;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.PersonBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.mine.view.FriendInfoView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.io.File;

import okhttp3.Call;
import uikit.common.util.storage.StorageUtil;

public class CachePresenter extends BasePresenter<FriendInfoView> {
    /**
     * Field initializers run after super(context) returns, so this reads whatever context the
     * superclass constructor stored.
     */
    private UserInfoApi userModel = new UserInfoApi(context);

    public CachePresenter(Context context) {
        super(context);
    }

    /**
     * Fetches user info. Callback id 101 carries a Friend body. Any other id carries a PersonBean,
     * whose curUser is shown and saved.
     */
    public void loadUserInfo() {
        userModel.fetchUserInfo(new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfo(context.getString(R.string.net_broken));
            }

            @Override
            public void onResponse(String response, int id) {
                // A response that arrives after the view detaches is dropped entirely, including
                // the save through userModel.
                if (isViewAttached()) {
                    if (id != 101) {
                        Result<PersonBean> result = JsonUtils.fromJson(response,
                                new TypeToken<Result<PersonBean>>(){});
                        // A non-200 code is ignored silently, so nothing is shown or saved.
                        if (result.code == 200) {
                            view.showFriend(result.data.curUser);
                            userModel.saveFriend(result.data.curUser);
                        }
                    } else {
                        Result<Friend> result = JsonUtils.fromJson(response,
                                new TypeToken<Result<Friend>>(){});
                        view.showFriend(result.data);
                    }
                }
            }
        });
    }

    /**
     * doInBackground deletes each entry directly under the cache path off the main thread.
     * onPostExecute then runs on the main thread, where calling refreshMemorySize on the view is
     * allowed.
     */
    public void clearCache() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                File file = new File(StorageUtil.getCachePath());
                // If the path is missing or is a plain file, nothing is deleted, but onPostExecute
                // still refreshes the view.
                if (file.isDirectory() && file.exists()) {
                    // 获取该文件目录下的文件
                    File[] files = file.listFiles();
                    for(File f : files){
                        // 删除文件
                        StorageUtil.deleteFile(f);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                view.refreshMemorySize();

            }
        }.execute();
    }
}
