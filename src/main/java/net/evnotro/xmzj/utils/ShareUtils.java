/*
 * Turns a Builder's values into one ACTION_SEND intent and opens it in the system chooser from the
 * application context. The Builder only stores values, and share reads its private fields
 * directly. The title fills EXTRA_TITLE, EXTRA_SUBJECT and the chooser title. The text and url go
 * together in EXTRA_TEXT, joined by a newline.
 */
package net.evnotro.xmzj.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import net.evnotro.xmzj.MainApplication;
import net.evnotro.xmzj.consts.FileConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares through the system share sheet.
 */
public class ShareUtils {

    /**
     * Fields that are never set stay null.
     */
    public static class Builder {
        private String mTitle;
        private String mUrl;
        private String mText;
        private Bitmap mImgBitmap;

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setText(String text) {
            mText = text;
            return this;
        }

        /**
         * The system share sheet has no title link; the url goes out with the text.
         */
        public Builder setTitleUrl(String titleUrl) {
            return this;
        }

        public Builder setImgBitmap(Bitmap imgBitmap) {
            mImgBitmap = imgBitmap;
            return this;
        }
    }

    public static void share(Builder builder) {
        MainApplication app = MainApplication.getApplication();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, builder.mTitle);
        intent.putExtra(Intent.EXTRA_SUBJECT, builder.mTitle);
        intent.putExtra(Intent.EXTRA_TEXT, builder.mText + "\n" + builder.mUrl);
        if (builder.mImgBitmap != null) {
            // The fixed name means each share overwrites the previous image. The file must lie
            // under a root that the FileConst.fileProvider configuration exposes, or getUriForFile
            // rejects it.
            File image = new File(app.getCacheDir(), "share.png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                builder.mImgBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                // The uri is made only after the PNG is written, so it points at complete content.
                Uri uri = FileProvider.getUriForFile(app, FileConst.fileProvider, image);
                // With an image attached, the type changes from text/plain to image/png.
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IOException e) {
                LogS.e("ShareUtils", e);
            }
        }
        Intent chooser = Intent.createChooser(intent, builder.mTitle);
        // Starting an activity from the application context needs NEW_TASK.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(chooser);
    }
}
