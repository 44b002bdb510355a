/*
 * Shows and edits two locations of a client, registered and working, each a province and city id
 * pair, plus a free-text detail address. `start` sends the mode, the detail text and both
 * `ClientLocation` values with request code 131. `onCreate` reads them and binds the views.
 * `applyState` then makes the screen read-only (mode 2, also the default) or wires save and both
 * pickers, and in either mode fetches the full province and city list. That list turns stored ids
 * into names and feeds the picker. Save returns the trimmed detail and both locations.
 */
package com.lp.dds.listplus.ui.mine.client.input.other;

import com.google.gson.reflect.TypeToken;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.entity.result.ClientLocation;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.SysCityBean;
import com.lp.dds.listplus.network.entity.result.SysLocationData;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.mine.client.CustomerApi;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.view.PreferenceView;
import com.lp.dds.listplus.view.dialog.AreaPickerDialog;

import java.util.List;

import okhttp3.Call;
import uikit.style.ViewConfig;

public class ClientLocationActivity extends BaseActivity {
    private PreferenceView registerView;
    private PreferenceView workView;
    private EditText detailInput;
    private TextView saveButton;

    /**
     * Set only by a successful non-empty load; the picker reads it, which is why picker taps wait
     * on `dataLoaded`.
     */
    private List<SysLocationData> provinces;

    /**
     * Province and city ids held as strings; null means unset, and a pick creates the object on
     * first use.
     */
    private ClientLocation registerLocation;
    private ClientLocation workLocation;

    /**
     * 2, the default, is read-only; any other value is editable.
     */
    private int state;
    /**
     * Turns true after the first non-empty load and is never reset.
     */
    private boolean dataLoaded;

