/*
 * Opens the system content picker for images, or for images and videos, under REQUEST_GALLERY.
 * receiveImageOrVideo then turns the returned Uri into a file, decides whether it is a video and
 * passes the file to the callback; any failed step returns without calling the callback. The two
 * drawable helpers load a resource drawable and turn a drawable into a Bitmap.
 */
package net.evnotro.xmzj.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import net.evnotro.xmzj.event.ChooseImageEvent;

import java.io.File;

public class ImgHelper {

    /**
     * MainActivity's request code for the gallery.
     */
    public static final int REQUEST_GALLERY = 9;

    public interface ReceiveCallback {
        void onReceive(File file, String fileName, boolean isVideo);
    }

    public static void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Images only, so this picker never produces a video.
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public static void openGalleryAndVideo(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Hands the picked item to callback; only the image-or-video picker gives a video.
     */
    public static void receiveImageOrVideo(ChooseImageEvent event, int requestCode, int resultCode, Intent data,
                                           Activity activity, ReceiveCallback callback) {
        // A cancelled pick, or a result without a Uri, returns without calling the callback.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        String path = XmzjPathUtils.getPath(activity, uri);
        // A Uri that resolves to no file path also ends here without calling the callback.
        if (path == null) {
            return;
        }
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        // Lowercased because the MimeTypeMap lookup is case-sensitive: "clip.MP4" gives "MP4",
        // which becomes "mp4" and maps to "video/mp4".
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        // Both checks are needed: a video file picked when the event type is not "video" still
        // reports isVideo false.
        boolean isVideo = event != null && StringUtils.equals(event.getType(), "video")
                && StringUtils.startWith(mimeType, "video/");
        callback.onReceive(file, file.getName(), isVideo);
    }

    public static Drawable getDrawableFromResources(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static Bitmap getBitmapFormDrawable(Context context, Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // The drawable needs a positive intrinsic size; one without, which reports -1, makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Stretches the drawable over the whole canvas, so it fills the bitmap exactly.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
