/*
 * Shows a client's property number and currency and, when editable, lets the user change them and
 * return the new values. The state extra picks the mode: 2, which is also the default when the
 * extra is missing, hides save and locks both fields. Any other state wires listeners so the
 * currency row opens ChooseCurrencyActivity, whose result (request 129) updates objectId and the
 * currency text. Saving returns the trimmed number and the current currency text under the same
 * keys they arrived with, then finishes.
 */
package com.lp.dds.listplus.mine.client.input.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.util.SimpleTextWatcher;
import com.lp.dds.listplus.view.PreferenceView;

public class ClientPropertyInfoActivity extends BaseActivity3 {

    private TextView saveButton;

    private EditText numberEdit;

    private PreferenceView currencyView;

    /**
     * Id of the currency last picked in the chooser; it starts at 0, becomes -1 if a result lacks
     * the id extra, and is passed back when the chooser is reopened.
     */
    private int objectId;

    /**
     * Set to true by the number field's text watcher on any edit.
     */
    private boolean numberChanged;

    /**
     * The three extras are read back in bindData, and the caller gets the saved values in its
     * onActivityResult under request code 128.
     */
    public static void start(Activity starter, String number, String currency, int state) {
        Intent intent = new Intent(starter, ClientPropertyInfoActivity.class);
        intent.putExtra("extra_state", state);
        intent.putExtra("client_property_number", number);
        intent.putExtra("client_property_currency", currency);
        starter.startActivityForResult(intent, 128);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_property_info);
        initViews();
        bindData();
    }

    private void bindData() {
        numberEdit.setText(getIntent().getStringExtra("client_property_number"));
        currencyView.setDescription(getIntent().getStringExtra("client_property_currency"));
        // A missing state extra falls back to 2, so a launch without it is read-only.
        if (getIntent().getIntExtra("extra_state", 2) == 2) {
            saveButton.setVisibility(View.GONE);
            makeReadOnly(numberEdit);
            numberEdit.setHint(R.string.unknow);
            currencyView.setRightIndicatorShow(false);
            // Only an empty currency gets the unknown hint; a currency that arrived with the
            // intent is shown as is.
            if (TextUtils.isEmpty(currencyView.getDescription())) {
                currencyView.setDescHint(getString(R.string.unknow));
            }
        } else {
            // Listeners are attached only in editable mode, so in read-only mode tapping the
            // currency row does nothing.
            bindListeners();
        }
    }

    private void bindListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResult();
            }
        });
        currencyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseCurrencyActivity.start(ClientPropertyInfoActivity.this, objectId, currencyView.getDescription());
            }
        });
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void onTextEdited(CharSequence s, int start, int before, int count) {
                numberChanged = true;
            }
        };
        numberEdit.addTextChangedListener(watcher);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks matter: only an OK result for request 129 is read, so a cancelled chooser
        // leaves objectId and the currency text unchanged.
        if (resultCode == RESULT_OK && requestCode == 129) {
            objectId = data.getIntExtra("extra_object_id", -1);
            currencyView.setDescription(data.getStringExtra("p2p_pname"));
        }
    }

    private void submitResult() {
        showSoftInput(false);
        Intent intent = new Intent();
        intent.putExtra("client_property_number", numberEdit.getText().toString().trim());
        intent.putExtra("client_property_currency", currencyView.getDescription());
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        showSoftInput(false);
        super.onBackPressed();
    }

    /**
     * Taking focus away stops typing into the field, while the scrolling movement method still
     * lets long text scroll.
     */
    private void makeReadOnly(EditText editText) {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initViews() {
        initToolbar(R.id.toolbar, R.id.title, new uikit.style.ViewConfig());
        saveButton = (TextView) findViewById(R.id.client_property_save);
        numberEdit = (EditText) findViewById(R.id.client_property_number);
        currencyView = (PreferenceView) findViewById(R.id.client_property_currency);
    }

}
