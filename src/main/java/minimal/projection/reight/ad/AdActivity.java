/*
 * Decides whether and when to show ads, and reports a finished rewarded video back to the screen
 * that asked for it. It registers with the default EventBus between onCreate and onDestroy, so
 * subclasses receive the close events on the main thread. Gating reads static state shared with
 * every activity and AdFragment: AdConfig.adDisable, AdConfig.vacation, the last dialog time and
 * the name of the class waiting for a video.
 */
package minimal.projection.reight.ad;

import android.os.Bundle;
import android.view.ViewGroup;

import minimal.projection.reight.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdActivity extends BaseActivity {
    public static long lastWatchVideo = 0;
    //每次展示一遍广告后，AdDelay（一小时）内不再展示
    public static long lastShowDialog = 0;

    /**
     * One hour in milliseconds: 3600 × 1000 = 3,600,000.
     */
    public static long AdDelay = 3600*1000;

    public static boolean onlyOneVideo = true;

    /**
     * Holds the class name of the activity or fragment that last requested a rewarded video, so
     * that adClose can route the callback to it.
     */
    public static String curVideoClass = null;

    protected boolean isShowDialog = false;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    //展示激励视频
    protected void showVideoAd(){
        if (AdConfig.adDisable){
            adCloseCallBack();
            return;
        }

        curVideoClass = getClass().getName();

        if (AdConfig.vacation==AdConfig.VACATION_HOLIDAY){
            AdManager.getInstance().setActivity(this).showVideoAdOnce();
        }else{
            // Outside holiday mode no video is shown, but the callback still runs so the caller's
            // follow-up is not blocked.
            adCloseCallBack();
        }
    }

    private void loadDialogAd(){
        if (AdConfig.vacation==AdConfig.VACATION_WORKING){
            return;
        }
        isShowDialog = true;

        AdManager.getInstance().setActivity(this).loadDialogAdNew();
    }

    private void showBannerAd(ViewGroup viewGroup){
        AdManager.getInstance().setActivity(this).showBannerBottom(viewGroup);
    }

    //展示轮播Banner
    protected void showSecondPageAd_TwoBanner(ViewGroup bannerView, ViewGroup bannerView_small){
        if (AdConfig.adDisable)return;

        // With AdDelay at 3,600,000 ms, a call 30 minutes after the last shown batch is skipped,
        // while one 61 minutes after passes and resets the timer. The first call passes because
        // lastShowDialog starts at 0.
        if (System.currentTimeMillis()-lastShowDialog>=AdDelay){
            lastShowDialog = System.currentTimeMillis();
            loadDialogAd();
            if (AdConfig.vacation == AdConfig.VACATION_WORKING){
            }else{
                showBannerAd(bannerView_small);
            }
            showBannerAd(bannerView);
        }
    }

    //展示轮播Banner
    protected void showSecondPage_OneBanner(ViewGroup bannerView){
        if (AdConfig.adDisable)return;

        if (System.currentTimeMillis()-lastShowDialog>=AdDelay){
            lastShowDialog = System.currentTimeMillis();
            loadDialogAd();
            showBannerAd(bannerView);
        }
    }


    //加载信息流广告
    protected void showFeedAd(ViewGroup adRootLl){
        if (AdConfig.adDisable)return;
        AdManager.getInstance().setActivity(this).loadExpressAd(adRootLl);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(ADCloseEvent event){
        // The first subscriber of that class to receive the event clears the name, so later
        // instances of the same class are not called back.
        if (this.getClass().getName().equals(curVideoClass)){
            curVideoClass = null;
            adCloseCallBack();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(ADDialogCloseEvent event){
        if (isShowDialog){
            isShowDialog = false;
        }
    }

    protected void adCloseCallBack(){}
}
