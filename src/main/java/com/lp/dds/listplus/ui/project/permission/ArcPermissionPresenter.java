/*
 * Loads and saves the access setting of one archive item through two HTTP services, and drives a
 * permission view with the result. loadPermissions fetches the current authority, caches it in
 * arcAuthority and picks which settings panel the view shows. enableAllPermission and
 * disableAllPermission post the read-only flag and report back through the switch. Both requests
 * share the loading flag, so a call made while a request is in flight is ignored.
 */
package com.lp.dds.listplus.ui.project.permission;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ArcAuthorityBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskAuthority;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.util.JsonUtils;

import java.util.ArrayList;

import okhttp3.Call;

public class ArcPermissionPresenter implements PermissionContract.PermissionPresenter {

	private PermissionContract.PermissionView view;
	private String arcId;
	/**
	 * Set right after a request is sent and cleared in its callbacks. While it is true,
	 * loadPermissions and saveAuthority return without sending anything.
	 */
	private boolean loading = false;
	/**
	 * Null until a load returns code 200. getSpecifiedMembers reads its member list.
	 */
	private ArcAuthorityBean arcAuthority;

	public ArcPermissionPresenter(PermissionContract.PermissionView view, String arcId) {
		this.arcId = arcId;
		this.view = view;
		// The presenter registers itself with the view during construction, so the view can call
		// back as soon as the constructor returns.
		view.setPresenter(this);
	}

	@Override
	public void loadPermissions(final boolean specified) {
		if (loading) {
			return;
		}
		HttpRequest httpRequest = new HttpRequest("https://services.app.example/tc/taskAuthorityService/findListArcPrivilege", new ResultCallback2() {
			@Override
			public void onError(Call call, Exception e, int id) {
				view.hideLoading();
				if (!view.isActive()) {
					return;
				}
				view.showNetworkError();
				loading = false;
			}

			@Override
			public void onResponse(String response, int id) {
				view.hideLoading();
				if (!view.isActive()) {
					return;
				}
				// The response is parsed into a Result carrying an ArcAuthorityBean. Only code 200
				// replaces the cached arcAuthority, and any other code shows a network error.
				Result<ArcAuthorityBean> result = JsonUtils.fromJson(response, new TypeToken<Result<ArcAuthorityBean>>() {
				});
				if (result.code == 200) {
					arcAuthority = result.data;
					// authorityType 0 with id 0 hides the settings. Type 0 with a nonzero id calls
					// showAllPermission. Any other type shows the specified-member
					// permission.
					if (arcAuthority.authorityType == 0) {
						if (arcAuthority.id == 0) {
							view.hidePermissionSettings();
						} else {
							view.showAllPermission();
						}
					} else {
						// The specified argument given to loadPermissions is forwarded here
						// unchanged.
						view.showSpecifiedPermission(specified);
					}
				} else {
					view.showNetworkError();
				}
				loading = false;
			}
		});
		httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
		httpRequest.addParam("arcId", arcId);
		httpRequest.execute();
		loading = true;
	}

	@Override
	public void enableAllPermission() {
		saveAuthority(true);
	}

	@Override
	public void disableAllPermission() {
		saveAuthority(false);
	}

	/**
	 * Both public toggles share this path: editable=true sends isReadonly "0", editable=false
	 * sends "1", and openType is always "0".
	 */
	private void saveAuthority(final boolean editable) {
		if (loading) {
			return;
		}
		JsonArray taskAuthorities = new JsonArray();
		String body = JsonUtils.getGson().toJson(taskAuthorities);

		HttpRequest httpRequest = new HttpRequest("https://services.app.example/tc/taskAuthorityService/editArcPrivilege", body, new ResultCallback2() {
			@Override
			public void onError(Call call, Exception e, int id) {
				view.hideLoading();
				if (!view.isActive()) {
					return;
				}
				// A failed save calls setSwitchWithoutNotify rather than setAllPermission, so the
				// switch is set without firing its listener.
				view.setSwitchWithoutNotify(editable);
				loading = false;
			}

			@Override
			public void onResponse(String response, int id) {
				view.hideLoading();
				if (!view.isActive()) {
					return;
				}
				Result result = new Gson().fromJson(response, Result.class);
				if (result.code == 200) {
					view.setAllPermission(editable);
				} else {
					view.setSwitchWithoutNotify(editable);
				}
				loading = false;
			}
		});

		httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
		httpRequest.addParam("arcId", arcId);
		httpRequest.addParam("openType", "0");
		httpRequest.addParam("isReadonly", editable ? "0" : "1");
		httpRequest.execute();
		loading = true;
	}

	/**
	 * Returns the cached list cast to ArrayList. It returns null before any successful load, or
	 * when the server sent no list.
	 */
	@Override
	public ArrayList<TaskAuthority> getSpecifiedMembers() {
		if (arcAuthority != null && arcAuthority.taskAuthorityList != null) {
			return (ArrayList<TaskAuthority>) arcAuthority.taskAuthorityList;
		} else {
			return null;
		}
	}

}
