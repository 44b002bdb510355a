/*
 * Group row of type 1 for one schedule summary: its title, dates, creator, member ids, item counts
 * and its own list of child rows. It also carries flags for expansion and load-more. The presenter
 * fills it and appends its child rows. It can pass between Android components as a Parcelable,
 * with the child rows written as Serializable values.
 */
package com.lp.dds.listplus.ui.mission_plan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MissionGroup extends BaseItem implements Parcelable {

    private String title;

    private ArrayList<String> member;

    private String startDate;
    private String endDate;
    // 计划创建者ID
    private String creatorId;

    private List<BaseItem> missionList;
    // 任务是否下拉
    private boolean isExpand;
    // 能否加载更多
    private boolean canLoadMore;
    // 所创建的团队ID
    private String teamId;
    //任务完成数量
    private int itemCompleteNumber;
    //任务未完成数量
    private int itemUnfinishedNumber;

    /**
     * Leaves both item counts at 0, unlike the seven-argument constructor.
     */
    public MissionGroup(long id, String title, String startDate, String endDate, String creatorId) {
        super(id, 1);
        this.title = title;
        this.startDate = startDate;
        this.endDate = endDate;
        this.creatorId = creatorId;
    }

    public MissionGroup(long id, String title, String startDate, String endDate, String creatorId,
                        int itemCompleteNumber, int itemUnfinishedNumber) {
        super(id, 1);
        this.title = title;
        this.startDate = startDate;
        this.endDate = endDate;
        this.creatorId = creatorId;
        this.itemCompleteNumber = itemCompleteNumber;
        this.itemUnfinishedNumber = itemUnfinishedNumber;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The list is created on first access, so callers always get a non-null list they can append
     * to, and every call returns the same list.
     */
    public List<BaseItem> getMissionList() {
        if (missionList == null) {
            missionList = new ArrayList<>();
        }
        return missionList;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public ArrayList<String> getMember() {
        return member;
    }

    /**
     * A null array is ignored and keeps the previous members. Otherwise the list is replaced, e.g.
     * {5, 7} becomes ["5", "7"].
     */
    public void setMember(long[] participants) {
        if (participants == null) {
            return;
        }
        if (this.member == null) {
            this.member = new ArrayList<>();
        } else {
            this.member.clear();
        }
        for (long p : participants) {
            member.add(String.valueOf(p));
        }
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    /**
     * Field order here must match the Parcel constructor exactly, since Parcel reads values back
     * by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeStringList(this.member);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.creatorId);
        // Each child row goes through writeValue. BaseItem is Serializable, so every row subclass
        // must keep serialisable fields.
        dest.writeList(this.missionList);
        // Booleans are stored as a byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        dest.writeByte(this.isExpand ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canLoadMore ? (byte) 1 : (byte) 0);
        dest.writeString(this.teamId);
        dest.writeInt(this.itemCompleteNumber);
        dest.writeInt(this.itemUnfinishedNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the same order writeToParcel writes. The id and type come first because they feed
     * the super constructor.
     */
    protected MissionGroup(Parcel in) {
        super(in.readLong(), in.readInt());
        this.title = in.readString();
        this.member = in.createStringArrayList();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.creatorId = in.readString();
        // The list is created before readList because readList appends into an existing list.
        this.missionList = new ArrayList<>();
        in.readList(this.missionList, BaseItem.class.getClassLoader());
        this.isExpand = in.readByte() != 0;
        this.canLoadMore = in.readByte() != 0;
        this.teamId = in.readString();
        this.itemCompleteNumber = in.readInt();
        this.itemUnfinishedNumber = in.readInt();
    }

    public static final Parcelable.Creator<MissionGroup> CREATOR = new Parcelable.Creator<MissionGroup>() {
        @Override
        public MissionGroup createFromParcel(Parcel source) {
            return new MissionGroup(source);
        }

        @Override
        public MissionGroup[] newArray(int size) {
            return new MissionGroup[size];
        }
    };
}
