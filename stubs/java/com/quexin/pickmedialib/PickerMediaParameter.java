// Stand-in for pickmedialib's PickerMediaParameter: what the picker screen lists and how many may be ticked.
package com.quexin.pickmedialib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaParameter implements Parcelable {
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    int type = TYPE_PICTURE;
    int max = 1;
    int requestCode;
    ArrayList<MediaModel> pickerData = new ArrayList<>();

    public PickerMediaParameter() {
    }

    protected PickerMediaParameter(Parcel in) {
        type = in.readInt();
        max = in.readInt();
        requestCode = in.readInt();
        in.readTypedList(pickerData, MediaModel.CREATOR);
    }

    public PickerMediaParameter picture() {
        type = TYPE_PICTURE;
        return this;
    }

    public PickerMediaParameter video() {
        type = TYPE_VIDEO;
        return this;
    }

    public PickerMediaParameter audio() {
        type = TYPE_AUDIO;
        return this;
    }

    public PickerMediaParameter max(int max) {
        this.max = max;
        return this;
    }

    /** Ticked when the picker opens. */
    public PickerMediaParameter pickerData(List<MediaModel> pickerData) {
        this.pickerData = new ArrayList<>(pickerData);
        return this;
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(max);
        dest.writeInt(requestCode);
        dest.writeTypedList(pickerData);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
