/*
 * Holds one entry of the local file browser; checked is its only mutable field. It travels between
 * screens as a Parcelable. The Parcel constructor reads the fields in the same order writeToParcel
 * writes them: name, path, size, checked.
 */
package uikit.file.browser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the local file browser: a file's name, path and size, and whether it is checked. The
 * browser hands the checked ones back as a parcelable list.
 */
public class FileItem implements Parcelable {
    private final String name;
    private final String path;
    private final long size;
    private boolean checked;

    public FileItem(String name, String path, long size) {
        this.name = name;
        this.path = path;
        this.size = size;
    }

    /**
     * The read order must match writeToParcel. A new field has to go at the same place in both
     * methods.
     */
    protected FileItem(Parcel in) {
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        checked = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        // checked is stored as one byte, 1 or 0. The Parcel constructor treats any nonzero byte as
        // checked.
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };
}
