// Part of the stand-in for XXPermissions (written for this app's calls).
package com.hjq.permissions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the XXPermissions stand-in: a headless fragment that asks for the missing permissions,
 * re-checks them and reports to the callback, then removes itself.
 */
public final class PermissionFragment extends Fragment {
    private List<String> permissions;
    private OnPermissionCallback callback;
    private boolean started;

    private final ActivityResultLauncher<Intent> manageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> requestRuntime());

    private final ActivityResultLauncher<String[]> runtimeLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), result -> finishRequest());

    static void request(FragmentActivity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (callback == null) {
            // 界面重建后恢复的实例，没有回调可通知
            remove();
            return;
        }
        if (started) {
            return;
        }
        started = true;
        for (String permission : permissions) {
            if (XXPermissions.isSpecial(permission) && !Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + requireContext().getPackageName()));
                try {
                    manageLauncher.launch(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    // 没有该设置页：继续申请其余权限
                }
                break;
            }
        }
        requestRuntime();
    }

    private void requestRuntime() {
        List<String> ask = new ArrayList<>();
        for (String permission : permissions) {
            for (String runtime : XXPermissions.runtimePermissions(permission)) {
                if (!ask.contains(runtime) && !XXPermissions.isGranted(requireContext(), runtime)) {
                    ask.add(runtime);
                }
            }
        }
        if (ask.isEmpty()) {
            finishRequest();
        } else {
            runtimeLauncher.launch(ask.toArray(new String[0]));
        }
    }

    private void finishRequest() {
        if (callback == null || getContext() == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : permissions) {
            if (XXPermissions.isGranted(requireContext(), permission)) {
                granted.add(permission);
                continue;
            }
            denied.add(permission);
            for (String runtime : XXPermissions.runtimePermissions(permission)) {
                // 已申请过仍被拒且系统不再给出说明：不再询问
                if (!XXPermissions.isGranted(requireContext(), runtime)
                        && !shouldShowRequestPermissionRationale(runtime)) {
                    never = true;
                }
            }
        }
        OnPermissionCallback cb = callback;
        callback = null;
        remove();
        if (!granted.isEmpty()) {
            cb.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            cb.onDenied(denied, never);
        }
    }

    private void remove() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
