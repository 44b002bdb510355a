/*
 * Holds one page of archive folder listing results, along with the paging cursor (id and start),
 * the owning taskId, a folder name and a list position. It is Parcelable so that this state can be
 * passed between Android components. writeToParcel and the Parcel constructor handle data, taskId,
 * id, folderName, start and currentPosition in exactly that order, and the two must stay in step.
 * parentId is not parcelled, so it comes back null after any round trip.
 */
package com.lp.dds.listplus.ui.document.transfer2;

import android.os.Parcel;
import android.os.Parcelable;

import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;

import java.util.List;

public class ArcFolderPage implements Parcelable {


    /**
     * 列表数据
     */
    public List<ArcSummaryBean> data;
    /**
     * 上一页最后一个数据的pk ID
     */
    public String id;
    /**
     * 返回的记录起始readIndex
     */
    public int start;

    /**
     * 上级目录id（不写入Parcel）
     */
    public String parentId;
    public String taskId;
    public int currentPosition;
    public String folderName;

    public ArcFolderPage() {
    }

    /**
     * Leaves data null and currentPosition 0. A null data list still parcels: writeTypedList
     * writes a -1 length, and createTypedArrayList turns that back into null.
     */
    public ArcFolderPage(String id, String taskId, int start, String folderName) {
        this.id = id;
        this.taskId = taskId;
        this.start = start;
        this.folderName = folderName;
    }


    /**
     * Reads fields in the same order writeToParcel writes them. Swapping two reads of the same
     * type, such as taskId and id, would not fail; it would silently swap their values.
     */
    protected ArcFolderPage(Parcel in) {
        data = in.createTypedArrayList(ArcSummaryBean.CREATOR);
        taskId = in.readString();
        id = in.readString();
        folderName = in.readString();
        start = in.readInt();
        currentPosition = in.readInt();
    }

    public static final Creator<ArcFolderPage> CREATOR = new Creator<ArcFolderPage>() {
        @Override
        public ArcFolderPage createFromParcel(Parcel in) {
            return new ArcFolderPage(in);
        }

        @Override
        public ArcFolderPage[] newArray(int size) {
            return new ArcFolderPage[size];
        }
    };

    /**
     * 获取 列表数据
     *
     * @return data 列表数据
     */
    public List<ArcSummaryBean> getData() {
        return this.data;
    }

    /**
     * 设置 列表数据
     *
     * @param data 列表数据
     */
    public void setData(List<ArcSummaryBean> data) {
        this.data = data;
    }


    /**
     * 获取 任务ID
     *
     * @return taskId 任务ID
     */
    public String getTaskId() {
        return this.taskId;
    }


    /**
     * 获取 上一页最后一个数据的pk ID
     *
     * @return id 上一页最后一个数据的pk ID
     */
    public String getId() {
        return this.id;
    }

    /**
     * 设置 上一页最后一个数据的pk ID
     *
     * @param id 上一页最后一个数据的pk ID
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 获取 返回的记录起始readIndex
     *
     * @return start 返回的记录起始readIndex
     */
    public int getStart() {
        return this.start;
    }

    /**
     * 设置 返回的记录起始readIndex
     *
     * @param start 返回的记录起始readIndex
     */
    public void setStart(int start) {
        this.start = start;
    }



    public int getCurrentPosition() {
        return this.currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The typed list goes first, so the Parcel constructor must create it before reading any
        // string or int.
        dest.writeTypedList(data);
        dest.writeString(taskId);
        dest.writeString(id);
        dest.writeString(folderName);
        dest.writeInt(start);
        dest.writeInt(currentPosition);
    }
}
