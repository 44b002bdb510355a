/*
 * Shows one reimbursement approval sheet: its account records grouped under date headers, its
 * sheet number and total amount, and pass, reject or retry controls whose visibility depends on
 * the launch mode and the sheet's status. start packs the ids and ints into the Intent, and
 * handleIntentExtras reads them back; initView relies on approvalId already being set when it
 * builds the adapter and fetches the details. The fetch fills sectionList, stores trialApprovalId
 * and trialState, and toggles the controls. Pass and reject post a trial state for relationId, and
 * retry posts for trialApprovalId; each success broadcasts FoldState(true) on EventBus and closes
 * the screen.
 */
package com.lp.dds.listplus.ui.mine.approve.approved.trialrecordmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.project.accounting.model.AccountRecordBean;
import com.lp.dds.listplus.ui.project.accounting.model.CheckedState;
import com.lp.dds.listplus.ui.project.accounting.model.FoldState;
import com.lp.dds.listplus.ui.project.accounting.model.SectionBean;
import com.lp.dds.listplus.ui.project.accounting.view.activity.RecordDetailsActivity;
import com.lp.dds.listplus.ui.project.accounting.view.adapter.ApplyReimbursementAdapter;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives FoldState and CheckedState events while open, and calls the three task-account
 * endpoints on its own, without a presenter.
 */
