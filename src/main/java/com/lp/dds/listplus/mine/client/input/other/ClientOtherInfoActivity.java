/*
 * Views or edits a client's additional company fields: phone, parent company, level, stock code,
 * listing type and business scope. The client object arrives through the intent and its fields
 * fill the inputs. In edit mode, saving writes the trimmed inputs back into that same object and
 * returns it to the caller under request code 132. State 2 makes every field read-only and hides
 * the save button; the listing type is picked from a three-item action sheet.
 */
package com.lp.dds.listplus.mine.client.input.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.network.entity.result.TaskCustomerBean;
import com.lp.dds.listplus.view.ActionSheetDialog;
import com.lp.dds.listplus.view.PreferenceView;
import uikit.toolbar.ToolbarHelper;

/**
 * 客户其他信息
 */
public class ClientOtherInfoActivity extends BaseActivity3 {

    private TextView saveButton;
    private EditText phoneInput;
    private EditText parentInput;
    private EditText levelInput;
    private EditText stockInput;
    private PreferenceView listedPreference;
    private EditText businessInput;

    /**
     * Never null after loadData; saveAndFinish fills in this object and returns it.
     */
    private TaskCustomerBean customer;

    public static void start(Activity activity, int state, TaskCustomerBean client) {
        Intent intent = new Intent(activity, ClientOtherInfoActivity.class);
        intent.putExtra("extra_state", state);
        // The caller's client travels as a parcelable under the same key that the result uses.
        intent.putExtra("client_detail", client);
        activity.startActivityForResult(intent, 132);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_client_other_info);
        initViews();
        // loadData fills the views, so initViews must have found them first.
        loadData();
    }

    /* 点击监听器 */

    private void bindListeners() {
        // Bound only outside state 2, so in view mode the save button and the listing entry do
        // nothing.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
        listedPreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListedTypeDialog();
            }
        });
    }

    /* 加载数据 */
    private void loadData() {
        int state = getIntent().getIntExtra("extra_state", 2);
        customer = getIntent().getParcelableExtra("client_detail");
        // With no client passed in, a fresh bean is created so saving has an object to fill; the
        // inputs then stay empty.
        if (customer == null) {
            customer = new TaskCustomerBean();
        } else {
            phoneInput.setText(customer.getCompanySeat());
            parentInput.setText(customer.getParentCompany());
            levelInput.setText(customer.getCompanyLevel());
            stockInput.setText(customer.getStockCode());
            // The listing preference shows the stored dictionary id directly as its text.
            listedPreference.setDescription(customer.getDictionaryId());
            businessInput.setText(customer.getBusinessScope());
        }
        /* 设置查看状态 or 设置编辑状态 */
        if (state == 2) {
            phoneInput.setHint(R.string.unknow);
            makeReadOnly(phoneInput);
            parentInput.setHint(R.string.unknow);
            makeReadOnly(parentInput);
            levelInput.setHint(R.string.unknow);
            makeReadOnly(levelInput);
            stockInput.setHint(R.string.unknow);
            makeReadOnly(stockInput);
            businessInput.setHint("暂无经营范围");
            makeReadOnly(businessInput);
            // The hint appears only when no listing value is stored; a stored value keeps showing.
            if (customer == null || customer.getDictionaryId() == null) {
                listedPreference.setDescHint(getString(R.string.unknow));
            }
            // The arrow is hidden because the listing entry cannot be tapped in view mode.
            listedPreference.setRightIndicatorShow(false);
            saveButton.setVisibility(View.GONE);
        } else {
            bindListeners();
        }
    }

    private void showListedTypeDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).build();
        // The string array must hold at least three entries; each sheet item sets its own entry as
        // the listing text.
        final String[] types = getResources().getStringArray(R.array.listed_type_list);
        dialog.addItem(types[0], new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int which) {
                listedPreference.setDescription(types[0]);
            }
        });
        dialog.addItem(types[1], new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int which) {
                listedPreference.setDescription(types[1]);
            }
        });
        dialog.addItem(types[2], new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int which) {
                listedPreference.setDescription(types[2]);
            }
        });
        dialog.show();
    }

    /* 保存数据&返回 */
    private void saveAndFinish() {
        setLoadingVisible(false);
        customer.setCompanySeat(phoneInput.getText().toString().trim());
        customer.setParentCompany(parentInput.getText().toString().trim());
        customer.setCompanyLevel(levelInput.getText().toString().trim());
        // The listing text shown in the preference, not a separate id, is what gets stored as the
        // dictionary id.
        customer.setDictionaryId(listedPreference.getDescription());
        customer.setStockCode(stockInput.getText().toString().trim());
        customer.setBusinessScope(businessInput.getText().toString().trim());
        Intent intent = new Intent();
        // Returns the updated client under the key it came in with, along with RESULT_OK.
        intent.putExtra("client_detail", customer);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initViews() {
        setToolbar(R.id.toolbar, R.id.title, new ToolbarHelper());

        saveButton = findView(R.id.client_other_save);
        phoneInput = findView(R.id.client_other_phone);
        parentInput = findView(R.id.client_other_parent);
        levelInput = findView(R.id.client_other_level);
        stockInput = findView(R.id.client_other_stock);
        listedPreference = findView(R.id.client_other_listed);
        businessInput = findView(R.id.client_other_business);
    }

    private void makeReadOnly(EditText editText) {
        // Turning off focus blocks editing, while scrolling keeps long text readable.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed() {
        // Hides the loading indicator before the default back handling.
        setLoadingVisible(false);
        super.onBackPressed();
    }
}