    public static void start(Activity activity, int action, String detail, ClientLocation register, ClientLocation work) {
        Intent starter = new Intent(activity, ClientLocationActivity.class);
        starter.putExtra("extra_state", action);
        starter.putExtra("data", detail);
        starter.putExtra("client_location_ids_register", register);
        starter.putExtra("client_location_ids_work", work);
        activity.startActivityForResult(starter, 131);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_location);
        // Order matters: `applyState` reads `state` from the extras, and `detailInput` from
        // `initViews`, including the text it sets.
        readExtras();
        initViews();
        applyState();
    }

    private void readExtras() {
        state = getIntent().getIntExtra("extra_state", 2);
        registerLocation = getIntent().getParcelableExtra("client_location_ids_register");
        workLocation = getIntent().getParcelableExtra("client_location_ids_work");
    }

    private void applyState() {
        // state 2 is read-only
        if (state == 2) {
            makeReadOnly(detailInput);
            // The hint only shows when no detail text came in, since existing text hides it.
            if (detailInput.getText().length() <= 0) {
                detailInput.setHint("暂无详细地址");
            }
            saveButton.setVisibility(View.GONE);
        } else {
            bindListeners();
        }
        // Fetched in both modes so a read-only screen can still turn ids into names.
        loadLocations();
    }

    private void bindListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                save();
            }
        });
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Taps before the list has loaded are ignored. Type 0 edits the registered
                // location and type 1 the working one.
                if (dataLoaded) {
                    showPicker(0);
                }
            }
        });
        workView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (dataLoaded) {
                    showPicker(1);
                }
            }
        });
    }

    private void save() {
        setKeyboardVisible(false);
        Intent intent = new Intent();
        intent.putExtra("data", detailInput.getText().toString().trim());
        // Either location is null here if it came in null and was never picked.
        intent.putExtra("client_location_ids_register", registerLocation);
        intent.putExtra("client_location_ids_work", workLocation);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void showLocations(List<SysLocationData> locations) {
        // A null or empty list counts as a failure: the reload snackbar shows and `dataLoaded`
        // stays false.
        if (locations == null || locations.isEmpty()) {
            showError(getString(R.string.error_client_location));
            return;
        }
        dataLoaded = true;
        provinces = locations;
        // init register location
        if (registerLocation != null) {
            // Matches ids as text: each province id is compared with the stored string, then a
            // matching city's name is appended with no separator. For example, stored "11" and
            // "1101" give the province name followed by the city name. A known province with an
            // unknown city gives the province name alone, and no province match gives
            // `R.string.empty`. The loop keeps scanning after a match, so a later equal id would
            // replace the name.
            String registerLoc = null;
            for (SysLocationData location : locations) {
                if (String.valueOf(location.getProvince().getId())
                        .equals(registerLocation.getProvince())) {
                    registerLoc = location.getProvince().getName();
                    for (SysCityBean city : location.getCitys()) {
                        if (String.valueOf(city.getId()).equals(registerLocation.getCity())) {
                            registerLoc += city.getName();
                            break;
                        }
                    }
                }
            }
            if (registerLoc == null) {
                registerLoc = getString(R.string.empty);
            }
            registerView.setDescription(registerLoc);
        } else {
            // With no stored location, read-only mode shows the unknown hint and hides the arrow,
            // while edit mode shows the prompt to choose.
            if (state == 2) {
                registerView.setDescHintAndClearText(getString(R.string.unknow));
                registerView.setRightIndicatorShow(false);
            } else {
                registerView.setDescHintAndClearText(getString(R.string.client_location_choose));
            }
        }

        // init work location
        if (workLocation != null) {
            // Same resolution as for the registered location, applied to `workLocation`.
            String workLoc = null;
            for (SysLocationData location : locations) {
                if (String.valueOf(location.getProvince().getId())
                        .equals(workLocation.getProvince())) {
                    workLoc = location.getProvince().getName();
                    for (SysCityBean city : location.getCitys()) {
                        if (String.valueOf(city.getId()).equals(workLocation.getCity())) {
                            workLoc += city.getName();
                            break;
                        }
                    }
                }
            }
            if (workLoc == null) {
                workLoc = getString(R.string.empty);
            }
            workView.setDescription(workLoc);
        } else {
            if (state == 2) {
                workView.setDescHintAndClearText(getString(R.string.unknow));
                workView.setRightIndicatorShow(false);
            } else {
                workView.setDescHintAndClearText(getString(R.string.client_location_choose));
            }
        }
    }

    /**
     * Reached on a network error, a non-200 reply or an empty list. The snackbar stays until its
     * reload action, which shows loading hints and requests again.
     */
    private void showError(String msg) {
        registerView.setDescHintAndClearText(getString(R.string.load_failed));
        workView.setDescHintAndClearText(getString(R.string.load_failed));
        Snackbar snackBar = Snackbar.make(findView(R.id.client_location_content), msg, Snackbar.LENGTH_INDEFINITE);
        snackBar.setAction(R.string.reload, new View.OnClickListener() {
            @Override public void onClick(View v) {
                registerView.setDescHintAndClearText(getString(R.string.loading));
                workView.setDescHintAndClearText(getString(R.string.loading));
                loadLocations();
            }
        });
        snackBar.show();
    }

    private void showPicker(final int type) {
        // A new dialog is built for each tap and filled with the loaded provinces.
        AreaPickerDialog dialog = new AreaPickerDialog(this);
        dialog.setProvinces(provinces);
        dialog.setTitleText(getString(R.string.client_location_picker_title));
        dialog.setConfirmAction(getString(R.string.confirm), new AreaPickerDialog.AreaSelectListener() {
                    @Override
                    public void onSelected(String name, long provinceId, long cityId) {
                        // `type` 0 is the registered location, any other value the working one.
                        // Ids are stored as strings, the form `showLocations` compares against.
                        if (type == 0) {
                            registerView.setDescription(name);
                            if (registerLocation == null) {
                                registerLocation = new ClientLocation();
                            }
                            registerLocation.setProvince(String.valueOf(provinceId));
                            registerLocation.setCity(String.valueOf(cityId));
                        } else {
                            workView.setDescription(name);
                            if (workLocation == null) {
                                workLocation = new ClientLocation();
                            }
                            workLocation.setProvince(String.valueOf(provinceId));
                            workLocation.setCity(String.valueOf(cityId));
                        }
                    }
                });
        dialog.show();
    }

    private void initViews() {
        setupToolbar(R.id.toolbar,R.id.title, new ViewConfig());
        saveButton = (TextView) findView(R.id.client_location_save);
        detailInput = (EditText) findView(R.id.client_location_detail);
        registerView = (PreferenceView) findView(R.id.client_location_register);
        workView = (PreferenceView) findView(R.id.client_location_work);
        // Set here so `applyState` can check whether any detail text came in.
        detailInput.setText(getIntent().getStringExtra("data"));
    }

    private void makeReadOnly(EditText et) {
        et.setFocusable(false);
        et.setFocusableInTouchMode(false);
        // Keeps long read-only text scrollable while focus is off.
        et.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before leaving, as save does.
        setKeyboardVisible(false);
        super.onBackPressed();
    }

    private void loadLocations() {
        CustomerApi.getAllCities(new ResultCallback2() {
            @Override public void onError(Call call, Exception e, int id) {
                showError(getString(R.string.error_network));
            }

            @Override public void onResponse(String response, int id) {
                ResultNormal result = JsonUtils.fromJson(response, new TypeToken<ResultNormal<List<SysLocationData>>>() {
                });
                // Only code 200 counts as success; any other code shows the location error with a
                // reload action.
                if (result.code == 200) {
                    showLocations((List<SysLocationData>) result.getData());
                } else {
                    showError(getString(R.string.error_client_location));
                }
            }
        });
    }
}
