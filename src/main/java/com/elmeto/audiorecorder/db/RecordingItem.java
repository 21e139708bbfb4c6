/*
 * Holds one recording's stored fields for the `recordings` table, plus two public UI-side fields
 * that the DAO neither binds nor reads. It implements Parcelable so items can be passed between
 * Android components. writeToParcel and the private Parcel constructor handle name, filePath,
 * length and time in one fixed order.
 */
package com.elmeto.audiorecorder.db;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordingItem implements Parcelable {

    private int id;

    private String name;

    private String filePath;

    private long length;

    private long time;

    /**
     * Neither field is in the table, so both are lost when items are read back from the database.
     */
    public boolean selected = false;
    public long extraValue;

    public RecordingItem() {
    }

    /**
     * The read order must match writeToParcel exactly, because Parcel values are read by position
     * and not by name.
     */
    private RecordingItem(Parcel in) {
        name = in.readString();
        filePath = in.readString();
        length = in.readLong();
        time = in.readLong();
    }

    public static final Creator<RecordingItem> CREATOR = new Creator<RecordingItem>() {
        @Override
        public RecordingItem createFromParcel(Parcel in) {
            return new RecordingItem(in);
        }

        @Override
        public RecordingItem[] newArray(int size) {
            return new RecordingItem[size];
        }
    };

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // same order as read by the Parcel constructor
        dest.writeString(name);
        dest.writeString(filePath);

        dest.writeLong(length);
        dest.writeLong(time);
    }
}
