/*
 * Builds a user-facing string naming the permissions that are still missing. Each permission that
 * EasyPermissions reports as not granted is mapped to a short label, wrapped in brackets,
 * de-duplicated in first-seen order and concatenated.
 */
package net.evnotro.xmzj.consts;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class PermissionsHelper {

    /**
     * The readable names of the given permissions not yet granted, such as "【存储】【相机】".
     */
    public static String getNoPermissionsStrings(Context context, String[] permissions) {
        // Merges duplicates while keeping order, so missing read and write storage both give a
        // single 【存储】.
        Set<String> names = new LinkedHashSet<>();
        // A null array, or one with every permission granted, gives "".
        if (permissions != null) {
            for (String permission : permissions) {
                if (!EasyPermissions.hasPermissions(context, permission)) {
                    names.add("【" + getName(permission) + "】");
                }
            }
        }
        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            builder.append(name);
        }
        return builder.toString();
    }

    private static String getName(String permission) {
        switch (permission) {
            case READ_EXTERNAL_STORAGE:
            case WRITE_EXTERNAL_STORAGE:
                return "存储";
            case CAMERA:
                return "相机";
            default:
                // An unmapped permission shows as its raw string, for example
                // 【android.permission.RECORD_AUDIO】.
                return permission;
        }
    }
}
