/*
 * Edits a company name. start opens this screen with request code 122 and the current value.
 * initInput caps the input at 50 characters and either prefills the box or shows a hint. onSave
 * returns the trimmed text under "input_text" with RESULT_OK.
 */
package com.lp.dds.listplus.ui.mine.client.input;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.ToastHelper;

/**
 * 编辑单位名称
 */
public class InputCompanyNameActivity extends InputBaseActivity{

    public static void start(Activity activity, String currentValue){
        Intent intent = new Intent(activity, InputCompanyNameActivity.class);
        if (currentValue != null){                  // 有初始值传递初始值
            intent.putExtra("input_text", currentValue);
        }
        activity.startActivityForResult(intent, 122);
    }

    @Override
    protected void initInput() {

        setTitle(R.string.client_detail_company_name);              // 设置标题
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});    // 最多输入50个字符

        // 是否要显示初始值
        if (initialText == null){
            inputEdit.setHint(R.string.input_client_company_name_hint);
        } else {
            inputEdit.setText(initialText);
            // Moves the cursor after the prefilled text so that typing appends to it.
            inputEdit.setSelection(inputEdit.getText().length());
        }

        focusAndShowKeyboard(inputEdit);
        inputEdit.requestFocus();
    }

    @Override
    protected void onSave() {
        super.onSave();

        // Because the text is trimmed, input of three spaces counts as empty and only shows a
        // toast, while "  abc  " is returned as "abc".
        String result = inputEdit.getText().toString().trim();
        if (result.isEmpty()){
            ToastHelper.showToastRes(R.string.error_input_company_name_empty);
        } else {
            Intent data = new Intent();
            data.putExtra("input_text", result);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

}
