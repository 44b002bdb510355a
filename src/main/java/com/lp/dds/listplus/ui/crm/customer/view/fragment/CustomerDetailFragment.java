/*
 * Shows one customer's details as PreferenceView rows, and opens an edit screen for five of those
 * rows. initView starts two separate requests. loadDepartments appends to members the people
 * listed under the current account. loadCustomerInfo fills the rows and, on success, stores the
 * label codes and then calls loadCustomerLabels, which replaces the raw status codes with label
 * names. This chaining matters because loadCustomerLabels reads labelParentCode and labelSubCode,
 * which the earlier reply sets. The type argument decides which department and member fields go to
 * the normal rows and which go to the PublicDisk rows.
 */
package com.lp.dds.listplus.ui.crm.customer.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.CustomerLabelBean;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.SaleCustomerBean;
import com.lp.dds.listplus.network.entity.result.SaleSettingBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.crm.customer.view.activity.InputCustomInfomationActivity;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.PreferenceView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CustomerDetailFragment extends BaseMvpFragment {
    @BindView(R.id.pre_customer_name)
    PreferenceView preCustomerName;
    @BindView(R.id.pre_customer_phone)
    PreferenceView preCustomerPhone;
    @BindView(R.id.pre_customer_wechat)
    PreferenceView preCustomerWechat;
    @BindView(R.id.pre_customer_otherphone)
    PreferenceView preCustomerOtherPhone;
    @BindView(R.id.pre_customer_email)
    PreferenceView preCustomerEmail;
    @BindView(R.id.pre_customer_local)
    PreferenceView mPreCustomerLocal;
    @BindView(R.id.pre_customer_address)
    PreferenceView preCustomerAddress;
    @BindView(R.id.pre_customer_from)
    PreferenceView preCustomerFrom;
    @BindView(R.id.pre_customer_belong_company)
    PreferenceView preCustomerBelongCompany;
    @BindView(R.id.pre_customer_charge_name)
    PreferenceView preCustomerChargeName;
    @BindView(R.id.pre_customer_belong_company_public_disk)
    PreferenceView preCustomerBelongCompanyPublicDisk;
    @BindView(R.id.pre_customer_charge_name_public_disk)
    PreferenceView preCustomerChargeNamePublicDisk;
    @BindView(R.id.pre_customer_message_time)
    PreferenceView preCustomerMessageTime;
    @BindView(R.id.pre_customer_message_content)
    PreferenceView preCustomerMessageContent;
    @BindView(R.id.pre_customer_status)
    PreferenceView preCustomerStatus;
    @BindView(R.id.pre_customer_status_content)
    PreferenceView preCustomerStatusContent;
    @BindView(R.id.pre_customer_followup_content)
    PreferenceView preCustomerFollowupContent;

    @BindView(R.id.ll_customer_status)
    LinearLayout mLinearLayout;
    @BindView(R.id.ll_customer_status_belong_person)
    LinearLayout mLinearLayoutPerson;

    /**
     * Starts as the "id" argument and is overwritten with the id returned by getCustomerInfo.
     */
    private long customerId;
    /**
     * Sent unchanged as the state parameter of getCustomerInfo.
     */
    private int state;
    /**
     * Only the value 3 is checked; it swaps the Temp and non-Temp department and member names
     * between the two pairs of rows.
     */
    private int type;
    /**
     * Nothing in this class sets it to true, so every edit screen opened from onViewClicked
     * receives false.
     */
    private boolean editable = false;
    /**
     * Each loadDepartments reply appends to this list; nothing here clears it.
     */
    private List<Friend> members = new ArrayList<>();
    /**
     * Payload of the last successful getCustomerInfo reply; the label codes are copied from it.
     */
    private SaleCustomerBean customer;

    /*************客户标签***************/
    private List<CustomerLabelBean> customerLabels;
    /**
     * Gets the sub-labels of each parent label that matches labelParentCode; addAll appends, so
     * repeated label replies add duplicates.
     */
    private List<CustomerLabelBean.SubDictionaryListBean> subLabels = new ArrayList<>();
    /**
     * Compared with each label's dictionary code to find the customer's status label.
     */
    private String labelParentCode;
    /**
     * Compared with the sub-label codes of the matching parent label.
     */
    private String labelSubCode;


    /**
     * The keys "id", "state" and "type" must match the keys that handleArguments reads.
     */
    public static CustomerDetailFragment newInstance(long customerId, int state, int type){
        Bundle bundle = new Bundle();
        bundle.putLong("id", customerId);
        bundle.putInt("state", state);
        bundle.putInt("type", type);
        CustomerDetailFragment fragment = new CustomerDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        // Each missing argument defaults to 0.
        customerId = arguments.getLong("id", 0);
        type = arguments.getInt("type", 0);
        state = arguments.getInt("state", 0);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // This reply does not depend on loadCustomerInfo, and either request may finish first.
        loadDepartments();
        // Both status sections are always shown.
        mLinearLayout.setVisibility(View.VISIBLE);
        mLinearLayoutPerson.setVisibility(View.VISIBLE);
        // initStyle is applied to twelve rows; the phone, other phone, WeChat, email and local
        // rows are left without it.
        preCustomerName.initStyle();
        preCustomerAddress.initStyle();
        preCustomerBelongCompany.initStyle();
        preCustomerChargeName.initStyle();
        preCustomerFollowupContent.initStyle();
        preCustomerBelongCompanyPublicDisk.initStyle();
        preCustomerFrom.initStyle();
        preCustomerChargeNamePublicDisk.initStyle();
        preCustomerMessageContent.initStyle();
        preCustomerMessageTime.initStyle();
        preCustomerStatus.initStyle();
        preCustomerStatusContent.initStyle();

        loadCustomerInfo();
    }


    /**
     * Each row opens InputCustomInfomationActivity with a fixed number (name 1, message content 2,
     * address 3, from 4, follow-up 5), the row's current text and the editable flag.
     */
    @OnClick({R.id.pre_customer_name, R.id.pre_customer_address, R.id.pre_customer_from, R.id.pre_customer_message_content,
            R.id.pre_customer_followup_content})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pre_customer_name:
                InputCustomInfomationActivity.start(getContext(), 1, preCustomerName.getDescription(), editable);
                break;
            case R.id.pre_customer_address:
                InputCustomInfomationActivity.start(getContext(), 3, preCustomerAddress.getDescription(), editable);
                break;
            case R.id.pre_customer_from:
                InputCustomInfomationActivity.start(getContext(), 4, preCustomerFrom.getDescription(), editable);
                break;
            case R.id.pre_customer_message_content:
                InputCustomInfomationActivity.start(getContext(), 2, preCustomerMessageContent.getDescription(), editable);
                break;
            case R.id.pre_customer_followup_content:
                InputCustomInfomationActivity.start(getContext(), 5, preCustomerFollowupContent.getDescription(), editable);
                break;
        }
    }

    /**
     * 查询客户我的客户信息
     */
    private void loadCustomerInfo() {
        HttpRequest request = new HttpRequest("https://services.crm.example/tc/saleService/getCustomerInfo", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e,int id) {
                ToastHelper.showToastInfoRes(R.string.error_remove_all_notify);
            }

            @Override
            public void onResponse(String response,int id) {
                Gson gson = new GsonBuilder().create();
                Result<SaleCustomerBean> result = gson.fromJson(response, new TypeToken<Result<SaleCustomerBean>>() {
                }.getType());
                // Needs both code 200 and a true result flag; on any other reply the rows keep
                // their text and no label request is made.
                if (result.code == 200 && result.result) {
                    // Replaces the argument id with the id the server returned.
                    customerId = result.data.getId();
                    customer = result.data;
                    preCustomerName.setDescription(textOrEmpty(result.data.getName()));
                    preCustomerPhone.setDescription(textOrEmpty(result.data.getPhone()));
                    preCustomerOtherPhone.setDescription(textOrEmpty(result.data.getOtherPhone()));
                    preCustomerWechat.setDescription(textOrEmpty(result.data.getWeChat()));
                    preCustomerEmail.setDescription(textOrEmpty(result.data.getEmail()));
                    mPreCustomerLocal.setDescription(textOrEmpty(result.data.getProvinceName()));
                    preCustomerAddress.setDescription(textOrEmpty(result.data.getAddress()));
                    preCustomerFrom.setDescription(textOrEmpty(result.data.getChannel()));
                    // Example: with type 3, getDepartmentNameTemp goes to the belong-company row
                    // and getDepartmentName goes to the PublicDisk row; with any other type, the
                    // two swap.
                    if (type == 3) {
                        preCustomerBelongCompany.setDescription(textOrEmpty(result.data.getDepartmentNameTemp()));
                        preCustomerChargeName.setDescription(textOrEmpty(result.data.getMemberNameTemp()));
                        preCustomerBelongCompanyPublicDisk.setDescription(textOrEmpty(result.data.getDepartmentName()));
                        preCustomerChargeNamePublicDisk.setDescription(textOrEmpty(result.data.getMemberName()));
                    } else {
                        preCustomerBelongCompanyPublicDisk.setDescription(textOrEmpty(result.data.getDepartmentNameTemp()));
                        preCustomerChargeNamePublicDisk.setDescription(textOrEmpty(result.data.getMemberNameTemp()));
                        preCustomerBelongCompany.setDescription(textOrEmpty(result.data.getDepartmentName()));
                        preCustomerChargeName.setDescription(textOrEmpty(result.data.getMemberName()));
                    }
                    //截取前10位
                    if (!StringUtils.isEmpty(result.data.getLeavingDate())) {
                        preCustomerMessageTime.setDescription(textOrEmpty(result.data.getLeavingDate()).substring(0, 10));
                    } else {
                        // A null or empty leaving date clears the row instead of being cut to 10
                        // characters.
                        preCustomerMessageTime.setDescription("");
                    }
                    preCustomerMessageContent.setDescription(textOrEmpty(result.data.getLeavingMes()));

                    // These rows show the raw label string and sub code until loadCustomerLabels
                    // finds matching names.
                    preCustomerStatus.setDescription(textOrEmpty(result.data.getLabelCustomerStr()));
                    preCustomerStatusContent.setDescription(textOrEmpty(result.data.getLabelSubCode()));
                    preCustomerFollowupContent.setDescription(textOrEmpty(result.data.getLabelContent()));
                    // The codes are stored before the label request starts, so its callback can
                    // match against them.
                    labelParentCode = customer.getLabelParentCode();
                    labelSubCode = customer.getLabelSubCode();
                    loadCustomerLabels();
                }
            }
        });

        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        request.addParam("id", String.valueOf(customerId));
        request.addParam("state", String.valueOf(state));
        request.execute();
    }

    /**
     * Returns "" whenever StringUtil.isEmpty reports the content as empty, and the content itself
     * otherwise.
     */
    private String textOrEmpty(String content){
        return uikit.common.util.string.StringUtil.isEmpty(content) ? "" : content;
    }

    /**
     * 客户状态标签
     */
    private void loadCustomerLabels() {
        HttpRequest request = new HttpRequest("https://services.crm.example/tc/saleService/ListCustomerLabel", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e,int id) {
                ToastHelper.showToastInfoRes(R.string.error_remove_all_notify);
            }

            @Override
            public void onResponse(String response,int id) {
                // Parsed through JsonUtils with a TypeToken for a list of labels wrapped in
                // ResultNormal.
                ResultNormal<List<CustomerLabelBean>> resultNormal = JsonUtils.fromJson(response, new TypeToken<ResultNormal<List<CustomerLabelBean>>>() {
                });
                // A failed reply keeps any earlier list; if no reply ever succeeds, customerLabels
                // stays null and the matching below is skipped.
                if (resultNormal.code == 200 && resultNormal.data != null) {
                    customerLabels = resultNormal.data;
                }
                // If there is no parent code, the status rows keep the raw values set by
                // loadCustomerInfo.
                if (!uikit.common.util.string.StringUtil.isEmpty(labelParentCode) && customerLabels != null) {
                    for (int i = 0; i < customerLabels.size(); i++) {
                        // The loop does not stop at the first match, so if several labels share
                        // the code, the last one sets the status row and all their sub-labels are
                        // appended.
                        if (labelParentCode.equals(customerLabels.get(i).getDictionaryBean().getCode())) {
                            preCustomerStatus.setDescription(customerLabels.get(i).getDictionaryBean().getName());
                            subLabels.addAll(customerLabels.get(i).getSubDictionaryList());
                            for (int j = 0; j < customerLabels.get(i).getSubDictionaryList().size(); j++) {
                                // If no sub-label code matches, or labelSubCode is null, the
                                // status content row keeps the raw sub code.
                                if (labelSubCode != null && labelSubCode.equals(customerLabels.get(i).getSubDictionaryList().get(j).getCode())) {
                                    preCustomerStatusContent.setDescription(customerLabels.get(i).getSubDictionaryList().get(j).getName());
                                }
                            }
                        }
                    }
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
    }

    /**
     * 获取相关成员
     */
    private void loadDepartments(){
        // Asks for departments with their member lists; the reply adds people to members.
        HttpRequest request = new HttpRequest("https://services.crm.example/tc/saleService/listDepartment", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e,int id) {
                ToastHelper.showToastInfoRes(R.string.error_remove_all_notify);
            }

            @Override
            public void onResponse(String response,int id) {
                ResultNormal<List<SaleSettingBean>> resultNormal = JsonUtils.fromJson(response, new TypeToken<ResultNormal<List<SaleSettingBean>>>() {
                });

                // Only a non-null data list is checked here; the reply code is not.
                if (resultNormal.data != null) {
                    for (int i = 0; i < resultNormal.data.size(); i++) {
                        // The account string is compared with the personId in text form, e.g.
                        // account "42" matches personId 42, and the person lists of every matching
                        // entry are appended.
                        if(AppState.getAccount().equals(String.valueOf(resultNormal.data.get(i).getPersonId()))){
                            members.addAll(resultNormal.getData().get(i).getPersonList());
                        }
                    }
                }

            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        // The flag "1" is sent so the reply includes each entry's person list, which is read into
        // members above.
        request.addParam("isGetMemberList", "1");
        request.execute();

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customer_detail;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

}
