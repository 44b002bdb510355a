/*
 * Serves a search screen with two kinds of lookup. Contacts are matched locally through
 * ContactManager. Tasks are fetched from the task-list service by title, expanded to include one
 * level of subtasks, and narrowed to those the current account is a member of. Every search first
 * dismisses any status the view shows, and a failed task search offers a retry that reruns the
 * same query.
 */
package com.lp.dds.listplus.ui.contact.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.SearchFriendBean;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskBosData;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.view.SearchResultView;
import com.lp.dds.listplus.util.UrlEncoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

public class SearchPresenter extends BasePresenter<SearchResultView> {

    public SearchPresenter(Context context) {
        super(context);
    }

    public void searchContacts(String query, boolean fromSearch) {
        view.dismissStatus();
        // Matching is done in memory, with no network call.
        List<SearchFriendBean> contacts = ContactManager.getInstance().searchFriendBeans(query);
        // Only a search-triggered call turns zero matches into the error state; otherwise the
        // result list is shown even when empty.
        if (fromSearch) {
            if (contacts.size() <= 0) {
                view.showErrorState(null);
            } else {
                view.showFriendResults(query, contacts);
            }
        } else {
            view.showFriendResults(query, contacts);
        }
    }

    public void onQueryEmptied(String query) {
        // Does nothing for a non-empty query; an empty or null query resets the screen to its
        // empty view.
        if (TextUtils.isEmpty(query)) {
            view.dismissStatus();
            view.showEmptyView();
        }
    }

    public void searchTasks(String content) {
        view.dismissStatus();
        // An empty or null query sends no request and leaves only the dismissed status.
        if (!TextUtils.isEmpty(content)) {
            view.reloadData();
            HttpRequest request = new HttpRequest("https://services.tasksuite.example/tc/taskService/findTaskList",
                    new ResultCallback2() {
                        @Override
                        public void onResponse(String response, int id) {
                            Result<TaskBosData> result = new Gson().fromJson(response, new TypeToken<Result<TaskBosData>>() {
                            }.getType());
                            if (result.code == 200) {
                                // Subtasks are added before filtering, so a subtask stays only if
                                // the account is among its own members, whatever its parent's
                                // members are.
                                List<TaskBO> tasks = filterByMember(flattenTasks(result.data.list));
                                view.onRefreshRequested();
                                if (tasks.size() > 0) {
                                    view.showTaskResults(content, tasks);
                                } else {
                                    view.showErrorState(null);
                                }
                            } else {
                                view.onRefreshRequested();
                                // The retry listener captures content, so a click repeats exactly
                                // this search.
                                view.showEmptyState(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        searchTasks(content);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (isViewAttached()) {
                                view.onRefreshRequested();
                                view.showEmptyState(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        searchTasks(content);
                                    }
                                });
                            }
                        }
                    });
            request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
            // The title is URL-encoded before it is added, and archived tasks are excluded.
            request.addParam("title", UrlEncoder.encode(content));
            request.addParam("isArchived", "false");//是否归档用户任务
            request.execute();
            // The request is kept in the inherited requests list.
            requests.add(request);
        }
    }

    /**
     * Flattens one level: each task is followed by its direct subtasks. Parents A (with subtasks B
     * and C) and D give A, B, C, D; deeper nesting is not expanded.
     */
    private List<TaskBO> flattenTasks(List<TaskBO> tasks) {
        List<TaskBO> list = new ArrayList<>();
        for (TaskBO task : tasks) {
            list.add(task);
            if (task.subList != null && !task.subList.isEmpty()) {
                for (TaskBO t : task.subList) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    /**
     * Removes, in place, every task whose members lack a resourceId equal to the current account
     * as a string, and returns the same list. A task with an empty member list is always removed.
     */
    private List<TaskBO> filterByMember(List<TaskBO> list) {
        Iterator<TaskBO> iterator = list.iterator();
        while (iterator.hasNext()) {
            List<TaskMemberBean> memberBeans = iterator.next().memberBeans;
            boolean found = false;
            for (TaskMemberBean bean : memberBeans) {
                if (AppState.getAccount().equals(String.valueOf(bean.resourceId))) {
                    found = true;
                }
            }
            if (!found) {
                iterator.remove();
            }
        }
        return list;
    }
}
