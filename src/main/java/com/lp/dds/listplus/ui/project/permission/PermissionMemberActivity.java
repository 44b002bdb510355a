/*
 * Lists an archive's members with check marks and saves which of them keep their rights while the
 * archive is read-only. start passes the member list and arcId and opens this screen for a result.
 * initAdapter preselects members from their current rights. 完成 sends the adapter's selection to
 * the server and, only when the reply has code 200, returns RESULT_OK so that
 * FilePermissionActivity loads again. Cancel or a failed save returns no result.
 */
package com.lp.dds.listplus.ui.project.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskAuthority;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;

/**
 * The members who keep their rights on a read-only archive; 完成 saves the choice.
 */
public class PermissionMemberActivity extends BaseActivity {

    /**
     * Request code 113 must match the check in FilePermissionActivity.onActivityResult.
     */
    public static void start(Activity activity, ArrayList<TaskAuthority> members, String arcId) {
        Intent intent = new Intent(activity, PermissionMemberActivity.class);
        intent.putParcelableArrayListExtra("permission_members", members);
        intent.putExtra("arcId", arcId);
        activity.startActivityForResult(intent, 113);
    }

    private RecyclerView memberList;
    private TextView cancelBtn;
    private TextView completeBtn;
    private PermissionMemberAdapter adapter;

    private String arcId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_member);

        // arcId is needed for the save request; the member list is read later, in initAdapter.
        arcId = getIntent().getStringExtra("arcId");

        initViews();
        initAdapter();
        initListeners();
    }

    private void initListeners() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPermission();
            }
        });
    }

    private void initAdapter() {
        ArrayList<TaskAuthority> members = getIntent().getParcelableArrayListExtra("permission_members");
        Set<Long> selectedIds = new HashSet<>();
        for (TaskAuthority t : members) {
            // A member starts selected when they already have a defined privilege or an authType
            // of 1. For example, a member with definedPriv false and authType 1 is still
            // preselected. The set holds each user id once.
            if (t.definedPriv || t.authType == 1) {
                selectedIds.add(t.userId);
            }
        }
        adapter = new PermissionMemberAdapter(members, selectedIds);
        memberList.setLayoutManager(new LinearLayoutManager(this));
        memberList.setAdapter(adapter);
    }

    private void initViews() {
        memberList = (RecyclerView) findView(R.id.permission_member_list);
        cancelBtn = (TextView) findView(R.id.permission_member_cancel);
        completeBtn = (TextView) findView(R.id.permission_member_complete);
    }

    /**
     * 提交设置信息
     */
    private void submitPermission() {
        // The adapter's current selection is sent as a JSON array of user ids.
        Long[] array = new Long[adapter.getSelectedUserIds().size()];
        // The array is sized from the same selection, so toArray fills it in place; an empty
        // selection is sent as [].
        adapter.getSelectedUserIds().toArray(array);
        String json = JsonUtils.toJson(array);
        HttpRequest request = new HttpRequest("https://services.saas.example/tc/taskAuthorityService/editArcPrivilege", json, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The toast is skipped once the screen is finishing or destroyed.
                if (!isFinishedOrDestroyed())
                    ToastHelper.showToastInfo("权限设置失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Result result = new Gson().fromJson(response, Result.class);
                // Only code 200 counts as saved; any other code keeps the screen open with a
                // toast, so the user can try again or cancel.
                if (result.code == 200) {
                    // RESULT_OK is what makes the permission screen reload.
                    setResult(RESULT_OK);
                    finish();
                } else
                    ToastHelper.showToastInfo("权限设置失败");
            }
        });

        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("arcId", arcId);
        // openType and isReadonly have the same fixed values on every save.
        request.addParam("openType", "1");
        request.addParam("isReadonly", "0");
        request.execute();
    }
}
