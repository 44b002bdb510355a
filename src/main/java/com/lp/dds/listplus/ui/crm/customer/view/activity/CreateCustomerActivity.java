/*
 * Form screen for adding a sale customer. Text fields are edited in InputCustomInfomationActivity
 * and come back as NumberLabelHolder events keyed by the number passed at launch (1 name, 2
 * message, 3 address, 4 source, 6 message time). The department and the responsible person arrive
 * as SaleSettingHolder and FriendHolder events, or loadDepartments prefills them for permission
 * types 2 and 3. departmentId, memberId, friends and provinceCode are shared between these
 * handlers and submit. submit validates the form, posts the customer as JSON, and on success posts
 * IntHolder(5) and closes the screen.
 */
package com.lp.dds.listplus.ui.crm.customer.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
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
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.SaleCustomerBean;
import com.lp.dds.listplus.network.entity.result.SaleSettingBean;
import com.lp.dds.listplus.network.entity.result.SysCityBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.crm.sale.view.activity.ChoseSaleSettingManagerActivity;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.PhoneValidator;
import com.lp.dds.listplus.util.ProcessUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.PreferenceView;
import com.lp.dds.listplus.view.PreferenceViewWithEditText;
import com.lp.dds.listplus.view.dialog.ProvincePickerDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateCustomerActivity extends BaseMvpActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.btn_nav_add)
    ImageButton btnNavAdd;
    @BindView(R.id.btn_trans)
    ImageButton btnTrans;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.ll_customer_status)
    LinearLayout mLinearLayout;
    @BindView(R.id.pre_customer_name)
    PreferenceView preCustomerName;
    @BindView(R.id.pre_customer_phone)
    PreferenceViewWithEditText preCustomerPhone;
    @BindView(R.id.pre_customer_otherphone)
    PreferenceViewWithEditText preCustomerOtherPhone;
    @BindView(R.id.pre_customer_local)
    PreferenceView mPreCustomerLocal;
    @BindView(R.id.pre_customer_address)
    PreferenceView preCustomerAddress;
    @BindView(R.id.pre_customer_belong_company)
    PreferenceView preCustomerBelongCompany;
    @BindView(R.id.pre_customer_email)
    PreferenceViewWithEditText preCustomerEmail;
    @BindView(R.id.pre_customer_charge_name)
    PreferenceView preCustomerChargeName;
    @BindView(R.id.pre_customer_message_content)
    PreferenceView preCustomerMessageContent;
    @BindView(R.id.pre_customer_message_time)
    PreferenceView preCustomerMessageTime;
    @BindView(R.id.pre_customer_wechat)
    PreferenceViewWithEditText preCustomerWechat;
    @BindView(R.id.pre_customer_from)
    PreferenceView preCustomerFrom;

    /**
     * Members of the chosen department, passed to the person picker; a department event replaces
     * them, and loadDepartments appends to them.
     */
    private List<Friend> friends = new ArrayList<>();
    /**
     * Region code from the province dialog; it stays null if no region is picked, and submit sends
     * it as it is.
     */
    private String provinceCode;
    //权限类型：2部门成员  3部门负责人
    private int permissionType;
    /**
     * 0 means no department yet. While it is 0, submit refuses to send, and types 1 and 3 cannot
     * open the person picker.
     */
    private long departmentId = 0;
    /**
     * 0 means no responsible person. It is reset whenever the department changes, so a member of
     * the previous department cannot be submitted.
     */
    private long memberId = 0;

    /**
     * Launches the form; type is the permission type, which handleIntentExtras reads back under
     * the same key.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context,CreateCustomerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("permission_type",type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        // getInt gives 0 when the extra is absent, and type 0 leaves the department and person
        // rows without any action.
        permissionType = bundle.getInt("permission_type");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manager_details;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar(mToolbar,"客户详情","保存");
        // Any type other than 0 and 1 loads departments, but only types 2 and 3 use the reply to
        // prefill the department and the person.
        if (permissionType != 0 && permissionType != 1) {
            loadDepartments();
        }
        mLinearLayout.setVisibility(View.GONE);
        preCustomerName.initStyle();
        // The phone fields accept at most 11 characters; WeChat and email accept at most 30.
        preCustomerPhone.setMaxLength(11);
        preCustomerOtherPhone.setMaxLength(11);
        preCustomerWechat.setMaxLength(30);
        preCustomerEmail.setMaxLength(30);
        preCustomerBelongCompany.initStyle();
        preCustomerChargeName.initStyle();
        preCustomerMessageContent.initStyle();
        preCustomerAddress.initStyle();
    }

    @OnClick({2131297873, 2131297401, 2131297398, 2131297390, 2131297397, 2131297400, 2131297399, 2131297391,
            2131297393, 2131297404, 2131297405, 2131297396})
    public void onViewClicked(View view) {
        // Text rows open InputCustomInfomationActivity with a field number that onSaveCustomEventt
        // uses to route the result back. The department and person rows branch on permissionType
        // instead.
        switch (view.getId()) {
            case R.id.tv_edit:
                //提交修改
                submit();
                break;
            case R.id.pre_customer_name:
                InputCustomInfomationActivity.start(CreateCustomerActivity.this, 1, preCustomerName.getDescription(), true);
                break;
            case R.id.pre_customer_local:
                // A tap that isFastDoubleClick flags is dropped, so repeated taps don't start
                // several city requests.
                if (!ProcessUtil.isFastDoubleClick()) {
                    openProvincePicker();
                }
                break;
            case R.id.pre_customer_address:
                InputCustomInfomationActivity.start(CreateCustomerActivity.this, 3, preCustomerAddress.getDescription(), true);
                break;
            case R.id.pre_customer_belong_company:
                // Only type 1 may pick a department. Types 2 and 3 get an explanatory toast, and
                // type 0 or any other value does nothing.
                switch (permissionType) {
                    case 0:
                        break;
                    case 1:
                        DepartmentSelecteActivity.start(CreateCustomerActivity.this,departmentId);
                        break;
                    case 2:
                        ToastHelper.showToastInfo("部门成员不能变更责任人信息");
                        break;
                    case 3:
                        ToastHelper.showToastInfo("部门负责人只能选择自己所在部门成员设置为责任人");
                        break;
                }
                break;
            case R.id.pre_customer_charge_name:
                //跳转到选择
                switch (permissionType) {
                    case 0:
                        break;
                    case 1:
                    // Types 1 and 3 may pick a person only after a department is set, because
                    // friends holds that department's members.
                    case 3:
                        // 跳转到成员选择
                        if (departmentId != 0)
                            ChoseSaleSettingManagerActivity.start(CreateCustomerActivity.this, (ArrayList) friends, "选择责任人", memberId);
                        else
                            ToastHelper.showToastInfo("请选择部门");
                        break;
                    // Type 2 only gets a refusal toast; its person comes from loadDepartments.
                    case 2:
                        ToastHelper.showToastInfo("部门成员不能变更责任人信息");
                        break;
                }

                break;
            // Field numbers 2, 6 and 4 here must match the cases in onSaveCustomEventt.
            case R.id.pre_customer_message_content:
                InputCustomInfomationActivity.start(CreateCustomerActivity.this, 2, preCustomerMessageContent.getDescription(), true);
                break;
            case R.id.pre_customer_message_time:
                InputCustomInfomationActivity.start(CreateCustomerActivity.this, 6, preCustomerMessageTime.getDescription(), true);
                break;
            case R.id.pre_customer_from:
                InputCustomInfomationActivity.start(CreateCustomerActivity.this, 4, preCustomerFrom.getDescription(), true);
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and toasts only the first failure: name required, main
     * phone valid if given, second phone shorter than 15 characters if given, source required,
     * department set, person set. For example, a blank name together with a bad phone reports only
     * the name.
     */
    private void submit() {
        if (StringUtils.isEmpty(preCustomerName.getDescription())) {
            ToastHelper.showToastInfo("请填写客户姓名");
        } else if (!TextUtils.isEmpty(preCustomerPhone.getDescription()) && !PhoneValidator.isValid(preCustomerPhone.getDescription())) {
            ToastHelper.showToastInfo("手机号格式错误");
        } else if (!TextUtils.isEmpty(preCustomerOtherPhone.getDescription()) && preCustomerOtherPhone.getDescription().length() >= 15) {
            ToastHelper.showToastInfo("手机号2格式错误");
        } else if (StringUtils.isEmpty(preCustomerFrom.getDescription())) {
            ToastHelper.showToastInfo("请填写渠道来源");
        } else if (StringUtils.isEmpty(preCustomerBelongCompany.getDescription()) || departmentId == 0) {
            ToastHelper.showToastInfo("请选择所属部门");
        } else if (StringUtils.isEmpty(preCustomerChargeName.getDescription())|| memberId == 0) {
            ToastHelper.showToastInfo("请选择负责人");
        } else {
            SaleCustomerBean customerBean = new SaleCustomerBean();
            customerBean.setName(preCustomerName.getDescription());
            customerBean.setPhone(preCustomerPhone.getDescription());
            customerBean.setOtherPhone(preCustomerOtherPhone.getDescription());
            customerBean.setProvinceCode(provinceCode);
            customerBean.setProvinceName(mPreCustomerLocal.getDescription());
            customerBean.setAddress(preCustomerAddress.getDescription());
            customerBean.setChannel(preCustomerFrom.getDescription());
            customerBean.setWeChat(preCustomerWechat.getDescription());
            customerBean.setEmail(preCustomerEmail.getDescription());
            customerBean.setChannel(preCustomerFrom.getDescription());
            customerBean.setLeavingMes(preCustomerMessageContent.getDescription());
            customerBean.setDepartmentId(departmentId);
            // The leaving date is set only when the field is filled, so a blank field leaves the
            // bean's default.
            if (!StringUtils.isEmpty(preCustomerMessageTime.getDescription()))customerBean.setLeavingDate(preCustomerMessageTime.getDescription());
            customerBean.setState(1);
            // taskId comes from AppState.getTimestamp(), the same call loadDepartments uses for
            // its taskId parameter.
            customerBean.setTaskId(AppState.getTimestamp());
            customerBean.setMemeberId(memberId);
            // The bean becomes the JSON body, and the token goes separately as a parameter.
            String json = JsonUtils.getGson().toJson(customerBean);
            HttpRequest request = new HttpRequest("https://backend.example/tc/saleService/addCustomer", json, new ResultCallback2() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastHelper.showToastInfoRes(R.string.error_remove_all_notify);
                }

                @Override
                public void onResponse(String response, int id) {
                    Result result = new Gson().fromJson(response,Result.class);
                    // Success needs both code 200 and non-null data. Otherwise the server message
                    // is toasted and the form stays open.
                    if (result.getCode() == 200 && result.getData() != null) {
                        ToastHelper.showToastMessage("添加成功");
                        // IntHolder(5) is posted only on success, before the screen closes.
                        EventBus.getDefault().post(new IntHolder(5));
                        finish();
                    } else {
                        ToastHelper.showToastInfo(result.message);
                    }
                }
            });
            request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
            request.execute();
        }

    }

    /**
     * Handles a department choice. It sets departmentId and the name, resets the person row to the
     * placeholder with memberId 0, and replaces friends with that department's members so the
     * picker offers only them. A null bean is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedEvent(final SaleSettingHolder saleSettingHolder) {
        SaleSettingBean bean = saleSettingHolder.getSaleSetting();
        if (bean != null) {
            departmentId = bean.getDepartmentId();
            preCustomerBelongCompany.setDescription(bean.getDepartmentName());
            preCustomerChargeName.setDescription("必填");
            memberId = 0;
            friends.clear();
            friends.addAll(bean.getPersonList());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonSelectedEvent(FriendHolder holder) {
        if (holder.getFriend() != null) {
            // spareVal holds the member id as text; Long.parseLong throws NumberFormatException if
            // it is not numeric. A null friend is ignored.
            memberId = Long.parseLong(holder.getFriend().getSpareVal());
            preCustomerChargeName.setDescription(holder.getFriend().getPname());
        }
    }

    /**
     * Routes text returned from InputCustomInfomationActivity by the field number it was launched
     * with; numbers other than 1, 2, 3, 4 and 6 are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveCustomEventt(final NumberLabelHolder label) {
        if (label != null) {
            switch (label.getNumber()) {
                case 1:
                    preCustomerName.setDescription(label.getLabel());
                    break;
                case 2:
                    preCustomerMessageContent.setDescription(label.getLabel());
                    break;
                case 3:
                    preCustomerAddress.setDescription(label.getLabel());
                    break;
                case 4:
                    preCustomerFrom.setDescription(label.getLabel());
                    break;
                case 6:
                    preCustomerMessageTime.setDescription(label.getLabel());
                default:
                    break;
            }
        }
    }

    /**
     * Fetches the top-level regions (parentCode 0) and shows a picker only if the reply has code
     * 200 and result true. Choosing a region stores its text in the row and its code in
     * provinceCode; cancelling changes nothing.
     */
    public void openProvincePicker() {
        HttpRequest request = new HttpRequest("https://backend.example/tc/SystemService/findCityListByParentCode", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onResponse(String response, int id) {
                ResultNormal<List<SysCityBean>> data = JsonUtils.parseList(response, SysCityBean.class);
                if (data.code == 200 && data.result) {
                    ProvincePickerDialog dialog = new ProvincePickerDialog(CreateCustomerActivity.this, "请选择所在地区", new ProvincePickerDialog.ProvinceSelectListener() {
                        @Override
                        public void onSelected(String text, String code) {
                            mPreCustomerLocal.setDescription(text);
                            provinceCode = code;
                        }
                    }, new ProvincePickerDialog.CancelListener() {
                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.setCities(data.data);
                    dialog.show();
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
     * Prefills the department and the person from the department list. Type 3 scans every
     * department for one whose personId equals the account, and takes its name, id, members and
     * default member. Type 2 takes the first department and looks for the account among its
     * persons, using that person's spareVal as memberId.
     */
    private void loadDepartments() {
        HttpRequest httpRequest = new HttpRequest("https://backend.example/tc/saleService/listDepartment", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.error_remove_all_notify);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.e("这任务组架子啊");
                ResultNormal<List<SaleSettingBean>> dataResult = JsonUtils.fromJson(response, new TypeToken<ResultNormal<List<SaleSettingBean>>>() {
                });
                if (dataResult.data != null) {
                    // Each match overwrites the fields, so the last matching department wins, and
                    // the members of every match are appended to friends.
                    if (permissionType ==3) {
                        for (int i = 0; i < dataResult.data.size(); i++) {
                            if (AppState.getAccount().equals(String.valueOf(dataResult.data.get(i).getPersonId()))) {
                                preCustomerBelongCompany.setDescription(dataResult.data.get(i).getDepartmentName());
                                departmentId = dataResult.data.get(i).getDepartmentId();
                                friends.addAll(dataResult.getData().get(i).getPersonList());
                                memberId = dataResult.getData().get(i).getMemberId();
                                preCustomerChargeName.setDescription(dataResult.getData().get(i).getMemberName());
                            }
                        }
                    } else if (permissionType ==2) {
                        // Type 2 uses only the first department; an empty list makes get(0) throw.
                        SaleSettingBean department = dataResult.data.get(0);
                        preCustomerBelongCompany.setDescription(department.getDepartmentName());
                        departmentId = department.getDepartmentId();
                        for (int j = 0; j < department.getPersonList().size(); j++) {
                            // The account is compared with each person's id as text; a match takes
                            // memberId from spareVal, not from id.
                            if (AppState.getAccount().equals(String.valueOf(department.getPersonList().get(j).getId()))) {
                                memberId = Long.parseLong(department.getPersonList().get(j).getSpareVal());
                                preCustomerChargeName.setDescription(department.getPersonList().get(j).getPname());
                            }
                        }
                    }
                }
            }
        });
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // taskId is sent as text; it comes from the same AppState.getTimestamp() call that submit
        // stores in the new customer.
        httpRequest.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        httpRequest.addParam("isGetMemberList","1");
        httpRequest.execute();
    }
}
