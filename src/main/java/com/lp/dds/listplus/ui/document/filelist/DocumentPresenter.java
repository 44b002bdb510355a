/*
 * Drives a ContactsChoseView. It filters friends and task members into the view, and sends text,
 * forwarded or file-summary messages to chosen friends through the NIM MsgService. It also adds
 * department members and fetches project members and admins. HttpRequest calls carry
 * proxyUserToken and are kept in the inherited requests collection; the member fetches go through
 * TaskApi instead. Replies arrive in ResultCallback2 handlers that parse JSON with Gson or
 * JsonUtils and call back into view. Sharing file summaries takes two stages: the server reply
 * supplies the summaries that sendArcMessages then sends to each friend.
 */
package com.lp.dds.listplus.ui.document.filelist;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.TaskApi;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.ProjectMemberInfo;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.document.view.ContactsChoseView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.MessageFactory;
import com.lp.dds.listplus.util.ToastHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import uikit.common.util.sys.NetworkUtil;

public class DocumentPresenter extends BasePresenter<ContactsChoseView> {
    /**
     * Built with the same context and used only by fetchMembers and fetchAdmins.
     */
    private TaskApi repository;

    public DocumentPresenter(Context context) {
        super(context);
        repository = new TaskApi(context);
    }

    /**
     * 文字消息,发送给好友
     */
    public void sendTextToFriends(List<Friend> selectedFriends, String text) {
        // The network is checked once, before the loop. The view is told the messages were sent
        // right after they are queued, without waiting on any result from sendMessage.
        if (NetworkUtil.isNetworkAvailable(context)) {
            for (Friend friend : selectedFriends) {
                String accountId = String.valueOf(friend.id);
                IMMessage textMessage = MessageBuilder.
                        createTextMessage(accountId, SessionTypeEnum.P2P, text);
                NIMClient.getService(MsgService.class).sendMessage(textMessage, false);
            }
            view.onMessagesSent();
        } else {
            view.onSendFailed();
        }
    }

