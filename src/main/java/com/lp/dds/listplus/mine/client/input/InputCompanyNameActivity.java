/*
 * Lets the user type a client company name and returns it to the caller under request code 122.
 * Any name passed in arrives as the input text extra and is prefilled for editing. Confirming
 * returns the trimmed text under that same key.
 */
package com.lp.dds.listplus.mine.client.input;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.ToastUtils;

/**
 * 输入客户公司名称
 */
public class InputCompanyNameActivity extends BaseInputActivity {

    public static void start(Activity activity, String companyName) {
        Intent intent = new Intent(activity, InputCompanyNameActivity.class);
        if (companyName != null) {
            intent.putExtra("input_text", companyName);
        }
        activity.startActivityForResult(intent, 122);
    }

    @Override
    protected void setupViews() {
        setTitle(R.string.client_detail_company_name);
        // Input is capped at 50 characters. With no initial name only the hint shows; otherwise
        // the cursor is placed after the existing text.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        if (initialText == null) {
            inputEdit.setHint(R.string.input_client_company_name_hint);
        } else {
            inputEdit.setText(initialText);
            inputEdit.setSelection(initialText.length());
        }
        showKeyboard(inputEdit);
        inputEdit.requestFocus();
    }

    @Override
    protected void onConfirm() {
        super.onConfirm();
        String name = inputEdit.getText().toString().trim();
        // A blank or whitespace-only entry shows a toast and keeps the screen open without setting
        // a result.
        if (name.isEmpty()) {
            ToastUtils.showToast(R.string.error_input_company_name_empty);
        } else {
            Intent intent = new Intent();
            intent.putExtra("input_text", name);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
