/*
 * Input screen, built on InputBaseActivity, for naming a new category and saving it for a task and
 * type. onCreate keeps the task_id and type extras, and initInput limits the field to 10
 * characters and pre-fills or hints it. onSave trims the text and rejects an empty name. Otherwise
 * createCategory sends the account token, taskId, strType and the name, passed through encodeName,
 * to the save service. A response with code 200 posts FoldState(true) so CategoryListActivity
 * reloads, then closes the screen; any other code shows the server's message.
 */
package com.lp.dds.listplus.ui.project.accounting.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;

import com.google.gson.Gson;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.ui.mine.client.input.InputBaseActivity;
import com.lp.dds.listplus.ui.project.accounting.model.FoldState;
import com.lp.dds.listplus.util.ToastHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class CreateCategoryActivity extends InputBaseActivity {

    private String taskId;
    private String type;

    @Override
    protected void initInput() {
        setTitle("新建分类");

        // Caps the name at 10 characters as typed or pasted; text set programmatically is filtered
        // the same way.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        // initialText comes from the base class; when present, the cursor is placed after its last
        // character.
        if (initialText == null) {
            inputEdit.setHint("请输入分类名称");
        } else {
            inputEdit.setText(initialText);
            inputEdit.setSelection(initialText.length());
        }

        focusAndShowKeyboard(inputEdit);
        inputEdit.requestFocus();
    }

    public static void start(Context context, String taskId, String type) {
        Intent intent = new Intent(context, CreateCategoryActivity.class);
        intent.putExtra("task_id", taskId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate; only createCategory uses these values, so initInput does not
        // depend on them.
        taskId = this.getIntent().getStringExtra("task_id");
        type = this.getIntent().getStringExtra("type");
    }

    @Override
    protected void onSave() {
        super.onSave();

        // Trimming first means a name of only spaces counts as empty and is refused.
        String catName = inputEdit.getText().toString().trim();

        if (catName.isEmpty()) {
            ToastHelper.showToastRes(R.string.error_input_industry_name_empty);
        } else {
            try {
                createCategory(catName, type);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public void createCategory(String name, String type) throws UnsupportedEncodingException {
        HttpRequest request = new HttpRequest("http://api.example/tc/taskAccountService/saveConsumptionType",
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastHelper.showToastText("新建失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Result result = new Gson().fromJson(response, Result.class);
                        // Only code 200 counts as success; any other code shows result.message and
                        // keeps the screen open for another try.
                        if (result.code == 200) {
                            ToastHelper.showToastText("新建成功");
                            // This event is what makes CategoryListActivity reload its list.
                            EventBus.getDefault().post(new FoldState(true));
                            finish();
                        } else {
                            ToastHelper.showToastText(result.message);
                        }
                    }
                });
        // taskId and type come from the extras read in onCreate.
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        request.addParam("strType", type);
        request.addParam("name", encodeName(name));
        request.execute();
    }

    /**
     * 处理特殊符号
     *
     * @param desc 描述值
     * @return 处理过后的值，不过如果是null值会返回"null"
     * @throws UnsupportedEncodingException
     */
    private static String encodeName(String desc) throws UnsupportedEncodingException {
        // Newlines are dropped, then the whole name is URL-encoded as UTF-8 only if any character
        // is a control character or outside printable ASCII. For example "Food" and "a+b" are sent
        // unchanged, while a name with a tab or an accented letter is fully percent-encoded.
        if (desc == null)
            return "null";
        //删除换行符
        String tempString = desc.replace("\n", "");
        boolean needsEncoding = false;
        int len = tempString.length();
        for (int i = 0; i < len; i++) {
            char value = tempString.charAt(i);
            // Characters 32 to 126 pass, so a space (32) alone does not force encoding, but a
            // carriage return (13) left after removing "\n" does.
            if (value <= 31 || value >= 127) {
                needsEncoding = true;
                break;
            }
        }
        if (needsEncoding)
            return URLEncoder.encode(tempString, "UTF-8");
        else
            return tempString;
    }
}
