/*
 * Shared base for media-editing screens. Subclasses read their input paths from the intent with
 * the load methods, preview video with playVideo, and implement doSave, which runs only after save
 * gets the storage permission through MyPermissionsUtils. The top bar's right button triggers
 * save. Results of an edit come back through the OnEditorListener built by the two factory
 * methods. These switch to the UI thread and close mProgressDialog, then either register the
 * output with the media store and finish, or delete the partial output and stay on screen.
 */
package minimal.projection.reight.activty;

import VideoHandle.OnEditorListener;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;
import android.widget.VideoView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.FileUtils;
import com.quexin.pickmedialib.MediaModel;
import com.quexin.pickmedialib.MediaUtils;

import java.io.File;
import java.util.ArrayList;

import minimal.projection.reight.R;
import minimal.projection.reight.ad.AdActivity;
import minimal.projection.reight.util.MyPermissionsUtils;

public abstract class BaseFunActivity extends AdActivity {
    /**
     * These are intent extra keys; whoever launches a subclass must store values under these same
     * strings.
     */
    protected static final String paramMediaModel = "MediaModel";
    protected static final String TITLE = "title";
    protected static final String IMAGE_PATH = "imagePath";
    protected static final String IMAGE_PATHS = "imagePaths";
    protected static final String VIDEO_PATH = "videoPath";
    protected static final String VIDEO_PATHS = "videoPaths";
    protected static final String AUDIO_PATH = "audioPath";
    protected MediaModel mMediaModel;
    protected String imagePath;
    protected ArrayList<String> imagePaths;
    protected String videoPath;
    protected ArrayList<String> videoPaths;
    protected String audioPath;

    /**
     * Performs the actual edit; in this class it is reached only through save's permission
     * callback.
     */
    protected abstract void doSave();

    /**
     * On grant this calls save, and save requests the same permission again before reaching
     * doSave.
     */
    protected void savePermission() {
        MyPermissionsUtils.requestPermissionsTurn(this, new MyPermissionsUtils.HavePermissionListener() {
            @Override
            public void havePermission() {
                save();
            }
        }, android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /**
     * 初始化标题栏
     */
    protected void initTopBar(QMUITopBarLayout topBar) {
        topBar.setTitle(getIntent().getStringExtra(TITLE));
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // Tapping the right button goes through save, so permission is requested before any
        // processing.
        Button rightBtn = topBar.addRightTextButton("处理并保存", R.id.topbar_right_btn);
        rightBtn.setTextSize(12f);
        rightBtn.setOnClickListener(v -> save());
    }

    /**
     * Returns true only when the extra is non-empty and names an existing file. Otherwise it
     * toasts, finishes the activity and returns false, so a false result means the screen is
     * already closing.
     */
    protected boolean loadVideoPath() {
        videoPath = getIntent().getStringExtra(VIDEO_PATH);
        if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
            return true;
        }
        Toast.makeText(mContext, "视频有误或不存在！", Toast.LENGTH_SHORT).show();
        finish();
        return false;
    }

    /**
     * Unlike the single-path loaders, this checks only that the list is non-empty; the files in it
     * are not tested for existence.
     */
    protected boolean loadVideoPaths() {
        videoPaths = getIntent().getStringArrayListExtra(VIDEO_PATHS);
        if (videoPaths != null && !videoPaths.isEmpty()) {
            return true;
        }
        Toast.makeText(mContext, "视频有误或不存在！", Toast.LENGTH_SHORT).show();
        finish();
        return false;
    }

    protected boolean loadImagePath() {
        imagePath = getIntent().getStringExtra(IMAGE_PATH);
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            return true;
        }
        Toast.makeText(mContext, "图片有误或不存在！", Toast.LENGTH_SHORT).show();
        finish();
        return false;
    }

    protected boolean loadImagePaths() {
        imagePaths = getIntent().getStringArrayListExtra(IMAGE_PATHS);
        if (imagePaths != null && !imagePaths.isEmpty()) {
            return true;
        }
        Toast.makeText(mContext, "图片有误或不存在！", Toast.LENGTH_SHORT).show();
        finish();
        return false;
    }

    protected boolean loadAudioPath() {
        audioPath = getIntent().getStringExtra(AUDIO_PATH);
        if (!TextUtils.isEmpty(audioPath) && new File(audioPath).exists()) {
            return true;
        }
        Toast.makeText(mContext, "音频有误或不存在！", Toast.LENGTH_SHORT).show();
        finish();
        return false;
    }

    protected void playVideo(VideoView view, String videoPath) {
        view.setVideoPath(videoPath);
        // On completion the view rewinds to 0 and restarts, so the preview loops indefinitely.
        view.setOnCompletionListener(player -> {
            view.seekTo(0);
            view.start();// 循环播放
        });
        view.start();
    }

    // 关闭dialog
    protected void progressDialogDismiss() {
        // Nulling the field after dismissing it makes any later call a no-op.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 进度监听
     *
     * @param videoPath 视频完整路径
     * @return OnEditorListener
     */
    protected OnEditorListener onEditorListenerShowVideo(final String videoPath) {
        // UI work is posted with runOnUiThread so it runs on the main thread whatever thread the
        // editor calls back on.
        return new OnEditorListener() {
            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                runOnUiThread(() -> {
                    progressDialogDismiss();
                    MediaUtils.refreshSystemMedia(mContext, videoPath);
                    Toast.makeText(mContext, "保存成功~", Toast.LENGTH_SHORT).show();
                    finish();
                });
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> {
                    progressDialogDismiss();
                    // The output path is removed from both the video and picture media entries and
                    // from disk, so a failed run leaves no file behind. The activity stays open
                    // for another try.
                    MediaUtils.deleteVideo(mContext, videoPath);
                    MediaUtils.deletePicture(mContext, videoPath);
                    FileUtils.delFile(videoPath);
                    Toast.makeText(mContext, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT)
                            .show();
                });
            }

            @Override
            public void onProgress(float progress) {
                // Progress is only written to standard output; no on-screen indicator is updated.
                System.out.println("progress: " + progress);
            }
        };
    }

    /**
     * 进度监听
     *
     * @param imgPath 图片完整路径
     * @return OnEditorListener
     */
    protected OnEditorListener onEditorListenerShowImg(final String imgPath) {
        // Same flow as onEditorListenerShowVideo, applied to an image output path. On failure the
        // video helpers are also called, whatever the file type.
        return new OnEditorListener() {
            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                runOnUiThread(() -> {
                    progressDialogDismiss();
                    MediaUtils.refreshSystemMedia(mContext, imgPath);
                    Toast.makeText(getApplicationContext(), "保存成功~", Toast.LENGTH_SHORT).show();
                    finish();
                });
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> {
                    progressDialogDismiss();
                    MediaUtils.deleteVideo(mContext, imgPath);
                    MediaUtils.deletePicture(mContext, imgPath);
                    FileUtils.delFile(imgPath);
                    Toast.makeText(mContext, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT)
                            .show();
                });
            }

            @Override
            public void onProgress(float progress) {
                System.out.println("progress: " + progress);
            }
        };
    }

    protected void save() {
        // doSave is passed as the listener to run once the permission is held.
        MyPermissionsUtils.requestPermissionsTurn(this, this::doSave,
                new String[]{
                        android.Manifest.permission.MANAGE_EXTERNAL_STORAGE
                });
    }
}
