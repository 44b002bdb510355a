/*
 * Lists teams for picking a different one, and tags the team whose id matches selectedTeamId.
 * Teams of ttype 3 are greyed out, lose their divider line and get no click handler. Tapping any
 * other unselected team records its position and asks the listener to switch. A switch is
 * completed by setSelectedTeamId, which rebinds the old and new rows and makes the new position
 * current for getCurrentTeam. addTeam inserts a team before the last entry and requests a switch
 * to it at once.
 */
package com.lp.dds.listplus.ui.contact.view.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.ContactsTeam;

import java.util.List;

public class TeamChangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private String selectedTeamId;
    private List<ContactsTeam> teams;
    private TeamChangeListener listener;

    /**
     * Position of the row last bound as selected; rebinding rewrites it.
     */
    private int selectedPosition;
    /**
     * Position of the team most recently requested by a tap or by addTeam; setSelectedTeamId
     * promotes it to currentPosition.
     */
    private int newTeamPosition;
    /**
     * Position read by getCurrentTeam. It stays 0 until a selected row binds or a switch
     * completes.
     */
    private int currentPosition;


    public TeamChangeAdapter(Context context, List<ContactsTeam> teams, String selectedTeamId,
                             TeamChangeListener changeListener) {
        this.context = context;
        this.selectedTeamId = selectedTeamId;
        this.teams = teams;
        this.listener = changeListener;
    }

    private ContactsTeam getTeam(int position) {
        // A null or empty list yields null, so onBindViewHolder skips the row.
        if (teams == null || teams.isEmpty())
            return null;
        return teams.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.change_group_item, parent, false);
        return new TeamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TeamViewHolder viewHolder = (TeamViewHolder) holder;
        ContactsTeam team = getTeam(viewHolder.getAdapterPosition());
        if (team == null) return;
        viewHolder.nameView.setText(team.getTname());
        final String teamId = String.valueOf(team.getId());
        final boolean selected = teamId.equals(selectedTeamId);
        if (selected) {
            // Both fields follow the selected team only once its row has actually been bound.
            currentPosition = selectedPosition = viewHolder.getAdapterPosition();
            viewHolder.tagView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tagView.setVisibility(View.GONE);
        }

        if (team.getTtype() != 3) {
            setItemStyle(viewHolder, true);

            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder rebound for a ttype 3 team keeps the listener from an earlier
                    // available bind; its hidden line makes that listener return. Taps on the
                    // selected row are ignored too.
                    if (selected || viewHolder.lineView.getVisibility() == View.GONE) {
                        return;
                    }
                    newTeamPosition = viewHolder.getAdapterPosition();
                    // Only newTeamPosition changes here; the tag and current team stay put until
                    // setSelectedTeamId is called.
                    listener.onTeamChanged(selectedTeamId, teamId);
                }
            });
        } else {
            setItemStyle(viewHolder, false);
        }
    }

    private void setItemStyle(TeamViewHolder viewHolder, boolean available) {
        viewHolder.nameView.setTextColor(context.getResources().getColor(available ? R.color.color_black_333333 : R.color.color_grey_999999));
        viewHolder.lineView.setVisibility(available ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

    public void addTeam(ContactsTeam team) {
        // Inserts before the current last team: with 4 teams the new one takes index 3 and the old
        // last moves to index 4.
        newTeamPosition = teams.size() - 1;
        teams.add(newTeamPosition, team);
        notifyItemInserted(newTeamPosition);
        // Asks the listener to switch to the added team straight away, with newTeamPosition
        // already pointing at it.
        listener.onTeamChanged(selectedTeamId, String.valueOf(team.getId()));
    }

    public void setSelectedTeamId(String selectedTeamId) {
        this.selectedTeamId = selectedTeamId;
        // Rebinding the old and new rows moves the tag, and the rebind of the new row resets
        // selectedPosition.
        notifyItemChanged(selectedPosition);
        notifyItemChanged(newTeamPosition);
        currentPosition = newTeamPosition;
    }

    public ContactsTeam getCurrentTeam() {
        return getTeam(currentPosition);
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 gets view type 0 and all others 1, but onCreateViewHolder inflates the same layout
        // for both.
        if (position == 0)
            return 0;
        return 1;
    }

    private class TeamViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemLayout;
        TextView nameView;
        TextView tagView;
        View lineView;

        TeamViewHolder(View itemView) {
            super(itemView);
            itemLayout = (ConstraintLayout) itemView.findViewById(R.id.group_change_item);
            nameView = (TextView) itemView.findViewById(R.id.group_change_name);
            tagView = (TextView) itemView.findViewById(R.id.group_change_tag);
            lineView = itemView.findViewById(R.id.group_change_line);
        }
    }

    public interface TeamChangeListener {
        void onTeamChanged(String from, String to);
    }

}
