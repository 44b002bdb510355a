package com.lp.dds.listplus.ui.contact.presenter;

import com.lp.dds.listplus.network.entity.result.Friend;

import java.util.List;

public interface ContactImportContract {

	/**
	 * View contract for importing phone contacts. The presenter binds itself through bindView and
	 * reads the context through getContext.
	 */
	interface View extends com.lp.dds.listplus.base.ContextAwareView<Presenter> {

		/**
		 * contactState is the server's contactStatus, except that the presenter passes 4 when
		 * checkApply is set and the status is 2.
		 */
		void showContactInfo(Friend friend, int contactState);

		/**
		 * 显示错误信息
		 *
		 * @param code    错误码
		 * @param message 提示信息
		 */
		void showError(int code, String message);

		/**
		 * Called from presenter after data has been loaded.
		 *
		 * @param friendList List of friendList items.
		 */
		void showContacts(List<Friend> friendList);

		/**
		 * Called from presenter when contacts read permission denied.
		 */
		void showPermissionDenied();

		/**
		 * Indicates the current state of this view.
		 *
		 * @return True if view is active. False if it has been destroyed.
		 */
		boolean isActive();

		/**
		 * 在权限请求成功后调用
		 */
		void onPermissionGranted();
	}

	/**
	 * Permission results must be forwarded to onRequestPermissionsResult, or the view never leaves
	 * the denied state.
	 */
	interface Presenter {
		/**
		 * Checks if this application has permission to read the
		 * contact provider to get contact data.
		 * <p/>
		 * If not, this ends up calling
		 * {@link android.app.Activity#requestPermissions(String[], int)}
		 * which results in any implementation of
		 * {@link android.app.Activity#onRequestPermissionsResult(int, String[], int[])}
		 * being called.
		 */
		void checkPermission();

		/**
		 * Called when the permissions request has completed and is passed
		 * to the View for processing.
		 */
		void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

		/**
		 * Loads the contact list in a background thread and passes it to the view.
		 */
		void loadContacts();

		/**
		 * 当前用户点击添加好友时查询联系人信息
		 *
		 * @param phoneNumber 手机号
		 * @param checkApply is Check Contact Apply Statue
		 */
		void queryContact(String phoneNumber, boolean checkApply);

	}
}
