/*
 * Keeps one shared instance that remembers the activity last given to setActivity. That activity
 * is used both to create a fresh TTAdNative for each request and to show the loaded ad, so
 * setActivity has to run before any load. Full-screen video, rewarded video and express (banner or
 * feed) requests each build an AdSlot from an AdConfig code id, load asynchronously, and do their
 * work in the listener callback. EventBus listeners learn that a video flow has ended whether the
 * ad closed, failed to load or was skipped.
 */
package minimal.projection.reight.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Loads and shows the ads for the current activity. A rewarded video that closes or fails posts
 * ADCloseEvent; a dialog ad that closes or fails posts ADDialogCloseEvent.
 */
public class AdManager {
    /**
     * Created lazily by getInstance; the method is synchronized, so two first calls on different
     * threads still create only one instance.
     */
    private static AdManager instance;
    private Activity activity;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Returns this so a caller can chain getInstance().setActivity(a) with a load call.
     */
    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Returns a new TTAdNative on every call, made for whatever activity the field holds at that
     * moment.
     */
    private TTAdNative adNative() {
        return TTAdManagerHolder.get().createAdNative(activity);
    }

    /**
     * 全屏视频（插屏位）；isDialog 为真时，关闭或加载失败都发 ADDialogCloseEvent
     */
    public void loadFullVideoAd(final boolean isDialog) {
        // Copied before the asynchronous load so the ad is shown on the activity current at
        // request time, even if setActivity changes the field before the callback arrives.
        final Activity act = activity;
        // Uses the dialog code id whatever isDialog is; isDialog only decides whether an event is
        // posted.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(AdConfig.getDialogCodeId()).build();
        adNative().loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(AdConfig.AD_LOG_TAG, "全屏视频加载失败: " + code + " " + message);
                // With isDialog false, a failed load is only logged, so nobody waiting on
                // ADDialogCloseEvent hears about it.
                if (isDialog) {
                    EventBus.getDefault().post(new ADDialogCloseEvent());
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Posts on the close path under the same isDialog rule as the error path, so a
                // dialog caller hears the same event whether the ad played or never loaded.
                ad.setFullScreenVideoAdInteractionListener(() -> {
                    if (isDialog) {
                        EventBus.getDefault().post(new ADDialogCloseEvent());
                    }
                });
                ad.showFullScreenVideoAd(act);
            }
        });
    }

    /**
     * 弹窗广告
     */
    public void loadDialogAdNew() {
        loadFullVideoAd(true);
    }

    /**
     * 激励视频：onlyOneVideo 时，AdDelay 内看过一次就不再展示；关闭、失败或跳过都发 ADCloseEvent
     */
    public void showVideoAdOnce() {
        // All times here are milliseconds from currentTimeMillis. For example, with AdDelay 60000
        // and the last video 10000 ms ago, 10000 < 60000, so no ad loads and ADCloseEvent is
        // posted at once, as if a video had just closed.
        if (AdActivity.onlyOneVideo && System.currentTimeMillis() - AdActivity.lastWatchVideo < AdActivity.AdDelay) {
            EventBus.getDefault().post(new ADCloseEvent());
            return;
        }
        // Captured at request time for the same reason as in loadFullVideoAd.
        final Activity act = activity;
        AdSlot adSlot = new AdSlot.Builder().setCodeId(AdConfig.getVideoCodeId()).build();
        adNative().loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(AdConfig.AD_LOG_TAG, "激励视频加载失败: " + code + " " + message);
                EventBus.getDefault().post(new ADCloseEvent());
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Stamped when the ad loads, before it is shown, so the once-rule counts a loaded
                // video as watched even if it is closed at once.
                AdActivity.lastWatchVideo = System.currentTimeMillis();
                ad.setRewardAdInteractionListener(() -> EventBus.getDefault().post(new ADCloseEvent()));
                ad.showRewardVideoAd(act);
            }
        });
    }

    public void showBannerBottom(ViewGroup container) {
        loadExpress(container, AdConfig.getBannerCodeId(), true);
    }

    /**
     * 信息流广告
     */
    public void loadExpressAd(ViewGroup container) {
        loadExpress(container, AdConfig.getFeedCodeId(), false);
    }

    private void loadExpress(final ViewGroup container, String codeId, boolean banner) {
        if (container == null) {
            return;
        }
        // The slot width is the screen width in dp. A banner asks for width / 6.4 as its height,
        // so a 360 dp screen gives 56.25 dp; feed ads pass height 0.
        float widthDp = UIUtils.getScreenWidthDp(activity);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId)
                .setExpressViewAcceptedSize(widthDp, banner ? widthDp / 6.4f : 0)
                .build();
        TTAdNative.NativeExpressAdListener listener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(AdConfig.AD_LOG_TAG, "横幅/信息流加载失败: " + code + " " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result leaves the container untouched.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // Views are cleared before adding so that repeated loads into one container show
                // only the newest ad; only the first ad in the list is used.
                container.removeAllViews();
                container.addView(ads.get(0).getExpressAdView());
            }
        };
        // Banner and feed share the slot and listener; only the SDK load call differs.
        if (banner) {
            adNative().loadBannerExpressAd(adSlot, listener);
        } else {
            adNative().loadNativeExpressAd(adSlot, listener);
        }
    }
}
