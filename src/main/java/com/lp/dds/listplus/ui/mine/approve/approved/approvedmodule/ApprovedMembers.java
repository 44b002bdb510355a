/*
 * A Parcelable holder that carries a list of TrialMember entries and a list of Friend entries
 * between Android components. writeToParcel writes the two lists in a fixed order, and the Parcel
 * constructor reads them back in that same order. Each TrialMember is parcelled the same way
 * through its own field order.
 */
package com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule;

import android.os.Parcel;
import android.os.Parcelable;

import com.lp.dds.listplus.network.entity.result.Friend;

import java.util.List;

public class ApprovedMembers implements Parcelable {

    private List<TrialMember> trialMemberList;
    private List<Friend> personBeanList;

    /**
     * The read order must match writeToParcel exactly: trial members first, then friends. Swapping
     * the two reads would hand TrialMember bytes to Friend.CREATOR.
     */
    protected ApprovedMembers(Parcel in) {
        trialMemberList = in.createTypedArrayList(TrialMember.CREATOR);
        personBeanList = in.createTypedArrayList(Friend.CREATOR);
    }

    public List<TrialMember> getTrialMemberList() {
        return trialMemberList;
    }


    public List<Friend> getPersonBeanList() {
        return personBeanList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeTypedList writes a null list as a marker, and createTypedArrayList turns
        // that marker back into null. So an unset list survives the round trip as null rather than
        // becoming empty.
        dest.writeTypedList(trialMemberList);
        dest.writeTypedList(personBeanList);
    }

    public static final Creator<ApprovedMembers> CREATOR = new Creator<ApprovedMembers>() {
        @Override
        public ApprovedMembers createFromParcel(Parcel in) {
            return new ApprovedMembers(in);
        }

        @Override
        public ApprovedMembers[] newArray(int size) {
            return new ApprovedMembers[size];
        }
    };

    public static class TrialMember implements Parcelable {

        private Object createDate;
        private Object tstate;
        private String taskId;
        private Object creatorId;
        private String id;
        private String memberId;
        private String personId;
        private Object trialType;
        private String personName;

        /**
         * Only the five String fields cross the parcel, in the same order writeToParcel writes
         * them. createDate, tstate, creatorId and trialType are never written, so they are null on
         * every rebuilt instance.
         */
        protected TrialMember(Parcel in) {
            id = in.readString();
            taskId = in.readString();
            memberId = in.readString();
            personId = in.readString();
            personName = in.readString();
        }


        public String getTaskId() {
            return taskId;
        }

        public String getPersonId() {
            return personId;
        }

        public String getPersonName() {
            return personName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(taskId);
            dest.writeString(memberId);
            dest.writeString(personId);
            dest.writeString(personName);
        }

        public static final Creator<TrialMember> CREATOR = new Creator<TrialMember>() {
            @Override
            public TrialMember createFromParcel(Parcel in) {
                return new TrialMember(in);
            }

            @Override
            public TrialMember[] newArray(int size) {
                return new TrialMember[size];
            }
        };
    }


}
