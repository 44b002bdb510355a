package uikit.session.actions;

import android.content.Intent;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.message.view.ProjectFileSendActivity;
import com.lp.dds.listplus.util.MessageFactory;

import java.util.List;

public class OrganizationFileAction extends BaseAction {

	private static final long serialVersionUID = 3132580343850283875L;

	public OrganizationFileAction() {
		super(R.drawable.ic_message_chat_action_organization_file, R.string.organization_file);
	}

	@Override
	public void onClick() {
		// Request code 10 goes through makeRequestCode before the picker starts.
		ProjectFileSendActivity.startForProjectSend(getActivity(), makeRequestCode(10));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results for other request codes are ignored.
		if (requestCode != 10) {
			return;
		}
		List<ArcSummaryBean> selectedFiles = intent.getParcelableArrayListExtra("selected_project_files");
		sendMessageToSelectedFriend(selectedFiles, getAccount());
	}

	private void sendMessageToSelectedFriend(List<ArcSummaryBean> arcs, String accountId) {
		// Each selected project file is sent as its own message to the current session.
		for (ArcSummaryBean arc : arcs) {
			sendMessage(MessageFactory.createArcMessage(accountId, getSessionType(), arc));
		}
	}
}
