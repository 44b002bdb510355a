/*
 * Fetches the current user's info for a FriendView through UserInfoApi and shows it with
 * showFriendInfo. When the info arrives as a PersonBean, it is also saved locally.
 */
package com.lp.dds.listplus.ui.mine.friend;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.UserInfoApi;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.PersonBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.mine.view.FriendView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import okhttp3.Call;

public class UserProfilePresenter extends BasePresenter<FriendView> {
    /**
     * This initializer runs after super(context) returns, so it reads the context the superclass
     * constructor stored.
     */
    private UserInfoApi userModel = new UserInfoApi(context);

    public UserProfilePresenter(Context context) {
        super(context);
    }

    /**
     * Same flow as CachePresenter.loadUserInfo, but for FriendView. Fetches user info, and id 101
     * means the body is a Friend.
     */
    public void loadUserInfo() {

        userModel.fetchUserInfo(new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Unlike CachePresenter, the toast is shown from the resource id directly, and the
                // view is not called.
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onResponse(String response, int id) {
                // Once the view has detached, nothing is shown or saved.
                if (isViewAttached()) {
                    if (id != 101) {
                        Result<PersonBean> result = JsonUtils.fromJson(response,
                                new TypeToken<Result<PersonBean>>(){});
                        // A non-200 PersonBean response is dropped silently; for example, a code
                        // of 500 leaves the view unchanged. Only curUser is shown and saved.
                        if (result.code == 200) {
                            view.showFriendInfo(result.data.curUser);
                            userModel.saveFriend(result.data.curUser);
                        }
                    } else {
                        Result<Friend> result = JsonUtils.fromJson(response,
                                new TypeToken<Result<Friend>>(){});
                        // With id 101, the whole data object is the Friend that is shown, with no
                        // code check and no save.
                        view.showFriendInfo(result.data);
                    }
                }
            }
        });
    }
}
