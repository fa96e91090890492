/*
 * Holds process-wide ad settings in static fields: the vacation mode, on/off switches, an
 * analytics key and the ad unit ids. The ids are read and replaced through static getters and
 * setters. Nothing here checks the values, so the setters must run before any ad code reads the
 * ids.
 */
package minimal.projection.reight.ad;

public class AdConfig {
    /**
     * These are the modes compared against vacation. AdActivity and AdFragment show a rewarded
     * video only in VACATION_HOLIDAY. AdActivity skips dialog and small-banner ads in
     * VACATION_WORKING. VACATION_OFF_WORK has no branch of its own in those classes.
     */
    public static final int VACATION_WORKING = 0;
    public static final int VACATION_OFF_WORK = 1;
    public static final int VACATION_HOLIDAY = 2;

    public static final String AD_LOG_TAG = "广告TAG";

    private static String AD_APP_ID = "1";
    private static String SplashCodeId = "";
    private static String VideoCodeId = "";
    private static String DialogCodeId = "";
    private static String BannerCodeId = "";
    private static String BannerCodeId_600x150 = "";
    //信息流
    private static String FeedCodeId = "";

    /**
     * The default VACATION_WORKING suppresses video, dialog and small-banner ads.
     */
    public static int vacation = VACATION_WORKING;

    public static String UmengId = "YOUR_UMENG_APP_KEY";

    public static boolean isShowAd = true;
    /**
     * When true, AdActivity and AdFragment skip every ad call, and a video request goes straight
     * to the close callback.
     */
    public static boolean adDisable = false;

    public static String getAdAppId() {
        return AD_APP_ID;
    }

    public static String getSplashCodeId() {
        return SplashCodeId;
    }

    public static String getVideoCodeId() {
        return VideoCodeId;
    }

    public static String getDialogCodeId() {
        return DialogCodeId;
    }

    public static String getBannerCodeId() {
        return BannerCodeId;
    }

    public static void setAdAppId(String adAppId) {
        AD_APP_ID = adAppId;
    }

    public static void setSplashCodeId(String splashCodeId) {
        SplashCodeId = splashCodeId;
    }

    public static void setVideoCodeId(String videoCodeId) {
        VideoCodeId = videoCodeId;
    }

    public static void setDialogCodeId(String dialogCodeId) {
        DialogCodeId = dialogCodeId;
    }

    public static void setBannerCodeId(String bannerCodeId) {
        BannerCodeId = bannerCodeId;
    }

    public static String getBannerCodeId_600x150() {
        return BannerCodeId_600x150;
    }

    public static void setBannerCodeId_600x150(String bannerCodeId_600x150) {
        BannerCodeId_600x150 = bannerCodeId_600x150;
    }

    public static String getFeedCodeId() {
        return FeedCodeId;
    }

    public static void setFeedCodeId(String feedCodeId) {
        FeedCodeId = feedCodeId;
    }
}
