/*
 * Groups Android runtime permissions into arrays per feature: storage read and write for MUST and
 * CHECK_VERSION, camera alone for both image choices.
 */
package net.evnotro.xmzj.consts;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public interface PermissionGroup {

    String[] MUST = {READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE};
    String[] CHECK_VERSION = {READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE};

    String[] CHOOSE_IMG = {CAMERA};

    String[] CHOOSE_IMG_OR_VIDEO = {CAMERA};
}
