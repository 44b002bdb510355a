/*
 * Edits the industry of a client. start opens this screen with request code 135 and the current
 * value. initInput limits input to 20 characters and either prefills the box or shows a hint.
 * onSave sends the trimmed text back under "input_text" with RESULT_OK.
 */
package com.lp.dds.listplus.ui.mine.client.input;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.ToastHelper;

/**
 * 编辑我的客户所属的行业
 */
public class InputIndustryNameActivity extends InputBaseActivity{

    /**
     * 编辑行业
     * @param currentValue 当前设置的行业
     */
    public static void start(Activity activity, String currentValue){
        Intent intent = new Intent(activity, InputIndustryNameActivity.class);
        if (currentValue != null){                  // 有初始值传递初始值
            intent.putExtra("input_text", currentValue);
        }
        activity.startActivityForResult(intent, 135);
    }

    @Override
    protected void initInput() {

        // The title is a fixed string literal, unlike the resource title used by the company name
        // screen.
        setTitle("新建分组");              // 设置标题
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});    // 最多输入20个字符

        // 是否要显示初始值
        if (initialText == null){
            inputEdit.setHint(R.string.input_client_industry_name_hint);
        } else {
            inputEdit.setText(initialText);
            inputEdit.setSelection(inputEdit.getText().length());
        }

        focusAndShowKeyboard(inputEdit);
        inputEdit.requestFocus();
    }

    @Override
    protected void onSave() {
        super.onSave();

        // An empty or whitespace-only entry shows a toast and keeps the screen open, and no result
        // is set.
        String result = inputEdit.getText().toString().trim();
        if (result.isEmpty()){
            ToastHelper.showToastRes(R.string.error_input_industry_name_empty);
        } else {
            Intent data = new Intent();
            data.putExtra("input_text", result);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

}
