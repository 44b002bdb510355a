/*
 * Describes one stored file: id, original and saved names, type, encoding, two sizes, owner,
 * state, encryption value, creation time and corporation id. This class builds instances only from
 * a Parcel. writeToParcel writes the twelve fields in declaration order so the Parcel constructor
 * can read them back in the same sequence.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

public class SpaceFileBean implements Parcelable {

    public long id;
    public String fileName;
    public String fileSaveName;
    public String fileType;
    public String fileEncode;
    /**
     * fileSize and fileSaveSize are separate longs, each parcelled with writeLong, so sizes beyond
     * the int range are kept intact.
     */
    public long fileSize;
    public long fileSaveSize;
    public long fileOwner;
    public int fileState;
    public String fileEncryption;
    public String createTime;
    public long orgCorporationId;

    /**
     * Protected, so other code gets instances through CREATOR. Reading any field out of order
     * would shift every value after it, for example turning fileSize into fileSaveSize.
     */
    protected SpaceFileBean(Parcel in) {
        id = in.readLong();
        fileName = in.readString();
        fileSaveName = in.readString();
        fileType = in.readString();
        fileEncode = in.readString();
        fileSize = in.readLong();
        fileSaveSize = in.readLong();
        fileOwner = in.readLong();
        fileState = in.readInt();
        fileEncryption = in.readString();
        createTime = in.readString();
        orgCorporationId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(fileName);
        dest.writeString(fileSaveName);
        dest.writeString(fileType);
        dest.writeString(fileEncode);
        dest.writeLong(fileSize);
        dest.writeLong(fileSaveSize);
        dest.writeLong(fileOwner);
        dest.writeInt(fileState);
        dest.writeString(fileEncryption);
        dest.writeString(createTime);
        dest.writeLong(orgCorporationId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpaceFileBean> CREATOR = new Creator<SpaceFileBean>() {
        @Override
        public SpaceFileBean createFromParcel(Parcel in) {
            return new SpaceFileBean(in);
        }

        @Override
        public SpaceFileBean[] newArray(int size) {
            return new SpaceFileBean[size];
        }
    };
}
