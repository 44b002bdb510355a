/*
 * Views or edits a client's detail address plus a registered and an office province/city pair, and
 * returns all three to the caller under request code 131. onCreate reads the intent, binds views,
 * then applies the state: state 2 makes everything read-only, and any other value wires up the
 * save and picker clicks. City data is always fetched from the server; once it arrives, stored
 * province and city ids are turned into readable names and picker taps start working. Load
 * failures show a snackbar that stays up and whose reload action fetches again.
 */
package com.lp.dds.listplus.mine.client.input.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.mine.client.ClientApi;
import com.lp.dds.listplus.network.http.callback.ResultCallback;
import com.lp.dds.listplus.network.entity.result.ClientLocation;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.SysCityBean;
import com.lp.dds.listplus.network.entity.result.SysLocationData;
import com.lp.dds.listplus.util.JsonUtil;
import com.lp.dds.listplus.view.PickerDialog;
import com.lp.dds.listplus.view.PreferenceView;
import uikit.toolbar.ToolbarHelper;

import java.util.List;

import okhttp3.Call;

/**
 * 客户地址
 */
public class ClientLocationActivity extends BaseActivity3 {

    private TextView saveButton;
    private EditText detailInput;
    private PreferenceView registerLocationView;
    private PreferenceView workLocationView;

    /**
     * Either one may be null until the user picks a location. Both hold province and city ids as
     * strings and go back to the caller unchanged.
     */
    private ClientLocation registerLocation;
    private ClientLocation workLocation;

    /* initialized data */
    private int state;

