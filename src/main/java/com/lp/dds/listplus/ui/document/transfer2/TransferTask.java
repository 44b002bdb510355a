/*
 * Records one file transfer with its type, state, name, size, path, timing, progress, speed and
 * server-side ids, and passes it between components as a Parcelable. All sixteen fields are
 * written and read in one fixed sequence that differs from their declaration order: taskId sits
 * between parentId and spaceFileid. The full constructor takes its arguments in that same parcel
 * sequence, so values read in order can be passed straight across. Apart from parcelling, the
 * class only stores values, and its getters and setters do no checks.
 */
package com.lp.dds.listplus.ui.document.transfer2;

import android.os.Parcel;
import android.os.Parcelable;

public class TransferTask  implements Parcelable {

    /**
     * 主键ID
     */
    public long    id;
    /**
     * 类型：上传/下载
     */
    public int    transType;
     /**
     * 传输状
     */
    public int     transState;
     /**
     * 名称
     */
    public String fileName;
     /**
     * 文件大小
     */
    public long      fileSize;
    /**
     * 文件路径
     */
    public String filePath;
    /**
     * 完成时间
     */
    public long    completedTime;
    /**
     * 创建时间
     */
    public long    createdTime;
    /**
     * 传输进度值
     */
    public int   progress;

    /**
     * 如果上传成功，则会有这个参数
     */
    public long arcId;

    /**
     * 传输速度(kb/s)
     */
    public long  speed;

    /**
     * 中转节点id
     */
    public long  parentId;
    /**
     * 上传目标的父目录id
     */
    public long  spaceFileid;
    /**
     * 文件上传冲突时，冲突的文件id
     */
    public long  repeatArcId;
    /**
     * 是否是单文件覆盖
     */
    public boolean exist;
    /**
     * 任务ID号
     */
    public String taskId;


    /**
     * Mirrors writeToParcel step by step. Most fields here are longs, so a misordered read would
     * not throw; it would hand values to the wrong fields. Any new field must be added at the same
     * position in both methods.
     */
    protected TransferTask(Parcel in) {
        id = in.readLong();
        transType = in.readInt();
        transState = in.readInt();
        fileName = in.readString();
        fileSize = in.readLong();
        filePath = in.readString();
        completedTime = in.readLong();
        createdTime = in.readLong();
        progress = in.readInt();
        arcId = in.readLong();
        speed = in.readLong();
        parentId = in.readLong();
        taskId = in.readString();
        spaceFileid = in.readLong();
        repeatArcId = in.readLong();
        exist = in.readByte() != 0;
    }

    /**
     * Arguments follow the parcel order, with taskId after parentId, not the declaration order.
     * Several long parameters sit next to each other, so a positional mistake compiles without
     * error.
     */
    public TransferTask(long id, int transType, int transState, String fileName, long fileSize, String filePath, long completedTime, long createdTime, int progress, long arcId, long speed, long parentId, String taskId, long spaceFileid, long repeatArcId, boolean exist) {
        this.id = id;
        this.transType = transType;
        this.transState = transState;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.completedTime = completedTime;
        this.createdTime = createdTime;
        this.progress = progress;
        this.arcId = arcId;
        this.speed = speed;
        this.parentId = parentId;
        this.taskId = taskId;
        this.spaceFileid = spaceFileid;
        this.repeatArcId = repeatArcId;
        this.exist = exist;
    }

