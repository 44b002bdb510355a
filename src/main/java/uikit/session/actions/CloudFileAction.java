package uikit.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.message.view.CloudFileSendActivity;
import com.lp.dds.listplus.util.MessageFactory;

import java.util.List;

public class CloudFileAction extends BaseAction {

    public CloudFileAction() {
        super(R.drawable.selector_message_chat_addonline, R.string.cloud_file);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(getActivity(), CloudFileSendActivity.class);
        // Request code 8 goes through makeRequestCode, so results reach this action.
        getActivity().startActivityForResult(intent, makeRequestCode(8));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick sends nothing.
        if (resultCode != Activity.RESULT_OK)
            return;
        List<ArcSummaryBean> selectedFiles = intent.getParcelableArrayListExtra("cloud_file_selected");
        sendMessageToSelectedFriend(selectedFiles, getAccount());
    }

    private void sendMessageToSelectedFriend(List<ArcSummaryBean> arcs, String accountId) {
        // Each selected file becomes its own message, in list order.
        for(ArcSummaryBean arc : arcs) {
            sendMessage(MessageFactory.createArcMessage(accountId, getSessionType(), arc));
        }
    }
}
