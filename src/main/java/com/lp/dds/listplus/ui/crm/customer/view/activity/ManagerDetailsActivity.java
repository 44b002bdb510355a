/*
 * Shows one sales customer's record from the CRM service, lets the user edit and save it, and in
 * some modes pass or reject it. Startup reads id, state, type and permission level from the
 * launching intent, sets which sections are visible by type, then loadCustomerInfo fills the rows
 * and chains loadDepartments (candidate responsible persons) and loadCustomerLabels (names for the
 * stored label codes). Edit mode is entered from the toolbar. Text rows then open a shared input
 * screen, and department or person rows open pickers; their results come back as EventBus events
 * that update the rows and the held ids. saveCustomer validates the rows and posts a full bean,
 * while approveCustomer posts the id with a pass or reject flag. Both close the screen on success
 * and broadcast an IntHolder code.
 */
package com.lp.dds.listplus.ui.crm.customer.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.event.FriendHolder;
import com.lp.dds.listplus.event.IntHolder;
import com.lp.dds.listplus.event.NumberLabelHolder;
import com.lp.dds.listplus.event.SaleSettingHolder;
import com.lp.dds.listplus.network.entity.result.CustomerLabelBean;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.SaleCustomerBean;
import com.lp.dds.listplus.network.entity.result.SaleSettingBean;
import com.lp.dds.listplus.network.entity.result.SysCityBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.StringCallback;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.ui.crm.sale.view.activity.ChoseSaleSettingManagerActivity;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.PhoneValidator;
import com.lp.dds.listplus.util.ProcessUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;
import com.lp.dds.listplus.view.PreferenceView;
import com.lp.dds.listplus.view.PreferenceViewWithEditText;
import com.lp.dds.listplus.view.dialog.ProvincePickerDialog;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uikit.common.util.string.StringUtil;
import uikit.common.util.sys.DateTimeUtils;

/**
 * Extends BaseMvpActivity but supplies no presenter. Views are bound by ButterKnife from
 * activity_manager_details, and every network request is built and handled directly in this class.
 */
