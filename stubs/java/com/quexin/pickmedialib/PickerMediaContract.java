// Stand-in for pickmedialib's PickerMediaContract: opens PickerMediaActivity and reads what it returns.
package com.quexin.pickmedialib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;

public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResutl> {
    /** Request code of the last launch, kept for a picker left without choosing. */
    private int requestCode;

    @Override
    public Intent createIntent(Context context, PickerMediaParameter input) {
        requestCode = input.requestCode;
        return new Intent(context, PickerMediaActivity.class).putExtra(PickerMediaActivity.PARAMETER, input);
    }

    @Override
    public PickerMediaResutl parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return new PickerMediaResutl(false, requestCode, new ArrayList<>());
        }
        ArrayList<MediaModel> list = intent.getParcelableArrayListExtra(PickerMediaActivity.RESULT);
        return new PickerMediaResutl(true, intent.getIntExtra(PickerMediaActivity.REQUEST_CODE, requestCode),
                list == null ? new ArrayList<>() : list);
    }
}
