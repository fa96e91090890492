/*
 * Tests MainActivity's three tabs and their pages. The ad rules are driven by the static AdConfig
 * and AdActivity fields, and the personal-ads toggle is checked for persistence across a recreate.
 * In the 我的 tab it also covers feedback validation and the agreement and policy web pages,
 * including the bundled-page fallback. Each test instance subscribes to EventBus and counts
 * ADDialogCloseEvent posts in dialogAds. After each test it restores api.baseUrl to the shared
 * config server, because the policy test points it at a server of its own.
 */
package minimal.projection.reight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


import minimal.projection.reight.activty.FeedbackActivity;
import minimal.projection.reight.activty.PrivacyActivity;
import minimal.projection.reight.ad.ADDialogCloseEvent;
import minimal.projection.reight.ad.AdActivity;
import minimal.projection.reight.ad.AdConfig;
import minimal.projection.reight.ad.TTAdManagerHolder;
import minimal.projection.reight.fragment.SettingFragment;
import minimal.projection.reight.fragment.Tab3Frament;
import minimal.projection.reight.fragment.TpFragment;
import minimal.projection.reight.util.RxHttpManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.ConfigServer;

/** The main screen's tabs, pages and ads; in 我的: feedback, agreement, policy, the personal-ads toggle. */
public class MainTest extends AppTest {
    /**
     * JUnit creates a fresh instance per test, so this count starts at zero in every test.
     */
    private int dialogAds;

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // Idles the main looper before unregistering so that events posted late are still counted
        // and not left queued.
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(this);
        System.setProperty("api.baseUrl", Servers.config.baseUrl());
    }

    /** Every dialog ad asked for ends in this event (the ad stand-in serves none). */
    @Subscribe
    public void onDialogAd(ADDialogCloseEvent event) {
        dialogAds++;
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Selects a tab and checks that the pager followed. Exactly one attached fragment may report a
     * true user-visible hint: a second one fails assertNull, and none at all fails with a
     * NullPointerException on shown. The visible page must be resumed and have a view.
     */
    private static Fragment select(MainActivity main, int tab) {
        main.tabSegment.selectTab(tab);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tab, main.viewPager.getCurrentItem());
        Fragment shown = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page.getUserVisibleHint()) {
                assertNull(shown);
                shown = page;
            }
        }
        assertTrue(shown.isResumed());
        assertNotNull(shown.getView());
        return shown;
    }

    @Test
    public void threeTabsWithTheirPages() {
        MainActivity main = main();
        String[] titles = {"首页", "投屏", "我的"};
        Class<?>[] pages = {Tab3Frament.class, TpFragment.class, SettingFragment.class};
        assertEquals(3, main.tabSegment.getTabCount());
        // Visits the tabs in reverse order. For each one it checks the label, the page that select
        // finds visible, and the class the pager adapter builds for that position.
        for (int i = 2; i >= 0; i--) {
            assertEquals(titles[i], main.tabSegment.getTab(i).getText().toString());
            assertEquals(pages[i], select(main, i).getClass());
            assertEquals(pages[i], ((FragmentPagerAdapter) main.viewPager.getAdapter()).getItem(i).getClass());
        }
    }

    @Test
    public void adRules() {
        // off work: the dialog ad and banners load once, a second page within AdDelay loads nothing
        AdConfig.vacation = AdConfig.VACATION_OFF_WORK;
        main();
        // The first launch records a non-zero show time, and exactly one dialog event arrives.
        long shown = AdActivity.lastShowDialog;
        assertTrue(shown > 0);
        assertEquals(1, dialogAds);
        // A second launch inside the delay leaves both the timestamp and the event count
        // unchanged.
        main();
        assertEquals(shown, AdActivity.lastShowDialog);
        assertEquals(1, dialogAds);
        // working mode: banners but no dialog ad
        AdConfig.vacation = AdConfig.VACATION_WORKING;
        // Resetting the timestamp to 0 lifts the delay. In working mode the timestamp is set again
        // but no dialog event arrives, so the count stays 1.
        AdActivity.lastShowDialog = 0;
        main();
        assertTrue(AdActivity.lastShowDialog > 0);
        assertEquals(1, dialogAds);
        // ads off: nothing at all
        AdConfig.adDisable = true;
        // With ads disabled, the reset timestamp stays at 0.
        AdActivity.lastShowDialog = 0;
        main();
        assertEquals(0, AdActivity.lastShowDialog);

        // rewarded video: holiday goes through the no-ad ADCloseEvent to the callback
        AdConfig.adDisable = false;
        AdConfig.vacation = AdConfig.VACATION_HOLIDAY;
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        probe.video();
        // While the holiday video request is pending, curVideoClass holds the requesting screen's
        // class name. Idling delivers the close event, which runs the callback once and clears
        // curVideoClass.
        assertEquals(Probe.class.getName(), AdActivity.curVideoClass);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, probe.closed);
        assertNull(AdActivity.curVideoClass);
        // other modes and ads off: the callback at once
        AdConfig.vacation = AdConfig.VACATION_OFF_WORK;
        // In off-work mode the callback runs synchronously, with no looper idle needed.
        probe.video();
        assertEquals(2, probe.closed);
        AdConfig.adDisable = true;
        AdConfig.vacation = AdConfig.VACATION_HOLIDAY;
        // Clears curVideoClass first, so that the null check below proves a disabled-ads request
        // never sets it.
        AdActivity.curVideoClass = null;
        probe.video();
        assertEquals(3, probe.closed);
        assertNull(AdActivity.curVideoClass);
    }

    /** An ad screen that counts its close callbacks (no app screen asks for a video without a save). */
    public static class Probe extends AdActivity {
        /**
         * Counts adCloseCallBack calls across all of the probe's video requests.
         */
        int closed;

        /**
         * Exposes the protected showVideoAd to the test.
         */
        void video() {
            showVideoAd();
        }

        @Override
        protected void adCloseCallBack() {
            closed++;
        }

        @Override
        protected int getContentViewId() {
            // Reuses an existing layout only so that the activity can be set up.
            return R.layout.activity_start_ui;
        }

        @Override
        protected void init() {
        }
    }

    @Test
    public void personalAdsToggle() {
        // Keeps the controller so the same activity can be recreated later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View page = select(controller.get(), 2).getView();
        ImageView notice = page.findViewById(R.id.qib_user_notice);
        // channel huawei: hidden
        assertEquals(View.GONE, notice.getVisibility());
        // The toggle starts on with the open icon. One click turns it off, swaps to the close icon
        // and shows a toast.
        assertTrue(TTAdManagerHolder.getNoticeState());
        assertEquals(R.mipmap.icon_set_notice_open, shadowOf(notice.getDrawable()).getCreatedFromResId());
        notice.performClick();
        assertEquals(false, TTAdManagerHolder.getNoticeState());
        assertEquals(R.mipmap.icon_set_notice_close, shadowOf(notice.getDrawable()).getCreatedFromResId());
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());

        // After recreate the close icon still shows, so the state outlives the activity. The
        // second click turns it back on, which leaves it on for later tests.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        notice = select(controller.get(), 2).getView().findViewById(R.id.qib_user_notice);
        assertEquals(R.mipmap.icon_set_notice_close, shadowOf(notice.getDrawable()).getCreatedFromResId());
        notice.performClick();
        assertTrue(TTAdManagerHolder.getNoticeState());
        assertEquals(R.mipmap.icon_set_notice_open, shadowOf(notice.getDrawable()).getCreatedFromResId());
    }

    /** Taps view (after the click debounce) and builds the screen it starts. */
    private static <T extends Activity> T tap(View view, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        // This is null, and the next line throws, if the click started no activity.
        Intent intent = shadowOf((Activity) view.getContext()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void feedbackFromMine() {
        View mine = select(main(), 2).getView();
        FeedbackActivity feedback = tap(mine.findViewById(R.id.feedback), FeedbackActivity.class);
        View submit = feedback.findViewById(R.id.btnSubmit);
        ((EditText) feedback.findViewById(R.id.etContent)).setText("  ");
        submit.performClick();
        assertEquals("未输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        // Runs pending main-looper work before the second click.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) feedback.findViewById(R.id.etContent)).setText("希望增加字幕");
        submit.performClick();
        // Non-empty text shows the success toast and finishes the screen.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    private static ShadowWebView page(View tap) throws Exception {
        // Runs on every call, including after the test has changed api.baseUrl.
        RxHttpManager.init(RuntimeEnvironment.getApplication());
        ShadowWebView web = shadowOf((WebView) tap(tap, PrivacyActivity.class).findViewById(R.id.webView));
        // Waits up to 10 s for either load call. The result is ignored, so a timeout surfaces as a
        // failed assertion in the caller.
        TestUtil.until(() -> web.getLastLoadedUrl() != null || web.getLastLoadDataWithBaseURL() != null, 10000);
        return web;
    }

    @Test
    public void agreementAndPolicyFromMine() throws Exception {
        View mine = select(main(), 2).getView();
        // The agreement always loads its bundled asset by URL.
        assertEquals("file:///android_asset/user_agreement.html", page(mine.findViewById(R.id.policy)).getLastLoadedUrl());
        View policy = mine.findViewById(R.id.layoutPrivacy);
        // Policy text from the server arrives through loadDataWithBaseURL, so no URL load is
        // recorded.
        ShadowWebView web = page(policy);
        assertNull(web.getLastLoadedUrl());
        // the server's privContent (stubs/data/config.json), as text
        String shown = web.getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.startsWith("隐私政策") && shown.contains("不会上传到服务器") && !shown.contains("<p>"));
        // the server lacks the key, or is down: the bundled page
        File data = File.createTempFile("policy", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), "{\"api/getPolicy\":{}}".getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server take any free port; its baseUrl reports the chosen one.
        ConfigServer own = ConfigServer.start(0, data);
        System.setProperty("api.baseUrl", own.baseUrl());
        assertEquals("file:///android_asset/privacy_policy.html", page(policy).getLastLoadedUrl());
        // Once stopped, the base URL still points at the dead server, and the screen falls back to
        // the same bundled page.
        own.stop();
        assertEquals("file:///android_asset/privacy_policy.html", page(policy).getLastLoadedUrl());
        // both pages are in the resource APK with the functions the screen calls
        for (String name : new String[]{"user_agreement.html", "privacy_policy.html"}) {
            // Reads each bundled page from the application's assets and checks that it defines
            // both functions by name.
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(name, html.contains("function setCompany(") && html.contains("function textModify("));
            }
        }
    }
}
