/*
 * Saves a downloaded body to a file and reports on it; subclasses supply onSuccess, progress and
 * onError. saveFile runs on whichever thread calls it, such as DownLoadManager's io thread. It
 * creates the directory if needed, then copies the stream in 8 KB chunks and posts each running
 * total to the main thread.
 */
package net.evnotro.xmzj.http.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * Saves a download to destFileDir/destFileName; progress, onSuccess and onError arrive on the
 * main thread.
 */
public abstract class ProgressCallBack<T> {
    private final String destFileDir;
    private final String destFileName;
    /**
     * On the main looper, so progress runs on the UI thread even though saveFile does not.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ProgressCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public abstract void onSuccess(T t);

    public abstract void progress(long progress, long total);

    public abstract void onError(Throwable e);

    /**
     * Writes the body to the file, reporting progress as it goes.
     */
    public void saveFile(ResponseBody body) throws IOException {
        File dir = new File(destFileDir);
        // Fails only when the directory is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + destFileDir);
        }
        // -1 when the server gave no length, and that -1 is passed through as total.
        long total = body.contentLength();
        long sum = 0;
        byte[] buffer = new byte[8192];
        // Both streams are closed even when a read or write throws; the IOException then reaches
        // the caller.
        try (InputStream in = body.byteStream();
             FileOutputStream out = new FileOutputStream(new File(dir, destFileName))) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                sum += len;
                // A snapshot for the lambda: after two full reads the post carries 16384 even if
                // more bytes have been read by the time it runs.
                final long current = sum;
                mHandler.post(() -> progress(current, total));
            }
        }
    }
}
