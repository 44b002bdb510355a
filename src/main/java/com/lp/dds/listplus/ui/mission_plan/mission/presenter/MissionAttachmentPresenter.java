/*
 * Drives a mission's attachment screen. It loads the mission's item bean and attachment summaries,
 * saves the mission, attaches online archive entries, uploads local files and deletes attachments,
 * reporting each outcome to the MissionAttachmentView or as a toast. Plain requests go through
 * ScheduleItemApi and are added to the base presenter's requests list. File uploads are registered
 * in the RequestManager singleton, keyed by attachment id, and started with runNext. Upload
 * callbacks report back through markFirstReady, markSecondReady or markThirdReady and share two
 * fields that throttle progress reports.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.presenter;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.ScheduleItemApi;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.request.RequestHandle;
import com.lp.dds.listplus.network.entity.requests.UploadAttachmentInfo;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.MissionSummary;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.ScheduleItemBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.mine.RequestManager;
import com.lp.dds.listplus.ui.mission_plan.mission.view.MissionAttachmentView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import uikit.common.util.file.FileUtil;

public class MissionAttachmentPresenter extends BasePresenter<MissionAttachmentView> {
    private ScheduleItemApi model;
    /**
     * Gate for speed updates, shared by every upload callback of this presenter. onBefore opens
     * it, each accepted progress event closes it, and a delayed task reopens it two seconds later.
     */
    private boolean progressEnabled = false;
    /**
     * Upload fraction at the last accepted progress event, reset to 0 in onBefore; the next speed
     * is measured from it.
     */
    private float lastProgress = 0;

    public MissionAttachmentPresenter(Context context) {
        super(context);
        model = new ScheduleItemApi(context);
    }

    /**
     * Goes through updateItem like saveMission, but without a loading indicator. A 200 passes the
     * returned MissionSummary to onMissionCreated, and any other code or a network error only
     * shows a toast.
     */
    public void createMission(ScheduleItemBean itemBean) {
        HttpRequest request;
        request = model.updateItem(itemBean, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onResponse(String response, int id) {
                Result<MissionSummary> result = JsonUtils.fromJson(response,
                        new TypeToken<Result<MissionSummary>>() {
                        });
                if (result.code == 200)
                    view.onMissionCreated(result.data);
                else ToastHelper.showToastInfoRes(R.string.creat_mission_fail);
            }
        });
        requests.add(request);
    }

    public void saveMission(ScheduleItemBean itemBean) {
        // The indicator is dismissed on every response, but on an error only while the view is
        // attached; the network toast shows either way.
        view.showLoading(context.getString(R.string.wait));
        HttpRequest request = model.updateItem(itemBean, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.net_broken);
                if (!isViewAttached()) return;
                view.dismissLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                view.dismissLoading();
                Result<MissionSummary> result = JsonUtils.fromJson(response,
                        new TypeToken<Result<MissionSummary>>() {
                        });
                if (result.code == 200)
                    view.onMissionUpdated(result.data);
                else ToastHelper.showToastInfoRes(R.string.save_failed);
            }
        });
        requests.add(request);
    }

    /**
     * Fetches a fresh item bean. A 200 clears the status overlay and hands result.data.itemBean to
     * the view. Any other code, or a network error while the view is attached, shows an empty
     * state whose click calls addMission again.
     */
    public void addMission() {
        view.reloadData();
        HttpRequest request = model.addItem(new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isViewAttached()) return;
                view.showEmptyState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         addMission();
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                view.onRefreshRequested();
                ResultNormal<MissionSummary> result = JsonUtils.fromJson(response, new TypeToken<ResultNormal<MissionSummary>>() {
                });
                if (result.code == 200) {
                    view.dismissStatus();
                    view.onItemBeanLoaded(result.data.itemBean);
                } else {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                             addMission();
                        }
                    });
                }
            }
        });
        requests.add(request);
    }

    /**
     * Attaches online archive summaries to the item. On a network error or a non-200 code, the
     * same summaries list goes back to onAttachmentsFailed. A 200 with a null or empty list
     * reaches neither view callback.
     */
    public void loadArcSummaries(String itemId, boolean enableUploadOnline,
                                 final List<ArcSummaryBean> summaries) {
        HttpRequest request = model.uploadOnlineArc(itemId, enableUploadOnline, summaries,
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastHelper.showToastInfoRes(R.string.net_broken);
                        view.onAttachmentsFailed(summaries);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResultNormal<List<ArcSummaryBean>> result = JsonUtils.fromJson(response, new TypeToken<ResultNormal<List<ArcSummaryBean>>>() {
                        });
                        if (result.code == 200) {
                            if (result.data != null && result.data.size() > 0) {
                                view.onAttachmentsSucceeded(result.data);
                            }
                        } else {
                            view.onAttachmentsFailed(summaries);
                        }
                    }
                });
        requests.add(request);
    }

    /**
     * Each upload handle is tagged with the attachment id cast to int and registered under that
     * id. runNext is called once after the loop, even for an empty list.
     */
    public void uploadAttachments(String itemId, boolean isPersonal, boolean enableUploadOnline,
                                  List<UploadAttachmentInfo> attachments) {
        for (UploadAttachmentInfo attachmentInfo : attachments) {
            RequestHandle requestHandle = uploadAttachment(
                    itemId, isPersonal, enableUploadOnline, attachmentInfo);
            requestHandle.setTag((int) attachmentInfo.getAttachmentId());
            RequestManager.getInstance().add(attachmentInfo.getAttachmentId(), requestHandle);
        }
        RequestManager.getInstance().runNext();
    }

    /**
     * Returns the handle for one local file upload; uploadAttachments registers it.
     */
    private RequestHandle uploadAttachment(String itemId, boolean isPersonal,
                                           boolean enableUploadOnline, final UploadAttachmentInfo info) {
        return model.uploadLocalArc(itemId, isPersonal, enableUploadOnline, info.getFile(),
                new ResultCallback2() {
                    @Override
                    public void onBefore(Request request, int id) {
                        progressEnabled = true;
                        lastProgress = 0;
                    }

                    @Override
                    public void onProgress(float progress, long total, int id) {
                        // Only intermediate progress while the gate is open is reported, so the
                        // view gets at most one speed update per two-second window.
                        if (progress > 0 && progress < 1 && progressEnabled) {
                            // Bytes sent since the last accepted event, divided by the two-second
                            // window. Example: total 10,000,000, lastProgress 0.2 and progress 0.5
                            // give 3,000,000 bytes, so 1,500,000 per second.
                            long bytesPerSecond = (long) ((progress - lastProgress) * total) / 2;
                            lastProgress = progress;
                            progressEnabled = false;
                            String speed = FileUtil.formatFileSize(bytesPerSecond) + "/s";
                            view.onUploadStatusChanged(info.getAttachmentId(), UploadAttachmentInfo.AttachmentStatus.UPLOADING, speed);
                            // Reopens the gate on the view's handler after the same two seconds
                            // the speed formula divides by.
                            view.getViewHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressEnabled = true;
                                }
                            }, 2000);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // An uncancelled error is reported and marks markSecondReady only while
                        // the view is attached. A cancelled call marks markThirdReady instead, and
                        // an uncancelled error on a detached view marks nothing.
                        if (!call.isCanceled() && isViewAttached()) {
                            ToastHelper.showToastInfoRes(R.string.net_broken);
                            view.onUploadFailed(info.getAttachmentId());
                            RequestManager.getInstance().markSecondReady();
                        }
                        if (call.isCanceled()) RequestManager.getInstance().markThirdReady();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResultNormal<List<ArcSummaryBean>> result = JsonUtils.fromJson(response, new TypeToken<ResultNormal<List<ArcSummaryBean>>>() {
                        });
                        // Success needs code 200 and at least one returned summary, and only the
                        // first is used. Any other reply reports failure without marking the
                        // queue.
                        if (result.code == 200 && result.data != null && result.data.size() > 0) {
                            ArcSummaryBean upLoadedItem = result.data.get(0);
                            view.onUploadSucceeded(info.getAttachmentId(), upLoadedItem);
                            RequestManager.getInstance().markFirstReady();
                        } else {
                            view.onUploadFailed(info.getAttachmentId());
                        }
                    }
                });
    }

    /**
     * Uploading, waiting and failed attachments are removed from the view at once, with no server
     * call. Any other status goes through deleteAttachment, which removes the row only after the
     * server accepts. RequestManager.cancel is then called with the attachment id for every
     * status.
     */
    public void handleAttachmentClick(UploadAttachmentInfo item, int position) {
        UploadAttachmentInfo.AttachmentStatus status = item.getStatus();
        if (status == UploadAttachmentInfo.AttachmentStatus.UPLOADING) {
            view.onAttachmentRemoved(position);

        } else if (status == UploadAttachmentInfo.AttachmentStatus.UPLOAD_FAIL) {
            view.onAttachmentRemoved(position);

        } else if (status == UploadAttachmentInfo.AttachmentStatus.WAIT_UPLOAD) {
            view.onAttachmentRemoved(position);

        } else {
            /*判断为上传成功,删除该附件,向服务器发送请求*/
            deleteAttachment(item, position);
        }
        /*取消请求*/
        RequestManager.getInstance().cancel(item.getAttachmentId());
    }

    /**
     * The row position is the one captured at the click. A network error or a non-200 code only
     * shows a toast.
     */
    private void deleteAttachment(UploadAttachmentInfo info, final int position) {
        HttpRequest request = model.deleteItemArc(info, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.delete_attachment_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                Result result = new Gson().fromJson(response, Result.class);
                if (result.code == 200) {
                    view.onAttachmentRemoved(position);
                } else {
                    ToastHelper.showToastInfoRes(R.string.delete_attachment_fail);
                }
            }
        });
        requests.add(request);
    }

    /**
     * Cancels all uploads held by the RequestManager singleton; the plain requests kept in
     * requests are not touched.
     */
    public void clearUploads() {
        RequestManager.getInstance().cancelAll();
    }

    /**
     * A 200 passes result.data.list to onAttachmentsLoaded. Any other code, or a network error
     * while the view is attached, shows an empty state whose click repeats the load for the same
     * mission id.
     */
    public void loadAttachments(final String missionId) {
        view.reloadData();
        HttpRequest request = model.findArcSummarys(missionId, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isViewAttached()) return;
                view.showEmptyState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadAttachments(missionId);
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                view.onRefreshRequested();
                view.dismissStatus();
                ResultNormal<ListObject<ArcSummaryBean>> result = JsonUtils.fromJson(response, new TypeToken<ResultNormal<ListObject<ArcSummaryBean>>>() {
                });
                if (result.code == 200)
                    view.onAttachmentsLoaded(result.data.list);
                else {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadAttachments(missionId);
                        }
                    });
                }
            }
        });
        requests.add(request);
    }
}
