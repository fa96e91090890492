/*
 * Shows a launch screen that fetches ad and analytics settings from a server, then either shows a
 * splash ad or goes straight to MainActivity. init picks one of two config requests. Each request
 * writes its results into static AdConfig and AdActivity fields, retries on network error, and
 * ends in showMain. showMain waits briefly, sets up the ad SDK when ads are enabled and calls
 * loadSplashAd. Its failure and close callbacks, like the ads-off and SDK-failure paths, end in
 * goToMainActivity, which starts the main screen and finishes this one.
 */
package minimal.projection.reight.activty;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.ResourceObserver;

import java.util.Map;

import minimal.projection.reight.MainActivity;
import minimal.projection.reight.R;
import minimal.projection.reight.ad.AdActivity;
import minimal.projection.reight.ad.AdConfig;
import minimal.projection.reight.ad.TTAdManagerHolder;
import minimal.projection.reight.ad.UIUtils;
import minimal.projection.reight.base.BaseActivity;
import minimal.projection.reight.entity.AdConfigModel;

import org.jetbrains.annotations.NotNull;

import rxhttp.wrapper.param.RxHttp;

public class LauncherActivity extends BaseActivity {

    /**
     * Filled in by LauncherActivity_ViewBinding; the splash ad view is attached here and removed
     * again in goToMainActivity.
     */
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    /**
     * Passed as the timeout argument of the SDK's loadSplashAd request.
     */
    private static final int AD_TIME_OUT = 3500;

    /**
     * Attempt counter shared by both config requests. Starting at 1 with the check loadCount > 2,
     * three requests are made at most: the first and second failures raise it to 2 and 3 and
     * retry, and the third failure finds 3 and falls through to showMain.
     */
    private int loadCount = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //去除状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These window changes come before super.onCreate because requestWindowFeature must be
        // called before any content is added to the window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        // When the launch only brought an existing task to the front, this screen closes at once
        // without refetching config or reshowing an ad.
        int flags = getIntent().getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Zeroes static ad state kept in AdActivity so each pass through the launcher starts from
        // the same values.
        AdActivity.lastWatchVideo = 0;
        AdActivity.lastShowDialog = 0;

        AdActivity.onlyOneVideo = true;

