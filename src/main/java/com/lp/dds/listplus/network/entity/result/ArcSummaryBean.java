/*
 * Carries one entry of an archive listing as public fields, with getters and setters that only
 * read or assign them, and moves it between Android components through Parcel. writeToParcel
 * writes every field in a fixed sequence of long, int, String, byte and typed-list writes. The
 * protected Parcel constructor, reached through CREATOR, reads them back in exactly that sequence.
 * Entries can nest: subList holds further beans of the same type, written and read recursively by
 * the same pair of methods, so one parcel can carry a whole subtree. Nothing is validated, and
 * unset numbers stay 0 while strings and subList stay null.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ArcSummaryBean implements Parcelable {

    /**
     * Identifiers such as this one are kept as long and travel as 8-byte parcel entries; changing
     * a field between int and long must be mirrored in both writeToParcel and the Parcel
     * constructor.
     */
    public long id;
    public String title;
    public int atype;
    public long creatorId;
    public String createDate;
    public String category;
    public long resource;
    public int deleteFlag;
    public long parentId;
    public int downloadTimes;
    public int readTimes;
    public int asort;
    public long asize;
    public String description;
    public int ownerType;
    public long ownerId;
    public String recommPost;
    public String path;
    public int level;
    public int changeSub;
    public long orgCorporationId;
    public int collectTimes;
    //1:普通文件 2:任务关联文件 3：客户文档 4：项目关联文件 5：项目文件共享 6：转移到云文档的数据
    public int origin;
    public int downloadTotalScore;
    public int appraiseTimes;
    public int starLevel;
    public int appraiseTotalScore;
    /**
     * Oss的space（只针对任务和客户）
     */
    public long swfSpaceId;
    public long taskId;
    public long oldId;
    public long oldParentId;
    public int arcStatus;
    /**
     * Child entries of the same type. Null and empty are distinct: a null list is parceled as a
     * marker and read back as null, while an empty list comes back as an empty list.
     */
    public List<ArcSummaryBean> subList;
    public String sharePerName;
    public long lockPerId;
    /**
     * Parceled as a single byte, 1 for true and 0 for false, because the write side uses writeByte
     * rather than a boolean write.
     */
    public boolean exists;
    public int showType;
    public long shareId;
    public long sharePerId;
    public String shareDate;
    public String personName;
    public int version;
    public int privType;
    public String ownerName;
    public boolean definedPriv;
    /**
     * Kept as an int flag rather than a boolean, so any value, not only 0 or 1, survives the
     * parcel round trip unchanged.
     */
    public int isTranscoding;

    /**
     * Leaves every field at its Java default: 0 for numbers, false for booleans, and null for
     * strings and for subList. Callers fill it through setters or the public fields.
     */
    public ArcSummaryBean() {
    }

    /**
     * Accessors only read or assign the matching public field, so code that writes the field
     * directly and code that calls the setter see the same state.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAtype() {
        return atype;
    }

    public void setAtype(int atype) {
        this.atype = atype;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getResource() {
        return resource;
    }

    public void setResource(long resource) {
        this.resource = resource;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public int getDownloadTimes() {
        return downloadTimes;
    }

    public void setDownloadTimes(int downloadTimes) {
        this.downloadTimes = downloadTimes;
    }

    public int getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(int readTimes) {
        this.readTimes = readTimes;
    }

    public int getAsort() {
        return asort;
    }

    public void setAsort(int asort) {
        this.asort = asort;
    }

    public long getAsize() {
        return asize;
    }

    public void setAsize(long asize) {
        this.asize = asize;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getRecommPost() {
        return recommPost;
    }

    public void setRecommPost(String recommPost) {
        this.recommPost = recommPost;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getChangeSub() {
        return changeSub;
    }

    public void setChangeSub(int changeSub) {
        this.changeSub = changeSub;
    }

    public long getOrgCorporationId() {
        return orgCorporationId;
    }

    public void setOrgCorporationId(long orgCorporationId) {
        this.orgCorporationId = orgCorporationId;
    }

    public int getCollectTimes() {
        return collectTimes;
    }

    public void setCollectTimes(int collectTimes) {
        this.collectTimes = collectTimes;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public int getDownloadTotalScore() {
        return downloadTotalScore;
    }

    public void setDownloadTotalScore(int downloadTotalScore) {
        this.downloadTotalScore = downloadTotalScore;
    }

    public int getAppraiseTimes() {
        return appraiseTimes;
    }

    public void setAppraiseTimes(int appraiseTimes) {
        this.appraiseTimes = appraiseTimes;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public int getAppraiseTotalScore() {
        return appraiseTotalScore;
    }

    public void setAppraiseTotalScore(int appraiseTotalScore) {
        this.appraiseTotalScore = appraiseTotalScore;
    }

    public long getSwfSpaceId() {
        return swfSpaceId;
    }

    public void setSwfSpaceId(long swfSpaceId) {
        this.swfSpaceId = swfSpaceId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getOldId() {
        return oldId;
    }

    public void setOldId(long oldId) {
        this.oldId = oldId;
    }

    public long getOldParentId() {
        return oldParentId;
    }

    public void setOldParentId(long oldParentId) {
        this.oldParentId = oldParentId;
    }

    public int getArcStatus() {
        return arcStatus;
    }

    public void setArcStatus(int arcStatus) {
        this.arcStatus = arcStatus;
    }

    public List<ArcSummaryBean> getSubList() {
        return subList;
    }

    public void setSubList(List<ArcSummaryBean> subList) {
        this.subList = subList;
    }

    public String getSharePerName() {
        return sharePerName;
    }

    public void setSharePerName(String sharePerName) {
        this.sharePerName = sharePerName;
    }

    public long getLockPerId() {
        return lockPerId;
    }

    public void setLockPerId(long lockPerId) {
        this.lockPerId = lockPerId;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public long getShareId() {
        return shareId;
    }

    public void setShareId(long shareId) {
        this.shareId = shareId;
    }

    public long getSharePerId() {
        return sharePerId;
    }

    public void setSharePerId(long sharePerId) {
        this.sharePerId = sharePerId;
    }

    public String getShareDate() {
        return shareDate;
    }

    public void setShareDate(String shareDate) {
        this.shareDate = shareDate;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getPrivType() {
        return privType;
    }

    public void setPrivType(int privType) {
        this.privType = privType;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public boolean isDefinedPriv() {
        return definedPriv;
    }

    public void setDefinedPriv(boolean definedPriv) {
        this.definedPriv = definedPriv;
    }

    public int getIsTranscoding() {
        return isTranscoding;
    }

    public void setIsTranscoding(int isTranscoding) {
        this.isTranscoding = isTranscoding;
    }

    /**
     * Returns 0 because no field holds a file descriptor, so the parcel carries no special
     * objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sets only title and atype; every other field, including subList, keeps its default, so a
     * bean built here parcels as zeros and nulls apart from those two.
     */
    public ArcSummaryBean(String title, int atype) {
        this.title = title;
        this.atype = atype;
    }

    /**
     * Android looks up this public static field by name when it rebuilds a bean from a parcel.
     * createFromParcel delegates to the protected constructor, and the same CREATOR is passed to
     * createTypedArrayList so the children in subList are rebuilt the same way.
     */
    public static final Creator<ArcSummaryBean> CREATOR = new Creator<ArcSummaryBean>() {
        @Override
        public ArcSummaryBean createFromParcel(Parcel in) {
            return new ArcSummaryBean(in);
        }

        @Override
        public ArcSummaryBean[] newArray(int size) {
            return new ArcSummaryBean[size];
        }
    };

    /**
     * The order and type of these writes is the wire layout. The Parcel constructor reads by
     * position with no field names, so adding, removing or reordering a field here without the
     * same change there shifts every later read. For example, swapping the int atype and the long
     * creatorId on one side only would make the reader take atype's four bytes plus part of
     * creatorId as one long.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        // writeString accepts null and records it so that readString returns null again; empty and
        // null strings stay distinct.
        dest.writeString(this.title);
        dest.writeInt(this.atype);
        dest.writeLong(this.creatorId);
        dest.writeString(this.createDate);
        dest.writeString(this.category);
        dest.writeLong(this.resource);
        dest.writeInt(this.deleteFlag);
        dest.writeLong(this.parentId);
        dest.writeInt(this.downloadTimes);
        dest.writeInt(this.readTimes);
        dest.writeInt(this.asort);
        dest.writeLong(this.asize);
        dest.writeString(this.description);
        dest.writeInt(this.ownerType);
        dest.writeLong(this.ownerId);
        dest.writeString(this.recommPost);
        dest.writeString(this.path);
        dest.writeInt(this.level);
        dest.writeInt(this.changeSub);
        dest.writeLong(this.orgCorporationId);
        dest.writeInt(this.collectTimes);
        dest.writeInt(this.origin);
        dest.writeInt(this.downloadTotalScore);
        dest.writeInt(this.appraiseTimes);
        dest.writeInt(this.starLevel);
        dest.writeInt(this.appraiseTotalScore);
        dest.writeLong(this.swfSpaceId);
        dest.writeLong(this.taskId);
        dest.writeLong(this.oldId);
        dest.writeLong(this.oldParentId);
        dest.writeInt(this.arcStatus);
        // Writes a length (or a null marker), then each child through its own writeToParcel, so
        // the whole subtree is flattened here before the fields that follow. The list must not
        // reach back to this bean or an ancestor, or the recursion would not end.
        dest.writeTypedList(this.subList);
        dest.writeString(this.sharePerName);
        dest.writeLong(this.lockPerId);
        dest.writeByte(this.exists ? (byte) 1 : (byte) 0);
        dest.writeInt(this.showType);
        dest.writeLong(this.shareId);
        dest.writeLong(this.sharePerId);
        dest.writeString(this.shareDate);
        dest.writeString(this.personName);
        dest.writeInt(this.version);
        dest.writeInt(this.privType);
        dest.writeString(this.ownerName);
        // definedPriv uses the same one-byte encoding as exists.
        dest.writeByte(this.definedPriv ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isTranscoding);
    }

    /**
     * Reads fields strictly in the order writeToParcel wrote them. Each child's read leaves the
     * parcel positioned just past that child, so a mismatch in one bean also corrupts its siblings
     * and every field after subList.
     */
    protected ArcSummaryBean(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.atype = in.readInt();
        this.creatorId = in.readLong();
        this.createDate = in.readString();
        this.category = in.readString();
        this.resource = in.readLong();
        this.deleteFlag = in.readInt();
        this.parentId = in.readLong();
        this.downloadTimes = in.readInt();
        this.readTimes = in.readInt();
        this.asort = in.readInt();
        this.asize = in.readLong();
        this.description = in.readString();
        this.ownerType = in.readInt();
        this.ownerId = in.readLong();
        this.recommPost = in.readString();
        this.path = in.readString();
        this.level = in.readInt();
        this.changeSub = in.readInt();
        this.orgCorporationId = in.readLong();
        this.collectTimes = in.readInt();
        this.origin = in.readInt();
        this.downloadTotalScore = in.readInt();
        this.appraiseTimes = in.readInt();
        this.starLevel = in.readInt();
        this.appraiseTotalScore = in.readInt();
        this.swfSpaceId = in.readLong();
        this.taskId = in.readLong();
        this.oldId = in.readLong();
        this.oldParentId = in.readLong();
        this.arcStatus = in.readInt();
        // Rebuilds the children with CREATOR. A list written as null comes back as null; otherwise
        // a new ArrayList of the same length is returned, so code iterating subList must still
        // check for null.
        this.subList = in.createTypedArrayList(CREATOR);
        this.sharePerName = in.readString();
        this.lockPerId = in.readLong();
        // Any nonzero byte counts as true, matching the 1 or 0 written for exists.
        this.exists = in.readByte() != 0;
        this.showType = in.readInt();
        this.shareId = in.readLong();
        this.sharePerId = in.readLong();
        this.shareDate = in.readString();
        this.personName = in.readString();
        this.version = in.readInt();
        this.privType = in.readInt();
        this.ownerName = in.readString();
        this.definedPriv = in.readByte() != 0;
        // Last read, matching the last write. After it the parcel sits at the next item, such as
        // the following sibling when this bean is inside a subList.
        this.isTranscoding = in.readInt();
    }
}
