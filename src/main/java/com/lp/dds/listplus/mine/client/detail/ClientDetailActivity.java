/*
 * Shows one customer record and lets the user create it, view it, or switch it to editing, keeping
 * every change in a single TaskCustomerBean until it is saved. The mode lives in state: 1 means
 * create, 2 means view (the default), and 3 means update, which the edit item of the action menu
 * switches to in place. Each section opens a sub-screen with startActivityForResult, and
 * onActivityResult copies the returned values back into the bean. Contacts and shareholders are
 * held as JSON strings. Saving validates the input, syncs the default contact into the JSON, and
 * then asks the presenter to create or update; the presenter answers through the ClientDetailView
 * callbacks.
 */
package com.lp.dds.listplus.mine.client.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.UserSession;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.document.view.ContactsChoseActivity;
import com.lp.dds.listplus.mine.client.ClientCache;
import com.lp.dds.listplus.mine.client.detail.contract.ClientDetailPresenter;
import com.lp.dds.listplus.mine.client.detail.contract.ClientDetailView;
import com.lp.dds.listplus.mine.client.detail.record.ClientRecordActivity;
import com.lp.dds.listplus.mine.client.detail.visibility.ClientVisibilityActivity;
import com.lp.dds.listplus.mine.client.input.InputCompanyNameActivity;
import com.lp.dds.listplus.mine.client.input.contact.ChooseLocalContactActivity;
import com.lp.dds.listplus.mine.client.input.contact.ClientContactMoreActivity;
import com.lp.dds.listplus.mine.client.input.industry.ChooseIndustryActivity;
import com.lp.dds.listplus.mine.client.input.other.ClientLocationActivity;
import com.lp.dds.listplus.mine.client.input.other.ClientOtherInfoActivity;
import com.lp.dds.listplus.mine.client.input.other.ClientPropertyInfoActivity;
import com.lp.dds.listplus.mine.client.input.other.ClientRegisterInfoActivity;
import com.lp.dds.listplus.mine.client.input.other.shareholder.ClientShareholderActivity;
import com.lp.dds.listplus.network.entity.requests.ClientContact;
import com.lp.dds.listplus.network.entity.requests.ClientShareholder;
import com.lp.dds.listplus.network.entity.result.ClientLocation;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.TaskCustomerBean;
import com.lp.dds.listplus.network.entity.result.TaskCustomerJsonlBO;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;
import com.lp.dds.listplus.util.JsonUtil;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.view.ActionSheetDialog;
import com.lp.dds.listplus.view.ClientContactView;
import com.lp.dds.listplus.view.ConfirmDialog2;
import com.lp.dds.listplus.view.LoadingDialog;
import com.lp.dds.listplus.view.PreferenceView;

import java.util.ArrayList;
import java.util.List;

import uikit.common.LoginUserManager;
import uikit.toolbar.ToolbarHelper;

/**
 * 客户资料
 */
public class ClientDetailActivity extends BaseActivity3 implements View.OnClickListener, ClientDetailView {
    /**
     * Request code for picking a new service person. onActivityResult handles it by reading a
     * Friend from the "data" extra.
     */
    private static final int REQUEST_CHOOSE_MEMBER = 133;

    /**
     * Both pickers for the first contact return to the same branch of onActivityResult.
     * REQUEST_FRIEND_CONTACT is also passed to the picker as its "from" extra.
     */
    private static final int REQUEST_FRIEND_CONTACT = 124;
    private static final int REQUEST_LOCAL_CONTACT = 125;
    private static final int REQUEST_MORE_CONTACT = 126;

    /**
     * Request codes for the detail sub-screens. Company name and industry use the literals 122 and
     * 123 in onActivityResult instead of constants.
     */
    private static final int REQUEST_REGISTER_INFO = 127;
    private static final int REQUEST_PROPERTY_INFO = 128;
    private static final int REQUEST_SHAREHOLDER_INFO = 130;
    private static final int REQUEST_LOCATION_INFO = 131;
    private static final int REQUEST_OTHER_INFO = 132;

    private PreferenceView companyNameView; // 客户名称
    private PreferenceView industryView; // 所属行业
    private PreferenceView listedView; // 是否上市

    private ClientContactView defaultContactView; // 默认联系人（方框）
    private ClientContactView extraContactView; // 查看时显示的第二个联系人（方框）
    private PreferenceView contactMoreView; // 更多按钮（联系人）

