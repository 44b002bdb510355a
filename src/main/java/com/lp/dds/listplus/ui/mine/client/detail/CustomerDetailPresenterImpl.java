/*
 * Presenter that runs each CustomerApi call and routes the success or failure to the matching
 * method of the bound view. loadMember caches the task's members, and openMemberChooser and
 * buildOperateMembers read that cache. A successful member load must come before the chooser
 * opens, or openMemberChooser does nothing. Adding and updating both go through
 * CustomerApi.saveCustomer and differ only in the type flag, 1 or 3.
 */
package com.lp.dds.listplus.ui.mine.client.detail;

import com.google.gson.reflect.TypeToken;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.TaskCustomerBean;
import com.lp.dds.listplus.network.entity.result.TaskCustomerJsonlBO;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.document.view.ContactsChoseActivity;
import com.lp.dds.listplus.ui.mine.client.CustomerApi;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CustomerDetailPresenterImpl implements CustomerDetailContract.CustomerDetailPresenter {
    private CustomerDetailContract.CustomerDetailView view;

    /**
     * Null until a loadMember response with code 200 arrives; each such response replaces it.
     */
    private List<TaskMemberBean> members;

    public CustomerDetailPresenterImpl(CustomerDetailContract.CustomerDetailView view) {
        this.view = view;
        // Binds in the constructor, so the view has its presenter as soon as the presenter is
        // created.
        bindView();
    }

    private void bindView() {
        view.bindView(this);
    }

    @Override
    public void loadCustomer(long customerId) {
        CustomerApi.getCustomerInfo(new ResultCallback<TaskCustomerBean>(TaskCustomerBean.class) {
            @Override
            public void onResponse(Result<TaskCustomerBean> response, int id) {
                view.showCustomer(response.data);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, int id) {
                view.showLoadError(errorCode, errorMessage);
            }
        }, customerId);
    }

    @Override
    public void updateCustomer(TaskCustomerBean customerBean) {
        // A null bean sends no request and reaches neither view callback.
        if (customerBean == null)
            return;
        CustomerApi.saveCustomer(new ResultCallback<TaskCustomerBean>(TaskCustomerBean.class) {

            @Override
            public void onResponse(Result<TaskCustomerBean> response, int id) {
                // The server returns contacts as a JSON string. It is parsed into contactsList
                // before the view sees the bean; a null or empty string leaves contactsList unset.
                String jsonContacts = response.data.getJsonContacts();
                if (!TextUtils.isEmpty(jsonContacts)) {
                    ArrayList<TaskCustomerJsonlBO> list = JsonUtils.fromJson(jsonContacts, new TypeToken<ArrayList<TaskCustomerJsonlBO>>() {
                    });
                    response.data.setContactsList(list);
                }
                view.showUpdatedCustomer(response.data);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, int id) {
                view.showUpdateError(errorCode, errorMessage);
            }
        }, customerBean, 3);
    }

    @Override
    public void addCustomer(TaskCustomerBean customer) {
        // Stamps the caller's bean with AppState.getTimestamp() as its taskId before it is
        // serialized. Flag 1 selects the add endpoint.
        customer.setTaskId(AppState.getTimestamp());
        CustomerApi.saveCustomer(new ResultCallback<TaskCustomerBean>(TaskCustomerBean.class) {
            @Override
            public void onResponse(Result<TaskCustomerBean> response, int id) {
                view.showAddedCustomer(response.data);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, int id) {
                view.showAddError(errorCode, errorMessage);
            }
        }, customer, 1);
    }

    @Override
    public void loadMember(long taskBaseId, String memberId, int type) {
        CustomerApi.getTaskMembers(new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.error_network);
                view.showMemberLoadError();
            }

            @Override
            public void onResponse(String response, int id) {
                // ResultCallback2 delivers the raw body, so the envelope and member list are
                // parsed here.
                ResultNormal<List<TaskMemberBean>> taskMemberBeanList = JsonUtils.fromJson(response, new TypeToken<ResultNormal<List<TaskMemberBean>>>() {
                });
                // Code 200 counts as success. Any other code shows the server error toast and
                // calls showMemberLoadError.
                if (taskMemberBeanList.code == 200) {
                    members = taskMemberBeanList.getData();
                    for (TaskMemberBean member : members) {
                        // Shows the first match only. For example, with type 1 and memberId "42",
                        // the member whose resourceId is 42 is shown. If no member matches, the
                        // view gets neither showMember nor showMemberLoadError.
                        if (type == 1 ? memberId.equals(String.valueOf(member.resourceId)) : memberId.equals(String.valueOf(member.id))) {
                            view.showMember(member);
                            break;
                        }
                    }
                } else {
                    ToastHelper.showToastInfoRes(R.string.error_server_info);
                    view.showMemberLoadError();
                }
            }
        }, taskBaseId);
    }


    @Override
    public void openMemberChooser(Long memberResourceId) {
        // Without a cached member list there is nothing to offer, so the chooser is not opened.
        if (members == null)
            return;
        Intent intent = new Intent(view.getContext(), ContactsChoseActivity.class);
        // 1. 设置已经选择的成员
        ArrayList<String> selectedMembers = new ArrayList<>();
        // The current member's resource id is passed as the single preselected entry.
        selectedMembers.add(String.valueOf(memberResourceId));
        intent.putStringArrayListExtra("selected_members", selectedMembers);
        // 2. 设置返回的成员列表排除已经存在的
        ArrayList<Friend> operateMembers = buildOperateMembers(memberResourceId);
        intent.putParcelableArrayListExtra("operate_members", operateMembers);
        // The chooser receives the selected id, the candidate list and operate type 14. Its result
        // returns to the hosting activity under request code 133, and the view's context must be
        // an Activity or the cast throws.
        intent.putExtra("operate_type", 14);
        // 3. 启动任务成员选择界面
        ((Activity) view.getContext()).startActivityForResult(intent, 133);
    }


    private ArrayList<Friend> buildOperateMembers(Long memberResourceId) {
        ArrayList<Friend> operateMembers = new ArrayList<>();
        for (TaskMemberBean member : members) {
            // 以resourceId 来排除不能选择的数据
            if (member.resourceId != memberResourceId.longValue()) {
                Friend friend = new Friend();
                friend.setId(member.resourceId);
                friend.setPname(member.personName);
                friend.setUsername(member.getUsername());
                friend.setFChar1(member.getDepartmentName());
                // fChar1 carries the department name and fChar2 the member's own id as text, next
                // to the resourceId held in id.
                friend.setFChar2(String.valueOf(member.id));
                operateMembers.add(friend);
            }
        }
        return operateMembers;
    }


    @Override
    public void deleteCustomer(Long customerId) {
        // Passes null as the result type; the response object is ignored, and any success just
        // calls showDeleteSuccess.
        CustomerApi.deleteCustomer(new ResultCallback(null) {
            @Override
            public void onResponse(Object response, int id) {
                view.showDeleteSuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, int id) {
                view.showDeleteError(errorCode);
            }
        }, customerId);
    }

}
