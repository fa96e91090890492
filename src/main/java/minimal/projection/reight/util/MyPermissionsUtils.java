/*
 * Requests runtime permissions through XXPermissions and calls the listener only when every
 * requested permission is granted. A normal denial only shows a toast. A permanent denial also
 * opens the permission settings screen for the same set of permissions, so the user can grant them
 * there. The single-permission overload wraps its string in a one-element array and delegates.
 */
package minimal.projection.reight.util;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * 权限申请
 */
public class MyPermissionsUtils {

    public interface HavePermissionListener {
        void havePermission();
    }

    public static void requestPermissionsTurn(FragmentActivity activity, HavePermissionListener listener, String permission) {
        requestPermissionsTurn(activity, listener, new String[]{permission});
    }

    // String[] rather than String...: the Kotlin callers pass arrayOf(...) without a spread
    public static void requestPermissionsTurn(FragmentActivity activity, HavePermissionListener listener, String[] permissions) {
        XXPermissions.with(activity)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> list, boolean all) {
                        // all is false when only some permissions were granted; the listener is
                        // skipped then, so it never runs with a permission missing.
                        if (all) {
                            listener.havePermission();
                        }
                    }

                    @Override
                    public void onDenied(List<String> list, boolean never) {
                        if (never) {
                            // 被永久拒绝，去设置页手动授予
                            ToastUtils.showShort("权限被永久拒绝，请手动授予");
                            // Opens settings for the full requested array, not just the list that
                            // was denied.
                            XXPermissions.startPermissionActivity(activity, permissions);
                        } else {
                            ToastUtils.showShort("未授予权限，无法使用该功能");
                        }
                    }
                });
    }
}
