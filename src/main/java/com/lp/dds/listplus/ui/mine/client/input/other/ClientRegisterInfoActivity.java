/*
 * Shows or edits a customer's registration details (legal person, licence number and capital) on
 * the TaskCustomerBean from the intent, and returns the updated bean. onCreate runs readIntent,
 * initViews, fillFields and bindListeners in that order. The bean and state must be read before
 * the fields are filled, and the views must exist before they are filled or bound. Listeners are
 * bound in every state; in view-only mode the save button is hidden instead, so save cannot be
 * reached. The country always shows a fixed value and is never written to the bean.
 */
package com.lp.dds.listplus.ui.mine.client.input.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.util.TextChangeWatcher;
import com.lp.dds.listplus.network.entity.result.TaskCustomerBean;
import com.lp.dds.listplus.view.PreferenceView;
import uikit.style.ViewConfig;

/**
 * description：注册信息
 */

public class ClientRegisterInfoActivity extends BaseActivity {

    // 保存
    private TextView saveButton;
    // 法人代表
    private EditText corporationEdit;
    // 营业执照号
    private EditText licenseEdit;
    // 注册资本
    private EditText capitalEdit;
    // 注册国家
    private PreferenceView countryPreference;
    // 注册国家图标
    private ImageView countryIcon;
    // 客户对象
    private TaskCustomerBean customer;
    /**
     * 2 means view-only, which is also the default when the extra is missing; any other value
     * leaves the fields editable.
     */
    private int state;
    /**
     * Set by the shared text watcher whenever any of the three fields changes after binding.
     */
    private boolean edited;

    /**
     * 启动
     *
     * @param activity 跳转的activity
     * @param customer 客户对象
     * @param state    状态值
     */
    public static void start(Activity activity, TaskCustomerBean customer, int state) {
        // Opens this screen for a result with request code 127, and the edited bean comes back
        // under "client_detail".
        Intent intent = new Intent(activity, ClientRegisterInfoActivity.class);
        intent.putExtra("extra_state", state);
        intent.putExtra("client_detail", customer);
        activity.startActivityForResult(intent, 127);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_register_info);
        // readIntent must come first, because fillFields reads both customer and state.
        readIntent();
        initViews();
        fillFields();
        bindListeners();
    }

    private void readIntent() {
        customer = getIntent().getParcelableExtra("client_detail");
        // A missing bean is replaced with an empty one, so the getters in fillFields and the
        // setters in save always have an object.
        if (customer == null) {
            customer = new TaskCustomerBean();
        }
        state = getIntent().getIntExtra("extra_state", 2);
    }

    private void fillFields() {
        if (state == 2) {// 查看详情
            saveButton.setVisibility(View.GONE);
            setEditTextReadOnly(corporationEdit);
            corporationEdit.setHint(R.string.unknow);
            setEditTextReadOnly(licenseEdit);
            licenseEdit.setHint(R.string.unknow);
            setEditTextReadOnly(capitalEdit);
            capitalEdit.setHint(R.string.unknow);
        }

        // The texts are filled in both modes; the unknown hint set above only shows when the
        // bean's value is empty.
        corporationEdit.setText(customer.getLegalPerson());
        licenseEdit.setText(customer.getSocialCode());
        capitalEdit.setText(customer.getCapital());
        // The country is a fixed display value; it is neither read from nor saved to the bean.
        countryPreference.setDescription("中国");
    }

    private void bindListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        countryPreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // One watcher serves all three fields; because it is added after fillFields has set their
        // text, the initial fill does not set edited.
        TextChangeWatcher watcher = new TextChangeWatcher() {
            @Override
            public void handleTextChanged(CharSequence s, int start, int before, int count) {
                edited = true;
            }
        };
        corporationEdit.addTextChangedListener(watcher);
        licenseEdit.addTextChangedListener(watcher);
        capitalEdit.addTextChangedListener(watcher);
    }

    private void save() {
        setKeyboardVisible(false);

        // Each text is trimmed, and an empty field stores an empty string over the bean's earlier
        // value.
        customer.setLegalPerson(corporationEdit.getText().toString().trim());
        customer.setSocialCode(licenseEdit.getText().toString().trim());
        customer.setCapital(capitalEdit.getText().toString().trim());

        Intent intent = new Intent();
        // The same bean instance is returned, so fields this screen does not edit keep their
        // incoming values.
        intent.putExtra("client_detail", customer);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the default handling finishes the activity, and no result
        // is set, so the caller receives RESULT_CANCELED.
        setKeyboardVisible(false);
        super.onBackPressed();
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

    private void initViews() {
        ViewConfig config = new ViewConfig();
        setupToolbar(R.id.toolbar, R.id.title, config);
        saveButton = (TextView) findViewById(R.id.client_register_save);
        corporationEdit = (EditText) findViewById(R.id.client_register_corporation);
        licenseEdit = (EditText) findViewById(R.id.client_register_license);
        capitalEdit = (EditText) findViewById(R.id.client_register_capital);
        countryPreference = (PreferenceView) findViewById(R.id.client_register_country);
        countryIcon = (ImageView) findViewById(R.id.client_register_country_ic);
    }
}
