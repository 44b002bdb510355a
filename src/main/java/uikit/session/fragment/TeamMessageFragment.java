package uikit.session.fragment;

import android.view.View;

import com.lp.dds.listplus.R;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * The message list of a team chat. Once the team is known, the input is closed to a user who is
 * no longer in it.
 */
public class TeamMessageFragment extends MessageFragment {

    public void setTeam(Team team) {
        View view = getView();
        if (view != null && team != null) {
            view.findViewById(R.id.message_input).setEnabled(team.isMyTeam());
            view.findViewById(R.id.message_send).setEnabled(team.isMyTeam());
        }
        refreshMessageList();
    }
}
