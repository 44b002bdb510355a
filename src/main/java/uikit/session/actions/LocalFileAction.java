package uikit.session.actions;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.okhttpUrils.callback.StringCallback;
import com.lp.dds.listplus.network.request.UploadRequest;
import com.lp.dds.listplus.util.MessageFactory;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.file.LocalFile;

import java.io.File;
import java.util.List;

import okhttp3.Call;

import uikit.file.browser.FileItem;
import uikit.file.browser.LocalFileBrowserActivity;

public class LocalFileAction extends BaseAction {

	public LocalFileAction() {
		super(R.drawable.message_plus_local_file_selector, R.string.input_panel_local_file);

	}

	@Override
	public void onClick() {
		int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Without the storage permission it only asks for it with code 201; the browser opens on a
		// later tap.
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201);
		} else {
			LocalFileBrowserActivity.startForResult(getActivity(), makeRequestCode(3), false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 3) {
			List<FileItem> fileItems = data.getParcelableArrayListExtra("file_path");
			// Each chosen file is uploaded on its own, so one failure does not stop the others.
			for (FileItem item : fileItems) {
				String fileName = new File(item.getPath()).getPath();
				postFile(fileName);
			}
		}
	}

	/**
	 * A message is sent only after the server answers with code 200; errors show a toast.
	 */
	private void postFile(String fileName) {

		LocalFile localFile = new LocalFile(new File(fileName));
		UploadRequest request = new UploadRequest("https://files.example/tc/sendReceiveService/sendLocaleArc", new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				ToastHelper.showToastInfo("发送失败");
			}

			@Override
			public void onResponse(String response, int id) {
				ResultNormal resultNormal = new Gson().fromJson(response, new TypeToken<ResultNormal<List<ArcSummaryBean>>>(){}.getType());
				if (resultNormal.getCode() == 200) {
					// The data is the list of uploaded files; each becomes one message to this
					// session.
					sendMessageToSelectedFriend((List<ArcSummaryBean>) resultNormal.getData(), getAccount());
				} else {
					ToastHelper.showToastInfo("发送失败");
				}
			}
		});
		// Sent as the "file" form field, with the account id as proxyUserToken.
		request.addFile("file", localFile.getName(), localFile.getFile());
		request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
		request.execute();
	}

	private void sendMessageToSelectedFriend(List<ArcSummaryBean> arcs, String accountId) {
		for (ArcSummaryBean arc : arcs) {
			sendMessage(MessageFactory.createArcMessage(accountId, getSessionType(), arc));
		}
	}
}