    public static void start(Activity activity, int state, String locationDetail,
                             ClientLocation registerLocation, ClientLocation workLocation) {
        Intent intent = new Intent(activity, ClientLocationActivity.class);
        intent.putExtra("extra_state", state);
        // The detail text and both locations use the same keys that saveAndFinish uses for the
        // result.
        intent.putExtra("data", locationDetail);
        intent.putExtra("client_location_ids_register", registerLocation);
        intent.putExtra("client_location_ids_work", workLocation);
        activity.startActivityForResult(intent, 131);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_client_location);
        readIntentData();
        // initViews must run before initState, because initState checks the detail text that
        // initViews fills in.
        initViews();
        initState();

    }

    private void readIntentData() {
        // State 2 means view-only and is the default when the caller passes none.
        state = getIntent().getIntExtra("extra_state", 2);
        registerLocation = getIntent().getParcelableExtra("client_location_ids_register");
        workLocation = getIntent().getParcelableExtra("client_location_ids_work");
    }

    /* 城市数据 */
    private List<SysLocationData> cities;
    /* 城市数据是否已加载 */
    private boolean citiesLoaded;

    private void initState() {
        if (state == 2) {
            makeReadOnly(detailInput);
            // The hint only replaces an empty detail; any text that was passed in stays visible.
            if (detailInput.getText().length() <= 0) {
                detailInput.setHint("暂无详细地址");
            }
            saveButton.setVisibility(View.GONE);
        } else {
            bindListeners();
        }
        // Runs in both states, since the read-only view also needs names for the stored ids.
        loadCityData();
    }

    /* 初始化监听器 */
    private void bindListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
        registerLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the city list has loaded are ignored, because the picker needs the
                // cities.
                if (citiesLoaded) {
                    showCityPicker(0);      // 省市选择
                }
            }
        });
        workLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (citiesLoaded) {
                    showCityPicker(1);      // 省市选择
                }
            }
        });
    }

    private void saveAndFinish() {
        setLoadingVisible(false);
        Intent intent = new Intent();
        // The result carries the trimmed detail and both location objects, which stay null if
        // never passed in or picked.
        intent.putExtra("data", detailInput.getText().toString().trim());
        intent.putExtra("client_location_ids_register", registerLocation);
        intent.putExtra("client_location_ids_work", workLocation);
        setResult(RESULT_OK, intent);
        finish();
    }

    /* 绑定城市数据 */
    private void bindCityData(List<SysLocationData> cities) {
        // A null or empty list counts as a failed load: citiesLoaded stays false and the error
        // snackbar appears.
        if (cities != null && !cities.isEmpty()) {
            /* 填充注册地址和办公地址 */
            citiesLoaded = true;
            this.cities = cities;
            // Finds the province whose id, as a string, equals the stored one, takes its name and
            // appends the matching city's name; for example, a province id of 11 matches a stored
            // "11". If the province matches but no city does, only the province name shows. If no
            // province matches, the empty text shows.
            if (registerLocation != null) {
                String des = null;
                for (SysLocationData data : cities) {
                    if (String.valueOf(data.getProvince().getId()).equals(registerLocation.getProvince())) {
                        des = data.getProvince().getName();
                        List<SysCityBean> citys = data.getCitys();
                        for (SysCityBean cityBean : citys) {
                            if (String.valueOf(cityBean.getId()).equals(registerLocation.getCity())) {
                                des += cityBean.getName();
                                break;
                            }
                        }
                    }
                }
                if (des == null) {
                    des = getString(R.string.empty);
                }
                registerLocationView.setDescription(des);
            } else {
                // Without a stored location, view mode shows an unknown hint and hides the arrow,
                // while edit mode asks the user to choose.
                if (state == 2) {
                    registerLocationView.setDescHint(getString(R.string.unknow));
                    registerLocationView.setRightIndicatorShow(false);
                } else {
                    registerLocationView.setDescHint(getString(R.string.client_location_choose));
                }
            }
            // Same lookup as for the registered location, applied to the office pair.
            if (workLocation != null) {
                String des = null;
                for (SysLocationData data : cities) {
                    if (String.valueOf(data.getProvince().getId()).equals(workLocation.getProvince())) {
                        des = data.getProvince().getName();
                        List<SysCityBean> citys = data.getCitys();
                        for (SysCityBean cityBean : citys) {
                            if (String.valueOf(cityBean.getId()).equals(workLocation.getCity())) {
                                des += cityBean.getName();
                                break;
                            }
                        }
                    }
                }
                if (des == null) {
                    des = getString(R.string.empty);
                }
                workLocationView.setDescription(des);
            } else {
                if (state == 2) {
                    workLocationView.setDescHint(getString(R.string.unknow));
                    workLocationView.setRightIndicatorShow(false);
                } else {
                    workLocationView.setDescHint(getString(R.string.client_location_choose));
                }
            }
        } else {
            showLoadError(getString(R.string.error_client_location));
        }
    }

    private void showLoadError(String err) {
        registerLocationView.setDescHint(getString(R.string.load_failed));
        workLocationView.setDescHint(getString(R.string.load_failed));
        // LENGTH_INDEFINITE keeps the message on screen until the user acts, so the reload action
        // stays reachable.
        Snackbar snackbar = Snackbar.make(findView(R.id.client_location_content), err, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.reload, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hints switch to loading text; the pickers stay blocked until a successful
                // reload sets citiesLoaded.
                registerLocationView.setDescHint(getString(R.string.loading));
                workLocationView.setDescHint(getString(R.string.loading));
                loadCityData();
            }
        });
        snackbar.show();
    }

    /**
     * A target of 0 updates the registered location and its view; any other value updates the
     * office one.
     */
    private void showCityPicker(final int target) {
        PickerDialog dialog = new PickerDialog(ClientLocationActivity.this);
        dialog.setData(cities);
        dialog.setTitle(getString(R.string.client_location_picker_title));
        dialog.setConfirmButton(getString(R.string.confirm), new PickerDialog.OnPickedListener() {
            @Override
            public void onPicked(String description, long provinceId, long cityId) {
                if (target == 0) {
                    registerLocationView.setDescription(description);
                    // The location is created on the first pick, so after a pick the result never
                    // carries null for that side.
                    if (registerLocation == null) {
                        registerLocation = new ClientLocation();
                    }
                    // Ids are kept as decimal strings so bindCityData can compare them with
                    // String.valueOf of the list ids.
                    registerLocation.setProvince(String.valueOf(provinceId));
                    registerLocation.setCity(String.valueOf(cityId));
                } else {
                    workLocationView.setDescription(description);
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
        setToolbar(R.id.toolbar, R.id.title, new ToolbarHelper());
        saveButton = findView(R.id.client_location_save);
        detailInput = findView(R.id.client_location_detail);
        registerLocationView = findView(R.id.client_location_register);
        workLocationView = findView(R.id.client_location_work);

        detailInput.setText(getIntent().getStringExtra("data"));
    }

    private void makeReadOnly(EditText editText) {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        // Turning off focus blocks editing, while the scrolling movement method still lets long
        // text scroll.
        editText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed() {
        // The loading indicator is hidden before the default back handling runs.
        setLoadingVisible(false);
        super.onBackPressed();
    }

    /* 加载城市数据 */
    private void loadCityData() {
        ClientApi.getSysLocations(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request shows the network error together with the reload action.
                showLoadError(getString(R.string.error_network));
            }

            @Override
            public void onResponse(String response, int id) {
                // The response is parsed into a result whose data is used as a list of provinces
                // with their cities. Only code 200 binds it; any other code shows the location
                // error.
                ResultNormal result = JsonUtil.parse(response, SysLocationData.class);
                if (result.code == 200) {
                    bindCityData((List<SysLocationData>) result.getData());
                } else {
                    showLoadError(getString(R.string.error_client_location));
                }
            }
        });
    }
}
