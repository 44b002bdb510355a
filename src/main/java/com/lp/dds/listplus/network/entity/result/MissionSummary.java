/*
 * Gathers what is held for one task (the task item, its members, action records, arc summaries, an
 * edit permission flag and a schedule summary) and moves them as one Parcelable. Single objects go
 * through writeParcelable and lists through writeTypedList with each element type's CREATOR, and
 * the boolean is stored as one byte. The nested MissionAction class is one action record with its
 * own Parcelable form, and MapBo inside it is a key and value pair used for its postResourceList.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 任务汇总数据
 */

public class MissionSummary implements Parcelable {

    //任务信息
    public ScheduleItemBean itemBean;
    //任务成员
    public List<ScheduleMemberBean> memberList;
    //任务动态
    public List<MissionAction> actionList;
    public List<ArcSummaryBean> arcList;

    /**
     * Declared before scheduleSummaryBean but written to the Parcel after it. Only the order in
     * the Parcel matters, not the declaration order.
     */
    public boolean edit;//是否可以编辑

    public ScheduleSummaryBean scheduleSummaryBean;//日程简要内容Bean

    protected MissionSummary(Parcel in) {
        itemBean = in.readParcelable(ScheduleItemBean.class.getClassLoader());
        memberList = in.createTypedArrayList(ScheduleMemberBean.CREATOR);
        actionList = in.createTypedArrayList(MissionAction.CREATOR);
        arcList = in.createTypedArrayList(ArcSummaryBean.CREATOR);
        scheduleSummaryBean = in.readParcelable(ScheduleSummaryBean.class.getClassLoader());
        // The flag travels as a byte written as 1 for true and 0 for false, and any byte that is
        // not zero reads back as true.
        edit = in.readByte() != 0;
    }

    public static final Creator<MissionSummary> CREATOR = new Creator<MissionSummary>() {
        @Override
        public MissionSummary createFromParcel(Parcel in) {
            return new MissionSummary(in);
        }

        @Override
        public MissionSummary[] newArray(int size) {
            return new MissionSummary[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in this order: item, three typed lists, schedule summary, then the edit byte.
        // The Parcel constructor reads them back in the same sequence.
        dest.writeParcelable(itemBean, flags);
        dest.writeTypedList(memberList);
        dest.writeTypedList(actionList);
        dest.writeTypedList(arcList);
        dest.writeParcelable(scheduleSummaryBean, flags);
        dest.writeByte((byte) (edit ? 1 : 0));
    }

    /**
     * 行动数据
     */
    public static class MissionAction implements Parcelable {
        public long id;//sqlId

        public int resourceType;//动态资源类别： 1.行动数据（行动）；2.任务详情Item;3.任务内容;4.任务成员;5.任务组织新方案;6.任务组织文件;7.任务行动计划;8、任务组织跟进;10.任务组织项目列表中点击的项目
        public long resourceId;//对应资源类型的ID;如果资源类型：1.行动数据（存储的是公司ID）;2.任务详情Item（存储任务ID）;3.任务内容（存储任务ID）;4.任务成员（存储任务ID）;5.组织新方案（任务组织新方案需要在关联表）;6.组织档案（任务组织档案存储关联表ID）;7.行动计划（存储任务ID）;8、组织跟进（存储关联表ID）;10.任务组织中跟进的项目（存储关联表ID;）

        public long belongToResId;//属于资源的ID
        public int belongToResType;//属于资源类别：1：组织下的行动数据（记录资源类别和资源ID和属于资源类别和属于资源ID记录是当前任务）; 2.项目下的行动数据（记录资源类别和资源ID和属于资源类别和属于资源ID记录是当前项目和项目关联的任务）
        public String descript;
        public int behCategory;//行为类别：1.新增  2.修改  3.删除;
        public int behType;//行为类型 ；修改的行为根据子类型记录修改的内容*

        public int readFlag;//阅读状态
        public int deleteFlag;//是否删除

        public String postResourceId;//提交ID；（提交的资源汇总存储在提交信息中，当前记录类型为资源类型为3.任务内容；里面的行为类别记录 1-新增 3 删除 ； 在任务模块中，是修改任务，而不是记录修改内容，所以这里新增 删除不会出现而且行为类型是22-13 记录的是原数据） 1,2,3 ；1是原始数据，2新增的数据，3删除的数据
        public String createDate;
        public String ext1;
        public String ext2;
        public String ext3;

        public String personName;

        public long taskId;
        public int tCategory;//类别

        public long summaryId;
        public long itemId;
        public long actionId;

        /**
         * Reads the 21 fields in writeToParcel's order. A new field must be added at the same
         * position on both sides.
         */
        protected MissionAction(Parcel in) {
            id = in.readLong();
            resourceType = in.readInt();
            resourceId = in.readLong();
            belongToResId = in.readLong();
            belongToResType = in.readInt();
            descript = in.readString();
            behCategory = in.readInt();
            behType = in.readInt();
            readFlag = in.readInt();
            deleteFlag = in.readInt();
            postResourceId = in.readString();
            createDate = in.readString();
            ext1 = in.readString();
            ext2 = in.readString();
            ext3 = in.readString();
            personName = in.readString();
            taskId = in.readLong();
            tCategory = in.readInt();
            summaryId = in.readLong();
            itemId = in.readLong();
            actionId = in.readLong();
        }

        public static final Creator<MissionAction> CREATOR = new Creator<MissionAction>() {
            @Override
            public MissionAction createFromParcel(Parcel in) {
                return new MissionAction(in);
            }

            @Override
            public MissionAction[] newArray(int size) {
                return new MissionAction[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Longs and ints use separate methods, so a field's type must not change on only one
            // side. Reading a long where an int was written shifts every later field.
            dest.writeLong(id);
            dest.writeInt(resourceType);
            dest.writeLong(resourceId);
            dest.writeLong(belongToResId);
            dest.writeInt(belongToResType);
            dest.writeString(descript);
            dest.writeInt(behCategory);
            dest.writeInt(behType);
            dest.writeInt(readFlag);
            dest.writeInt(deleteFlag);
            dest.writeString(postResourceId);
            dest.writeString(createDate);
            dest.writeString(ext1);
            dest.writeString(ext2);
            dest.writeString(ext3);
            dest.writeString(personName);
            dest.writeLong(taskId);
            dest.writeInt(tCategory);
            dest.writeLong(summaryId);
            dest.writeLong(itemId);
            dest.writeLong(actionId);
        }

        /**
         * A key and value string pair. The no-argument constructor leaves both fields null, and
         * the two-argument one sets them directly.
         */
        public static class MapBo implements Parcelable {
            public String key;
            public String value;

            public MapBo() {

            }

            public MapBo(String key, String value) {
                this.key = key;
                this.value = value;
            }

            /**
             * Reads key and then value, matching writeToParcel.
             */
            protected MapBo(Parcel in) {
                key = in.readString();
                value = in.readString();
            }

            public static final Creator<MapBo> CREATOR = new Creator<MapBo>() {
                @Override
                public MapBo createFromParcel(Parcel in) {
                    return new MapBo(in);
                }

                @Override
                public MapBo[] newArray(int size) {
                    return new MapBo[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(key);
                dest.writeString(value);
            }
        }

        public List<MapBo> postResourceList;
    }
}
