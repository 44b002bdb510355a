/*
 * Reads the phone's contacts off the main thread, marks those that match people in the loaded
 * contact list, and hands them to the bound View. It also checks the READ_CONTACTS permission and
 * looks up a phone number's contact status on the server. The constructor binds the presenter to
 * the view. loadContacts runs LoadContactsTask, whose background step calls matchContacts and
 * syncContacts and whose main-thread step calls deliverContacts. Contact lists and lookup
 * responses reach the view only while it reports itself active.
 */
package com.lp.dds.listplus.ui.contact.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.PermissionHelper;
import com.lp.dds.listplus.util.TextUtil;
import com.lp.dds.listplus.network.entity.result.ContactInfo;
import com.lp.dds.listplus.network.entity.result.ContactsData;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.StringCallback;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.data.ContactRepository;
import com.lp.dds.listplus.ui.contact.data.sort.DefaultFriendSorter;
import com.lp.dds.listplus.ui.contact.data.sort.FriendSorter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Description: This gets the list of contacts from the provider in the
 * background thread. Then it binds the contact list data to the
 * {@link ContactImportContract.View}.
 */
public class ContactImportPresenter implements ContactImportContract.Presenter {
	private ContactImportContract.View view;
	/**
	 * Request code 5 links the request in checkPermission to its result.
	 */
	private final String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};

	private ContactRepository contactQuery;

	public ContactImportPresenter(ContactImportContract.View view) {
		this.view = view;
		this.view.bindView(this);
		contactQuery = new ContactRepository(this.view.getContext());
	}

	@Override
	public void checkPermission() {
		if (!PermissionHelper.hasPermissions(view.getContext(), permissions)) {
			view.showPermissionDenied();
			// The view is told of the denial at once. Below Android 6.0 there is no runtime
			// request; on later versions the view's context must be an Activity for the cast.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				return;
			}
			((Activity) view.getContext()).requestPermissions(permissions, 5);
		} else {
			view.onPermissionGranted();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] permissionsResult) {
		if (requestCode == 5) {
			// Only the first result is read, matching the one-entry array; an empty array counts
			// as denied. A permanent denial also shows a snackbar leading to app settings.
			if (permissionsResult.length > 0 && permissionsResult[0] == PackageManager.PERMISSION_GRANTED) {
				view.onPermissionGranted();
			} else {
				if (PermissionHelper.somePermissionPermanentlyDenied(view.getContext(), this.permissions)) {
					PermissionHelper.showAppSettingsSnackbar(view.getContext(), "需要访问设备通讯录的权限，但此权限已被禁止，你可以到设置中更改", "去设置", 5);
				}
				view.showPermissionDenied();
			}
		}
	}

	@Override
	public void loadContacts() {
		new LoadContactsTask(this).execute();
	}

	/**
	 * Holds the presenter weakly so a pending task does not keep it, and its view, alive. If it is
	 * gone, the background step returns an empty list and delivery is skipped.
	 */
	private static class LoadContactsTask extends AsyncTask<Void, Void, List<Friend>> {

		private WeakReference<ContactImportPresenter> presenterRef;

		LoadContactsTask(ContactImportPresenter presenter) {
			this.presenterRef = new WeakReference<>(presenter);
		}

		@Override
		protected List<Friend> doInBackground(Void... parameters) {
			return loadContactsInBackground();
		}

		@Override
		protected void onPostExecute(List<Friend> result) {
			// onPostExecute runs on the main thread, so the view is only touched there.
			deliverResult(result);
		}

		/**
		 * Runs on the background thread: reads the local contacts and matches
		 * them against the contact list from the server.
		 */
		protected List<Friend> loadContactsInBackground() {
			ContactImportPresenter presenter = presenterRef.get();
			if (presenter == null) {
				return new ArrayList<>();
			}

			List<Friend> list = presenter.matchContacts();
			presenter.syncContacts(list);

			return list;
		}

		/**
		 * Receives the results of a load operation. This forwards the results to
		 * the {@link ContactImportContract.View} to bind the values.
		 */
		protected void deliverResult(List<Friend> list) {
			ContactImportPresenter presenter = presenterRef.get();
			if (presenter == null) {
				return;
			}

			presenter.deliverContacts(list);
		}
	}

	private void syncContacts(List<Friend> friends) {
		FriendSorter sorter = new DefaultFriendSorter();
		sorter.sortFriends(friends);

		List<String> indexLetters = new ArrayList<>();
		sorter.collectIndexLetters(friends, indexLetters);
	}

	private List<Friend> matchContacts() {
		// 获取本地和服务端的通讯录信息
		List<Friend> localFriends = ContactRepository.readLocalFriends(view.getContext());
		// Read from the background thread; getContactsWithoutSelf drops the user's own account
		// only from ttype 4 teams.
		List<ContactsData> contactsDatas = ContactManager.getInstance().getContactsWithoutSelf();

		// 用服务端的通讯录信息更新本地联系人
		for (Friend localFriend : localFriends) {
			for (ContactsData datas : contactsDatas) {
				List<Friend> serverFriends = datas.getPersonList();
				for (Friend serverFriend : serverFriends) {
					// Local entries without a username never match. On a match the server id is
					// copied, and ptype becomes 15 unless the team is ttype 3; later matches
					// overwrite earlier ones. Example: a username found only in a ttype 3 team
					// gets the server id and keeps its ptype.
					if (localFriend.getUsername() != null && localFriend.getUsername().equals(serverFriend.getUsername())) {
						if (datas.getTeam().getTtype() != 3) {
							localFriend.setPtype(15);
						}

						localFriend.setId(serverFriend.getId());
					}
				}
			}
		}
		return localFriends;
	}

	/**
	 * If the view is still active, send it the contact list data
	 * to attempt to bind the values.
	 *
	 * @param list the contact list
	 */
	private void deliverContacts(List<Friend> list) {
		if (view.isActive()) {
			view.showContacts(list);
		}
	}

	@Override
	public void queryContact(String phoneNumber, final boolean checkApply) {
		if (phoneNumber == null) {
			view.showError(100, "手机号不能为空");
			return;
		}
		// Whitespace is removed from the number before the lookup.
		contactQuery.findContactStatus(TextUtil.removeWhitespace(phoneNumber),
				new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
						// Responses that arrive after the view is gone are dropped.
						if (!view.isActive()) {
							return;
						}

						// 显示错误信息
						view.showError(0, view.getContext().getString(R.string.error_network));
					}

					@Override
					public void onResponse(String response, int i) {
						if (!view.isActive()) {
							return;
						}

						Gson gson = new GsonBuilder()
								.create();

						// 解析Json
						Type type = new TypeToken<Result<ContactInfo>>() {
						}.getType();
						Result<ContactInfo> result = gson.fromJson(response, type);

						if (result.code == 200) {
							// With checkApply set, status 2 is shown as 4; every other status
							// passes through unchanged, and with checkApply false a status of 2
							// stays 2.
							if (checkApply && result.data.contactStatus == 2) {
								view.showContactInfo(result.data.person, 4);
							} else {
								view.showContactInfo(result.data.person, result.data.contactStatus);
							}
						} else {
							// 显示错误信息
							view.showError(result.code, result.message);
						}
					}
				});
	}


}
