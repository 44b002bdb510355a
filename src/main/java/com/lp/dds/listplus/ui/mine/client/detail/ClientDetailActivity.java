/*
 * Runs a single customer-record screen in three modes held in state: 1 creates a record, 2 shows
 * one read-only, and 3 edits it after the edit button is tapped. A record arrives as a
 * TaskCustomerBean extra or starts empty, then the presenter fills it through the show* callbacks.
 * Sub-screens return their results through onActivityResult, and each result is written straight
 * into customerBean. Contacts and shareholders are kept as JSON strings on that bean:
 * bindDetailViews builds those strings from any server lists and then nulls the lists. Saving
 * merges the editable first contact back into that JSON before the presenter adds the record
 * (state 1) or updates it (otherwise).
 */
package com.lp.dds.listplus.ui.mine.client.detail;

import com.google.gson.reflect.TypeToken;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.entity.requests.ClientContact;
import com.lp.dds.listplus.network.entity.requests.ClientShareholder;
import com.lp.dds.listplus.network.entity.result.ClientLocation;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.TaskCustomerBean;
import com.lp.dds.listplus.network.entity.result.TaskCustomerJsonlBO;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.view.ContactsGroupChoseActivity;
import com.lp.dds.listplus.ui.mine.client.CustomerChangeNotifier;
import com.lp.dds.listplus.ui.mine.client.detail.record.ClientRecordActivity;
import com.lp.dds.listplus.ui.mine.client.detail.visibility.ClientVisibilityActivity;
import com.lp.dds.listplus.ui.mine.client.input.InputCompanyNameActivity;
import com.lp.dds.listplus.ui.mine.client.input.contact.ChooseLocalContactActivity;
import com.lp.dds.listplus.ui.mine.client.input.contact.ClientContactMoreActivity;
import com.lp.dds.listplus.ui.mine.client.input.industry.ChooseIndustryActivity;
import com.lp.dds.listplus.ui.mine.client.input.other.ClientLocationActivity;
import com.lp.dds.listplus.ui.mine.client.input.other.ClientOtherInfoActivity;
import com.lp.dds.listplus.ui.mine.client.input.other.ClientPropertyInfoActivity;
import com.lp.dds.listplus.ui.mine.client.input.other.ClientRegisterInfoActivity;
import com.lp.dds.listplus.ui.mine.client.input.other.shareholder.ClientShareholderActivity;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;
import com.lp.dds.listplus.view.ClientContactView;
import com.lp.dds.listplus.view.LoadingDialog;
import com.lp.dds.listplus.view.PreferenceView;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;

import java.util.ArrayList;
import java.util.List;

import uikit.session2.OrganizationManager;
import uikit.style.ViewConfig;

/**
 * Acts both as the click handler for every row and as the contract view, so the presenter's
 * results come back through the show* methods below.
 */
public class ClientDetailActivity extends BaseActivity implements View.OnClickListener, CustomerDetailContract.CustomerDetailView {
    /**
     * 1 comes from startCreate, 2 from startDetail or from a missing extra, and 3 from
     * enterEditMode; onClick, onBackPressed, confirmQuit and saveCustomer all branch on it.
     */
    private int state;
    /**
     * Working copy of the record: sub-screen results, picked members and the listed choice are all
     * written here, and saveCustomer sends this object to the presenter.
     */
    private TaskCustomerBean customerBean;
    private CustomerDetailContract.CustomerDetailPresenter presenter;
    /**
     * Set on any RESULT_OK from a sub-screen, even when the value is unchanged; only onBackPressed
     * reads it, and only in create mode.
     */
    private boolean dataChanged;
    private LoadingDialog loadingDialog;
    private ImageView moreButton;
    private TextView saveButton;
    private ImageView editButton;

    private PreferenceView companyNameView;
    private PreferenceView industryView;
    private PreferenceView listedView;
    private ClientContactView defaultContactView;
    private ClientContactView extraContactView;
    private PreferenceView contactMoreView;
    private TextView emptyContactText;

    private ProgressBar serverProgress;
    private TextView serverLoadText;
    private PreferenceView serverNameView;
    private PreferenceView serverPhoneView;
    private PreferenceView serverDepartmentView;

    private PreferenceView registerView;
    private PreferenceView propertyView;
    private PreferenceView shareholderView;
    private PreferenceView locationView;
    private PreferenceView otherView;

    private int loadCount = 0;

    /**
     * 详情页面，点击进入
     *
     * @param activity activity
     * @param bean     客户资料bean
     */
    public static void startDetail(Activity activity, TaskCustomerBean bean) {
        Intent intent = new Intent(activity, ClientDetailActivity.class);
        intent.putExtra("extra_state", 2);
        intent.putExtra("client_detail", bean);
        // Request code 134 lets the caller tell a detail launch apart from a create launch (137).
        activity.startActivityForResult(intent, 134);
    }