    private ProgressBar serverProgress;
    private TextView serverLoadText;
    private PreferenceView serverNameView; // 客户服务人
    private PreferenceView serverPhoneView; // 手机（服务人）
    private PreferenceView serverDepartmentView; // 部门（服务人）

    private PreferenceView registerView; // 注册信息
    private PreferenceView propertyView; // 企业资产
    private PreferenceView shareholderView; // 股东信息
    private PreferenceView locationView; // 其他地域
    private PreferenceView otherView; // 其他信息

    private ImageView actionMoreView; // 查看状态下右侧action：更多
    private TextView actionSaveView; // 编辑、更新状态下右侧action：保存

    /**
     * Set to 1 (create), 2 (view) or 3 (update). It comes from the "extra_state" intent extra, and
     * the edit menu item changes it to 3. onClick and openMoreContacts read it at click time, so a
     * mode change takes effect without rebinding.
     */
    private int state; // 客户资料显示状态

    /**
     * Set on any RESULT_OK return from a sub-screen, even in view mode. When true, onBackPressed
     * asks for confirmation before leaving.
     */
    private boolean modified; // 表示是否有编辑，数据修改

    private LoadingDialog progressDialog; // 保存提示对话框

    /**
     * In view mode this is the bean from the intent, later filled in by onCustomerLoaded; in
     * create mode it is a fresh bean. After bindDetailViews runs, contacts and shareholders live
     * only in jsonContacts and jsonShareholder, because the list fields are set to null.
     */
    private TaskCustomerBean customerBean; // 客户资料

    private ClientDetailPresenter presenter;

    private int pendingState = 0;

    /**
     * Opens the screen in view mode with request code 134. A successful delete returns RESULT_OK
     * with no data.
     */
    public static void start(Activity activity, TaskCustomerBean customerBean) {

        Intent intent = new Intent(activity, ClientDetailActivity.class);
        intent.putExtra("extra_state", 2); // 默认查看状态
        intent.putExtra("client_detail", customerBean);
        activity.startActivityForResult(intent, 134);
    }

    /**
     * Opens the screen in create mode with request code 137. On success the caller gets RESULT_OK
     * with the created bean under "client_detail".
     */
    public static void startCreate(Activity activity) {

        Intent intent = new Intent(activity, ClientDetailActivity.class);
        intent.putExtra("extra_state", 1); // 新建客户资料状态
        activity.startActivityForResult(intent, 137);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_detail);
        new ClientDetailPresenterImpl(this);
        readIntentExtras();// 读取Intent里的数据
        initViews(); // 初始化控件
        applyModeUi();
        setClickListeners();

