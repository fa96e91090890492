// Stand-in for XXPermissions' OnPermissionCallback (written for this app's calls).
package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for XXPermissions' OnPermissionCallback. Called on the main thread.
 */
public interface OnPermissionCallback {

    /**
     * @param permissions the granted ones
     * @param all         whether every requested permission is granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions the denied ones
     * @param never       whether the system will no longer ask (go to the settings page)
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