    /**
     * 分享文件清单摘要
     */
    public void shareArcSummaries(List<ArcSummaryBean> summaryBeans, final List<Friend> selectedFriends) {
        // Friends are messaged only when the reply has code 200 and result true. The messages use
        // the summaries the server returns, not the ones passed in.
        HttpRequest httpRequest = new HttpRequest("http://services.backend.example/tc/sendReceiveService/sendOnlineArc",
                toIdArrayJson(summaryBeans), new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.onSendFailed();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(String response, int requestId) {
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                // ArcSummaryBean objects instead of generic maps.
                ResultNormal<List<ArcSummaryBean>> resultNormal = new Gson()
                        .fromJson(response, new TypeToken<ResultNormal<List<ArcSummaryBean>>>() {
                        }.getType());
                if (resultNormal.code == 200 && resultNormal.result) {
                    sendArcMessages(resultNormal.data, selectedFriends);
                } else {
                    view.onSendFailed();
                }
            }
        });
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.execute();
        // Kept in the inherited requests collection, like the requests in addDepartmentMembers and
        // loadTaskMembers.
        requests.add(httpRequest);
    }

    /**
     * 获取项目成员
     */
    public void fetchMembers(String projectId, List<String> currentEmails, boolean isNotMember) {
        // fetchMembers and fetchAdmins parse the same ProjectMemberInfo list. They differ only in
        // the TaskApi call and in sending success to onMembersLoaded or onMembersRefreshed. A
        // network error toasts net_broken, and a refused request toasts the server's message.
        repository.updateTaskMember(projectId, currentEmails, isNotMember,
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastHelper.showToastInfoRes(R.string.net_broken);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResultNormal<List<ProjectMemberInfo>> resultNormal = JsonUtils.parseList(response, ProjectMemberInfo.class);
                        if (resultNormal.code == 200 && resultNormal.result) {
                            view.onMembersLoaded(resultNormal.data);
                        } else ToastHelper.showToastInfo(resultNormal.message);
                    }
                });
    }

    /**
     * 获取项目成员
     */
    public void fetchAdmins(String projectId, List<String> currentEmails, boolean isNotMember) {
        // Same flow as fetchMembers, but it calls updateTaskAdmin and reports success through
        // onMembersRefreshed.
        repository.updateTaskAdmin(projectId, currentEmails, isNotMember,
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastHelper.showToastInfoRes(R.string.net_broken);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResultNormal<List<ProjectMemberInfo>> resultNormal = JsonUtils.parseList(response, ProjectMemberInfo.class);
                        if (resultNormal.code == 200 && resultNormal.result) {
                            view.onMembersRefreshed(resultNormal.data);
                        } else ToastHelper.showToastInfo(resultNormal.message);
                    }
                });
    }

    /**
     * 添加部门成员
     */
    public void addDepartmentMembers(String departmentId, List<String> selectedAccountIds) {
        // The body is the selected account ids as a JSON array from toJsonArray, for example ids a
        // and b give ["a","b"]. The department id and relationType "2" travel as parameters.
        HttpRequest httpRequest = new HttpRequest("http://services.backend.example/tc/taskDepartmentService/addDepartmentMember",
                toJsonArray(selectedAccountIds), new ResultCallback2() {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.hideLoadingDialog();
                    view.showToast(context.getString(R.string.add_member_fail));
                }
            }

            @Override
            public void onResponse(String response, int requestId) {
                // Success here needs only code 200, while the other calls also require result
                // true. The loading dialog is hidden in both outcomes.
                Result result = new Gson().fromJson(response, Result.class);
                view.hideLoadingDialog();
                if (result.code == 200) {
                    view.finishWithSelectedFriends();
                } else {
                    view.showToast(result.message);
                }
            }
        });
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.addParam("dpmId", departmentId);
        httpRequest.addParam("relationType", "2");
        httpRequest.execute();
        requests.add(httpRequest);
    }

    /**
     * Sends one message per friend per summary, so 3 friends and 2 summaries queue 6 messages. The
     * network is checked again because this runs after the HTTP reply.
     */
    private void sendArcMessages(List<ArcSummaryBean> summaries, List<Friend> selectedFriends) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            for (Friend friend : selectedFriends) {
                String accountId = String.valueOf(friend.id);
                for (ArcSummaryBean summary : summaries) {
                    IMMessage message = buildArcMessage(accountId, SessionTypeEnum.P2P, summary);
                    NIMClient.getService(MsgService.class).sendMessage(message, false);
                }
            }
            view.onMessagesSent();
        } else {
            view.onSendFailed();
        }
    }

    /**
     * Delegates to MessageFactory.createArcMessage to build a message for one summary.
     */
    private static IMMessage buildArcMessage(String accountId, SessionTypeEnum type, ArcSummaryBean summary) {
        return MessageFactory.createArcMessage(accountId, type, summary);
    }

    /**
     * 加载用户列表
     */
    public void loadFriends(String query, boolean isSearch) {
        // isSearch chooses ContactManager.searchFriends over searchContacts. An empty result shows
        // the error state with a null argument instead of the list.
        view.dismissStatus();
        List<Friend> friends;
        if (isSearch) {
            friends = ContactManager.getInstance().searchFriends(query);
        } else {
            friends = ContactManager.getInstance().searchContacts(query);
        }
        if (friends.size() <= 0)
            view.showErrorState(null);
        else view.showFriends(query, friends);
    }

    /**
     * 加载用户列表
     */
    public void filterFriends(String query, List<Friend> data) {
        view.dismissStatus();
        List<Friend> friends = new ArrayList<>();
        // Uses a case-sensitive substring match on pname through String.contains. An empty query
        // matches every friend, and a friend with a null pname would throw.
        for (Friend friend : data) {
            String pname = friend.pname;
            if (pname.contains(query)) friends.add(friend);
        }
        if (friends.size() <= 0)
            view.showErrorState(null);
        else view.showFriends(query, friends);
    }

    /**
     * 加载用户列表
     */
    public void filterMembers(String query, List<Friend> membersNoMe) {
        // Same matching as filterFriends, applied to membersNoMe.
        view.dismissStatus();
        List<Friend> friends = new ArrayList<>();
        for (Friend friend : membersNoMe) {
            String pname = friend.pname;
            if (pname.contains(query)) friends.add(friend);
        }
        if (friends.size() <= 0)
            view.showErrorState(null);
        else view.showFriends(query, friends);
    }

    /**
     * Builds a forward copy for each contact. If createForwardMessage returns null, it toasts,
     * finishes and skips the remaining contacts; messages already sent to earlier contacts stay
     * sent.
     */
    public void forwardMessage(final ArrayList<Friend> selectedContacts,
                               IMMessage forwardMessage, String sessionId) {

        // send message(s)
        for (Friend each : selectedContacts) {
            String accountId = String.valueOf(each.id);
            IMMessage message = MessageBuilder.createForwardMessage(forwardMessage, accountId, SessionTypeEnum.P2P);
            if (message == null) {
                ToastHelper.showToastText(context.getString(R.string.msg_error_forward_type));
                view.onForwardFinished();
                return;
            }
            NIMClient.getService(MsgService.class).sendMessage(message, false);
            // When a recipient's id, as text, equals sessionId, the sent message is also handed to
            // the view.
            if (String.valueOf(each.id).equals(sessionId))
                view.onForwardedToOpenSession(message);
        }

        view.onForwardFinished();
    }

    /**
     * A null list gives "[]", and each id is added as a JSON string in list order.
     */
    private String toJsonArray(List<String> selectedAccountIds) {
        JsonArray array = new JsonArray();
        if (selectedAccountIds != null) {
            for (String selectedAccountId : selectedAccountIds) {
                array.add(selectedAccountId);
            }
        }
        return new GsonBuilder().create().toJson(array);
    }

    /**
     * 加载任务成员
     */
    public void loadTaskMembers(final String taskId, final String... duplicatedAccountId) {
        // The body stays "[]" only when null is passed explicitly. With no extra arguments Java
        // supplies an empty array, which is sent through JsonUtils.toJson.
        view.reloadData();
        String string = "[]";
        if (duplicatedAccountId != null)
            string = JsonUtils.toJson(duplicatedAccountId);
        HttpRequest httpRequest = new HttpRequest("http://services.backend.example/tc/taskMemberService/findPageTaskMember",
                string, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int requestId) {
                if (isViewAttached()) {
                    view.onRefreshRequested();
                    // On an error, and on a non-200 reply, the empty state's click reruns
                    // loadTaskMembers with the same task and ids, so a retry repeats the whole
                    // request.
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadTaskMembers(taskId, duplicatedAccountId);
                        }
                    });
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(String response, int requestId) {
                // onRefreshRequested runs on both the error and the response path before any
                // result is handled.
                view.onRefreshRequested();
                view.dismissStatus();
                Result<ListObject<Friend>> result = JsonUtils.parseResult(response,
                        new TypeToken<Result<ListObject<Friend>>>() {
                        });
                if (result.code == 200) {
                    // Only the list inside the paged ListObject reaches the view.
                    view.showFriendResults(result.data.list);
                } else {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadTaskMembers(taskId, duplicatedAccountId);
                        }
                    });
                }
            }
        });
        // The task id goes as a parameter next to the token, while the excluded account ids travel
        // in the body.
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.addParam("taskId", taskId);
        httpRequest.execute();
        requests.add(httpRequest);
    }
}
