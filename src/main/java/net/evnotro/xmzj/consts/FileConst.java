/*
 * Holds file names, an authority string and directory paths built under one cache base directory.
 */
package net.evnotro.xmzj.consts;

import net.evnotro.xmzj.MainApplication;
import net.evnotro.xmzj.utils.SDCardUtils;

public interface FileConst {

    String fileProvider = "net.evnotro.xmzj.fileProvider";

    String RECORD_CACHE = "cache_record.mp4";

    String UPDATE_APK = "xmzj.apk";

    /**
     * Evaluated when the interface is first loaded, so the application instance must exist by
     * then.
     */
    String BASE_DIR = SDCardUtils.getCachePath(MainApplication.getApplication());
    String APK_DIR = BASE_DIR +"/apk/";
    String PHOTO_DIR = BASE_DIR + "/img/";
    String UPDATE_PATH = BASE_DIR + "/update/";
    String DB_PATH = BASE_DIR + "/db/";
    String RECORD = BASE_DIR + "/record/";

}
