/*
 * Lets the user type a client industry name and returns it to the caller under request code 135.
 * Any name passed in is prefilled in the field.
 */
package com.lp.dds.listplus.mine.client.input;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.ToastUtils;

/**
 * 输入客户行业名称
 */
public class InputIndustryNameActivity extends BaseInputActivity {

    public static void start(Activity activity, String industryName) {
        Intent intent = new Intent(activity, InputIndustryNameActivity.class);
        if (industryName != null) {
            intent.putExtra("input_text", industryName);
        }
        activity.startActivityForResult(intent, 135);
    }

    @Override
    protected void setupViews() {
        setTitle("新建分组");
        // Capped at 20 characters. An existing name is shown with the cursor at its end; otherwise
        // only the hint shows.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        if (initialText == null) {
            inputEdit.setHint(R.string.input_client_industry_name_hint);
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
        // The text is trimmed first, so a blank entry only shows a toast and leaves the screen
        // open with no result set.
        if (name.isEmpty()) {
            ToastUtils.showToast(R.string.error_input_industry_name_empty);
        } else {
            Intent intent = new Intent();
            intent.putExtra("input_text", name);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
