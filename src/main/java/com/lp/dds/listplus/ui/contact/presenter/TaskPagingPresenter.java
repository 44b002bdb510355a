/*
 * Loads the user's tasks page by page through TaskModel and turns each batch into group-header and
 * task rows for the view. Tasks fall into company, project or personal groups. Three flags make
 * each group's header appear only once across the batches shown since the last refresh.
 * cancelRequests and refresh fetch the current or first page and advance page on success, while
 * loadMore advances first and rolls back on failure. Every callback does nothing once the view has
 * detached.
 */
package com.lp.dds.listplus.ui.contact.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskBosData;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.contact.view.ContactIdentityView;
import com.lp.dds.listplus.model.TaskModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

public class TaskPagingPresenter extends BasePresenter<ContactIdentityView> {

    /**
     * Index of the next page to fetch, starting at 0; each method moves it as described there.
     */
    private int page = 0;
    private TaskModel model;

    /**
     * Set once a header row for that group has been emitted; only refresh clears them.
     */
    private boolean hasCompanyGroup = false;
    private boolean hasProjectGroup = false;
    private boolean hasPersonalGroup = false;


    public TaskPagingPresenter(Context context) {
        super(context);
        model = new TaskModel(context);
    }

    /**
     * Requests the current page. A non-empty reply advances page and replaces the shown rows; an
     * empty one shows the error state. Any failure shows an empty state whose retry calls this
     * method again.
     */
    public void cancelRequests() {

        view.reloadData();
        model.findMyTaskList(page, new ResultCallback2() {
            @Override
            public void onResponse(String response, int id) {
                if (isViewAttached()) {
                    Result<TaskBosData> result = new Gson().fromJson(response, new TypeToken<Result<TaskBosData>>() {
                    }.getType());
                    if (result.code == 200) {
                        if (result.data.list == null || result.data.list.isEmpty()) {
                            view.showErrorState(null);
                        } else {
                            page++;
                            view.onRefreshRequested();
                            List<TaskItem> taskItems = groupTasks(result.data.list);
                            view.showContacts(taskItems);
                        }
                    } else {
                        view.showEmptyState(v -> cancelRequests());
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.showEmptyState(v -> cancelRequests());
                }
            }
        });
    }

    public void refresh() {
        // Resetting the flags along with page lets the next batch carry its group headers again.
        // Failures here report onDataEmpty instead of offering a retry.
        page = 0;
        hasCompanyGroup = hasPersonalGroup = hasProjectGroup = false;
        model.findMyTaskList(page, new ResultCallback2() {
            @Override
            public void onResponse(String response, int id) {
                if (isViewAttached()) {
                    Result<TaskBosData> result = new Gson().fromJson(response, new TypeToken<Result<TaskBosData>>() {
                    }.getType());
                    if (result.code == 200) {
                        if (result.data.list == null || result.data.list.isEmpty()) {
                            view.showErrorState(null);
                        } else {
                            page++;
                            List<TaskItem> taskItems = groupTasks(result.data.list);
                            view.showContacts(taskItems);
                        }
                    } else {
                        view.onDataEmpty();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.onDataEmpty();
                }
            }
        });
    }

    public void loadMore() {
        // page is bumped before the request and page - 1 is fetched: after a first load (page 1),
        // this asks for page 1 and leaves page at 2. A failure decrements it back so a retry
        // fetches the same page; an empty reply keeps the increment and calls onDataLoaded.
        page++;
        model.findMyTaskList(page - 1, new ResultCallback2() {
            @Override
            public void onResponse(String response, int id) {
                if (isViewAttached()) {
                    Result<TaskBosData> result = new Gson().fromJson(response, new TypeToken<Result<TaskBosData>>() {
                    }.getType());
                    if (result.code == 200) {
                        if (result.data.list == null || result.data.list.isEmpty()) {
                            view.onDataLoaded();
                        } else {
                            view.appendContacts(groupTasks(result.data.list));
                        }
                    } else {
                        view.onLoadFailed();
                        page--;
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.onLoadFailed();
                    page--;
                }
            }
        });
    }

    /**
     * Splits the batch by summaryBean.tcategory and puts a header (type 1, null task) before any
     * group seen for the first time, then joins company, project and personal rows in that order.
     * For example, a first batch of categories 5, 0, 3, 5 becomes: company header, tasks 1 and 4,
     * project header, task 2, personal header, task 3. A later batch with only category 5 gets no
     * header.
     */
    private List<TaskItem> groupTasks(CopyOnWriteArrayList<TaskBO> list) {
        List<TaskItem> companyList = new ArrayList<>();
        List<TaskItem> projectList = new ArrayList<>();
        List<TaskItem> personalList = new ArrayList<>();
        List<TaskItem> items = new ArrayList<>();

        for (TaskBO task : list) {
            int category = task.summaryBean.tcategory;
            // Task rows are type 2, with an empty title.
            TaskItem item = new TaskItem(2, "", task);
            //5：公司，0：项目，其他：个人
            if (category == 5) {
                companyList.add(item);
            } else if (category == 0) {
                projectList.add(item);
            } else {
                personalList.add(item);
            }
        }

        if (!companyList.isEmpty() && !hasCompanyGroup) {
            companyList.add(0, new TaskItem(1, "公司群组", null));
            hasCompanyGroup = true;
        }
        if (!projectList.isEmpty() && !hasProjectGroup) {
            projectList.add(0, new TaskItem(1, "项目群组", null));
            hasProjectGroup = true;
        }
        if (!personalList.isEmpty() && !hasPersonalGroup) {
            personalList.add(0, new TaskItem(1, "个人群组", null));
            hasPersonalGroup = true;
        }


        if (!companyList.isEmpty()) {
            items.addAll(companyList);
        }
        if (!projectList.isEmpty()) {
            items.addAll(projectList);
        }
        if (!personalList.isEmpty()) {
            items.addAll(personalList);
        }

        return items;
    }

    /**
     * One row for the view: type 1 is a group header carrying only a title, and type 2 is a task
     * carrying its TaskBO.
     */
    public static class TaskItem {

        public TaskItem(int type, String title, TaskBO task) {
            this.type = type;
            this.title = title;
            this.task = task;
        }

        private int type;
        private String title;
        TaskBO task;

        public String getTitle() {
            return title;
        }

        public TaskBO getTask() {
            return task;
        }

        public int getType() {
            return type;
        }
    }
}