public class ManagerDetailsActivity extends BaseMvpActivity {

    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.btn_trans)
    ImageButton btnTrans;
    @BindView(R.id.btn_nav_add)
    ImageButton btnNavAdd;
    @BindView(R.id.pre_customer_name)
    PreferenceView preCustomerName;
    @BindView(R.id.pre_customer_local)
    PreferenceView mPreCustomerLocal;
    @BindView(R.id.pre_customer_phone)
    PreferenceViewWithEditText preCustomerPhone;
    @BindView(R.id.pre_customer_otherphone)
    PreferenceViewWithEditText preCustomerOtherPhone;
    @BindView(R.id.pre_customer_wechat)
    PreferenceViewWithEditText preCustomerWechat;
    @BindView(R.id.pre_customer_email)
    PreferenceViewWithEditText preCustomerEmail;
    @BindView(R.id.pre_customer_address)
    PreferenceView preCustomerAddress;
    @BindView(R.id.pre_customer_from)
    PreferenceView preCustomerFrom;
    @BindView(R.id.pre_customer_followup_content)
    PreferenceView preCustomerFollowupContent;
    @BindView(R.id.pre_customer_message_content)
    PreferenceView preCustomerMessageContent;
    @BindView(R.id.pre_customer_message_time)
    PreferenceView preCustomerMessageTime;
    @BindView(R.id.pre_customer_belong_company)
    PreferenceView preCustomerBelongCompany;
    @BindView(R.id.pre_customer_charge_name)
    PreferenceView preCustomerChargeName;
    @BindView(R.id.pre_customer_belong_company_public_disk)
    PreferenceView preCustomerBelongCompanyPublicDisk;
    @BindView(R.id.pre_customer_charge_name_public_disk)
    PreferenceView preCustomerChargeNamePublicDisk;
    @BindView(R.id.pre_customer_status)
    PreferenceView preCustomerStatus;
    @BindView(R.id.pre_customer_status_content)
    PreferenceView preCustomerStatusContent;
    /**
     * Bottom bar, shown only for type 3 when permissionType is 1.
     */
    @BindView(R.id.rl_bottom)
    RelativeLayout mRelativeLayout;
    /**
     * Hidden for type 0 and shown for the other handled types.
     */
    @BindView(R.id.ll_customer_status)
    LinearLayout mLinearLayout;
    @BindView(R.id.ll_customer_status_belong_person)
    LinearLayout mLinearLayoutPerson;
    /**
     * Section heading that types -1 and 3 retitle to name a different person role.
     */
    @BindView(R.id.tv_department_username)
    TextView mTextViewName;
    @BindView(R.id.btn_reject)
    Button btnReject;
    @BindView(R.id.btn_pass)
    Button btnPass;
    /**
     * Shown only for type 3. Its rows receive the current department and member, while the main
     * rows get the temp values.
     */
    @BindView(R.id.ll_customer_status_public_disk)
    LinearLayout llCustomerStatusPublicDisk;

    /**
     * Display mode from the "type" extra. initView configures sections for 0, 1, -1, 2 and 3, and
     * loadCustomerInfo and saveCustomer branch on it. Any other value leaves the layout's own
     * visibility untouched.
     */
    private int type;
    /**
     * Read from the intent and passed unchanged as the state parameter of getCustomerInfo; it is
     * not otherwise used here.
     */
    private int state;

    /**
     * Starts as the "id" extra (0 if absent) and is replaced by the id the server returns. It is
     * sent as the record id on save.
     */
    private long customerId;
    /**
     * From the "mPermissionType" extra, and 0 when launched through the four-argument start(). It
     * controls contact masking, who may change department and person, how loadDepartments picks
     * candidates, and whether labels are required on save.
     */
    private int permissionType;

    /**
     * Set to true only when the edit button is tapped, and never set back here. It gates the
     * province picker and whether empty text rows can be opened.
     */
    private boolean editing = false;
    private Calendar createCalendar = DateTimeUtils.getCalendar();
    private Calendar calendar = DateTimeUtils.getCalendar();
    /**
     * Set only by the province picker. It stays null until the user picks, in which case
     * saveCustomer sends an empty code.
     */
    private String provinceCode;
    /**
     * Loaded from the customer and replaced when a department is picked. 0 means none, which
     * blocks person selection and, for any type but 0, saving.
     */
    private long departmentId;
    /**
     * Responsible person id. It is reset to 0 whenever a new department is picked, so a person
     * must be chosen again before saving.
     */
    private long memberId;
    /**
     * Candidate people offered by the responsible-person picker. loadDepartments appends to it; a
     * department selection event clears and refills it.
     */
    private List<Friend> friends = new ArrayList<>();
    /**
     * Null until getCustomerInfo succeeds. saveCustomer returns early while it is null, and copies
     * state, dates and record ids from it.
     */
    private SaleCustomerBean customer;

    /**
     * Full label tree from ListCustomerLabel. It stays null until that call succeeds, so the
     * parent-label picker does nothing before then.
     */
    private List<CustomerLabelBean> labelList;
    /**
     * Code of the chosen parent label. It is first taken from the loaded customer and then from
     * the picker.
     */
    private String labelParentCode;
    /**
     * Chosen sub-label code. It is cleared whenever a different parent label is picked.
     */
    private String labelSubCode;
    /**
     * Sub-labels offered by showSubLabelPicker, belonging to the current parent label.
     */
    private List<CustomerLabelBean.SubDictionaryListBean> subLabels = new ArrayList<>();

    /**
     * Launches without a permission extra, so permissionType reads as 0 in initView.
     */
    public static void start(Context context, long id, int state, int type) {
        Intent intent = new Intent(context, ManagerDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("state", state);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Same as the overload above, but also passes permissionType under the key mPermissionType,
     * which initView reads back.
     */
    public static void start(Context context, long id, int state, int type, int permissionType) {
        Intent intent = new Intent(context, ManagerDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("state", state);
        intent.putExtra("type", type);
        intent.putExtra("mPermissionType", permissionType);
        context.startActivity(intent);
    }

    /**
     * Reads the intent extras before anything else, because the type switch and loadCustomerInfo
     * both use them. The switch only changes visibility, icons and titles, and the request chain
     * it starts fills the rows asynchronously.
     */
    @Override
    protected void initView(Bundle bundle) {
        setupToolbarTitle(mToolbar, "客户详情");
        // The save text stays hidden until edit mode is entered from btn_trans.
        tvEdit.setVisibility(View.GONE);
        type = getIntent().getIntExtra("type", 0);
        state = getIntent().getIntExtra("state", 0);
        customerId = getIntent().getLongExtra("id", 0);
        permissionType = getIntent().getIntExtra("mPermissionType", 0);
        switch (type) {
            case 0:
                mLinearLayout.setVisibility(View.GONE);
                mLinearLayoutPerson.setVisibility(View.GONE);
                btnTrans.setImageResource(R.drawable.selector_mission_top_edit);
                btnNavAdd.setImageResource(R.drawable.ic_change);
                break;
            case 1:
                mLinearLayout.setVisibility(View.VISIBLE);
                mLinearLayoutPerson.setVisibility(View.VISIBLE);
                btnTrans.setImageResource(R.drawable.selector_mission_top_edit);
                btnNavAdd.setImageResource(R.drawable.ic_change);
                break;

            // Hides both toolbar buttons and relabels the person section for the person who moved
            // the customer to the public pool. This type also masks contact rows in
            // loadCustomerInfo.
            case -1:
                mLinearLayout.setVisibility(View.VISIBLE);
                mLinearLayoutPerson.setVisibility(View.VISIBLE);
                btnTrans.setVisibility(View.GONE);
                btnNavAdd.setImageResource(R.drawable.ic_change);
                btnNavAdd.setVisibility(View.GONE);
                mTextViewName.setText("扔公盘人信息");
                preCustomerChargeName.setTitle("扔公盘人姓名");
                break;
            case 2:
                mLinearLayout.setVisibility(View.VISIBLE);
                mLinearLayoutPerson.setVisibility(View.VISIBLE);
                btnTrans.setVisibility(View.GONE);
                btnNavAdd.setImageResource(R.drawable.ic_change);
                break;
            // Shows the public-pool block and relabels the person section for the applicant. The
            // bottom bar appears only for permissionType 1.
            case 3:

                llCustomerStatusPublicDisk.setVisibility(View.VISIBLE);
                if (permissionType == 1) {
                    mRelativeLayout.setVisibility(View.VISIBLE);
                } else {
                    mRelativeLayout.setVisibility(View.GONE);
                }
                btnTrans.setVisibility(View.GONE);
                btnNavAdd.setImageResource(R.drawable.ic_change);
                mLinearLayout.setVisibility(View.VISIBLE);
                mLinearLayoutPerson.setVisibility(View.VISIBLE);
                mTextViewName.setText("申请提出人信息");
                preCustomerChargeName.setTitle("申请提出人姓名");
                break;
        }
        preCustomerFrom.initStyle();

        preCustomerName.initStyle();
        // Phone rows accept at most 11 characters; WeChat and email accept at most 30.
        preCustomerPhone.setMaxLength(11);
        preCustomerOtherPhone.setMaxLength(11);
        preCustomerWechat.setMaxLength(30);
        preCustomerEmail.setMaxLength(30);
        preCustomerAddress.initStyle();
        preCustomerFollowupContent.initStyle();
        preCustomerMessageTime.initStyle();
        preCustomerMessageContent.initStyle();
        preCustomerBelongCompany.initStyle();
        preCustomerChargeName.initStyle();
        preCustomerBelongCompanyPublicDisk.initStyle();
        preCustomerChargeNamePublicDisk.initStyle();
        preCustomerStatus.initStyle();
        preCustomerStatusContent.initStyle();

        // Starts the request chain. customer stays null until its response arrives, so saving and
        // the approval buttons depend on that load.
        loadCustomerInfo();

        // editing is still false here, so every row starts read-only. No label codes are loaded
        // yet, so both label rows show the required-field placeholder until the response
        // overwrites them.
        setEditable(editing);
    }

    /**
     * Phone, other phone, email and WeChat become typeable. The picker rows are only enabled or
     * disabled, since their values still come from pickers or the input screen. Name, address and
     * the other text rows are not touched here; their clicks check editing instead.
     */
    private void setEditable(boolean editable) {
        preCustomerPhone.setEditable(editable);
        preCustomerOtherPhone.setEditable(editable);
        preCustomerEmail.setEditable(editable);
        preCustomerWechat.setEditable(editable);
        preCustomerBelongCompany.setEnabled(editable);
        preCustomerChargeName.setEnabled(editable);
        preCustomerBelongCompanyPublicDisk.setEnabled(editable);
        preCustomerChargeNamePublicDisk.setEnabled(editable);
        preCustomerMessageTime.setEnabled(editable);
        preCustomerStatus.setEnabled(editable);
        preCustomerStatusContent.setEnabled(editable);
        // If either label code is missing, both label rows get the required-field placeholder,
        // even if one of them already had text.
        if (TextUtils.isEmpty(labelParentCode) || TextUtils.isEmpty(labelSubCode)) {
            preCustomerStatus.setDescription("必填");
            preCustomerStatusContent.setDescription("必填");
        }
    }

    private void loadCustomerLabels() {

        // Fetches the label tree and writes the matching parent and sub names into the two label
        // rows for the codes already held. It runs after loadCustomerInfo has set labelParentCode
        // and labelSubCode, which is why the callback can read them.
        HttpRequest request = new HttpRequest("https://services.crm.example/tc/saleService/ListCustomerLabel",
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastHelper.showToastInfoRes(R.string.error_remove_all_notify);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResultNormal<List<CustomerLabelBean>> resultNormal = JsonUtils.parseResult(
                                response,
                                new TypeToken<ResultNormal<List<CustomerLabelBean>>>() {
                                }
                        );
                        // A failed or empty response keeps labelList null. showLabelPicker then
                        // returns without opening a dialog.
                        if (resultNormal.code == 200 && resultNormal.data != null) {
                            labelList = resultNormal.data;
                        }

                        // Example: parent code A with sub code A2 puts A's name in the status row,
                        // appends all of A's sub-labels to subLabels, and replaces the raw sub
                        // code shown by loadCustomerInfo with A2's name. If no sub-label matches,
                        // the raw code stays visible.
                        if (!StringUtil.isEmpty(labelParentCode) && labelList != null) {
                            for (int i = 0; i < labelList.size(); i++) {
                                if (labelParentCode.equals(labelList.get(i).getDictionaryBean().getCode())) {
                                    preCustomerStatus.setDescription(labelList.get(i).getDictionaryBean().getName());
                                    // Appends rather than replaces. The parent picker later swaps
                                    // in a fresh list when a parent is chosen.
                                    subLabels.addAll(labelList.get(i).getSubDictionaryList());
                                    for (int j = 0; j < labelList.get(i).getSubDictionaryList().size(); j++) {
                                        if (labelSubCode != null && labelSubCode.equals(labelList.get(i).getSubDictionaryList().get(j).getCode())) {
                                            preCustomerStatusContent.setDescription(labelList.get(i).getSubDictionaryList().get(j).getName());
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
     * 选择标签状态
     */
    public void showLabelPicker(){
        // Offers one item per parent label. Choosing one replaces subLabels with that parent's
        // list and clears the sub code and its row, so an old sub-label is never left paired with
        // a new parent. Nothing happens until the label list has loaded.
        if (labelList == null) {
            return;
        }
        ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(context)
                .build();
        for (CustomerLabelBean label : labelList) {
            dialog.addItem(label.getDictionaryBean().getName(), new ActionSheetBottomDialog.ItemClickListener() {
                @Override
                public void onClick(int which) {
                    subLabels = label.getSubDictionaryList();
                    labelParentCode = label.getDictionaryBean().getCode();
                    preCustomerStatus.setDescription(label.getDictionaryBean().getName());
                    preCustomerStatusContent.setDescription("");
                    labelSubCode = null;
                }
            });
        }
        dialog.show();
    }


    public void showSubLabelPicker() {
        // Lists the sub-labels of the current parent; picking one stores its code and shows its
        // name. When subLabels is empty the dialog opens with no items. onViewClicked calls this
        // only when the status row has text.
        ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(context)
                .build();
        for (CustomerLabelBean.SubDictionaryListBean label : subLabels) {
            dialog.addItem(label.getName(), new ActionSheetBottomDialog.ItemClickListener() {
                @Override
                public void onClick(int which) {
                    labelSubCode = label.getCode();
                    preCustomerStatusContent.setDescription(label.getName());
                }
            });
        }
        dialog.show();
    }

    /**
     * 获取客户详情
     */
    private void loadCustomerInfo() {
        // Requests the record by customerId and state, then fills every row from the returned
        // bean. A response is applied only when the code is 200 and the result flag is true. Any
        // other response is dropped without a message, while a transport failure shows a toast.
        HttpRequest request = new HttpRequest("https://services.crm.example/tc/saleService/getCustomerInfo",
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastHelper.showToastInfoRes(R.string.error_remove_all_notify);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new GsonBuilder().create();
                        Result<SaleCustomerBean> result = gson.fromJson(response, new TypeToken<Result<SaleCustomerBean>>() {
                        }.getType());
                        if (result.code == 200 && result.result) {
                            // The server id replaces the intent id, so later saves, approvals and
                            // the change-history screen use it.
                            customerId = result.data.getId();
                            customer = result.data;
                            preCustomerName.setDescription(nullToEmpty(result.data.getName()));
                            // For type -1 without permissionType 1, the contact rows only show
                            // whether a value exists: a stored phone appears as four asterisks and
                            // an empty one as blank.
                            if (type == -1 && permissionType != 1) {
                                preCustomerPhone.setDescription(maskValue(result.data.getPhone()));
                                preCustomerOtherPhone.setDescription(maskValue(result.data.getOtherPhone()));
                                preCustomerWechat.setDescription(maskValue(result.data.getWeChat()));
                            } else {
                                preCustomerPhone.setDescription(nullToEmpty(result.data.getPhone()));
                                preCustomerOtherPhone.setDescription(nullToEmpty(result.data.getOtherPhone()));
                                preCustomerWechat.setDescription(nullToEmpty(result.data.getWeChat()));
                            }
                            preCustomerEmail.setDescription(nullToEmpty(result.data.getEmail()));
                            mPreCustomerLocal.setDescription(nullToEmpty(result.data.getProvinceName()));
                            preCustomerAddress.setDescription(nullToEmpty(result.data.getAddress()));
                            preCustomerFrom.setDescription(nullToEmpty(result.data.getChannel()));
                            // Type 3 swaps the two sources: main rows show the temp department and
                            // member, and the public-pool rows show the current ones. Every other
                            // type does the reverse.
                            if (type == 3) {
                                preCustomerBelongCompany.setDescription(nullToEmpty(result.data.getDepartmentNameTemp()));
                                preCustomerChargeName.setDescription(nullToEmpty(result.data.getMemberNameTemp()));
                                preCustomerBelongCompanyPublicDisk.setDescription(nullToEmpty(result.data.getDepartmentName()));
                                preCustomerChargeNamePublicDisk.setDescription(nullToEmpty(result.data.getMemberName()));
                            } else {
                                preCustomerBelongCompanyPublicDisk.setDescription(nullToEmpty(result.data.getDepartmentNameTemp()));
                                preCustomerChargeNamePublicDisk.setDescription(nullToEmpty(result.data.getMemberNameTemp()));
                                preCustomerBelongCompany.setDescription(nullToEmpty(result.data.getDepartmentName()));
                                preCustomerChargeName.setDescription(nullToEmpty(result.data.getMemberName()));

                            }
                            // An empty leaving date leaves the row blank. saveCustomer then falls
                            // back to the loaded date.
                            if (!StringUtils.isEmpty(result.data.getLeavingDate())) {
                                preCustomerMessageTime.setDescription(nullToEmpty(result.data.getLeavingDate()));
                            } else {
                                preCustomerMessageTime.setDescription("");
                            }

                            preCustomerMessageContent.setDescription(nullToEmpty(result.data.getLeavingMes()));
                            // These ids are what saveCustomer sends unless a picker changes them.
                            // loadDepartments uses departmentId to choose candidates, so both must
                            // be set before that call.
                            departmentId = result.data.getDepartmentId();
                            memberId = result.data.getMemeberId();
                            loadDepartments();

                            // The status rows first show the server's label string and the raw sub
                            // code. loadCustomerLabels later swaps in names for codes it can
                            // match.
                            preCustomerStatus.setDescription(nullToEmpty(result.data.getLabelCustomerStr()));
                            preCustomerStatusContent.setDescription(nullToEmpty(result.data.getLabelSubCode()));
                            // Stored before loadCustomerLabels starts, because its callback
                            // matches against these codes.
                            labelParentCode = customer.getLabelParentCode();
                            labelSubCode = customer.getLabelSubCode();

                            preCustomerFollowupContent.setDescription(nullToEmpty(result.data.getLabelContent()));

                            loadCustomerLabels();

                        }
                    }
                });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        // customerId is still the intent value here, 0 if the extra was missing.
        request.addParam("id", String.valueOf(customerId));
        request.addParam("state", String.valueOf(state));
        request.execute();
    }

    private String nullToEmpty(String originValue) {
        // Turns null or empty into "", so rows and the saved bean never hold null; any other
        // string passes through unchanged.
        return StringUtil.isEmpty(originValue) ? "" : originValue;
    }

    // 隐藏联系方式，只表明是否有值
    private String maskValue(String originValue) {
        // Any non-empty value, whatever its length, becomes "****", and null or empty becomes "".
        // The real value never reaches the row.
        return StringUtil.isEmpty(originValue) ? "" : "****";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manager_details;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; this screen makes its requests directly.
        return null;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected boolean useEventBus() {
        // The three @Subscribe handlers below receive picker and input results, so event delivery
        // has to stay enabled.
        return true;
    }


    /**
     * Single dispatcher for the toolbar buttons, the rows and the approval buttons. Text rows open
     * the shared input screen with a field number (1 name, 2 message content, 3 address, 4
     * channel, 5 follow-up, 6 message time), which onSaveCustomEventt uses to route the edited
     * text back. Rows that already have text can be opened read-only; empty ones open only while
     * editing.
     */
    @OnClick({R.id.btn_nav_add, R.id.btn_trans, R.id.pre_customer_name,
            R.id.pre_customer_local, R.id.tv_edit, R.id.pre_customer_belong_company,
            R.id.pre_customer_charge_name, R.id.pre_customer_address, R.id.pre_customer_from,
            R.id.pre_customer_message_time, R.id.pre_customer_message_content, R.id.pre_customer_followup_content,
            R.id.pre_customer_belong_company_public_disk, R.id.pre_customer_charge_name_public_disk, R.id.pre_customer_status,
            R.id.btn_pass, R.id.btn_reject, R.id.ll_customer_status, R.id.pre_customer_status_content})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_customer_status:
                break;
            case R.id.btn_nav_add:
                // Opens the change history for the server id, or for the intent id if the load has
                // not finished yet.
                ChageHistoryActivity.start(this, customerId);
                break;
            case R.id.btn_reject:
                TextReminderDialog dialog = new TextReminderDialog(context);
                dialog.setText("确定将所选客户信息驳回?");
                dialog.setCancelAction("取消", new TextReminderDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.setConfirmAction("确认", new TextReminderDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Rejecting asks for confirmation, while passing does not. Both
                        // need customer loaded for its id.
                        approveCustomer(0, customer.getId());
                    }
                });
                dialog.show();
                break;
            case R.id.btn_pass:
                // Passing sends approval type 1 at once; rejecting goes through the dialog and
                // sends type 0.
                approveCustomer(1, customer.getId());
                break;
            case R.id.tv_edit:
                saveCustomer();
                break;
            case R.id.btn_trans:

                // One-way switch into edit mode. Both toolbar buttons are hidden and the save text
                // appears, so the only ways out are saving or leaving the screen.
                if (!editing) {
                    setEditable(true);
                    setupToolbar(mToolbar, "客户详情", "保存");
                    tvEdit.setVisibility(View.VISIBLE);
                    btnNavAdd.setVisibility(View.GONE);
                    btnTrans.setVisibility(View.GONE);
                    editing = true;
                }
                break;
            case R.id.pre_customer_local:
                // The double-click guard keeps two city-list requests and two pickers from
                // stacking up.
                if (editing && !ProcessUtil.isFastDoubleClick()) {
                    showProvincePicker();
                }

                break;
            case R.id.pre_customer_belong_company:
                // A customer with a follow-up record (a nonzero label record id) keeps its
                // responsible person. This check runs before the permission switch.
                if (customer != null && customer.getLabelRecordId() != 0) {
                    ToastHelper.showToastInfo("已有跟进记录，不能变更责任人姓名");
                    return;
                }
                // Only permissionType 1 may pick a department. Types 2 and 3 get an explanation,
                // and any other value, including 0, does nothing.
                switch (permissionType) {
                    case 1:
                        DepartmentSelecteActivity.start(this, departmentId);
                        break;
                    case 2://部门成员
                        ToastHelper.showToastInfo("部门成员不能变更责任人信息");
                        break;
                    case 3: //部门负责人
                        ToastHelper.showToastInfo("部门负责人只能选择自己所在部门成员设置为责任人");
                        break;
                }
                break;
            case R.id.pre_customer_charge_name:
                if (customer != null && customer.getLabelRecordId() != 0) {
                    ToastHelper.showToastInfo("已有跟进记录，不能变更责任人姓名");
                    return;
                }
                // Permission 1 and 3 may pick a person, but only once a department id is known,
                // because the candidates in friends belong to that department. The picker receives
                // the current memberId as the existing choice.
                switch (permissionType) {
                    case 1:
                        if (departmentId != 0) {
                            ChoseSaleSettingManagerActivity.start(this, (ArrayList<Friend>) friends, "选择责任人", memberId);
                        } else {
                            ToastHelper.showToastInfo("请选择部门");
                        }
                        break;
                    case 2://部门成员
                        ToastHelper.showToastInfo("部门成员不能变更责任人信息");
                        break;
                    case 3: //部门负责人
                        if (departmentId != 0) {
                            ChoseSaleSettingManagerActivity.start(this, (ArrayList<Friend>) friends, "选择责任人", memberId);
                        } else {
                            ToastHelper.showToastInfo("请选择部门");
                        }

                        break;
                }
                break;
            case R.id.pre_customer_belong_company_public_disk:

                break;
            case R.id.pre_customer_charge_name_public_disk:

                break;
            case R.id.pre_customer_name:
                if (editing || !preCustomerName.isDescriptionEmpty()) {
                    InputCustomInfomationActivity.start(this, 1, preCustomerName.getDescription(), editing);
                }
                break;
            case R.id.pre_customer_from:
                if (editing || !preCustomerFrom.isDescriptionEmpty()) {
                    InputCustomInfomationActivity.start(this, 4, preCustomerFrom.getDescription(), editing);
                }
                break;
            case R.id.pre_customer_address:
                if (editing || !preCustomerAddress.isDescriptionEmpty()) {
                    InputCustomInfomationActivity.start(this, 3, preCustomerAddress.getDescription(), editing);
                }
                break;
            case R.id.pre_customer_followup_content:
                if (editing || !preCustomerFollowupContent.isDescriptionEmpty()) {
                    InputCustomInfomationActivity.start(this, 5, preCustomerFollowupContent.getDescription(), editing);
                }
                break;
            case R.id.pre_customer_message_time:
                // Message time opens only in edit mode, even when the row already has a value.
                if (editing) {
                    InputCustomInfomationActivity.start(this, 6, preCustomerMessageTime.getDescription(), editing);
                }
                break;
            case R.id.pre_customer_message_content:
                if (editing || !preCustomerMessageContent.isDescriptionEmpty()) {
                    InputCustomInfomationActivity.start(this, 2, preCustomerMessageContent.getDescription(), editing);
                }
                break;
            case R.id.pre_customer_status: //客户标签状态
                showLabelPicker();

                break;
            case R.id.pre_customer_status_content: //客户标签状态详情
                // Checks the status row's text rather than labelParentCode before offering
                // sub-labels.
                if(!StringUtils.isEmpty(preCustomerStatus.getDescription())){
                    showSubLabelPicker();
                }else{
                    ToastHelper.showToastInfo("请先选择标签状态");
                }
                break;
        }
    }

    public void showProvincePicker() {
        // Fetches the city list with parentCode "0" every time the picker is opened, then shows
        // the dialog. A pick updates the location row and provinceCode, and cancelling changes
        // nothing. A non-200 code or a false result flag shows the same network toast as a failed
        // request.
        HttpRequest request = new HttpRequest("https://services.crm.example/tc/SystemService/findCityListByParentCode",
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastHelper.showToastInfoRes(R.string.net_broken);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResultNormal<List<SysCityBean>> resultCities = JsonUtils.parseList(
                                response, SysCityBean.class);
                        if (resultCities.code == 200 && resultCities.result) {
                            final ProvincePickerDialog provincePicker = new ProvincePickerDialog(ManagerDetailsActivity.this,
                                    "请选择所在地区", new ProvincePickerDialog.ProvinceSelectListener() {
                                @Override
                                public void onSelected(String province, String code) {
                                    mPreCustomerLocal.setDescription(province);
                                    provinceCode = code;
                                }

                            }, new ProvincePickerDialog.CancelListener() {
                                @Override
                                public void onCancel() {

                                }
                            });
                            provincePicker.setCities(resultCities.getData());
                            provincePicker.show();
                        } else {
                            ToastHelper.showToastInfoRes(R.string.net_broken);
                        }
                    }
                });

        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("parentCode", "0");
        request.execute();
    }

    /**
     * 保存修改
     */
    private void saveCustomer() {
        // Validates in a fixed order and stops at the first failure with a toast, then posts the
        // whole record. It returns silently while the customer has not loaded.
        if (customer == null) {
            return;
        }

        // Parent and sub label codes are required unless permissionType is 0, as it is when the
        // screen was started without a permission extra.
        if (StringUtil.isEmpty(labelParentCode) && permissionType != 0){
            ToastHelper.showToastInfo("请选择客户标签状态");
            return;
        }
        if (StringUtil.isEmpty(labelSubCode) && permissionType != 0){
            ToastHelper.showToastInfo("请填写标签内容");
            return;
        }
        if (StringUtils.isEmpty(preCustomerName.getDescription())) {
            ToastHelper.showToastInfo("请填写客户姓名");
            return;
        }
        if (!TextUtils.isEmpty(preCustomerPhone.getDescription()) && !PhoneValidator.isValid(preCustomerPhone.getDescription())) {
            ToastHelper.showToastInfo("手机号格式错误");
            return;
        }
        // The second number is only length-checked: 14 characters pass, while 15 or more fail.
        if (!TextUtils.isEmpty(preCustomerOtherPhone.getDescription()) && preCustomerOtherPhone.getDescription().length() >= 15) {
            ToastHelper.showToastInfo("手机号2格式错误");
            return;
        }
        if (StringUtils.isEmpty(preCustomerFrom.getDescription())) {
            ToastHelper.showToastInfo("请填写渠道来源");
            return;
        }

        // For every type but 0, both the row text and the id must be set. After a new department
        // is picked, the person row holds a placeholder while memberId is 0, so this check still
        // asks for a person.
        if (type != 0) {
            if (StringUtils.isEmpty(preCustomerBelongCompany.getDescription()) || departmentId == 0) {
                ToastHelper.showToastInfo("请选择所属部门");
                return;
            }
            if (StringUtils.isEmpty(preCustomerChargeName.getDescription()) || memberId == 0) {
                ToastHelper.showToastInfo("请选择负责人");
                return;
            }
        }

        // Editable fields come from the rows and the held ids. State, dates and record ids are
        // copied from the loaded customer, so the update carries them back unchanged.
        SaleCustomerBean saleCustomerBean = new SaleCustomerBean();
        saleCustomerBean.setId(customerId);
        saleCustomerBean.setName(nullToEmpty(preCustomerName.getDescription()));
        saleCustomerBean.setPhone(nullToEmpty(preCustomerPhone.getDescription()));
        saleCustomerBean.setOtherPhone(nullToEmpty(preCustomerOtherPhone.getDescription()));
        saleCustomerBean.setWeChat(nullToEmpty(preCustomerWechat.getDescription()));
        saleCustomerBean.setEmail(nullToEmpty(preCustomerEmail.getDescription()));
        saleCustomerBean.setProvinceCode(nullToEmpty(provinceCode));
        saleCustomerBean.setProvinceName(nullToEmpty(mPreCustomerLocal.getDescription()));
        saleCustomerBean.setAddress(nullToEmpty(preCustomerAddress.getDescription()));
        saleCustomerBean.setChannel(nullToEmpty(preCustomerFrom.getDescription()));
        if (!StringUtils.isEmpty(customer.getLeavingDate())) {
            saleCustomerBean.setLeavingDate(customer.getLeavingDate() + "T14:52:14.000+0800");
        }
        saleCustomerBean.setLeavingMes(nullToEmpty(preCustomerMessageContent.getDescription()));
        saleCustomerBean.setDepartmentId(departmentId);
        saleCustomerBean.setTaskId(AppState.getTimestamp());
        saleCustomerBean.setMemeberId(memberId);

        saleCustomerBean.setState(customer.getState());
        // A non-empty message-time row wins. An empty row sends the loaded leaving date as it came
        // from the server.
        saleCustomerBean.setLeavingDate("".equals(preCustomerMessageTime.getDescription()) ? customer.getLeavingDate() : preCustomerMessageTime.getDescription());
        saleCustomerBean.setCreateDate(nullToEmpty(customer.getCreateDate()));
        saleCustomerBean.setDistributionDate(customer.getDistributionDate());
        saleCustomerBean.setResponsibilityId(customer.getResponsibilityId());
        saleCustomerBean.setLabelRecordId(customer.getLabelRecordId());
        saleCustomerBean.setLabelParentCode(nullToEmpty(labelParentCode));
        saleCustomerBean.setLabelSubCode(nullToEmpty(labelSubCode));
        saleCustomerBean.setLabelContent(nullToEmpty(preCustomerFollowupContent.getDescription()));

        String body = JsonUtils.getGson().toJson(saleCustomerBean);
        HttpRequest request = new HttpRequest("https://services.crm.example/tc/saleService/updateCustomer", body,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastHelper.showToastInfoRes(R.string.error_remove_all_notify);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        Result result = gson.fromJson(response, Result.class);
                        // Success needs code 200 and non-null data; the screen then broadcasts
                        // IntHolder(5) and closes. Otherwise the server message, or a generic text
                        // with the code, is shown and editing continues.
                        if (result.getCode() == 200 && result.getData() != null) {
                            ToastHelper.showToastMessageRes(R.string.modify_success);
                            EventBus.getDefault().post(new IntHolder(5));
                            finish();
                        } else {
                            ToastHelper.showToastInfo(StringUtils.isEmpty(result.message) ? "服务器出了点问题 code" + result.code : result.message);
                        }
                    }
                });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonSelectedEvent(FriendHolder event) {
        Friend friend = event.getFriend();
        if (friend != null) {
            memberId = Long.parseLong(friend.getSpareVal());
            preCustomerChargeName.setDescription(friend.getPname());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedEvent(SaleSettingHolder event) {
        SaleSettingBean saleSettingBean = event.getSaleSetting();
        if (saleSettingBean != null) {
            departmentId = saleSettingBean.getDepartmentId();
            preCustomerBelongCompany.setDescription(saleSettingBean.getDepartmentName());
            preCustomerChargeName.setDescription("必填");
            memberId = 0;
            friends.clear();
            friends.addAll(saleSettingBean.getPersonList());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveCustomEventt(NumberLabelHolder event) {
        if (event != null) {
            switch (event.getNumber()) {
                case 1:
                    preCustomerName.setDescription(event.getLabel());
                    break;
                case 2:
                    preCustomerMessageContent.setDescription(event.getLabel());
                    break;
                case 3:
                    preCustomerAddress.setDescription(event.getLabel());
                    break;
                case 4:
                    preCustomerFrom.setDescription(event.getLabel());
                    break;
                case 5:
                    preCustomerFollowupContent.setDescription(event.getLabel());
                    break;
                case 6:
                    preCustomerMessageTime.setDescription(event.getLabel());
                    break;
            }
        }
    }

    /**
     * 审核
     */
    public void approveCustomer(final int type, Long... ids) {
        // Posts the ids as the JSON body, with approvalType 0 for reject or 1 for pass. The type
        // parameter hides the field of the same name. On success it broadcasts IntHolder 3 for
        // reject or 4 for pass and closes the screen; any other result shows a generic failure
        // toast.
        String body = JsonUtils.toJson(ids);
        HttpRequest request = new HttpRequest("https://services.crm.example/tc/saleService/approvalCustomer", body,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastHelper.showToastInfoRes(R.string.error_remove_all_notify);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        Result result = gson.fromJson(response, Result.class);
                        if (result.getCode() == 200 && result.getData() != null) {
                            EventBus.getDefault().post(new IntHolder(type == 0 ? 3 : 4));
                            ToastHelper.showToastInfo(type == 0 ? "驳回成功" : "通过成功");
                            finish();
                        } else {
                            ToastHelper.showToastInfo("修改失败");
                        }
                    }
                });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        request.addParam("approvalType", String.valueOf(type));
        request.execute();
    }

    /**
     * 获取用户所在部门信息
     */
    private void loadDepartments() {
        // Collects candidate responsible persons into friends. For permissionType 1 it takes the
        // people of the department whose id equals departmentId. For any other permission it takes
        // the people of departments whose person id, as a string, equals the signed-in account,
        // regardless of the customer's department.
        HttpRequest request = new HttpRequest("https://services.crm.example/tc/saleService/listDepartment",
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastHelper.showToastInfoRes(R.string.error_remove_all_notify);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResultNormal<List<SaleSettingBean>> resultNormal = JsonUtils.parseResult(
                                response,
                                new TypeToken<ResultNormal<List<SaleSettingBean>>>() {
                                }
                        );
                        // Results are appended to what friends already holds, and a null data list
                        // leaves friends unchanged.
                        if (resultNormal.data != null) {
                            if (permissionType == 1) {
                                for (int i = 0; i < resultNormal.data.size(); i++) {
                                    if (departmentId == resultNormal.data.get(i).getDepartmentId()) {
                                        friends.addAll(resultNormal.getData().get(i).getPersonList());
                                    }
                                }
                            } else {
                                for (int i = 0; i < resultNormal.data.size(); i++) {
                                    if (AppState.getAccount().equals(String.valueOf(resultNormal.data.get(i).getPersonId()))) {
                                        friends.addAll(resultNormal.getData().get(i).getPersonList());
                                    }
                                }
                            }
                        }
                    }
                });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        request.addParam("isGetMemberList", "1");
        request.execute();
    }

}
