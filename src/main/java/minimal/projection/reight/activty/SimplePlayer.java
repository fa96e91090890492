/*
 * Plays a single video on its own screen. Callers start it through playVideo, which puts a title
 * and a URL into the intent. init reads them back, sets up the top bar, configures a
 * NiceVideoPlayer with a TxVideoPlayerController, starts playback and asks the AdActivity base for
 * banner ads. The @BindView fields must be bound before init runs, because it uses them directly.
 * On destroy, the shared player manager releases its player, and Back leaves full screen before it
 * closes the screen.
 */
package minimal.projection.reight.activty;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import butterknife.BindView;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.R;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import minimal.projection.reight.ad.AdActivity;

public class SimplePlayer extends AdActivity {
    /**
     * The URL travels under the "rawId" extra key, which initVideoPlayer reads back, so both sides
     * must keep the same key names.
     */
    public static void playVideo(Context context, String title, String url) {
        Intent intent = new Intent(context, SimplePlayer.class);
        intent.putExtra("title", title);
        intent.putExtra("rawId", url);
        context.startActivity(intent);
    }

    @BindView(minimal.projection.reight.R.id.topbar_layout)         QMUITopBarLayout topBar;
    @BindView(minimal.projection.reight.R.id.video_player)          NiceVideoPlayer       videoPlayer;
    @BindView(R.id.bannerView)            ViewGroup bannerView;

    @Override
    protected int getContentViewId() {
        return minimal.projection.reight.R.layout.activity_simple_play;
    }

    @Override
    protected void init() {
        initVideoPlayer();
    }

    private void initVideoPlayer() {
        String title = getIntent().getStringExtra("title");
        String rawId = getIntent().getStringExtra("rawId");
        topBar.setTitle(title);
        // The back arrow is added as a left button reusing the topbar_right_btn id; tapping it
        // only finishes the activity.
        QMUIAlphaImageButton imageButton = topBar.addLeftImageButton(minimal.projection.reight.R.mipmap.back_white_icon, minimal.projection.reight.R.id.topbar_right_btn);
        imageButton.setOnClickListener(view->{
            finish();
        });

        // Type, source and controller are all set on the player before start() is called.
        videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
        videoPlayer.setUp(rawId, null);
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(title);

        videoPlayer.setController(controller);
        videoPlayer.start();

        // The small banner container has no bound field, so it is looked up by id here; the base
        // class shows these ads at most once per AdDelay window.
        showSecondPageAd_TwoBanner(bannerView, findViewById(minimal.projection.reight.R.id.bannerView_small));
    }



    @Override
    protected void onDestroy() {
        // The singleton manager frees whichever player it currently holds before the activity
        // itself is torn down.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onDestroy();
    }

    @Override
    protected void doOnBackPressed() {
        // In full screen, Back only exits full screen and consumes the press; the null check
        // covers a press before the fields are bound.
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.exitFullScreen();
            return;
        }
        super.doOnBackPressed();
    }

}
