/*
 * Shows and edits a customer's other details (phone, parent company, level, stock code, listing
 * status and business scope) on the TaskCustomerBean passed in the intent, and returns the updated
 * bean to the caller. onCreate looks up the views, then initData reads the state and the bean and
 * fills the fields. It then either locks the screen read-only (state 2, the default) or binds the
 * save and listing listeners. Two child screens report back through onActivityResult: the listing
 * chooser under request 100 and the business-scope screen under request 132. Their values are held
 * until save copies every field into the bean and finishes with RESULT_OK.
 */
package com.lp.dds.listplus.ui.mine.client.input.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.entity.result.TaskCustomerBean;
import com.lp.dds.listplus.view.PreferenceView;
import uikit.style.ViewConfig;

/**
 * description：输入其他信息
 */

public class ClientOtherInfoActivity extends BaseActivity {

    // 保存
    private TextView saveButton;
    // 客户电话
    private EditText phoneEdit;
    // 母公司
    private EditText parentEdit;
    // 公司级别
    private EditText levelEdit;
    // 股票代码
    private EditText stockEdit;
    // 是否上市
    private PreferenceView listedPreference;
    // 业务范围说明
    private String businessScope;
    // 业务范围
    private PreferenceView businessPreference;
    // 客户对象
    private TaskCustomerBean customer;

    /**
     * Opens this screen for a result with request code 132, and the caller reads the edited bean
     * from the "client_detail" extra of the returned intent; state 2 makes the screen view-only,
     * and any other value allows editing.
     */
    public static void start(Activity activity, int state, TaskCustomerBean customer) {
        Intent intent = new Intent(activity, ClientOtherInfoActivity.class);
        intent.putExtra("extra_state", state);
        intent.putExtra("client_detail", customer);
        activity.startActivityForResult(intent, 132);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_other_info);
        initViews();
        // initViews must run first, because initData writes into the views it looks up.
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so cancelling a child screen keeps the values
        // already shown or held.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 选择是否上市
                case 100:
                    // The listing text lives only in the preference's description, and save reads
                    // it back from there.
                    listedPreference.setDescription(data.getStringExtra("content"));
                    break;
                case 132:
                    // Business scope has no view on this screen; the text is held in this field,
                    // handed back to BusinessScopeActivity on the next click, and copied into the
                    // bean on save.
                    businessScope = data.getStringExtra("content");
                    break;
                default:
            }
        }
    }

    /**
     * Only called in editable mode, so in view-only mode the hidden save button and the listing
     * preference get no click handling.
     */
    private void bindListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        listedPreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClientOtherInfoActivity.this, ChoseMarketTypeActivity.class);
                // The current description is sent under "client_detail" so the chooser gets the
                // present listing value.
                intent.putExtra("client_detail", listedPreference.getDescription());
                startActivityForResult(intent, 100);
            }
        });
    }

    private void initData() {
        // A missing extra falls back to 2, the view-only mode.
        final int state = getIntent().getIntExtra("extra_state", 2);
        customer = getIntent().getParcelableExtra("client_detail");

        // Bound in both modes, so the business-scope screen can be opened even when this screen is
        // read-only; the state is forwarded under "state".
        businessPreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClientOtherInfoActivity.this, BusinessScopeActivity.class);
                intent.putExtra("state", state);
                // An empty or null scope is not sent, so the child screen then gets no "content"
                // extra at all.
                if (!TextUtils.isEmpty(businessScope)) {
                    intent.putExtra("content", businessScope);
                }
                startActivityForResult(intent, 132);
            }
        });

        // With no bean passed, a fresh one is created so that save always has an object to fill;
        // the fields then stay blank.
        if (customer == null) {
            customer = new TaskCustomerBean();
        } else {
            phoneEdit.setText(customer.getCompanySeat());
            parentEdit.setText(customer.getParentCompany());
            levelEdit.setText(customer.getCompanyLevel());
            stockEdit.setText(customer.getStockCode());
            // The dictionary id property holds the listing text shown in the preference, and save
            // writes the description back into the same property.
            listedPreference.setDescription(customer.getDictionaryId());
            businessScope = customer.getBusinessScope();
        }

        if (state == 2) {// 查看详情
            phoneEdit.setHint(R.string.unknow);
            setEditTextReadOnly(phoneEdit);
            parentEdit.setHint(R.string.unknow);
            setEditTextReadOnly(parentEdit);
            levelEdit.setHint(R.string.unknow);
            setEditTextReadOnly(levelEdit);
            stockEdit.setHint(R.string.unknow);
            setEditTextReadOnly(stockEdit);

            // customer was replaced when null above, so in practice only a missing listing value
            // makes the preference show the unknown hint.
            if (customer == null || customer.getDictionaryId() == null) {
                listedPreference.setDescHintAndClearText(getString(R.string.unknow));
            }
            // Hides the arrow, matching the fact that no click listener is bound to the preference
            // in this mode.
            listedPreference.setRightIndicatorShow(false);
            saveButton.setVisibility(View.GONE);
        } else {
            bindListeners();
        }
    }

    private void save() {
        setKeyboardVisible(false);

        // Each text is trimmed, and an empty field stores an empty string over whatever value the
        // bean held.
        customer.setCompanySeat(phoneEdit.getText().toString().trim());
        customer.setParentCompany(parentEdit.getText().toString().trim());
        customer.setCompanyLevel(levelEdit.getText().toString().trim());
        customer.setDictionaryId(listedPreference.getDescription());
        customer.setStockCode(stockEdit.getText().toString().trim());
        // An empty scope leaves the bean's existing business scope as it was instead of clearing
        // it.
        if (!TextUtils.isEmpty(businessScope))
            customer.setBusinessScope(businessScope);

        Intent intent = new Intent();
        intent.putExtra("client_detail", customer);
        // The same bean instance goes back, so fields this screen does not edit keep the values
        // they arrived with.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initViews() {
        ViewConfig config = new ViewConfig();
        setupToolbar(R.id.toolbar, R.id.title, config);
        saveButton = findView(R.id.client_other_save);
        phoneEdit = findView(R.id.client_other_phone);
        parentEdit = findView(R.id.client_other_parent);
        levelEdit = findView(R.id.client_other_level);
        stockEdit = findView(R.id.client_other_stock);
        listedPreference = findView(R.id.client_other_listed);
        businessPreference = findView(R.id.client_other_business);
    }

    /**
     * 设置EditText不可以被编辑
     */
    private void setEditTextReadOnly(EditText editText) {
        // With both focus flags off, the field cannot take focus by key or by touch, so no cursor
        // or keyboard appears while its text stays visible.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setMovementMethod(ScrollingMovementMethod.getInstance()); // 准备此句后滚动才能生效，文本过长则会折行
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the default handling finishes the activity, and no result
        // is set, so the caller receives RESULT_CANCELED.
        setKeyboardVisible(false);
        super.onBackPressed();
    }
}