public class TrialRecordDetailsActivity extends BaseMvpActivity {
    @BindView(R.id.rv_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_pass)
    Button mButtonPass;
    @BindView(R.id.btn_reject)
    Button mButtonReject;
    @BindView(R.id.btn_retry)
    Button mButtonRetry;
    @BindView(R.id.tv_approvalId)
    TextView mTextViewApprovalId;
    @BindView(R.id.tv_tiral_money)
    TextView mTextViewTrialMoney;
    @BindView(R.id.rl_bottom)
    RelativeLayout mRelativeBottom;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_retry_tips)
    TextView mTextViewRetry;

    /**
     * Created in initView with a null data list, then filled by setNewData after each successful
     * load.
     */
    private ApplyReimbursementAdapter adapter;
    private String approvalId;
    /**
     * Sheet id taken from the last successful load; it stays null until then, and retry and the
     * refresh event both depend on it.
     */
    private String trialApprovalId;
    private String relationId;
    /**
     * With value 1, control visibility follows the sheet's server status; any other value makes it
     * follow the state extra instead.
     */
    private int type = 1;
    private int state;
    /**
     * Set only when type is 1 and the load succeeded; until then it is 0, and record clicks pass
     * that 0 on.
     */
    private int trialState;

    /**
     * Holds the header and record rows in display order; it is cleared and rebuilt on each
     * successful load.
     */
    private List<SectionBean> sectionList = new ArrayList<>();

    /**
     * These extra keys must match the keys read in handleIntentExtras.
     */
    public static void start(Context context, String id, String relationId, int type, int state) {
        Intent starter = new Intent(context, TrialRecordDetailsActivity.class);
        starter.putExtra("approvalId", id);
        starter.putExtra("type", type);
        starter.putExtra("state", state);
        starter.putExtra("relationId", relationId);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trialrecord_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarWithBack(mToolbar, "报销明细", new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
        // Uses the first layout for record rows and the second for date headers.
        adapter = new ApplyReimbursementAdapter(R.layout.item_recyclerview_accounting, R.layout.item_section_title, null);
        adapter.setMode(1);
        adapter.setItemClickListener(new ApplyReimbursementAdapter.ItemClickListener() {
            @Override
            public void onItemClick(AccountRecordBean.ListBean bean) {
                // Opens the tapped record and passes on the sheet status from the last load.
                RecordDetailsActivity.start(TrialRecordDetailsActivity.this,
                        bean.getId(),
                        trialState);
            }
        });
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The first load uses the id from the Intent; later refreshes use trialApprovalId from the
        // response.
        loadTrialDetails(approvalId);
    }

    @Override
    protected boolean useEventBus() {
        // Returns true so the two subscriber methods below receive events.
        return true;
    }

    @OnClick({R.id.btn_pass, R.id.btn_reject, R.id.btn_retry})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pass:
                // Pass sends tstate 2 and reject sends tstate 3, each for the single id parsed
                // from relationId.
                updateTrialState(2, Long.valueOf(relationId));
                break;
            case R.id.btn_reject:
                updateTrialState(3, Long.valueOf(relationId));
                break;
            case R.id.btn_retry:
                // Retry targets the sheet id from the loaded response, not the relation id.
                updateApprovalState(trialApprovalId);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(FoldState state) {
        if (state.getExpanded()) {
            loadTrialDetails(trialApprovalId);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(CheckedState event) {
        if (event.getChecked()) {
            finish();
        }
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void handleIntentExtras(Bundle savedInstanceState) {
        // Reads the same keys that start writes; type falls back to the int default if the key is
        // absent.
        approvalId = savedInstanceState.getString("approvalId");
        relationId = savedInstanceState.getString("relationId");
        type = savedInstanceState.getInt("type");
        state = savedInstanceState.getInt("state");
    }

    /**
     * Fetches the sheet for the given id, acting for the current account through proxyUserToken.
     * Only a response with code 200 and result true changes the screen; any other response, and
     * any error, leaves it as it was.
     */
    private void loadTrialDetails(String id) {
        HttpRequest httpRequest = new HttpRequest("http://services.example/tc/taskAccountService/listTrialDetailed", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Result<TrialRecordBean> result = JsonUtils.fromJson(response, new TypeToken<Result<TrialRecordBean>>() {
                });
                if (result.code == 200 && result.result) {
                    // Clearing first stops a reload from adding the rows a second time.
                    sectionList.clear();
                    trialApprovalId = result.getData().getApprovalSheet().getId();
                    mTextViewApprovalId.setText(MessageFormat.format("审批编号:{0}", result.getData().getApprovalSheet().getRecordCode()));
                    // Compares only the first 10 characters of each accountDate, so stamps that
                    // differ only after that share a header. For records A and B with matching
                    // prefixes and C with a different one, the list becomes header(A), A, B,
                    // header(C), C. Each accountDate needs at least 10 characters, or substring
                    // throws.
                    for (int i = 0; i < result.getData().getAccountRecordList().getList().size(); i++) {
                        // 日期与上一条不同时插入分组标题
                        if (i == 0) {
                            // The first record always gets a header; the header keeps the full
                            // accountDate string.
                            sectionList.add(new SectionBean(true,
                                    result.getData().getAccountRecordList().getList().get(0).getAccountDate()));
                        } else {
                            if (!result.getData().getAccountRecordList().getList().get(i - 1).
                                    getAccountDate()
                                    .substring(0, 10)
                                    .equals(result.getData().getAccountRecordList().getList().get(i)
                                            .getAccountDate()
                                            .substring(0, 10))) {
                                sectionList.add(new SectionBean(true,
                                        result.getData().getAccountRecordList().getList().get(i)
                                                .getAccountDate()));
                            }
                        }
                        // Each record row goes after any header added for it.
                        sectionList.add(new SectionBean(result.getData().getAccountRecordList().getList().get(i)));

                    }

                    // In this mode the bottom pass/reject bar is hidden for every listed status.
                    // Only status 3 shows the retry tip and button. Any status other than 1 to 3
                    // leaves the visibility and trialState unchanged.
                    if (type == 1) {
                        switch (result.getData().getApprovalSheet().getTstate()) {
                            case 1:
                                mTextViewRetry.setVisibility(View.GONE);
                                mButtonRetry.setVisibility(View.GONE);
                                mRelativeBottom.setVisibility(View.GONE);
                                trialState = 1;
                                break;
                            case 2:
                                mTextViewRetry.setVisibility(View.GONE);
                                mButtonRetry.setVisibility(View.GONE);
                                mRelativeBottom.setVisibility(View.GONE);
                                trialState = 2;
                                break;
                            case 3:
                                mTextViewRetry.setVisibility(View.VISIBLE);
                                mButtonRetry.setVisibility(View.VISIBLE);
                                mRelativeBottom.setVisibility(View.GONE);
                                trialState = 3;
                                break;

                        }

                    } else {
                        // In this mode only state 1 shows the pass/reject bar, and the retry
                        // controls stay hidden. Any other value leaves the visibility unchanged.
                        switch (state) {
                            case 1:
                                mTextViewRetry.setVisibility(View.GONE);
                                mButtonRetry.setVisibility(View.GONE);
                                mRelativeBottom.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                mTextViewRetry.setVisibility(View.GONE);
                                mButtonRetry.setVisibility(View.GONE);
                                mRelativeBottom.setVisibility(View.GONE);
                                break;
                            case 3:
                                mTextViewRetry.setVisibility(View.GONE);
                                mButtonRetry.setVisibility(View.GONE);
                                mRelativeBottom.setVisibility(View.GONE);
                                break;
                        }

                    }
                    // Passes the shared list itself to the adapter.
                    adapter.setNewData(sectionList);
                    // Always prints two decimals with at least one integer digit: 1234.5 gives
                    // "1234.50" and 0.5 gives "0.50".
                    DecimalFormat format = new DecimalFormat("#0.00");
                    mTextViewTrialMoney.setText(format.format(result.getData().getApprovalSheet().getAccountMoney()));
                    return;
                }
            }
        });
        httpRequest.addParam("approvalId", id);
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.execute();


    }

    /**
     * The ids go to Gson as a JSON array body, so relationId 42 is sent as [42], and the new state
     * travels as the tstate parameter. A non-success response or a network error shows the same
     * failure toast.
     */
    public void updateTrialState(int trialState, Long... ids) {
        String json = JsonUtils.getGson().toJson(ids);
        HttpRequest httpRequest = new HttpRequest("http://services.example/tc/taskAccountService/updateApprovalTrialState", json, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfo("提交失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Result result = new Gson().fromJson(response, Result.class);
                if (result.getCode() == 200 && result.result) {
                    // Broadcasts an expanded FoldState so that subscribers can refresh, and then
                    // closes this screen.
                    EventBus.getDefault().post(new FoldState(true));
                    finish();
                    return;
                }
                ToastHelper.showToastInfo("提交失败");
            }
        });
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.addParam("tstate", String.valueOf(trialState));
        httpRequest.execute();
    }

    /**
     * Same request and response handling as updateTrialState, but for the given approval id with
     * no JSON body and no tstate.
     */
    public void updateApprovalState(String id) {
        HttpRequest httpRequest = new HttpRequest("http://services.example/tc/taskAccountService/updateApprovalState", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfo("提交失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Result result = new Gson().fromJson(response, Result.class);
                if (result.getCode() == 200 && result.result) {
                    EventBus.getDefault().post(new FoldState(true));
                    finish();
                    return;
                }
                ToastHelper.showToastInfo("提交失败");
            }
        });
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.addParam("approvalId", id);
        httpRequest.execute();
        }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }
}
