/*
 * Serves as the process-wide Application: it sets up libraries at startup, exposes its single
 * instance through a static getter, builds storage folder paths, and holds the shared DLNA casting
 * state. The DLNA flow starts in initDLNAManager. Once the manager reports it is connected,
 * initDlna creates the player, attaches a connect listener and a device-registry listener, and
 * starts browsing. Discovered devices are stored in deviceInfoList and passed on to any
 * dlnaRegistryListener a screen has set. setDeviceInfo connects through dlnaPlayer, so initDlna
 * must have run before it is called.
 */
package minimal.projection.reight;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.ToastUtils;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.quexin.pickmedialib.FileUtils;
import com.toupin.lib.screening.DLNAManager;
import com.toupin.lib.screening.DLNAPlayer;
import com.toupin.lib.screening.bean.DeviceInfo;
import com.toupin.lib.screening.listener.DLNADeviceConnectListener;
import com.toupin.lib.screening.listener.DLNARegistryListener;
import com.toupin.lib.screening.listener.DLNAStateCallback;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import minimal.projection.reight.ad.AdConfig;
import minimal.projection.reight.util.RxHttpManager;

import org.litepal.LitePal;

public class App extends Application {
    /**
     * Assigned in onCreate, so getContext returns null before then, and getAlbumDir would throw
     * because it dereferences this field.
     */
    private static App context;
    /**
     * Each onDeviceChanged replaces this whole list rather than adding to it.
     */
    public List<DeviceInfo> deviceInfoList = new ArrayList<>();
    public DLNARegistryListener dlnaRegistryListener;
    /**
     * Set true only by the manager's onConnected callback and false by onDisconnected;
     * initDLNAManager uses it to decide whether to initialize the manager again.
     */
    public boolean isInitDLNA = false;
    /**
     * Set true only when a connect callback reports DLNAPlayer.CONNECTED, and cleared by any
     * disconnect callback.
     */
    public boolean isConnected = false;
    public DeviceInfo deviceInfo;
    public DLNAPlayer dlnaPlayer;

    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        XXPermissions.setScopedStorage(true);
        LitePal.initialize(this);
        QMUISwipeBackActivityManager.init(this);
        RxHttpManager.init(this);

        UMConfigure.preInit(this, AdConfig.UmengId, getString(R.string.channel));
    }

    /**
     * Uses the external cache directory when it is present and exists; otherwise it falls back to
     * the internal cache directory.
     */
    public String getCachePath() {
        File cacheFile = getExternalCacheDir();
        if (cacheFile != null && cacheFile.exists()) {
            return cacheFile.getAbsolutePath();
        }
        return getCacheDir().getAbsolutePath();
    }

    /**
     * Appends "/temp" to the cache path and creates that folder before returning, e.g.
     * "<cache>/temp".
     */
    public String getCacheTempPath() {
        String path = getCachePath() + "/temp";
        FileUtils.createFolder(path);
        return path;
    }

    /**
     * Returns the parent of the public Pictures directory, which is the root of shared external
     * storage.
     */
    public File getRootDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing MultiDex here makes secondary dex
        // classes loadable before onCreate initializes the libraries.
        MultiDex.install(this);
    }

    /**
     * Static, and it relies on context having been set by onCreate. The trailing slash lets
     * callers append a file name directly. The result of mkdirs is not checked.
     */
    public static String getAlbumDir() {
        String dir = context.getFilesDir() + "/album/";
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return dir;
    }

    /**
     * Builds the public Pictures directory plus "/" plus the app name, creates it, and prints
     * whether creation succeeded. The video, download and audio getters follow the same pattern
     * with their own public directories.
     */
    public String getImgPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(path));
        return path;
    }

    public String getVideoPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath()
                + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(path));
        return path;
    }

    public String getDownloadPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(path));
        return path;
    }

    /**
     * A type of 1 selects DCIM; any other value selects Pictures. "/Screenshots" is then appended,
     * e.g. type 1 gives "<DCIM>/Screenshots".
     */
    public String getSystemScreenshotPath(int type) {
        String path = Environment.getExternalStoragePublicDirectory(type == 1 ? Environment.DIRECTORY_DCIM : Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Screenshots";
        System.out.println("getSystemScreenshotPath: " + path);
        FileUtils.createFolder(path);
        return path;
    }

    public String getAudioPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath()
                + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(path));
        return path;
    }

    /**
     * Places the message on the clipboard as plain text with the label "text", then shows a short
     * toast.
     */
    public void copyText(String message) {//普通文本复制
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", message);
        cm.setPrimaryClip(mClipData);
        Toast.makeText(this, "复制成功~", Toast.LENGTH_SHORT).show();
    }

    public void setDlnaRegistryListener(DLNARegistryListener dlnaRegistryListener) {
        this.dlnaRegistryListener = dlnaRegistryListener;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Requires initDlna to have run; dlnaPlayer is null until the DLNA service reports
     * onConnected.
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        dlnaPlayer.connect(deviceInfo);
    }

    /**
     * If the manager has already reported connected, it skips init and calls initDlna directly;
     * otherwise initDlna is deferred until the state callback fires onConnected.
     */
    public void initDLNAManager() {
        if (isInitDLNA) {
            initDlna();
        } else {
            DLNAManager.getInstance().init(App.getContext(), new DLNAStateCallback() {
                @Override
                public void onConnected() {
                    isInitDLNA = true;
                    initDlna();
                }

                @Override
                public void onDisconnected() {
                    isInitDLNA = false;
                }
            });
        }
    }

    /**
     * Every call builds a new DLNAPlayer that replaces the previous one, registers another
     * registry listener, and starts browsing again.
     */
    private void initDlna() {
        //初始化播放管理
        dlnaPlayer = new DLNAPlayer(this);
        dlnaPlayer.setConnectListener(new DLNADeviceConnectListener() {
            @Override
            public void onConnect(DeviceInfo device, int errorCode) {
                // Only DLNAPlayer.CONNECTED marks the device as connected. Other codes leave
                // deviceInfo and isConnected unchanged.
                if (errorCode == DLNAPlayer.CONNECTED) {
                    App.getContext().deviceInfo = device;
                    ToastUtils.showLong("连接设备成功");
                    isConnected = true;
                }
            }

            @Override
            public void onDisconnect(DeviceInfo device, int errorCode, int curDeviceType) {
                // Clears isConnected but leaves deviceInfo pointing at the last connected device.
                ToastUtils.showLong("连接设备失败");
                isConnected = false;
            }
        });
        DLNAManager.getInstance().registerListener(new DLNARegistryListener() {
            @Override
            public void onDeviceChanged(List<DeviceInfo> deviceInfos) {
                // The list is stored even when no screen listener is set, so a screen can read it
                // later; the listener only receives updates while it is set.
                deviceInfoList = deviceInfos;
                if (dlnaRegistryListener != null) {
                    dlnaRegistryListener.onDeviceChanged(deviceInfoList);
                }
            }
        });
        DLNAManager.getInstance().startBrowser();
    }
}
