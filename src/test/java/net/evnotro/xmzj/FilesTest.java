/*
 * Tests DataModule's file operations on a started app: choosing images, videos and files through
 * the activity's picker, reading a file's size, and opening and sharing files. Each test passes a
 * callback that records its arguments in answers. It then answers or inspects the intent that was
 * started, through Robolectric shadows. The files are real zero-filled files in the activity's
 * cache dir, so their names and sizes are known.
 */
package net.evnotro.xmzj;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import net.evnotro.xmzj.consts.PermissionGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FilesTest extends AppTestBase {
    /**
     * Each entry holds the arguments of one callback call.
     */
    private final List<List<Object>> answers = new ArrayList<>();

    @Before
    public void start() throws Exception {
        startApp();
        // Granted before each test; the choose tests expect a picker to start at once.
        shadowOf(activity.getApplication()).grantPermissions(PermissionGroup.CHOOSE_IMG);
    }

    private File file(String name, int size) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are zeros; only the name and the length matter to the tests.
            out.write(new byte[size]);
        }
        return file;
    }

    /** Answers the picker that the activity started with the given file. */
    private Intent pick(File picked) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Delivers RESULT_OK with the file's uri as if the picker had returned it, which triggers
        // the DataModule callback.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Returns the picker's request so tests can check its type or action.
        return request.intent;
    }

    @Test
    public void chooseImageAnswersUriAndName() throws Exception {
        dataModule.chooseImage(args -> answers.add(Arrays.asList(args)));
        // peek leaves the request queued for pick to take; the picker is started under request
        // code 9.
        assertEquals(9, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        File image = file("photo.jpg", 10);
        assertEquals("image/*", pick(image).getType());
        assertEquals(Arrays.asList(Arrays.asList(Uri.fromFile(image).toString(), "photo.jpg")), answers);
    }

    @Test
    public void chooseImageOrVideoAnswersFourForAVideo() throws Exception {
        dataModule.chooseImageOrVideo(args -> answers.add(Arrays.asList(args)));
        File video = file("clip.mp4", 10);
        pick(video);
        // A video answers four values: uri, name, "video" and the extension.
        assertEquals(Arrays.asList(Arrays.asList(Uri.fromFile(video).toString(), "clip.mp4", "video", "mp4")), answers);
    }

    @Test
    public void chooseFileAnswersPngAsJpg() throws Exception {
        dataModule.chooseFile(args -> answers.add(Arrays.asList(args)));
        File png = file("scan.png", 10);
        assertEquals(Intent.ACTION_GET_CONTENT, pick(png).getAction());
        // The answered name has .png changed to .jpg, while the uri still points at the png file.
        assertEquals(Arrays.asList(Arrays.asList(Uri.fromFile(png).toString(), "scan.jpg")), answers);
    }

    @Test
    public void getFileSizeAnswersBytes() throws Exception {
        dataModule.getFileSize(Uri.fromFile(file("a.bin", 1234)).toString(), args -> answers.add(Arrays.asList(args)));
        // The size comes back as a long, 1234 for the 1234 zero bytes written.
        assertEquals(Arrays.asList(Arrays.asList(1234L)), answers);
    }

    @Test
    public void nativeOpenFileViewsPdfThroughFileProvider() throws Exception {
        dataModule.nativeOpenFile(file("report.pdf", 10).getPath());
        // nativeOpenFile starts the viewer from the application, so the application's shadow is
        // asked; openFile below starts it from the activity.
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is exposed under the provider's "cache" root with authority
        // net.evnotro.xmzj.fileProvider.
        assertEquals("content://net.evnotro.xmzj.fileProvider/cache/report.pdf", view.getDataString());
    }

    @Test
    public void openFileStartsViewer() {
        dataModule.openFile("content://docs/1");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://docs/1", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void nativeShareFileOpensShareSheet() {
        dataModule.nativeShareFile("https://x.example/a", "标题", "内容");
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("标题", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text comes first, then a newline, then the url.
        assertEquals("内容\nhttps://x.example/a", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
    }
}