        // With no usable stored config (app id "1" or no splash code id), the config is fetched
        // under a fixed key and every ad code id is stored; otherwise the stored app id is the key
        // and only the on/off and vacation switches are refreshed, leaving the code ids as they
        // are.
        if ("1".equals(AdConfig.getAdAppId()) || TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            queryAdMethod();
        } else {
            initAdConfig();
        }
    }

    private void initUmeng() {
        // Analytics start only from showMain's ads-enabled branch, with the channel string
        // resource as the channel.
        UMConfigure.init(this, AdConfig.UmengId, getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    @Override
    public void finish() {
        // Every finish, including the ones in init and goToMainActivity, runs with no exit
        // animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void showMain() {
        // A missing splash code id turns ads off whatever the server said, so loadSplashAd is
        // never reached without a code id.
        if (TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            AdConfig.adDisable = true;
        }
        // The Handler uses the calling thread's looper; showMain is only called from callbacks
        // delivered on the main thread through RxLife.toMain, so the delayed block runs there too.
        new Handler().postDelayed(() -> {
            if (!AdConfig.adDisable) {
                initUmeng();
                Log.i(AdConfig.AD_LOG_TAG, "开始初始化");
                // If the SDK was already set up earlier in the process the ad loads at once;
                // otherwise it is set up first and the ad loads from the success callback. A
                // failed setup turns ads off and moves on to the main screen.
                if (TTAdSdk.isInitSuccess()) {
                    Log.i(AdConfig.AD_LOG_TAG, "初始化成功1");
                    loadSplashAd();
                } else {
                    TTAdManagerHolder.init(new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            Log.i(AdConfig.AD_LOG_TAG, "初始化成功");
                            loadSplashAd();
                        }

                        @Override
                        public void fail(int code, String msg) {
                            Log.i(AdConfig.AD_LOG_TAG, "初始化失败");
                            AdConfig.adDisable = true;
                            goToMainActivity();
                        }
                    });
                }
            } else {
                goToMainActivity();
            }
        }, 500);
    }

    @SuppressLint("CheckResult")
    private void queryAdMethod() {
        // The fixed key is used because no app id is stored yet; the response map supplies every
        // code id under fixed keys.
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", "minimal.projection.reight")
                .asClass(AdConfigModel.class).to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<AdConfigModel>() {
                    @Override
                    public void onNext(@NotNull AdConfigModel model) {
                        // A code other than 200, or a null map, leaves only closeAd deciding: 1
                        // turns ads off, any other value leaves them on.
                        if (model.getCode() == 200) {
                            Map<String, String> map = model.getObj();
                            if (map != null) {
                                AdConfig.setAdAppId(map.get("appName"));
                                AdConfig.setSplashCodeId(map.get("huawei"));
                                AdConfig.setVideoCodeId(map.get("vivo"));
                                AdConfig.setDialogCodeId(map.get("xiaomi"));
                                AdConfig.setBannerCodeId(map.get("oppo"));
                                AdConfig.setFeedCodeId(map.get("three"));
                                String channel = getString(R.string.channel);

                                // closeAd -1 lets the map entry named after the channel decide:
                                // ads are off only when it equals "1.1", ignoring case. For other
                                // closeAd values, the huawei and vivo channels follow closeAd == 1
                                // while the rest still use the "1.1" entry; e.g. channel "oppo",
                                // closeAd 1 and entry "1.0" leave ads on.
                                if (model.getCloseAd() == -1) {
                                    AdConfig.adDisable = "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)));
                                } else {
                                    if ("huawei".equals(channel) || "vivo".equals(channel)) {
                                        AdConfig.adDisable = model.getCloseAd() == 1;
                                    } else {
                                        AdConfig.adDisable = "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)));
                                    }
                                }

                                // vacation starts from the server field and the map then overrides
                                // it: status "0" sets VACATION_WORKING, after which meizu "1" or
                                // "2" sets OFF_WORK or HOLIDAY, so meizu wins when both are
                                // present.
                                AdConfig.vacation = model.getVacation();
                                String status = map.get("status");
                                if ("0".equals(status)) {
                                    AdConfig.vacation = AdConfig.VACATION_WORKING;
                                }
                                String meizu = map.get("meizu");
                                if ("1".equals(meizu)) {
                                    AdConfig.vacation = AdConfig.VACATION_OFF_WORK;
                                } else if ("2".equals(meizu)) {
                                    AdConfig.vacation = AdConfig.VACATION_HOLIDAY;
                                }
                                // The value is minutes turned into milliseconds for
                                // AdActivity.AdDelay, e.g. "5" gives 5 * 60 * 1000 = 300000. A
                                // non-numeric value is only logged and the previous delay stays.
                                String baidu = map.get("baidu");
                                if (!TextUtils.isEmpty(baidu)) {
                                    try {
                                        AdActivity.AdDelay = Integer.parseInt(baidu) * 60 * 1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                AdConfig.adDisable = model.getCloseAd() == 1;
                            }
                        } else {
                            AdConfig.adDisable = model.getCloseAd() == 1;
                        }
                        // showMain follows every delivered response whatever its code, so the
                        // screen always moves on.
                        showMain();
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        // When retries run out, adDisable keeps whatever value it already had, and
                        // showMain still forces it on when there is no splash code id.
                        if (loadCount > 2) {
                            showMain();
                        } else {
                            loadCount++;
                            queryAdMethod();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Same flow as queryAdMethod, but keyed by the stored app id and without touching any ad code
     * id.
     */
    @SuppressLint("CheckResult")
    private void initAdConfig() {
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", AdConfig.getAdAppId())
                .asClass(AdConfigModel.class).to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<AdConfigModel>() {
                    @Override
                    public void onNext(@NotNull AdConfigModel model) {
                        if (model.getCode() == 200) {
                            Map<String, String> map = model.getObj();
                            if (map != null) {
                                String status = map.get("status");
                                // status "0" together with a "1.1" channel entry turns ads off
                                // outright; otherwise the same closeAd and channel rules as in
                                // queryAdMethod apply.
                                if ("0".equals(status) && "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)))) {
                                    AdConfig.adDisable = true;
                                } else {
                                    String channel = getString(R.string.channel);
                                    if (model.getCloseAd() == -1) {
                                        AdConfig.adDisable = "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)));
                                    } else {
                                        if ("huawei".equals(channel) || "vivo".equals(channel)) {
                                            AdConfig.adDisable = model.getCloseAd() == 1;
                                        } else {
                                            AdConfig.adDisable = "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)));
                                        }
                                    }
                                }

                                // Vacation and AdDelay are handled as in queryAdMethod, reusing
                                // the status read above.
                                AdConfig.vacation = model.getVacation();
                                if ("0".equals(status)) {
                                    AdConfig.vacation = AdConfig.VACATION_WORKING;
                                }
                                String meizu = map.get("meizu");
                                if ("1".equals(meizu)) {
                                    AdConfig.vacation = AdConfig.VACATION_OFF_WORK;
                                } else if ("2".equals(meizu)) {
                                    AdConfig.vacation = AdConfig.VACATION_HOLIDAY;
                                }
                                String baidu = map.get("baidu");
                                if (!TextUtils.isEmpty(baidu)) {
                                    try {
                                        AdActivity.AdDelay = Integer.parseInt(baidu) * 60 * 1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                AdConfig.adDisable = model.getCloseAd() == 1;
                            }
                        } else {
                            AdConfig.adDisable = model.getCloseAd() == 1;
                        }
                        showMain();
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        // Retries share loadCount, so at most three attempts are made before
                        // showMain.
                        if (loadCount > 2) {
                            showMain();
                        } else {
                            loadCount++;
                            initAdConfig();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 加载开屏广告
     */
    final void loadSplashAd() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        //屏幕宽（像素）
        int screenWidth = UIUtils.getScreenWidthInPx(this);
        int screenHeight = UIUtils.getScreenHeight(this);
        float screenWidthDp = UIUtils.getScreenWidthDp(this);

        // The express size is given in dp (width in dp, full screen height converted from px)
        // while the image size stays in raw pixels, so both describe the whole screen.
        float expressViewHeight = UIUtils.px2dip(this, screenHeight);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getSplashCodeId()) //广告位id
                .setExpressViewAcceptedSize(screenWidthDp, expressViewHeight)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .build();

        //请求开屏广告，对回调的广告作渲染处理
        TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(this);
        // A render failure, a load failure and closing the shown ad each lead to goToMainActivity;
        // onSplashLoadSuccess does nothing, and only onSplashRenderSuccess puts the ad on screen.
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {

                if (ad == null) {
                    return;
                }
                mSplashContainer.setVisibility(View.VISIBLE);
                //把SplashView添加到ViewGroup中
                ad.showSplashView(mSplashContainer);
                //设置SplashView的交互监听器
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        Log.d(AdConfig.AD_LOG_TAG, "onAdShow");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        Log.d(AdConfig.AD_LOG_TAG, "onAdClicked");
                    }

                    // closeType is not checked, so any kind of close leads to the main screen.
                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        goToMainActivity();
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                goToMainActivity();
            }

            @Override
            public void onSplashLoadSuccess() {
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                goToMainActivity();
            }
        }, AD_TIME_OUT);
    }


    /**
     * The main screen is started before this one finishes. The null check covers a call after the
     * binding has cleared the container.
     */
    final void goToMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        finish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_launcher;
    }

}
