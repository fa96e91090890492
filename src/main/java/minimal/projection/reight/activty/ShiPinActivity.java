/*
 * Plays a video on loop while a separate audio file plays alongside it. On export, FFmpeg writes a
 * new MP4 that keeps the video's picture and takes its sound from the audio file. Banner ads come
 * from the AdActivity base. The audio MediaPlayer is shared by playback, the back button, export
 * and onDestroy, each of which may release it.
 */
package minimal.projection.reight.activty;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.FileUtils;
import com.quexin.pickmedialib.MediaUtils;
import com.quexin.pickmedialib.R;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

import minimal.projection.reight.App;
import minimal.projection.reight.ad.AdActivity;
import minimal.projection.reight.util.MyRxFFmpegSubscriber;

public class ShiPinActivity extends AdActivity {

    private String shipin;
    private String yinpin;
    @BindView(minimal.projection.reight.R.id.daochu)
    ImageView daochu;
    /**
     * Replaced in playAudio; the back and export buttons set it to null so later release calls are
     * skipped.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    @BindView(minimal.projection.reight.R.id.videoView)
    VideoView videoView;
    private MyRxFFmpegSubscriber myRxFFmpegSubscriber;
    protected String videoPath;
    /**
     * This R is the pick-media library's R imported above, unlike the other bindings, which name
     * the app's R in full.
     */
    @BindView(R.id.bannerView)
    ViewGroup bannerView;

    @BindView(minimal.projection.reight.R.id.topBar)
    QMUITopBarLayout topbar;

    /**
     * Both extras are file paths read back in init: "path" is given to playVideo and "yinping" to
     * playAudio.
     */
    public static void show(Context context, String shipin, String yinping) {
        Intent intent = new Intent(context, ShiPinActivity.class);
        intent.putExtra("path", shipin);
        intent.putExtra("yinping", yinping);
        context.startActivity(intent);
    }

    @Override
    protected void init() {

        topbar.setTitle("配音");
        topbar.addLeftImageButton(minimal.projection.reight.R.mipmap.back_white_icon, minimal.projection.reight.R.id.topbar_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops and frees the audio before leaving; setting the field to null keeps
                // onDestroy from releasing it a second time.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                finish();
            }
        });
        // Fills two banner slots, the second found by id rather than bound as a field.
        showSecondPageAd_TwoBanner(bannerView, findViewById(minimal.projection.reight.R.id.bannerView_other));


        shipin = getIntent().getStringExtra("path");
        yinpin = getIntent().getStringExtra("yinping");
        playVideo(videoView, shipin);
        playAudio(yinpin);
        daochu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
                // Nulled like the back button does, so back after a failed export doesn't stop a
                // released player.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
    }

    private void save() {
        showLoading("正在配音...");
        // The output goes to the app's video directory under a random file name, so repeated
        // exports do not reuse one path.
        String outFilePath = App.getContext().getVideoPath() + "/" + FileUtils.getRandomFileName() + ".mp4";
        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        // Two inputs then the output. The video comes from the first input and the audio from the
        // second, so the dubbing replaces any audio the video carries.
        cmdlist.append("-i");
        cmdlist.append(shipin);
        cmdlist.append("-i");
        cmdlist.append(yinpin);
        cmdlist.append("-map");
        cmdlist.append("0:v");
        cmdlist.append("-map");
        cmdlist.append("1:a");
        cmdlist.append(outFilePath);

        // On success the new file is registered with the system media store so other apps can see
        // it, and the screen closes. On failure the output is removed from the media store and
        // from disk, and the user stays on this screen.
        myRxFFmpegSubscriber = new MyRxFFmpegSubscriber(this).setListener(new MyRxFFmpegSubscriber.Listener() {
            @Override
            public void onSuccess(String message) {
                hideLoading();
                MediaUtils.refreshSystemMedia(mActivity, outFilePath);
                Toast.makeText(mActivity, "视频已保存~", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFail(String code, String message) {
                Log.d("myRxFFmpegSubscriber", "onFail" + code);
                hideLoading();
                MediaUtils.deleteVideo(mActivity, outFilePath);
                FileUtils.delFile(outFilePath);
                Toast.makeText(mActivity, "合成失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(int progress) {
                Log.d("myRxFFmpegSubscriber", "onProgress" + progress);
            }

            @Override
            public void cancel() {

            }
        });
        // Runs the command list through RxFFmpeg and feeds its results to the subscriber built
        // above.
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(cmdlist.build()).safeSubscribe(myRxFFmpegSubscriber);
    }

    private void playAudio(String path) {
        Log.d("playAudio", "yinpin = " + path);
        // Frees any earlier player, including the one created with the field, before making a new
        // one.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        showLoading("");
        mediaPlayer = new MediaPlayer();
        try {
            // prepare blocks while buffering, so it runs on a worker thread; an error there hides
            // the loading overlay back on the UI thread. Playback starts in onPrepared, which also
            // hides the overlay.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mediaPlayer.reset();//重置为初始状态
                        mediaPlayer.setDataSource(path);
                        mediaPlayer.prepare();//缓冲
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(() -> hideLoading());
                    }
                }
            }).start();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();//开始播放
                    hideLoading();
                }
            });
        } catch (Exception e) {
            // This catch covers only starting the thread and setting the listener; errors in the
            // worker are handled inside it.
            e.printStackTrace();
            hideLoading();
        }
    }

    protected void playVideo(VideoView vv_video, String videoPath) {
        vv_video.setVideoPath(videoPath);
        // Loops the video: on completion it seeks back to the start and plays again.
        vv_video.setOnCompletionListener(mediaPlayer -> {
            vv_video.seekTo(0); //设置视频从什么位置开始播放
            vv_video.start();
        });
        vv_video.start();
    }

    @Override
    protected int getContentViewId() {
        return minimal.projection.reight.R.layout.shipin;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player unless a button has already released it and set the field to null.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
