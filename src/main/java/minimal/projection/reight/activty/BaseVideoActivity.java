/*
 * Base for video screens that take one or two input paths. loadPath checks paramsPath1 and
 * loadPathJoiner checks both; if any file is missing or does not exist, they toast, finish and
 * return false. save requests storage permission before calling the subclass's doSave.
 * onEditorListener turns the editor's result into UI-thread work: it hides the loading indicator,
 * then either registers savePath with the media store and closes the screen, or deletes the output
 * and keeps the screen open.
 */
package minimal.projection.reight.activty;

import VideoHandle.OnEditorListener;

import android.text.TextUtils;
import android.widget.Toast;

import com.quexin.pickmedialib.FileUtils;
import com.quexin.pickmedialib.MediaUtils;

import java.io.File;

import minimal.projection.reight.ad.AdActivity;
import minimal.projection.reight.util.MyPermissionsUtils;

public abstract class BaseVideoActivity extends AdActivity {
    /**
     * The keys are public so that launchers outside this class can fill the extras.
     */
    public static final String paramsPath1 = "paramsPath1";
    public static final String paramsPath2 = "paramsPath2";
    protected String path1;
    protected String path2;

    protected abstract void doSave();

    protected boolean loadPath() {
        path1 = getIntent().getStringExtra(paramsPath1);
        if (!TextUtils.isEmpty(path1) && new File(path1).exists()) {
            return true;
        }
        Toast.makeText(this, "视频错误或不存在！", Toast.LENGTH_SHORT).show();
        finish();
        return false;
    }

    /**
     * Both paths must be non-empty and exist. If either fails, the screen closes, though path1 and
     * path2 keep whatever was read.
     */
    protected boolean loadPathJoiner() {
        path1 = getIntent().getStringExtra(paramsPath1);
        path2 = getIntent().getStringExtra(paramsPath2);
        if (!TextUtils.isEmpty(path1)
                && new File(path1).exists()
                && !TextUtils.isEmpty(path2)
                && new File(path2).exists()) {
            return true;
        }
        Toast.makeText(this, "视频错误或不存在！", Toast.LENGTH_SHORT).show();
        finish();
        return false;
    }

    protected OnEditorListener onEditorListener(final String savePath) {
        return new OnEditorListener() {
            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                runOnUiThread(() -> {
                    hideLoading();
                    MediaUtils.refreshSystemMedia(mContext, savePath);
                    Toast.makeText(mContext, "保存成功！可在系统相册查看~", Toast.LENGTH_SHORT).show();
                    finish();
                });
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> {
                    hideLoading();
                    // savePath is removed from the video and picture media entries and from disk,
                    // so a failed run leaves no output behind.
                    MediaUtils.deleteVideo(mContext, savePath);
                    MediaUtils.deletePicture(mContext, savePath);
                    FileUtils.delFile(savePath);
                    Toast.makeText(mContext, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT)
                            .show();
                });
            }

            @Override
            public void onProgress(float progress) {
                // Progress is only printed; nothing on screen changes.
                System.out.println("progress: " + progress);
            }
        };
    }

    protected void save() {
        MyPermissionsUtils.requestPermissionsTurn(this, this::doSave,
                new String[]{
                        android.Manifest.permission.MANAGE_EXTERNAL_STORAGE
                });
    }
}
