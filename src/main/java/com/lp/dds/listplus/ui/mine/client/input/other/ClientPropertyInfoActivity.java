/*
 * Shows or edits a customer's asset amount and currency name, which arrive as string extras and go
 * back as strings. initState fills the amount field and the currency preference from the intent,
 * then either makes the screen view-only (state 2, the default) or binds the listeners. The
 * currency is picked in ChooseCurrencyActivity, whose result under request 129 updates both the
 * currency id kept here and the name shown. save returns only the trimmed amount text and the
 * currency name, under the same keys used for input.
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
import com.lp.dds.listplus.util.TextChangeWatcher;
import com.lp.dds.listplus.view.PreferenceView;
import uikit.style.ViewConfig;

/**
 * description：资产
 */

public class ClientPropertyInfoActivity extends BaseActivity {

    private boolean edited;
    // 保存
    private TextView saveButton;
    // 资产规模
    private EditText numberEdit;
    // 币种
    private PreferenceView currencyPreference;
    /**
     * The id of the currency picked on this screen; it starts at 0 because callers pass only a
     * name, and becomes -1 if a returned result carries no id.
     */
    private int currencyId;

    /**
     * 启动
     *
     * @param activity 跳转的activity
     * @param numberStr   客户资产金额
     * @param stateMoneyType  币种
     * @param state 状态值
     */
    public static void start(Activity activity, String numberStr, String stateMoneyType, int state) {
        // Opens this screen for a result with request code 128; the result intent reuses the
        // "client_property_number" and "client_property_currency" keys.
        Intent intent = new Intent(activity, ClientPropertyInfoActivity.class);
        intent.putExtra("extra_state", state);
        intent.putExtra("client_property_number", numberStr);
        intent.putExtra("client_property_currency", stateMoneyType);
        activity.startActivityForResult(intent, 128);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_property_info);
        initViews();
        initState();
    }

    private void initState() {
        numberEdit.setText(getIntent().getStringExtra("client_property_number"));
        currencyPreference.setDescription(getIntent().getStringExtra("client_property_currency"));

        // A missing extra falls back to 2, the view-only mode.
        int state = getIntent().getIntExtra("extra_state", 2);

        if (state == 2) {// 查看详情
            saveButton.setVisibility(View.GONE);
            setEditTextReadOnly(numberEdit);
            numberEdit.setHint(R.string.unknow);
            currencyPreference.setRightIndicatorShow(false);
            // The unknown hint replaces only an empty currency name, so a currency that was passed
            // in is still shown read-only.
            if (TextUtils.isEmpty(currencyPreference.getDescription())) {
                currencyPreference.setDescHintAndClearText(getString(R.string.unknow));
            }
        } else {
            bindListeners();
        }
    }

    private void bindListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // 选择币种
        currencyPreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current id and name so the chooser can mark the present currency;
                // before any pick in this session the id is still 0.
                ChooseCurrencyActivity.start(ClientPropertyInfoActivity.this,
                        currencyId, currencyPreference.getDescription());
            }
        });

        // Any change to the amount text sets edited; the watcher is added after initState has set
        // the initial text, so that fill does not count.
        TextChangeWatcher watcher = new TextChangeWatcher() {
            @Override
            public void handleTextChanged(CharSequence s, int start, int before, int count) {
                edited = true;
            }
        };
        numberEdit.addTextChangedListener(watcher);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 129 is handled, and its "extra_object_id" and "p2p_pname" keys are the ones
        // CurrencyChoseFragment puts in its result.
        if (resultCode == Activity.RESULT_OK && requestCode == 129) {
            currencyId = data.getIntExtra("extra_object_id", -1);
            currencyPreference.setDescription(data.getStringExtra("p2p_pname"));
        }
    }

    private void save() {
        setKeyboardVisible(false);
        Intent intent = new Intent();
        // The amount is returned as trimmed text without parsing, and the currency goes back as
        // its displayed name rather than its id.
        intent.putExtra("client_property_number", numberEdit.getText().toString().trim());
        intent.putExtra("client_property_currency", currencyPreference.getDescription());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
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
        saveButton = (TextView) findViewById(R.id.client_property_save);
        numberEdit = (EditText) findViewById(R.id.client_property_number);
        currencyPreference = (PreferenceView) findViewById(R.id.client_property_currency);
    }
}