        if (state == 2) {
            loadRemoteDetail();
        } else {
            initNewCustomer();
            presenter.loadServerMember(UserSession.getCompanyId(), UserSession.getUserId(), state);
        }
    }

    /**
     * Shows the intent data at once and then requests the full record, which arrives in
     * onCustomerLoaded. The service-person spinner is hidden right away because the intent bean
     * already carries the service person's name, phone and department.
     */
    private void loadRemoteDetail() {
        bindDetailViews();
        presenter.loadCustomerDetail(customerBean.getId());
        hideLoading();
    }

    /**
     * Runs once with the intent bean and again after onCustomerLoaded. The listed flag indexes
     * boolMap directly: 0 shows 否, 1 shows 是, and null is mapped to 2, which shows 未知. The first
     * contact fills the editable default box, and a second contact fills a read-only extra box.
     * Any further contacts are reachable only through the more-contacts screen. The lists are then
     * converted to JSON and nulled, so a later call with null lists keeps the JSON built earlier.
     */
    private void bindDetailViews() {
        companyNameView.setDescription(customerBean.getEnterpriseName());
        companyNameView.setRightIndicatorShow(false);

        industryView.setDescription(customerBean.getIndustryName());
        industryView.setRightIndicatorShow(false);

        String[] boolMap = new String[]{"否", "是", "未知"};
        int listedType = customerBean.getBeListed() != null ? customerBean.getBeListed() : 2;
        listedView.setDescription(boolMap[listedType]);
        listedView.setRightIndicatorShow(false);

        List<TaskCustomerJsonlBO> contactsBO = customerBean.getContactsList();
        if (contactsBO != null && !contactsBO.isEmpty()) {
            defaultContactView.setNameText(contactsBO.get(0).getName());
            defaultContactView.setPhoneText(contactsBO.get(0).getTex1());
        }
        if (contactsBO != null && contactsBO.size() > 1) {
            extraContactView.setNameText(contactsBO.get(1).getName());
            extraContactView.setPhoneText(contactsBO.get(1).getTex1());
            extraContactView.setEditEnabled(false);
            extraContactView.setVisibility(View.VISIBLE);
        }
        defaultContactView.setEditEnabled(false);

        serverNameView.setDescription(customerBean.getPname());
        serverPhoneView.setDescription(customerBean.getUserPhone());
        serverDepartmentView.setDescription(customerBean.getDepartmentName());

        if (customerBean.getContactsList() != null && !customerBean.getContactsList().isEmpty()) {
            List<ClientContact> contactList = new ArrayList<>();
            for (TaskCustomerJsonlBO contact : customerBean.getContactsList()) {
                // Each TaskCustomerJsonlBO is mapped name to name and tex1 to phone. Two server
                // contacts A and B become a JSON array [A, B].
                contactList.add(new ClientContact(contact.getName(), contact.getTex1()));
            }
            customerBean.setJsonContacts(JsonUtil.getGson().toJson(contactList));
        }

        if (customerBean.getShareholderList() != null && !customerBean.getShareholderList().isEmpty()) {
            List<ClientShareholder> shareholderList = new ArrayList<>();
            for (TaskCustomerJsonlBO shareholder : customerBean.getShareholderList()) {
                shareholderList.add(new ClientShareholder(shareholder.getName(), shareholder.getTex1()));
            }
            customerBean.setJsonShareholder(JsonUtil.getGson().toJson(shareholderList));
        }
        // From here on, syncContactsJson, openMoreContacts and the shareholder screen read the
        // JSON form only.
        customerBean.setContactsList(null);
        customerBean.setShareholderList(null);

    }

    /**
     * A new record starts as not listed (0), and the label matches. applyModeUi has already set
     * the edit title, and state 1 replaces it with the create title.
     */
    private void initNewCustomer() {
        customerBean = new TaskCustomerBean();
        customerBean.setBeListed(0);
        listedView.setDescription(getString(R.string.no));
        if (state == 1) {
            setTitle("新建客户资料");
            contactMoreView.setTitle(getString(R.string.client_detail_contact_more_add));
        }
    }

    @Override
    public void onCustomerLoaded(TaskCustomerBean customer) {
        presenter.loadServerMember(UserSession.getCompanyId(), String.valueOf(customer.getMemberId()), state);
        customerBean.setBeListed(customer.getBeListed());
        customerBean.setMemberId(customer.getMemberId());
        customerBean.setLegalPerson(customer.getLegalPerson());
        customerBean.setSocialCode(customer.getSocialCode());
        customerBean.setCapital(customer.getCapital());
        customerBean.setAsset(customer.getAsset());
        customerBean.setCurrency(customer.getCurrency());
        customerBean.setWorkPro(customer.getWorkPro());
        customerBean.setWorkAddress(customer.getWorkAddress());
        customerBean.setCompanySeat(customer.getCompanySeat());
        customerBean.setParentCompany(customer.getParentCompany());
        customerBean.setCompanyLevel(customer.getCompanyLevel());
        customerBean.setDictionaryId(customer.getDictionaryId());
        customerBean.setSocialCode(customer.getSocialCode());
        customerBean.setRegisterPro(customer.getRegisterPro());
        customerBean.setStockCode(customer.getStockCode());
        customerBean.setBusinessScope(customer.getBusinessScope());
        customerBean.setIndustryId(customer.getIndustryId());

        customerBean.setContactsList(customer.getContactsList());
        customerBean.setShareholderList(customer.getShareholderList());
        bindDetailViews();
    }

    @Override
    public void onUpdateFailed(int code, String errorMsg) {
        ToastUtils.show("客户资料更新失败，会导致无法编辑保存资料");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.client_detail_company_name: // 客户名称
                if (state != 2) {
                    InputCompanyNameActivity.start(this, customerBean.getEnterpriseName());
                }
                break;
            case R.id.client_detail_company_industry: // 行业选择
                if (state != 2) {
                    ChooseIndustryActivity.start(this, UserSession.getCompanyId(), customerBean.getIndustryId());
                }
                break;
            case R.id.client_detail_company_listed: // 是否上市
                if (state != 2) {
                    showListedDialog();
                }
                break;
            case R.id.client_detail_contact_more: // 更多联系人
                openMoreContacts();
                break;
            case R.id.client_detail_server_name: // 客户服务人，更新状态下可以修改
                presenter.chooseServer(customerBean.getMemberId());
                break;
            case R.id.client_detail_register: // 注册信息
                ClientRegisterInfoActivity.start(this, customerBean, state);
                break;
            case R.id.client_detail_property: // 企业资产
                ClientPropertyInfoActivity.start(this, customerBean.getAsset(), customerBean.getCurrency(), state);
                break;
            case R.id.client_detail_shareholder: // 股东信息
                // Shareholders go to their screen as a list parsed from the JSON that
                // bindDetailViews or a shareholder result stored.
                ArrayList<ClientShareholder> shareholders = JsonUtil.jsonToList(customerBean.getJsonShareholder(), ClientShareholder.class);
                ClientShareholderActivity.start(this, state, shareholders);
                break;
            case R.id.client_detail_location: // 其他地域信息
                // registerPro and workPro are stored as JSON of ClientLocation. They are parsed
                // here and written back by serializing the returned parcelables in
                // onActivityResult.
                ClientLocation registerInfo = JsonUtil.getGson().fromJson(customerBean.getRegisterPro(), ClientLocation.class);
                ClientLocation workLocation = JsonUtil.getGson().fromJson(customerBean.getWorkPro(), ClientLocation.class);
                ClientLocationActivity.start(this, state, customerBean.getWorkAddress(), registerInfo, workLocation);
                break;
            case R.id.client_detail_other: // 其他信息
                ClientOtherInfoActivity.start(this, state, customerBean);
                break;
            case R.id.client_detail_action_more: // 更多相关操作
                showActionMenu();
                break;
            case R.id.client_detail_action_save: // 保存资料
                saveCustomer();
                break;
        }
    }

    /**
     * Nothing is sent unless the name and industry labels are filled. The default contact is
     * merged into the JSON after the dialog is shown and before the request. state 1 creates, and
     * states 2 and 3 update. Each of the four result callbacks cancels the dialog.
     */
    private void saveCustomer() {
        if (validateInput()) {
            progressDialog.setMessage(getString(R.string.saving));
            progressDialog.show();
            syncContactsJson(); // 保存的时候需要同步一次默认联系人数据
            if (state == 1) {
                presenter.createCustomer(customerBean);
            } else {
                presenter.updateCustomer(customerBean);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (modified) {
            confirmQuit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Editing is offered to VIP users and to the creator, found by comparing the session user id
     * string with creatorId. The change-record item is always present, while visibility and delete
     * are VIP-only. Editing switches to state 3 without reloading. It unlocks the name, industry
     * and listed rows, makes the default contact box editable, and hides the read-only second
     * contact. Changing the service person is unlocked only for VIP users.
     */
    private void showActionMenu() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        if (LoginUserManager.getInstance().isVip() // VIP用户
                || UserSession.getUserId().equals(String.valueOf(customerBean.getCreatorId()))) { // 创建人
            dialog.addItem("编辑资料", new ActionSheetDialog.ActionSheetListener() {
                @Override
                public void onClick(int position) {
                    state = 3; // 更新状态
                    applyModeUi();

                    companyNameView.setRightIndicatorShow(true); // 更新状态下，客户名称、所属行业、是否上市可以编辑
                    industryView.setRightIndicatorShow(true);
                    listedView.setRightIndicatorShow(true);
                    defaultContactView.setEditEnabled(true);
                    extraContactView.setVisibility(View.GONE);

                    boolean vip = LoginUserManager.getInstance().isVip();
                    if (vip) { // 更新状态下（并且VIP用户），客户服务人可以选择，其他人无权更改
                        serverNameView.setRightIndicatorShow(true);
                        serverNameView.setOnClickListener(ClientDetailActivity.this);
                    }
                }
            });
        }

        dialog.addItem(getString(R.string.client_change_record), new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int position) {
                ClientRecordActivity.start(ClientDetailActivity.this, customerBean.getId());
            }
        });
        boolean isVip = LoginUserManager.getInstance().isVip();
        if (isVip) {
            dialog.addItem(getString(R.string.client_visibility), new ActionSheetDialog.ActionSheetListener() {
                @Override
                public void onClick(int position) {
                    ClientVisibilityActivity.start(ClientDetailActivity.this, customerBean.getId());
                }
            });
            dialog.addItem("删除资料", new ActionSheetDialog.ActionSheetListener() {
                @Override
                public void onClick(int position) {
                    confirmDelete();
                }

                private void confirmDelete() {
                    new ConfirmDialog2(getContext(), getString(R.string.confrim_delete_client_detail), new ConfirmDialog2.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            presenter.deleteCustomer(customerBean.getId());
                        }
                    }, null).show();
                }
            });
        }
        dialog.show();
    }

    // Deleted customer
    @Override
    public void onDeleteSucceeded() {
        ToastUtils.showSuccess(R.string.delete_success);
        ClientCache.getInstance().remove(customerBean.getId()); // 移除本地缓存
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDeleteFailed(int code) {
        // Code -100 shows the network error. Every other code shows the
        // error_client_detail_deleted string.
        ToastUtils.showErrorRes(code == -100 ? R.string.error_network : R.string.error_client_detail_deleted);
    }

    // 保存客户资料时，更新联系人json数据时，首先取出默认联系人（json格式数据），修改第一个内容为当前第一个输入的联系人
    private void syncContactsJson() {
        // Example: the JSON holds [A, B, C] and the box holds D, so the stored JSON becomes [D, B,
        // C]. When the box returns null, the list with its first entry removed is not written
        // back, and the JSON stays as it was.
        ArrayList<ClientContact> contactList = JsonUtil.jsonToList(customerBean.getJsonContacts(), ClientContact.class);
        if (contactList == null || contactList.isEmpty()) {
            contactList = new ArrayList<>();
        } else {
            contactList.remove(0);
        }
        ClientContact contact = defaultContactView.getClientContact();
        if (contact != null) {
            contactList.add(0, contact);
            customerBean.setJsonContacts(JsonUtil.getGson().toJson(contactList));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            modified = true; // 代表资料被编辑过
            switch (requestCode) {
                case 122:
                    String companyName = data.getStringExtra("input_text");
                    customerBean.setEnterpriseName(companyName);
                    companyNameView.setDescription(companyName);
                    break;
                case 123:
                    String industryName = data.getStringExtra("p2p_pname");
                    // A missing id extra stores 0L as the industry id.
                    customerBean.setIndustryId(data.getLongExtra("extra_object_id", 0L));
                    customerBean.setIndustryName(industryName);
                    industryView.setDescription(industryName);
                    break;
                case REQUEST_FRIEND_CONTACT:
                case REQUEST_LOCAL_CONTACT: // 获取第一个联系人
                    // Replaces only the first contact and keeps any others. Example: empty JSON
                    // becomes [{name, phone}], while [A, B] becomes [{name, phone}, B]. The box is
                    // then made editable so the picked values can be adjusted before saving.
                    String contactName = data.getStringExtra("p2p_pname");
                    String contactNumber = data.getStringExtra("phone");
                    if (customerBean.getJsonContacts() == null || customerBean.getJsonContacts().isEmpty()) {
                        ClientContact contact = new ClientContact(contactName, contactNumber);
                        List<ClientContact> contactList = new ArrayList<>();
                        contactList.add(contact);
                        customerBean.setJsonContacts(JsonUtil.getGson().toJson(contactList));
                    } else {
                        ArrayList<ClientContact> contactList = JsonUtil.jsonToList(customerBean.getJsonContacts(), ClientContact.class);
                        if (contactList.isEmpty()) {
                            ClientContact contact = new ClientContact(contactName, contactNumber);
                            List<ClientContact> modifiedList = new ArrayList<>();
                            modifiedList.add(contact);
                            customerBean.setJsonContacts(JsonUtil.getGson().toJson(modifiedList));
                        } else {
                            ClientContact defaultContact = contactList.get(0); // 获取第一个联系人
                            defaultContact.setPhone(contactNumber);
                            defaultContact.setName(contactName);
                            customerBean.setJsonContacts(JsonUtil.getGson().toJson(contactList));
                        }
                    }
                    defaultContactView.setNameText(contactName);
                    defaultContactView.setPhoneText(contactNumber);
                    defaultContactView.setEditEnabled(true); // 获取到联系人后，第一个联系人方框允许修改
                    break;
                case REQUEST_MORE_CONTACT: // 更多联系人页面操作完成后回调
                    // The returned list replaces the whole contact JSON and its first entry fills
                    // the default box. An empty list leaves the previous JSON and the box
                    // unchanged.
                    ArrayList<ClientContact> contactList = data.getParcelableArrayListExtra("client_contact_list");
                    if (!contactList.isEmpty()) {
                        defaultContactView.setNameText(contactList.get(0).getName());
                        defaultContactView.setPhoneText(contactList.get(0).getPhone());
                        customerBean.setJsonContacts(JsonUtil.getGson().toJson(contactList));
                    }
                    break;
                case REQUEST_REGISTER_INFO: // 注册信息
                    // Only the legal person, social code and capital are taken from the returned
                    // bean. Other fields from that screen are ignored.
                    if (data.hasExtra("client_detail")) {
                        TaskCustomerBean registerInfo = data.getParcelableExtra("client_detail");
                        customerBean.setLegalPerson(registerInfo.getLegalPerson());
                        customerBean.setSocialCode(registerInfo.getSocialCode());
                        customerBean.setCapital(registerInfo.getCapital());
                    }
                    break;
                case REQUEST_PROPERTY_INFO: // 企业资产
                    customerBean.setAsset(data.getStringExtra("client_property_number"));
                    customerBean.setCurrency(data.getStringExtra("client_property_currency"));
                    break;
                case REQUEST_SHAREHOLDER_INFO:
                    // The whole shareholder list is replaced by what the screen returns.
                    ArrayList<ClientShareholder> shareholders = data.getParcelableArrayListExtra("client_shareholder_list");
                    customerBean.setJsonShareholder(JsonUtil.getGson().toJson(shareholders));
                    break;
                case REQUEST_LOCATION_INFO:
                    customerBean.setWorkAddress(data.getStringExtra("data"));
                    // The location parcelables are serialized back to the JSON form that the
                    // location click parses.
                    customerBean.setRegisterPro(JsonUtil.getGson().toJson(data.getParcelableExtra("client_location_ids_register")));
                    customerBean.setWorkPro(JsonUtil.getGson().toJson(data.getParcelableExtra("client_location_ids_work")));
                    break;
                case REQUEST_OTHER_INFO:
                    TaskCustomerBean otherInfo = data.getParcelableExtra("client_detail");
                    if (otherInfo != null) {
                        customerBean.setCompanySeat(otherInfo.getCompanySeat());
                        customerBean.setParentCompany(otherInfo.getParentCompany());
                        customerBean.setCompanyLevel(otherInfo.getCompanyLevel());
                        customerBean.setDictionaryId(otherInfo.getDictionaryId());
                        customerBean.setStockCode(otherInfo.getStockCode());
                        customerBean.setBusinessScope(otherInfo.getBusinessScope());
                    }
                    break;
                case REQUEST_CHOOSE_MEMBER:
                    Friend friend = data.getParcelableExtra("data");
                    if (friend != null) {
                        // FChar2 must hold a decimal member id. Long.valueOf throws
                        // NumberFormatException otherwise, and the same applies when FChar2 is
                        // null.
                        customerBean.setMemberId(Long.valueOf(friend.getFChar2()));
                        customerBean.setPname(friend.getPname());
                        customerBean.setUserPhone(friend.getUsername());
                        customerBean.setDepartmentName(friend.getFChar1());
                        serverNameView.setDescription(friend.getPname());
                        serverPhoneView.setDescription(friend.getUsername());
                        serverDepartmentView.setDescription(friend.getFChar1());
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreateSucceeded(TaskCustomerBean customer) {
        progressDialog.cancel();
        ToastUtils.showSuccess(R.string.client_detail_create_succeed);
        Intent data = new Intent();
        data.putExtra("client_detail", customer);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCreateFailed(int code, String response) {
        progressDialog.cancel();
        if (code != -100) {
            ToastUtils.showError(getString(R.string.client_detail_create_failed));
        } else {
            ToastUtils.showError(response);
        }
    }

    @Override
    public void onSaveSucceeded(TaskCustomerBean data) {
        progressDialog.cancel();
        ToastUtils.showSuccess(R.string.client_detail_create_succeed);
        ClientCache.getInstance().put(data); // 缓存当前编辑的客户详情
        finish();
    }

    @Override
    public void onSaveFailed(int code, String response) {
        progressDialog.cancel();
        if (code != -100) {
            ToastUtils.showError(getString(R.string.client_detail_create_failed));
        } else {
            ToastUtils.showError(response);
        }
    }

    /**
     * Checks the displayed labels, not the bean fields. The name is checked before the industry,
     * so at most one toast appears.
     */
    private boolean validateInput() {
        boolean enabled = false; // true表示客户名称、所属行业都已输入
        if (companyNameView.getDescription() == null
                || companyNameView.getDescription().isEmpty()) {
            ToastUtils.showRes(R.string.error_client_detail_company_name_empty);
        } else if (industryView.getDescription() == null
                || industryView.getDescription().isEmpty()) {
            ToastUtils.showRes(R.string.error_client_detail_industry_empty);
        } else {
            enabled = true;
        }

        return enabled;
    }

    private void openFriendPicker() {
        // The picker gets "operate_type" 13 and "from" set to the request code. Its result is read
        // in onActivityResult from "p2p_pname" and "phone".
        Intent intent = new Intent(this, ContactsChoseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("operate_type", 13);
        bundle.putInt("from", REQUEST_FRIEND_CONTACT);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_FRIEND_CONTACT);
    }

    private void openLocalContactPicker() {
        ChooseLocalContactActivity.start(this);
    }

    /**
     * 是否上市ActionSheet弹窗
     */
    private void showListedDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        dialog.setTitle(getString(R.string.choose_listed_title));
        dialog.addItem(getString(R.string.yes), new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int position) {
                listedView.setDescription(getString(R.string.yes));
                customerBean.setBeListed(1);
            }
        });
        dialog.addItem(getString(R.string.no), new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int position) {
                listedView.setDescription(getString(R.string.no));
                customerBean.setBeListed(0);
            }
        });
        dialog.show();
    }

    /**
     * 打开更多联系人列表
     */
    private void openMoreContacts() {
        ArrayList<ClientContact> contactList = new ArrayList<>();
        if (customerBean.getJsonContacts() == null || customerBean.getJsonContacts().isEmpty()) {
            ClientContact contact = defaultContactView.getClientContact();
            if (contact != null) {
                contactList.add(contact);
            } else {
                if (state == 2) {
                    ToastUtils.show("没有更多联系人信息"); // 空联系人不显示
                    return;
                }
            }
            if (state != 2) {
                contactList.add(new ClientContact(null, null)); // 更新、新建状态下都显示一个空联系人
            }
        } else {
            // When JSON exists, the list comes from it alone, so unsaved typing in the default box
            // is not included. A blank is added only if the last entry has data, which avoids a
            // second trailing blank. An empty parsed list outside view mode opens the screen with
            // no entries.
            contactList = JsonUtil.jsonToList(customerBean.getJsonContacts(), ClientContact.class);
            if (state != 2 && !contactList.isEmpty() && !contactList.get(contactList.size() - 1).isDataEmpty()) {
                contactList.add(new ClientContact(null, null)); // 添加最后一个空联系人
            } else if (state == 2 && contactList.isEmpty()) {
                ToastUtils.show("没有更多联系人信息");
                return;
            }
        }
        ClientContactMoreActivity.start(this, state, contactList);
    }

    /**
     * 联系人添加来源选择ActionSheet弹窗
     */
    private void showContactSourceDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        dialog.addItem(getString(R.string.client_choose_contact_friend), new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int position) {
                openFriendPicker();
            }
        });
        dialog.addItem(getString(R.string.client_choose_contact_phone), new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int position) {
                openLocalContactPicker();
            }
        });
        dialog.show();
    }

    @Override
    public void onMemberChosen(TaskMemberBean server) {
        hideLoading();
        customerBean.setMemberId(server.id);
        customerBean.setPname(server.personName);
        customerBean.setUserPhone(server.getUsername());
        customerBean.setDepartmentName(server.getDepartmentName());
        serverNameView.setDescription(server.personName);
        serverPhoneView.setDescription(server.getUsername());
        serverDepartmentView.setDescription(server.getDepartmentName());
    }

    @Override
    public void onLoadFailed() {
        serverProgress.setVisibility(View.GONE);
        serverLoadText.setText(R.string.reload);
        serverLoadText.setTextColor(getResources().getColor(R.color.colorPrimaryPoint));
        serverLoadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serverLoadText.setTextColor(getResources().getColor(R.color.textMain));
                serverLoadText.setText(R.string.listview_loading);
                serverProgress.setVisibility(View.VISIBLE);
                presenter.loadServerMember(UserSession.getCompanyId(), UserSession.getUserId(), state);
            }
        });
    }

    /**
     * Every section row routes to onClick. The server-name row gets a listener only outside view
     * mode and for VIP users; in view mode, the edit menu item attaches it later.
     */
    private void setClickListeners() {
        actionMoreView.setOnClickListener(this);
        actionSaveView.setOnClickListener(this);
        companyNameView.setOnClickListener(this);
        industryView.setOnClickListener(this);
        listedView.setOnClickListener(this);
        contactMoreView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        propertyView.setOnClickListener(this);
        shareholderView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        otherView.setOnClickListener(this);

        defaultContactView.setOnActionClickedListener(new ClientContactView.OnActionClickedListener() {
            @Override
            public void onActionClicked() {
                showContactSourceDialog();
            }
        });

        boolean isVip = LoginUserManager.getInstance().isVip();
        if (state != 2 && isVip) { // 非查看状态下（并且VIP用户），客户服务人可以选择，其他人无权更改
            serverNameView.setRightIndicatorShow(true);
            serverNameView.setOnClickListener(this);
        }
    }

    private void hideLoading() {
        serverProgress.setVisibility(View.GONE);
        serverLoadText.setVisibility(View.GONE);
    }

    /**
     * View mode shows the more action, and other modes show save. The more-contacts title differs
     * so that editing modes read as "add".
     */
    private void applyModeUi() {
        if (state == 2) {
            actionMoreView.setVisibility(View.VISIBLE);
            actionSaveView.setVisibility(View.GONE);
            setTitle("客户资料");
            contactMoreView.setTitle(getString(R.string.client_detail_contact_more));

        } else {
            actionMoreView.setVisibility(View.GONE);
            actionSaveView.setVisibility(View.VISIBLE);
            setTitle("编辑客户资料");
            contactMoreView.setTitle(getString(R.string.client_detail_contact_more_add));
        }
    }

    private void confirmQuit() {
        // Calls super.onBackPressed directly, because the overridden onBackPressed would open this
        // dialog again.
        new ConfirmDialog2(this, getString(R.string.client_detail_quit_confirm), new ConfirmDialog2.OnConfirmListener() {
            @Override
            public void onConfirm() {
                ClientDetailActivity.super.onBackPressed();
            }
        }, null).show();
    }

    private void readIntentExtras() {
        // A missing extra means view mode. The bean is read only in view mode; in other modes
        // onCreate creates one through initNewCustomer.
        state = getIntent().getIntExtra("extra_state", 2);
        if (state == 2) {
            customerBean = getIntent().getParcelableExtra("client_detail");
        }
    }

    private void initViews() {
        // Uses findView, so setContentView must already have run. The LoadingDialog created here
        // is reused for every save.
        setToolBar(R.id.client_detail_toolbar, R.id.client_detail_title, new ToolbarHelper());
        actionMoreView = findView(R.id.client_detail_action_more);
        actionSaveView = findView(R.id.client_detail_action_save);

        companyNameView = findView(R.id.client_detail_company_name);
        companyNameView.setDescriptionSingleLine();

        industryView = findView(R.id. client_detail_company_industry);
        industryView.setDescriptionSingleLine();

        listedView = findView(R.id. client_detail_company_listed);

        defaultContactView = findView(R.id. client_detail_contact_default);
        defaultContactView.setMaxLengths(20, 11);

        extraContactView = findView(R.id. client_detail_contact_extra);
        extraContactView.setMaxLengths(20, 11);

        contactMoreView = findView(R.id. client_detail_contact_more);

        serverProgress = findView(R.id. client_detail_server_progress);
        serverLoadText = findView(R.id. client_detail_server_load);

        serverNameView = findView(R.id. client_detail_server_name);
        serverNameView.setDescriptionSingleLine();

        serverPhoneView = findView(R.id. client_detail_server_phone);

        serverDepartmentView = findView(R.id. client_detail_server_department);
        serverDepartmentView.setDescriptionSingleLine();

        registerView = findView(R.id. client_detail_register);

        propertyView = findView(R.id. client_detail_property);

        shareholderView = findView(R.id. client_detail_shareholder);

        locationView = findView(R.id. client_detail_location);

        otherView = findView(R.id. client_detail_other);

        progressDialog = new LoadingDialog(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setPresenter(ClientDetailPresenter presenter) {
        this.presenter = presenter;
    }
}