    /**
     * Leaves every numeric field 0, exist false and the strings null. Null strings survive
     * parcelling, since readString returns null for a string written as null.
     */
    public TransferTask() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the layout of the parcelled object: the Parcel constructor reads values
        // back by position only, with no names or tags.
        dest.writeLong(id);
        dest.writeInt(transType);
        dest.writeInt(transState);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
        dest.writeString(filePath);
        dest.writeLong(completedTime);
        dest.writeLong(createdTime);
        dest.writeInt(progress);
        dest.writeLong(arcId);
        dest.writeLong(speed);
        dest.writeLong(parentId);
        // taskId is written here, between parentId and spaceFileid, matching the read at the same
        // position in the Parcel constructor.
        dest.writeString(taskId);
        dest.writeLong(spaceFileid);
        dest.writeLong(repeatArcId);
        // Encodes the boolean as one byte. True is written as 1 and read back as 1 != 0, which
        // gives true; false is written as 0 and read back as false.
        dest.writeByte((byte) (exist ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero means there are no file descriptors inside, which holds because every field is a
        // primitive or a String.
        return 0;
    }

    /**
     * Lets the framework rebuild TransferTask objects from a Parcel. newArray returns an array of
     * the requested size filled with nulls.
     */
    public static final Creator<TransferTask> CREATOR = new Creator<TransferTask>() {
        @Override
        public TransferTask createFromParcel(Parcel in) {
            return new TransferTask(in);
        }

        @Override
        public TransferTask[] newArray(int size) {
            return new TransferTask[size];
        }
    };

    /**
     * 获取 主键ID
     *
     * @return id 主键ID
     */
    public long getId() {
        return this.id;
    }

    /**
     * 设置 主键ID
     *
     * @param id 主键ID
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 获取 类型：上传/下载
     *
     * @return transType 类型：上传/下载
     */
    public int getTransType() {
        return this.transType;
    }

    /**
     * 设置 类型：上传/下载
     *
     * @param transType 类型：上传/下载
     */
    public void setTransType(int transType) {
        this.transType = transType;
    }

    /**
     * 获取 传输状
     *
     * @return transState 传输状
     */
    public int getTransState() {
        return this.transState;
    }

    /**
     * 设置 传输状
     *
     * @param transState 传输状
     */
    public void setTransState(int transState) {
        this.transState = transState;
    }

    /**
     * 获取 名称
     *
     * @return fileName 名称
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * 设置 名称
     *
     * @param filerName 名称
     */
    public void setFileName(String filerName) {
        this.fileName = filerName;
    }

    /**
     * 获取 文件大小
     *
     * @return fileSize 文件大小
     */
    public long getFileSize() {
        return this.fileSize;
    }

    /**
     * 设置 文件大小
     *
     * @param fileSize 文件大小
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * 获取 文件路径
     *
     * @return filePath 文件路径
     */
    public String getFilePath() {
        return this.filePath;
    }

    /**
     * 设置 文件路径
     *
     * @param filePath 文件路径
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * 获取 完成时间
     *
     * @return completedTime 完成时间
     */
    public long getCompletedTime() {
        return this.completedTime;
    }

    /**
     * 设置 完成时间
     *
     * @param completeTime 完成时间
     */
    public void setCompletedTime(long completeTime) {
        this.completedTime = completeTime;
    }

    /**
     * 获取 传输进度值
     *
     * @return progress 传输进度值
     */
    public int getProgress() {
        return this.progress;
    }

    /**
     * 设置 传输进度值
     *
     * @param percent 传输进度值
     */
    public void setProgress(int percent) {
        this.progress = percent;
    }

    /**
     * 获取 如果上传成功，则会有这个参数
     *
     * @return arcId 如果上传成功，则会有这个参数
     */
    public long getArcId() {
        return this.arcId;
    }

    /**
     * 设置 如果上传成功，则会有这个参数
     *
     * @param arcId 如果上传成功，则会有这个参数
     */
    public void setArcId(long arcId) {
        this.arcId = arcId;
    }

    /**
     * 获取 传输速度(kb/s)
     *
     * @return speed 传输速度(kb/s)
     */
    public long getSpeed() {
        return this.speed;
    }

    /**
     * 设置 传输速度(kb/s)
     *
     * @param speed 传输速度(kb/s)
     */
    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /**
     * 获取 创建时间
     *
     * @return createdTime 创建时间
     */
    public long getCreatedTime() {
        return this.createdTime;
    }

    /**
     * 设置 创建时间
     *
     * @param createdTime 创建时间
     */
    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }


    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getSpaceFileid() {
        return spaceFileid;
    }

    public void setSpaceFileid(long spaceFileid) {
        this.spaceFileid = spaceFileid;
    }

    public long getRepeatArcId() {
        return repeatArcId;
    }

    public void setRepeatArcId(long repeatArcId) {
        this.repeatArcId = repeatArcId;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public boolean isExist() {
        return exist;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * taskId is the only String identifier; the other ids are longs, which is why it is parcelled
     * with writeString.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
