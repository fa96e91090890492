/*
 * Home tab that turns a button tap into a deferred action. onClick records the tapped view in type
 * and calls showVideoAd; fragmentAdClose later reads type and either requests storage permission
 * and launches a video picker, or plays a fixed course video. Picker results come back through the
 * launcher registered in init, whose callback chooses the editing activity by request code. The
 * codes 1 to 4 used in fragmentAdClose must therefore match the cases in that callback. type is
 * reset to -1 after each fragmentAdClose, so each tap drives at most one action.
 */
package minimal.projection.reight.fragment;

import android.Manifest;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.PickerMediaContract;
import com.quexin.pickmedialib.PickerMediaParameter;
import com.quexin.pickmedialib.PickerMediaResutl;

import minimal.projection.reight.R;
import minimal.projection.reight.activty.InvertedActivity;
import minimal.projection.reight.activty.RotateActivity;
import minimal.projection.reight.activty.SimplePlayer;
import minimal.projection.reight.activty.SpgszhActivity;
import minimal.projection.reight.activty.VariableSpeedActivity;
import minimal.projection.reight.ad.AdFragment;
import minimal.projection.reight.util.MyPermissionsUtils;

public class Tab3Frament extends AdFragment {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.qib1)
    QMUIAlphaImageButton qib1;
    @BindView(R.id.qib2)
    QMUIAlphaImageButton qib2;
    @BindView(R.id.qib3)
    QMUIAlphaImageButton qib3;
    @BindView(R.id.qib4)
    QMUIAlphaImageButton qib4;

    private ActivityResultLauncher<PickerMediaParameter> pickerMedia;
    /**
     * Pending action from the last tap: 1 to 4 become picker request codes of the same value, 5
     * means the course video, and -1 means nothing is pending.
     */
    int type = -1;
    private String path = "";


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab3;
    }

    @Override
    protected void init() {
        topBar.setTitle("首页");
        // pickerMedia stays null until init runs, and every picker launch in fragmentAdClose
        // depends on it.
        pickerMedia = registerForActivityResult(new PickerMediaContract(), new ActivityResultCallback<PickerMediaResutl>() {
            @Override
            public void onActivityResult(PickerMediaResutl result) {
                // Nothing happens unless isPicker reports a selection; the request code is the one
                // set at launch, e.g. a tap on qib2 launches with 2 and lands in case 2.
                if (result.isPicker()) {
                    int requestCode = result.getRequestCode();
                    switch (requestCode) {
                        // Cases 1 to 3 open their activity with the path of the first picked item
                        // only, via get(0).
                        case 1:
                            //变速
                            VariableSpeedActivity.Companion.show(mActivity, result.getResultData().get(0).getPath());
                            break;
                        case 2:
                            //倒放
                            InvertedActivity.Companion.show(mActivity, result.getResultData().get(0).getPath());
                            break;
                        case 3:
                            //旋转
                            RotateActivity.Companion.show(mActivity, result.getResultData().get(0).getPath(), "视频旋转");
                            break;
                        case 4:
                            // Case 4 passes the whole result list, matching its launch with
                            // max(15), which allows up to 15 videos.
                            SpgszhActivity.Companion.show(mActivity, result.getResultData());
                            break;
                    }
                }
            }
        });

    }

    @Override
    protected void fragmentAdClose() {
        // post queues the work on qib1's message queue so it runs on the UI thread later; type is
        // read when the Runnable runs, not when fragmentAdClose is called.
        qib1.post(new Runnable() {
            @Override
            public void run() {
                // With type at -1 no tap is pending, so only the reset below runs.
                if (type != -1) {
                    switch (type) {
                        case 1:
                            // Each picker case first goes through MyPermissionsUtils with this
                            // permission, and the launch happens only inside havePermission.
                            MyPermissionsUtils.requestPermissionsTurn(mActivity, new MyPermissionsUtils.HavePermissionListener() {
                                @Override
                                public void havePermission() {
                                    pickerMedia.launch(new PickerMediaParameter().video().requestCode(1));
                                }
                            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                            break;
                        case 2:
                            MyPermissionsUtils.requestPermissionsTurn(mActivity, new MyPermissionsUtils.HavePermissionListener() {
                                @Override
                                public void havePermission() {
                                    pickerMedia.launch(new PickerMediaParameter().video().requestCode(2));
                                }
                            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                            break;
                        case 3:
                            MyPermissionsUtils.requestPermissionsTurn(mActivity, new MyPermissionsUtils.HavePermissionListener() {
                                @Override
                                public void havePermission() {
                                    pickerMedia.launch(new PickerMediaParameter().video().requestCode(3));
                                }
                            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                            break;
                        case 4:
                            MyPermissionsUtils.requestPermissionsTurn(mActivity, new MyPermissionsUtils.HavePermissionListener() {
                                @Override
                                public void havePermission() {
                                    // The same picker setup as the other cases, plus max(15) to
                                    // allow a multi-video pick.
                                    pickerMedia.launch(new PickerMediaParameter().video().max(15).requestCode(4));
                                }
                            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                            break;
                        // Case 5 skips the permission request and the picker and plays a fixed
                        // remote video in SimplePlayer.
                        case 5:
                            SimplePlayer.playVideo(mContext, "短视频剪辑实战课", "https://vd2.bdstatic.com/mda-ijcqs9w04gymruma/sc/mda-ijcqs9w04gymruma.mp4?v_from_s=hkapp-haokan-nanjing&auth_key=1666846687-0-0-91de8efcfc3398b4934a44019be0797b&bcevod_channel=searchbox_feed&cd=0&pd=1&pt=3&logid=1687014601&vid=11812165011265805646&abtest=104959_1-104859_2-105227_1&klogid=1687014601");
                            break;
                    }
                }
                // The reset comes after the switch, so a later fragmentAdClose without a new tap
                // does nothing.
                type = -1;
            }

        });

    }


    /**
     * Five views are routed here by Tab3Frament_ViewBinding; each tap only records type, so the
     * real work waits for fragmentAdClose.
     */
    @OnClick({R.id.qib1, R.id.qib2, R.id.qib3, R.id.qib4, R.id.iv_top})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qib1:
                //变速
                type = 1;
                break;
            case R.id.qib2:
                //倒放
                type = 2;
                break;
            case R.id.qib3:
                //旋转
                type = 3;
                break;
            case R.id.qib4:
                type = 4;
                break;
            case R.id.iv_top:
                type = 5;
                break;
        }
        // Runs for every routed tap once type is set; an id outside the switch would leave the
        // previous type in place.
        showVideoAd();

    }

}
