// Stand-in for pickmedialib's PickerMediaResutl: what the picker screen hands back.
package com.quexin.pickmedialib;

import java.util.ArrayList;

public class PickerMediaResutl {
    private final boolean isPicker;
    private final int requestCode;
    private final ArrayList<MediaModel> resultData;

    public PickerMediaResutl(boolean isPicker, int requestCode, ArrayList<MediaModel> resultData) {
        this.isPicker = isPicker;
        this.requestCode = requestCode;
        this.resultData = resultData;
    }

    /** false when the picker was left without choosing. */
    public boolean isPicker() {
        return isPicker;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** Never null; empty unless isPicker. */
    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }
}
