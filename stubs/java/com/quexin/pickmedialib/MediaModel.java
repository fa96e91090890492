// Stand-in for pickmedialib's MediaModel: one picture, video or audio file (Parcelable, travels in Intents).
package com.quexin.pickmedialib;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaModel implements Parcelable {
    private String name;
    private String path;
    /** Duration text, e.g. "01:05". */
    private String duration = "";
    /** Duration in milliseconds. */
    private long durationV;
    private int width;
    private int height;
    /** Size text, e.g. "1.2 MB". */
    private String size = "";

    public MediaModel() {
    }

    public MediaModel(String name, String path, String duration) {
        this.name = name;
        this.path = path;
        this.duration = duration;
    }

    protected MediaModel(Parcel in) {
        name = in.readString();
        path = in.readString();
        duration = in.readString();
        durationV = in.readLong();
        width = in.readInt();
        height = in.readInt();
        size = in.readString();
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(duration);
        dest.writeLong(durationV);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getDurationV() {
        return durationV;
    }

    public void setDurationV(long durationV) {
        this.durationV = durationV;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
