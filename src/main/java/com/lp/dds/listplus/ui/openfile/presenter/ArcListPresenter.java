/*
 * Drives an archive folder browser for a ProjectFileView. It issues paged folder-listing requests
 * through the inherited model and tracks the folders the user has walked as a stack of
 * ArcFolderPage entries. It also runs move, save, create-folder and replace operations on archive
 * items. openRootFolder resets the stack to one root page, loadFolderFiles pushes a child page
 * when its id is new, and backToParentFolder drops the top page after reloading its parent. Every
 * successful listing advances currentFolder.start by the number of items received, and callers can
 * read that offset through getCurrentFolder for the next load-more call. Each request is added to
 * the inherited requests collection, and some operation results are posted to the default EventBus
 * as FileOperateEvent.
 */
package com.lp.dds.listplus.ui.openfile.presenter;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.event.FileOperateEvent;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.TaskArcData;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.document.transfer2.ArcFolderPage;
import com.lp.dds.listplus.ui.openfile.view.ProjectFileView;
import com.lp.dds.listplus.util.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

/**
 * The model, view, context, data selection and requests collection used below all come from
 * FilePresenter.
 */
public class ArcListPresenter extends FilePresenter<ProjectFileView> {
    /**
     * Navigation stack. The last element is the page on screen. loadFolderFiles only adds an id that
     * is not already present, and pushNewFolder replaces the whole stack with a single root page.
     */
    private LinkedList<ArcFolderPage> folderStack = new LinkedList<>();

    /**
     * Page whose start offset each successful listing response advances. It is set by
     * pushNewFolder, addFolderIfAbsent and backToParentFolder, and stays null until one of them
     * runs.
     */
    private ArcFolderPage currentFolder;

    public ArcListPresenter(Context _context, int _currentPosition, ArrayList<ArcSummaryBean> _data) {
        super(_context, _currentPosition, _data);
    }