    /**
     * 新建资料页
     *
     * @param activity activity
     */
    public static void startCreate(Activity activity) {
        Intent intent = new Intent(activity, ClientDetailActivity.class);
        intent.putExtra("extra_state", 1);
        // No bean extra is passed, so customerBean stays null until initNewCustomer builds an
        // empty one in onCreate.
        activity.startActivityForResult(intent, 137);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_detail);

        // The presenter field is assigned only in bindView, so this construction must reach it
        // before loadDetail or loadMember below use the field.
        new CustomerDetailPresenterImpl(this);

        // Order matters: state must be read before updateModeViews and bindListeners branch on it,
        // and initViews must fill the view fields before anything touches them.
        readIntentExtras();
        initViews();
        updateModeViews();
        bindListeners();

        // View mode shows the passed bean at once and refreshes it from the server; any other
        // state starts a blank record.
        if (state == 2) {
            loadDetail();
        } else {
            initNewCustomer();
            // A new record asks for the signed-in account's member, so showMember fills the server
            // rows and memberId with the current user by default.
            presenter.loadMember(AppState.getTimestamp(), AppState.getAccount(), state);
        }
    }


    /**
     * 有id加载详情的情况
     */
    private void loadDetail() {
        // Binding the cached bean first keeps the screen filled while loadCustomer runs; its
        // answer comes back through showCustomer or showLoadError.
        bindDetailViews();
        presenter.loadCustomer(customerBean.getId());
        // The server rows are already set from the bean, so the loading indicator is hidden at
        // once rather than left waiting on a member load.
        hideServerLoading();
    }

    /**
     * 据{@link TaskCustomerBean}显示信息，不连网
     */
    private void bindDetailViews() {
        // Besides filling the rows, this converts any server contact and shareholder lists into
        // the JSON strings the rest of the class reads.
        companyNameView.setDescription(customerBean.getEnterpriseName());
        companyNameView.setRightIndicatorShow(false);

        industryView.setDescription(customerBean.getIndustryName());
        industryView.setRightIndicatorShow(false);

        // Index mapping: beListed 0 gives "否", 1 gives "是", and null falls back to index 2, "未知";
        // any other value would index past the array.
        String[] list = {"否", "是", "未知"};
        listedView.setDescription(list[customerBean.getBeListed()==null?2:customerBean.getBeListed()]);
        listedView.setRightIndicatorShow(false);

        // The server list wins when present; otherwise the stored JSON string is parsed. Example:
        // a null list and jsonContacts "[]" parse to an empty list, and the empty-contact text is
        // shown.
        List<TaskCustomerJsonlBO> jsonList = customerBean.getContactsList();
        List<ClientContact> shownContacts = new ArrayList<>();
        if (jsonList != null) {
            for (TaskCustomerJsonlBO contact : jsonList) {
                shownContacts.add(new ClientContact(contact.getName(), contact.getTex1()));
            }
        } else if (customerBean.getJsonContacts() != null && !customerBean.getJsonContacts().isEmpty()) {
            ArrayList<ClientContact> parsed = JsonUtils.fromJson(customerBean.getJsonContacts(), new TypeToken<ArrayList<ClientContact>>() {
            });
            if (parsed != null) {
                shownContacts = parsed;
            }
        }
        if (!shownContacts.isEmpty()) {
            // The first two contacts fit in the default and extra rows, so the more row is needed
            // only from the third on. Example: three contacts give A in the default row, B in the
            // extra row, and a visible more row.
            if (shownContacts.size() <= 2) {
                contactMoreView.setVisibility(View.GONE);
            } else {
                contactMoreView.setVisibility(View.VISIBLE);
            }
            emptyContactText.setVisibility(View.GONE);
            defaultContactView.setVisibility(View.VISIBLE);
            defaultContactView.setNameText(shownContacts.get(0).getName());
            defaultContactView.setPhoneText(shownContacts.get(0).getPhone());
        } else {
            emptyContactText.setVisibility(View.VISIBLE);
            defaultContactView.setVisibility(View.GONE);
            contactMoreView.setVisibility(View.GONE);
        }
        if (shownContacts.size() > 1) {
            // The second contact goes into the read-only extra row; enterEditMode hides this row
            // again, because only the first contact is edited in place.
            extraContactView.setNameText(shownContacts.get(1).getName());
            extraContactView.setPhoneText(shownContacts.get(1).getPhone());
            extraContactView.setEditEnabled(false);
            extraContactView.setVisibility(View.VISIBLE);
        }
        defaultContactView.setEditEnabled(false);

        serverNameView.setDescription(customerBean.getPname());
        serverPhoneView.setDescription(customerBean.getUserPhone());
        serverDepartmentView.setDescription(customerBean.getDepartmentName());

        // Rebuilds jsonContacts from the server list, with tex1 as each contact's phone, so
        // mergeJsonContacts, showMoreContacts and onActivityResult all read a single JSON form.
        if (customerBean.getContactsList() != null && !customerBean.getContactsList().isEmpty()) {
            List<ClientContact> contacts = new ArrayList<>();
            for (TaskCustomerJsonlBO contact : customerBean.getContactsList()) {
                contacts.add(new ClientContact(contact.getName(), contact.getTex1()));
            }
            customerBean.setJsonContacts(JsonUtils.getGson().toJson(contacts));
        }

        // Shareholders get the same treatment: name and tex1 pairs serialized into jsonShareholder
        // for the shareholder screen.
        if (customerBean.getShareholderList() != null && !customerBean.getShareholderList().isEmpty()) {
            List<ClientShareholder> shareholders = new ArrayList<>();
            for (TaskCustomerJsonlBO shareholder : customerBean.getShareholderList()) {
                shareholders.add(new ClientShareholder(shareholder.getName(), shareholder.getTex1()));
            }
            customerBean.setJsonShareholder(JsonUtils.getGson().toJson(shareholders));
        }

        // Clearing the lists makes a later call, for example from exitEditMode, take the JSON
        // branch above instead of overwriting local JSON with the older server lists.
        customerBean.setContactsList(null);
        customerBean.setShareholderList(null);

        // Edit rights are checked again after each bind, because showCustomer may have changed the
        // bean.
        updateEditVisibility();
    }

    private void enterEditMode() {
        // Setting state to 3 before updateModeViews makes it switch the toolbar to the save button
        // and the edit title.
        state = 3;
        updateModeViews();
        companyNameView.setRightIndicatorShow(true);
        industryView.setRightIndicatorShow(true);
        listedView.setRightIndicatorShow(true);
        defaultContactView.setEditEnabled(true);
        extraContactView.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);

        // Only admins may reassign the member; the listener stays attached after exitEditMode, and
        // the state check in onClick keeps it inert in view mode.
        if(OrganizationManager.getInstance().isAdmin()){
            serverNameView.setRightIndicatorShow(true);
            serverNameView.setOnClickListener(this);
        }
    }

    private void exitEditMode() {
        // Reached only from confirmQuit; the rows are rebuilt from customerBean's current
        // contents.
        state = 2;
        updateModeViews();

        companyNameView.setRightIndicatorShow(false);
        industryView.setRightIndicatorShow(false);
        listedView.setRightIndicatorShow(false);
        if(OrganizationManager.getInstance().isAdmin()){
            serverNameView.setRightIndicatorShow(false);
        }

        bindDetailViews();
    }

    private void initNewCustomer() {
        // beListed 0 matches the "no" text set next, so an untouched listed row saves as not
        // listed.
        customerBean = new TaskCustomerBean();
        customerBean.setBeListed(0);
        listedView.setDescription(getString(R.string.no));
        // This runs after updateModeViews has set the edit title, so for state 1 it replaces that
        // title with the create title.
        if (state == 1) {
            setTitle("新建客户资料");
            contactMoreView.setTitle(getString(R.string.client_detail_contact_more_add));
        }
    }

    private void readIntentExtras() {
        // In view mode the client_detail extra must be present, because loadDetail reads
        // customerBean straight away; startDetail always supplies both extras.
        state = getIntent().getIntExtra("extra_state", 2);
        if (state == 2) {
            customerBean = getIntent().getParcelableExtra("client_detail");
        }
    }

    private void bindListeners() {
        moreButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        companyNameView.setOnClickListener(this);
        industryView.setOnClickListener(this);
        listedView.setOnClickListener(this);
        contactMoreView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        propertyView.setOnClickListener(this);
        shareholderView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        otherView.setOnClickListener(this);

        // The default contact's action button offers the two pick-a-contact sources; their results
        // come back under codes 124 and 125.
        defaultContactView.setOnActionClickedListener(new ClientContactView.ActionClickListener() {
            @Override
            public void onActionClicked() {
                showContactSourceDialog();
            }
        });

        // In create mode an admin can pick the member at once; in view mode this waits for
        // enterEditMode.
        if(state != 2 && OrganizationManager.getInstance().isAdmin()){
            serverNameView.setRightIndicatorShow(true);
            serverNameView.setOnClickListener(this);
        }
    }

    @Override
    public void showCustomer(TaskCustomerBean customerBean) {
        // Reloads the member named by the server's memberId; its result lands later in showMember
        // and overwrites the server rows.
        presenter.loadMember(AppState.getTimestamp(), String.valueOf(customerBean.getMemberId()), state);
        this.customerBean.setBeListed(customerBean.getBeListed());
        this.customerBean.setMemberId(customerBean.getMemberId());
        this.customerBean.setLegalPerson(customerBean.getLegalPerson());
        this.customerBean.setSocialCode(customerBean.getSocialCode());
        this.customerBean.setCapital(customerBean.getCapital());
        this.customerBean.setAsset(customerBean.getAsset());
        this.customerBean.setCurrency(customerBean.getCurrency());
        this.customerBean.setWorkPro(customerBean.getWorkPro());
        this.customerBean.setWorkAddress(customerBean.getWorkAddress());
        this.customerBean.setCompanySeat(customerBean.getCompanySeat());
        this.customerBean.setParentCompany(customerBean.getParentCompany());
        this.customerBean.setCompanyLevel(customerBean.getCompanyLevel());
        this.customerBean.setDictionaryId(customerBean.getDictionaryId());
        this.customerBean.setSocialCode(customerBean.getSocialCode());
        this.customerBean.setBusinessScope(customerBean.getBusinessScope());

        this.customerBean.setIndustryId(customerBean.getIndustryId());

        // Copying the raw lists lets bindDetailViews below turn them into JSON, replacing the
        // locally held strings whenever they are non-empty.
        this.customerBean.setContactsList(customerBean.getContactsList());
        this.customerBean.setShareholderList(customerBean.getShareholderList());

        this.customerBean.setRegisterPro(customerBean.getRegisterPro());
        this.customerBean.setStockCode(customerBean.getStockCode());
        bindDetailViews();
    }

    @Override
    public void showLoadError(int code, String msg) {
        // The passed bean stays on screen, but this toast tells the user that editing and saving
        // may not work.
        ToastHelper.showToastText("客户资料更新失败，会导致无法编辑保存资料");
    }

    @Override
    public void onClick(View v) {
        // Company, industry, listed and member rows react only outside view mode; the register,
        // property, shareholder, location and other rows open in every mode and receive state so
        // those screens can choose read-only behavior.
        switch (v.getId()) {
            case R.id.client_detail_action_more:
                showMoreActions();
                break;
            case R.id.client_detail_action_save:
                saveCustomer();
                break;
            case R.id.iv_edit:
                enterEditMode();
                break;
            case R.id.client_detail_server_name:
                if (state != 2) {
                    presenter.openMemberChooser(customerBean.getMemberId());
                }
                break;
            case R.id.client_detail_company_name:
                if (state != 2) {
                    InputCompanyNameActivity.start(this, customerBean.getEnterpriseName());
                }
                break;
            case R.id.client_detail_company_industry:
                if (state != 2) {
                    ChooseIndustryActivity.start(this, AppState.getTimestamp(), customerBean.getIndustryId());
                }
                break;
            case R.id.client_detail_company_listed:
                if (state != 2) {
                    chooseListedStatus();
                }
                break;
            case R.id.client_detail_contact_more:
                showMoreContacts();
                break;
            case R.id.client_detail_register:
                ClientRegisterInfoActivity.start(this, customerBean, state);
                break;
            case R.id.client_detail_property:
                ClientPropertyInfoActivity.start(this, customerBean.getAsset(), customerBean.getCurrency(), state);
                break;
            case R.id.client_detail_shareholder:
                // The shareholder screen gets a list parsed from jsonShareholder, the form written
                // by bindDetailViews and by result code 130.
                ArrayList<ClientShareholder> list = JsonUtils.fromJson(customerBean.getJsonShareholder(), new TypeToken<ArrayList<ClientShareholder>>() {
                });
                ClientShareholderActivity.start(this, state, list);
                break;
            case R.id.client_detail_location:
                // registerPro and workPro hold ClientLocation objects serialized as JSON, the form
                // written back by result code 131.
                ClientLocation clientLocatin = JsonUtils.getGson().fromJson(customerBean.getRegisterPro(),ClientLocation.class);
                ClientLocation locationWork= JsonUtils.getGson().fromJson(customerBean.getWorkPro(),ClientLocation.class);
                ClientLocationActivity.start(this, state,customerBean.getWorkAddress(),clientLocatin,locationWork);
                break;
            case R.id.client_detail_other:
                ClientOtherInfoActivity.start(this, state,customerBean);
                break;
        }
    }

    private void saveCustomer() {
        // The keyboard is hidden first so a default contact typed in place is read as shown.
        setKeyboardVisible(false);
        if (!validateInput()){
            return;
        }
        // The loading dialog is cancelled by whichever of showAddedCustomer, showAddError,
        // showUpdatedCustomer or showUpdateError answers.
        loadingDialog.setMessage(getString(R.string.saving));
        loadingDialog.show();
        mergeJsonContacts();//把defaultview的数据合并至customerBean的json_contacts中
        // State 1 adds a new record; state 3, the only other state that shows the save button,
        // updates the existing one.
        if (state == 1) {
            presenter.addCustomer(customerBean);
        } else {
            presenter.updateCustomer(customerBean);
        }
    }

    @Override
    public void onBackPressed() {
        // Edit mode always asks before leaving; create mode asks only if a sub-screen returned
        // data; view mode closes at once.
        if (state == 3) {
            setKeyboardVisible(false);
            confirmQuit();
        } else if (state == 1 && dataChanged) {
            setKeyboardVisible(false);
            confirmQuit();
        } else {
            super.onBackPressed();
        }
    }

    private void showMoreActions() {
        // Every user sees the change-record item; the visibility and delete items are added only
        // for admins.
        final ActionSheetBottomDialog actionSheet = new ActionSheetBottomDialog(this).build();
        actionSheet.addItem(getString(R.string.client_change_record), new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int position) {
                ClientRecordActivity.start(ClientDetailActivity.this, customerBean.getId());
            }
        });
        if (OrganizationManager.getInstance().isAdmin()) {
            actionSheet.addItem(getString(R.string.client_visibility), new ActionSheetBottomDialog.ItemClickListener() {
                @Override
                public void onClick(int position) {
                    ClientVisibilityActivity.start(ClientDetailActivity.this, customerBean.getId());
                }
            });
            actionSheet.addItem("删除资料", new ActionSheetBottomDialog.ItemClickListener() {
                @Override
                public void onClick(int position) {
                    confirmDelete();
                }

                // Confirming sends the delete; the outcome comes back through showDeleteSuccess or
                // showDeleteError.
                private void confirmDelete() {
                    TextReminderDialog dialog = new TextReminderDialog(getContext(), getString(R.string.confrim_delete_client_detail), new TextReminderDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            presenter.deleteCustomer(customerBean.getId());
                        }
                    }, null);
                    dialog.show();
                }
            });
        }
        actionSheet.show();
    }

    @Override
    public void showDeleteSuccess() {
        ToastHelper.showToastMessageRes(R.string.delete_success);
        // Other screens learn of the removal through the notifier by id; no result is set for the
        // caller here.
        CustomerChangeNotifier.getInstance().notifyCustomerDeleted(customerBean.getId());
        finish();
    }

    @Override
    public void showDeleteError(int code) {
        // A network failure shows the network message; any other code shows the
        // error_client_detail_deleted message.
        ToastHelper.showToastInfoRes(code == ResultCallback.CODE_NETWORK_ERROR ? R.string.error_network : R.string.error_client_detail_deleted);
    }

    /**
     * 存储时，合并defaultview中的数据到json_contact中
     */
    private void mergeJsonContacts() {
        // Replaces the first JSON entry with the default row's contact and keeps the rest.
        // Example: JSON [A,B,C] with A' typed in place gives [B,C], then [A',B,C]. If the row
        // returns null, the stored JSON is left unchanged.
        ArrayList<ClientContact> list = JsonUtils.fromJson(customerBean.getJsonContacts(), new TypeToken<ArrayList<ClientContact>>() {
        });
        if (list != null && !list.isEmpty()) {
            list.remove(0);
        } else {
            list = new ArrayList<>();
        }
        if (defaultContactView.getClientContact() != null) {
            list.add(0, defaultContactView.getClientContact());
            customerBean.setJsonContacts(JsonUtils.getGson().toJson(list));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled sub-screens are ignored; any success marks the record as changed before the
        // code-specific handling below.
        if (resultCode == RESULT_OK) {
            dataChanged = true;
            switch (requestCode) {
                case 123:
                    // The industry chooser returns its id under extra_object_id, which falls back
                    // to 0 when the extra is absent, and its name under p2p_pname.
                    String pname = data.getStringExtra("p2p_pname");
                    customerBean.setIndustryId(data.getLongExtra("extra_object_id", 0L));
                    customerBean.setIndustryName(pname);
                    industryView.setDescription(pname);
                    break;
                case 122:
                    String text = data.getStringExtra("input_text");
                    customerBean.setEnterpriseName(text);
                    companyNameView.setDescription(text);
                    break;
                case 124:
                case 125:
                    // Code 124 comes from the friend chooser started in chooseContactFromFriends;
                    // both codes carry a name and phone that become the first contact. Example:
                    // JSON [A,B] and picked C give [C,B]; with no JSON, or an empty list, the
                    // result is [C].
                    String name = data.getStringExtra("p2p_pname");
                    String phone = data.getStringExtra("phone");
                    if (customerBean.getJsonContacts() == null || customerBean.getJsonContacts().isEmpty()) {
                        ClientContact contact = new ClientContact(name, phone);
                        List<ClientContact> contacts = new ArrayList<>();
                        contacts.add(contact);
                        customerBean.setJsonContacts(JsonUtils.getGson().toJson(contacts));
                    } else {
                        ArrayList<ClientContact> contacts = JsonUtils.fromJson(customerBean.getJsonContacts(), new TypeToken<ArrayList<ClientContact>>() {
                        });
                        if (contacts.isEmpty()) {
                            ClientContact contact = new ClientContact(name, phone);
                            List<ClientContact> contactList = new ArrayList<>();
                            contactList.add(contact);
                            customerBean.setJsonContacts(JsonUtils.getGson().toJson(contactList));
                        } else {
                            ClientContact clientContact = contacts.get(0);
                            clientContact.setPhone(phone);
                            clientContact.setName(name);
                            customerBean.setJsonContacts(JsonUtils.getGson().toJson(contacts));
                        }
                    }
                    defaultContactView.setNameText(name);
                    defaultContactView.setPhoneText(phone);
                    defaultContactView.setEditEnabled(true);
                    break;
                case 126:
                    // The more-contacts screen returns the whole list; its first entry is mirrored
                    // into the default row, and an empty list leaves the previous JSON in place.
                    ArrayList<ClientContact> contacts = data.getParcelableArrayListExtra("client_contact_list");
                    if (!contacts.isEmpty()) {
                        defaultContactView.setNameText(contacts.get(0).getName());
                        defaultContactView.setPhoneText(contacts.get(0).getPhone());
                        customerBean.setJsonContacts(JsonUtils.getGson().toJson(contacts));
                    }
                    break;
                case 127:
                    if (data.hasExtra("client_detail")) {
                        TaskCustomerBean bean = data.getParcelableExtra("client_detail");
                        // Only these three register fields come back from the register screen; the
                        // rest of the bean keeps its values.
                        customerBean.setLegalPerson(bean.getLegalPerson());
                        customerBean.setSocialCode(bean.getSocialCode());
                        customerBean.setCapital(bean.getCapital());
                    }
                    break;
                case 128:
                    customerBean.setAsset(data.getStringExtra("client_property_number"));
                    customerBean.setCurrency(data.getStringExtra("client_property_currency"));
                    break;
                case 130:
                    ArrayList<ClientShareholder> shareholders = data.getParcelableArrayListExtra("client_shareholder_list");
                    // Stored as JSON so the shareholder row can parse it again in onClick.
                    customerBean.setJsonShareholder(JsonUtils.getGson().toJson(shareholders));
                    break;

                case 131:
                    // The work address is plain text, while both location picks are serialized to
                    // the JSON form that onClick parses back.
                    customerBean.setWorkAddress(data.getStringExtra("data"));
                    customerBean.setRegisterPro(JsonUtils.getGson().toJson((ClientLocation) data.getParcelableExtra("client_location_ids_register")));
                    customerBean.setWorkPro(JsonUtils.getGson().toJson((ClientLocation) data.getParcelableExtra("client_location_ids_work")));
                    break;
                case 132:
                    TaskCustomerBean customerBean1 =  data.getParcelableExtra("client_detail");
                    if (customerBean1!=null) {
                        customerBean.setCompanySeat(customerBean1.getCompanySeat());
                        customerBean.setParentCompany(customerBean1.getParentCompany());
                        customerBean.setCompanyLevel(customerBean1.getCompanyLevel());
                        customerBean.setDictionaryId(customerBean1.getDictionaryId());
                        customerBean.setStockCode(customerBean1.getStockCode());
                        customerBean.setBusinessScope(customerBean1.getBusinessScope());
                    }
                    break;
                case 133:
                    Friend friend = data.getParcelableExtra("data");
                    if (friend != null) {
                        // fChar2 is parsed as the member id; Long.valueOf throws
                        // NumberFormatException if that text is not numeric.
                        customerBean.setMemberId(Long.valueOf(friend.getFChar2()));
                        customerBean.setPname(friend.getPname());
                        customerBean.setUserPhone(friend.getUsername());
                        customerBean.setDepartmentName(friend.getFChar1());

                        serverNameView.setDescription(friend.getPname());
                        serverPhoneView.setDescription(friend.getUsername());
                        serverDepartmentView.setDescription(friend.getFChar1());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showAddedCustomer(TaskCustomerBean bean) {
        loadingDialog.cancel();
        ToastHelper.showToastMessageRes(R.string.client_detail_create_succeed);
        Intent intent = new Intent();
        // The new record goes back to the startCreate caller under request code 137.
        intent.putExtra("client_detail", bean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showAddError(int code, String msg) {
        loadingDialog.cancel();
        ToastHelper.showToastInfo(msg);
    }

    @Override
    public void showUpdatedCustomer(TaskCustomerBean bean) {
        loadingDialog.cancel();
        ToastHelper.showToastMessageRes(R.string.client_detail_create_succeed);
        // An update reaches other screens through the notifier rather than through an activity
        // result.
        CustomerChangeNotifier.getInstance().notifyCustomerChanged(bean);
        finish();
    }

    @Override
    public void showUpdateError(int code, String msg) {
        loadingDialog.cancel();
        // Server-side failures show a generic failed text, and network failures show the message
        // passed in.
        if (code != ResultCallback.CODE_NETWORK_ERROR) {
            ToastHelper.showToastInfo(getString(R.string.client_detail_create_failed));
        } else {
            ToastHelper.showToastInfo(msg);
        }
    }

    private boolean validateInput() {
        // The displayed text is checked, not the bean, and company name comes before industry; the
        // first empty one toasts and blocks the save.
        if (companyNameView.getDescription() == null || companyNameView.getDescription().isEmpty()) {
            ToastHelper.showToastRes(R.string.error_client_detail_company_name_empty);
            return false;
        } else if (industryView.getDescription() == null || industryView.getDescription().isEmpty()) {
            ToastHelper.showToastRes(R.string.error_client_detail_industry_empty);
            return false;
        }
        return true;
    }

    private void chooseContactFromFriends() {
        // Request code 124 routes the pick to the shared contact branch in onActivityResult.
        ContactsGroupChoseActivity.startChooseMembers(this, 6, 1, 124, getString(R.string.add_contacts), null, ContactManager.getInstance().getVisibleContacts());
    }

    private void chooseContactFromPhone() {
        ChooseLocalContactActivity.start(this);
    }

    private void chooseListedStatus() {
        ActionSheetBottomDialog actionSheet = new ActionSheetBottomDialog(this).build();
        actionSheet.setTitle(getString(R.string.choose_listed_title));
        actionSheet.addItem(getString(R.string.yes), new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int position) {
                // 1 and 0 match the index mapping in bindDetailViews, where 0 shows "否" and 1
                // shows "是".
                listedView.setDescription(getString(R.string.yes));
                customerBean.setBeListed(1);
            }
        });
        actionSheet.addItem(getString(R.string.no), new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int position) {
                listedView.setDescription(getString(R.string.no));
                customerBean.setBeListed(0);
            }
        });
        actionSheet.show();
    }

    private void showMoreContacts() {
        // Builds the list for the more-contacts screen, which returns it under code 126. Example:
        // create mode with no JSON and an empty default row gives [blank]; view mode with no JSON
        // and an empty row gives a toast and no screen.
        ArrayList<ClientContact> contacts = new ArrayList<>();
        if (customerBean.getJsonContacts() == null || customerBean.getJsonContacts().isEmpty()) {
            ClientContact contact = defaultContactView.getClientContact();
            if (contact != null) {
                contacts.add(contact);
            } else if (state == 2) {
                ToastHelper.showToastText("没有更多联系人信息");
                return;
            }
            if (state != 2) {
                contacts.add(new ClientContact(null, null));
            }
        } else {
            contacts = JsonUtils.fromJson(customerBean.getJsonContacts(), new TypeToken<ArrayList<ClientContact>>() {
            });
            if (state != 2) {
                // A blank row is appended only when the list is non-empty and its last entry has
                // data; an empty list or a trailing blank entry is passed on as is.
                if (contacts.isEmpty() || contacts.get(contacts.size() - 1).isDataEmpty()) {
                } else {
                    contacts.add(new ClientContact(null, null));
                }
            } else {
                // In view mode there is nothing to add, so an empty list stops with a toast
                // instead of opening the screen.
                if (contacts.isEmpty()) {
                    ToastHelper.showToastText("没有更多联系人信息");
                    return;
                }
            }
        }
        ClientContactMoreActivity.start(this, state, contacts);
    }

    private void showContactSourceDialog() {
        ActionSheetBottomDialog actionSheet = new ActionSheetBottomDialog(this).build();
        actionSheet.addItem(getString(R.string.client_choose_contact_friend), new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int position) {
                chooseContactFromFriends();
            }
        });
        actionSheet.addItem(getString(R.string.client_choose_contact_phone), new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int position) {
                chooseContactFromPhone();
            }
        });
        actionSheet.show();
    }

    @Override
    public void showMember(TaskMemberBean memberBean) {
        // Reached both for a new record's signed-in member and for the member reloaded in
        // showCustomer; either way the bean and the server rows are updated together.
        hideServerLoading();
        customerBean.setMemberId(memberBean.id);
        customerBean.setPname(memberBean.personName);
        customerBean.setUserPhone(memberBean.getUsername());
        customerBean.setDepartmentName(memberBean.getDepartmentName());

        serverNameView.setDescription(memberBean.personName);
        serverPhoneView.setDescription(memberBean.getUsername());
        serverDepartmentView.setDescription(memberBean.getDepartmentName());
    }

    @Override
    public void showMemberLoadError() {
        // Turns the loading text into a retry control; a retry asks for the signed-in account's
        // member, as onCreate does, not for the record's memberId.
        serverProgress.setVisibility(View.GONE);
        serverLoadText.setText(R.string.reload);
        serverLoadText.setTextColor(getResources().getColor(R.color.colorPrimaryPoint));
        serverLoadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serverLoadText.setTextColor(getResources().getColor(R.color.textMain));
                serverLoadText.setText(R.string.listview_loading);
                serverProgress.setVisibility(View.VISIBLE);
                presenter.loadMember(AppState.getTimestamp(), AppState.getAccount(), state);
            }
        });
    }

    private void hideServerLoading() {
        serverProgress.setVisibility(View.GONE);
        serverLoadText.setVisibility(View.GONE);
    }

    private void updateModeViews() {
        // Non-view modes force the default contact row visible and hide the empty text so a
        // contact can be entered, and they show the more row for adding.
        if (state == 2) {
            moreButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
            setTitle("客户资料");
            contactMoreView.setTitle(getString(R.string.client_detail_contact_more));
        } else {
            moreButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            setTitle("编辑客户资料");
            defaultContactView.setVisibility(View.VISIBLE);
            emptyContactText.setVisibility(View.GONE);
            contactMoreView.setVisibility(View.VISIBLE);
            contactMoreView.setTitle(getString(R.string.client_detail_contact_more_add));
        }
    }

    private void updateEditVisibility() {
        // The account is compared as text with the creator id. Example: account "42" and creatorId
        // 42 show the edit button.
        if (OrganizationManager.getInstance().isAdmin() || AppState.getAccount().equals(String.valueOf(customerBean.getCreatorId()))) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
    }

    private void confirmQuit() {
        TextReminderDialog dialog = new TextReminderDialog(this, getString(R.string.client_detail_quit_confirm), new TextReminderDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirming in edit mode returns to view mode on the same screen; in create mode
                // it closes the screen.
                if (state == 3) {
                    exitEditMode();
                } else if (state == 1) {
                    finish();
                }
            }
        }, null);
        dialog.show();
    }

    private void initViews() {
        ViewConfig viewConfig = new ViewConfig();
        setupToolbar(R.id.client_detail_toolbar, R.id.client_detail_title, viewConfig);

        moreButton = (ImageView) findView(R.id.client_detail_action_more);
        saveButton = (TextView) findView(R.id.client_detail_action_save);
        editButton = (ImageView) findView(R.id.iv_edit);

        companyNameView = (PreferenceView) findView(R.id.client_detail_company_name);
        companyNameView.setDescriptionSingleLine();
        industryView = (PreferenceView) findView(R.id.client_detail_company_industry);
        industryView.setDescriptionSingleLine();
        listedView = (PreferenceView) findView(R.id.client_detail_company_listed);
        defaultContactView = (ClientContactView) findView(R.id.client_detail_contact_default);
        defaultContactView.setMaxLengths(20, 11);
        extraContactView = (ClientContactView) findView(R.id.client_detail_contact_extra);
        extraContactView.setMaxLengths(20, 11);
        contactMoreView = (PreferenceView) findView(R.id.client_detail_contact_more);

        serverProgress = (ProgressBar) findView(R.id.client_detail_server_progress);
        serverLoadText = (TextView) findView(R.id.client_detail_server_load);
        emptyContactText = (TextView) findView(R.id.client_detail_contac_null);
        serverNameView = (PreferenceView) findView(R.id.client_detail_server_name);
        serverNameView.setDescriptionSingleLine();
        serverPhoneView = (PreferenceView) findView(R.id.client_detail_server_phone);
        serverDepartmentView = (PreferenceView) findView(R.id.client_detail_server_department);
        serverDepartmentView.setDescriptionSingleLine();

        registerView = (PreferenceView) findView(R.id.client_detail_register);
        propertyView = (PreferenceView) findView(R.id.client_detail_property);
        shareholderView = (PreferenceView) findView(R.id.client_detail_shareholder);
        locationView = (PreferenceView) findView(R.id.client_detail_location);
        otherView = (PreferenceView) findView(R.id.client_detail_other);

        // Built once here and reused by every save; the presenter callbacks cancel it.
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void bindView(CustomerDetailContract.CustomerDetailPresenter presenter) {
        // The presenter hands itself in through this method when it is constructed in onCreate.
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context, for example for the delete confirmation
        // dialog.
        return this;
    }
}
