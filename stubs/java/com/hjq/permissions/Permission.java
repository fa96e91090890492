// Stand-in for XXPermissions' Permission (written for this app's calls).
package com.hjq.permissions;

/**
 * Stand-in for XXPermissions' Permission: the permission names the app asks for through it.
 */
public final class Permission {
    /** 所有文件访问（Android 11 起为特殊权限，低版本按读写存储处理） */
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    private Permission() {
    }
}