    /**
     * 请求文件归档列表
     */
    public ArcFolderPage openRootFolder(String id, final List<ArcSummaryBean> list) {
        view.reloadData();
        // Lists the root from offset 0. The callback picks one of three view outcomes: items go to
        // showProjectMore, an empty folder goes to showErrorState with no retry, and a non-200
        // code goes to showEmptyState with a retry.
        HttpRequest request = model.buildFolderIds(id, 0, list, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int requestId) {
                // A cancelled call or a detached view gets no UI update at all.
                if (call.isCanceled() || !isViewAttached()) {
                    return;
                }
                view.onRefreshRequested();
                // Retrying calls openRootFolder again, which resets the stack to a single root page.
                view.showEmptyState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRootFolder(id, list);
                    }
                });
            }

            @Override
            public void onResponse(String response, int requestId) {
                Result<TaskArcData> result = new Gson().fromJson(response, new TypeToken<Result<TaskArcData>>() {
                }.getType());
                view.onRefreshRequested();
                view.dismissStatus();
                if (result.code == 200) {
                    // A 200 response with a null or empty list shows showErrorState with a null
                    // listener, so no retry is offered.
                    if (result.data.list != null && result.data.list.size() > 0) {
                        // Advances the paging offset. For example, 20 items from start 0 give 20,
                        // so the next loadRootFiles can ask from 20.
                        currentFolder.start += result.data.list.size();
                        view.showProjectMore(result.data.list);
                    } else {
                        view.showErrorState((View.OnClickListener) null);
                    }
                } else {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRootFolder(id, list);
                        }
                    });
                }
            }
        });
        requests.add(request);
        // The returned page is both the sole stack entry and currentFolder, and its start is what
        // the response advances.
        return pushNewFolder();
    }

    /**
     * 加载更多的文件
     */
    public void loadRootFiles(String id, final int starts,final List<ArcSummaryBean> list) {
        // Fetches the next page of root entries from starts. Unlike openRootFolder, it resets
        // neither the view nor the stack, and items go to showProjectList instead of
        // showProjectMore.
        HttpRequest request = model.queryFolderIds(id,starts, list, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int requestId) {
                // Paging failures only call onLoadFailed. No retry listener is installed.
                if (isViewAttached()) view.onLoadFailed();
            }

            @Override
            public void onResponse(String response, int requestId) {
                Result<TaskArcData> result = new Gson().fromJson(response, new TypeToken<Result<TaskArcData>>() {
                }.getType());
                view.dismissStatus();
                if (result.getCode() == 200) {
                    // A null data object also counts as the end of the list here, and the end is
                    // reported through onDataLoaded instead of an error state.
                    if (result.getData() != null && result.data.list != null && result.data.list.size() > 0) {
                        currentFolder.start += result.data.list.size();
                        view.showProjectList(result.data.list);
                    } else {
                        view.onDataLoaded();
                    }
                } else {
                    view.onLoadFailed();
                }
            }
        });
        requests.add(request);
    }



    private ArcFolderPage pushNewFolder() {
        // cancelRequests runs before the page is built. Its int return picks the root id: 1 gives
        // id "1", and any other value gives "0". Both branches use start 0 and the same folder
        // name.
        int currentPosition = cancelRequests();
        // 创建根文件夹并压入栈中，id 取决于当前位置
        ArcFolderPage folder = new ArcFolderPage();
        if (currentPosition == 1) {
            folder.setId("1");
            folder.setStart(0);
            folder.setFolderName(context.getString(R.string.move_to));
        } else {
            folder.setId("0");
            folder.setStart(0);
            folder.setFolderName(context.getString(R.string.move_to));
        }
        // Clearing before the add leaves exactly one entry, so backToParentFolder can never go
        // above this root.
        folderStack.clear();
        folderStack.add(folder);
        currentFolder = folder;
        return folder;
    }


    /**
     * 进入一个文件夹
     *
     * @param folderName  文件夹名
     * @param id          文件夹id
     * @param start       当前位于列表的第几个item
     * @param parentId    父文件夹id
     * @param list        文件归档请求列表
     */
    public void loadFolderFiles(final String folderName,final String id,  final int start, final String parentId, final List<ArcSummaryBean> list) {
        view.reloadData();
        // Lists a folder's first page along with its parent id. Responses are handled as in
        // openRootFolder, and both retry listeners call this method again with the same arguments.
        HttpRequest request = model.buildFolderIdsWithParent(folderName, id, start, parentId, list, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int requestId) {
                if (!isViewAttached()) return;
                view.onRefreshRequested();
                view.showEmptyState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadFolderFiles(folderName,id, start,parentId, list);
                    }
                });
            }

            @Override
            public void onResponse(String response, int requestId) {
                Result<TaskArcData> result = new Gson().fromJson(response, new TypeToken<Result<TaskArcData>>() {
                }.getType());
                view.onRefreshRequested();
                view.dismissStatus();
                if (result.code == 200) {
                    if (result.data.list != null && result.data.list.size() > 0) {
                        currentFolder.start += result.data.list.size();
                        view.showProjectMore(result.data.list);
                    } else {
                        view.showErrorState((View.OnClickListener) null);
                    }
                } else {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadFolderFiles(folderName, id, start,parentId, list);
                        }
                    });
                }
            }
        });
        requests.add(request);
        // The page is pushed only after the request is queued. If the id is already on the stack,
        // as when backToParentFolder reopens a parent, addFolderIfAbsent leaves currentFolder as
        // it is.
        addFolderIfAbsent(id, folderName, start, parentId);
    }


    /**
     * 文件夹是否在栈中
     *
     * @param folderId
     * @return true包含，false不包含
     */
    private boolean hasFolder(String folderId) {
        for (ArcFolderPage folder : folderStack) {
            // Ids are compared with equals, so a page with a null id would throw here. Ids match
            // only as identical strings, so "0" and "00" differ.
            if (folder.getId().equals(folderId)) return true;
        }
        return false;
    }

    /**
     * 把跳转后的文件夹加入栈中
     *
     * @param id   文件夹id
     * @param name 文件夹名
     */
    private ArcFolderPage addFolderIfAbsent(String id, String name, int start, String parentId) {
        // Revisiting a folder already on the path does not grow the stack. In that case the
        // existing entry is not made current either.
        if (!hasFolder(id)) {
            currentFolder = new ArcFolderPage(id, name, start, parentId);
            folderStack.add(currentFolder);
        }
        return currentFolder;
    }

    /**
     * 返回上一页
     */
    public ArcFolderPage backToParentFolder(String filename, List<ArcSummaryBean> list) {
        // With only the root on the stack there is no parent, and null is returned without any
        // request.
        if (folderStack != null && folderStack.size() >= 2) {
            // Example: for the stack [root, A, B], index size-2 is A. A becomes current, is
            // reloaded from 0, and then B is removed, leaving [root, A].
            currentFolder = folderStack.get(folderStack.size() - 2);
            // The parent's offset is reset so its listing starts again from the first item.
            currentFolder.start = 0;
            loadFolderFiles(filename, currentFolder.id, currentFolder.start, currentFolder.folderName, list);
            // The pop must come after loadFolderFiles. The parent's id is already in the stack, so
            // loadFolderFiles adds nothing, and only the child page is removed.
            folderStack.removeLast();
            return currentFolder;
        }
        return null;
    }

    /**
     * Callers use this page's start as the offset for the next loadRootFiles or
     * loadMoreFolderFiles call.
     */
    public ArcFolderPage getCurrentFolder() {
        return currentFolder;
    }

    /**
     * 加载文件夹内的文件
     */
    public void loadMoreFolderFiles(String filename, String folderid, String parentId,final List<ArcSummaryBean> requestList, final int start) {
        // Loads one page of a folder's contents from start. The offset then advances as in
        // loadRootFiles.
        HttpRequest request = model.queryFolderIdsWithParent(filename, folderid, start, parentId , requestList, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int requestId) {
                if (!isViewAttached()) return;
                // As with root paging, a failure only calls onLoadFailed and offers no retry.
                view.onLoadFailed();
            }

            @Override
            public void onResponse(String response, int requestId) {
                Result<TaskArcData> result = new Gson().fromJson(response, new TypeToken<Result<TaskArcData>>() {
                }.getType());
                view.dismissStatus();
                if (result.getCode() == 200) {
                    if (result.getData() != null && result.data.list != null && result.data.list.size() > 0) {
                        currentFolder.start += result.data.list.size();
                        view.showProjectList(result.data.list);
                    } else {
                        view.onDataLoaded();
                    }
                } else {
                    view.onLoadFailed();
                }
            }
        });
        requests.add(request);
    }

    /**
     * 移动文件
     * @param linkId 移动到的id
     * @param name 移动到的名字
     */
    public void moveFiles(final String linkId, final String name) {
        // Sends the inherited data selection to the target linkId under name. On 200 with result
        // true, non-empty data goes to showSearchResult with linkId. Empty data posts a
        // FileOperateEvent and then calls showProjectError with the move label.
        HttpRequest request = model.moveArcFile(linkId, name,
                data, new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int requestId) {
                        if (!isViewAttached()) return;
                        view.showProjectWarning(context.getString(R.string.move));
                    }

                    @Override
                    public void onResponse(String response, int requestId) {
                        ResultNormal<List<ArcSummaryBean>> result = new Gson().fromJson(response, new TypeToken<ResultNormal<List<ArcSummaryBean>>>() {
                        }.getType());
                        if (result.getCode() == 200) {
                            if (result.isResult()) {
                                if (result.getData() != null && result.getData().size() > 0) {
                                    view.showSearchResult(result.getData(), linkId);
                                } else {
                                    // data.get(0) needs a non-empty selection. The event carries
                                    // only the first selected item's parentId as the source
                                    // folder.
                                    String parentId = String.valueOf(data.get(0).parentId);
                                    FileOperateEvent fileOperateEvent = new FileOperateEvent(linkId, parentId);
                                    EventBus.getDefault().post(fileOperateEvent);
                                    view.showProjectError(context.getString(R.string.move));
                                }
                            } else {
                                view.showProjectWarning(context.getString(R.string.move));
                            }
                        } else if (result.getCode() == 414) {
                            view.showProjectMessage(result.message);
                        } else {
                            view.showProjectWarning(context.getString(R.string.move));
                        }
                    }
                });
        requests.add(request);
    }

    /**
     * 存为我的文件
     */
    public void saveFiles(final String linkId) {
        // Unlike the other operations, this builds the HttpRequest directly, with the selection's
        // id array as the body, and calls execute() itself.
        HttpRequest request = new HttpRequest("http://api.example/tc/sendReceiveService/saveArc",toIdArrayJson(data),
         new ResultCallback2() {
             @Override
             public void onError(Call call, Exception e, int requestId) {
                 if (!isViewAttached())
                     return;
                 view.showProjectWarning(context.getString(R.string.save));
             }

             @Override
             public void onResponse(String response, int requestId) {
                 // The response branches match moveFiles, except there is no 414 case and every
                 // failure uses the save label.
                 ResultNormal<List<ArcSummaryBean>> result = new Gson().fromJson(response, new TypeToken<ResultNormal<List<ArcSummaryBean>>>(){}.getType());
                 if (result.code == 200) {
                     if (result.result) {
                         if (result.data != null && result.data.size() > 0) {
                             view.showSearchResult(result.getData(), linkId);
                         } else {
                             String parentId = String.valueOf(data.get(0).parentId);
                             FileOperateEvent fileOperateEvent = new FileOperateEvent(linkId, parentId);
                             EventBus.getDefault().post(fileOperateEvent);
                             view.showProjectError(context.getString(R.string.save));
                         }
                     } else {
                         view.showProjectWarning(context.getString(R.string.save));
                     }
                 } else {
                     view.showProjectWarning(context.getString(R.string.save));
                 }
             }
         });
        // Parameters are added before execute() so they are sent with the request: the account id
        // as the proxy token and linkId as the destination parent.
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("parentId", linkId);
        request.execute();
        requests.add(request);
    }

    /**
     * 新建文件夹
     */
    public void createFolder(final String linkId, String dirName, String projectId) {
        // On 200 with result true, the view switches to loading and an event with linkId as both
        // ids is posted. Any other outcome shows the server's message as a toast instead of going
        // through the view.
        HttpRequest request = model.addArc(linkId, dirName, projectId, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int requestId) {
                if (!isViewAttached())
                    return;
                view.showNetworkError(context.getString(R.string.create_new_file));
            }

            @Override
            public void onResponse(String response, int requestId) {
                // The response is parsed as a raw Result because only code, result and message are
                // read.
                Result result = new Gson().fromJson(response, Result.class);
                if (result.code == 200 && result.result) {
                    view.onLoading();
                    FileOperateEvent fileOperateEvent = new FileOperateEvent(linkId, linkId);
                    EventBus.getDefault().post(fileOperateEvent);
                } else {
                    ToastHelper.showToastInfo(result.message);
                }
            }
        });
        requests.add(request);
    }

    public void replaceFiles(final List<ArcSummaryBean> list, final String parentId) {
        // Submits the given list through moveArcSums. On success, the event goes from the new
        // parentId to the first item's old parentId, so list must not be empty.
        HttpRequest request = model.moveArcSums(list, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int requestId) {
                if (!isViewAttached()) return;
                view.showProjectWarning(context.getString(R.string.repeat));
            }

            @Override
            public void onResponse(String response, int requestId) {
                Result result = new Gson().fromJson(response, Result.class);
                if (result.code == 200 && result.result) {
                    view.showProjectError(context.getString(R.string.repeat));
                    EventBus.getDefault().post(new FileOperateEvent(parentId, String.valueOf(list.get(0).parentId)));
                } else {
                    view.showProjectWarning(context.getString(R.string.repeat));
                }
            }
        });
        requests.add(request);
    }
}
