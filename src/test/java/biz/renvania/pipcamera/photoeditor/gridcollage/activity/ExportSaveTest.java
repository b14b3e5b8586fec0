/*
 * Drives the editor's save button and checks what the export dialog writes into ExportMediaStore:
 * a PNG for a photo collage, and for video collages an MP4 encoded through ExportHost, whose
 * static fields show the encoder format and frame count. Each video test installs the media store,
 * opens an editor with PlaybackEditor, then installs ExportHost before opening the dialog, so the
 * host's state starts empty. GalleryEditorPickTest reuses the static helpers. Each test polls
 * dialog text through await while the main looper runs, since the export works on other threads
 * and posts its results to the main thread.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.dialog.VideoExportDialog;

/** Save from the editor: the export dialog renders the collage off-screen and writes it to the media store. */
@RunWith(RobolectricTestRunner.class)
public class ExportSaveTest {

    static Dialog openSaveDialog(CameraActivity activity) {
        activity.findViewById(R.id.btn_save).performClick();
        // Idling runs the click's posted work, so the dialog exists before getLatestDialog reads
        // it.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VideoExportDialog);
        return dialog;
    }

    /** Runs the main looper in steps of 100 ms while the export's threads work. */
    static void await(BooleanSupplier done, long ms) throws InterruptedException {
        // Wall-clock timeout. Each round sleeps 20 ms for the worker threads, then advances the
        // main looper by 100 ms of its clock; if done never holds, the final assert fails after
        // ms.
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void photoCollageSavesAPngOfTheExportSizeUnderPictures() throws Exception {
        ExportMediaStore store = ExportMediaStore.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra(GalleryActivity.START_ACTIVITY_KEY, HomeActivity.EDIT_ACTIVITY);
        String picture = PlaybackEditor.picture();
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // the picked picture goes in on a worker thread, as the editor does it
        Thread pick = new Thread(() -> activity.swapMedia((SpaceMaterial) activity.layoutMaterial.getChild(0),
                Collections.singletonList(picture), false));
        pick.start();
        // join waits until the picture is set, before the aspect ratio changes and the save
        // starts.
        pick.join();
        // A width-to-height ratio of 0.75 is the 3:4 collage that the size check below relies on.
        activity.projectX.setAspectRatio(0.75f);

        Dialog dialog = openSaveDialog(activity);
        assertEquals("Export image ?", text(dialog, R.id.txt_title));
        dialog.findViewById(R.id.btn_save).performClick();
        await(() -> "Saved successfully".equals(text(dialog, R.id.txt_title)), 20000);

        ContentValues record = store.records.get(0);
        assertEquals("Pictures", record.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        String name = record.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        assertTrue(name, name.startsWith("PixCam_") && name.endsWith(".png"));
        assertEquals("Images/PixCam/" + name, text(dialog, R.id.save_hint_text));
        // little RAM: the short side is 1080 and the long side follows the 3:4 collage
        BufferedImage png = ImageIO.read(store.file(Uri.parse("content://media/external/images/media/1")));
        assertEquals(1080, png.getWidth());
        // 1080 / 0.75 = 1440.
        assertEquals(1440, png.getHeight());
        // the editor takes touches again
        assertFalse(activity.inExport);
    }

    /** The editor with a video collage and the export dialog open on it, on the host's encoders. */
    static Dialog openVideoExport(CameraActivity activity) {
        Dialog dialog = openSaveDialog(activity);
        // The resolution layout being visible marks the dialog as a video export.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dip_root_layout).getVisibility());
        return dialog;
    }

    static void saveAndAwait(Dialog dialog) throws InterruptedException {
        dialog.findViewById(R.id.btn_save).performClick();
        // Video exports get 60 s, three times the photo test's wait.
        await(() -> "Saved successfully".equals(text(dialog, R.id.txt_title)), 60000);
    }

    static File videoFile(ExportMediaStore store) {
        ContentValues record = store.records.get(0);
        assertEquals("Movies/PixCam", record.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // store.file uses only the id, so id 1 reaches the first record's file whatever the URI
        // prefix; records.get(0) fails if no record was inserted.
        return store.file(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1));
    }

    @Test
    @Config(shadows = {ExportHost.Codec.class, ExportHost.Egl.class, ExportHost.EglExt.class})
    public void videoCollageEncodesAnMp4AtTheChosenResolution() throws Exception {
        ExportMediaStore store = ExportMediaStore.install();
        CameraActivity activity = PlaybackEditor.open(2000);
        ExportHost.install();
        Dialog dialog = openVideoExport(activity);
        // a small screen offers 480P, 720P and 960P
        assertEquals("960P", text(dialog, R.id.txt_high_dpi));
        dialog.findViewById(R.id.btn_high_dpi).performClick();
        dialog.findViewById(R.id.btn_save).performClick();

        List<String> progress = new ArrayList<>();
        // Progress texts are gathered while waiting, so the test also sees that percentages
        // appeared before the title turned to the success text.
        await(() -> {
            String shown = text(dialog, R.id.btn_save);
            if (shown.endsWith(" %") && !progress.contains(shown)) {
                progress.add(shown);
            }
            return "Saved successfully".equals(text(dialog, R.id.txt_title));
        }, 60000);
        assertFalse(progress.isEmpty());
        assertEquals(960, ExportHost.videoFormat.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(960, ExportHost.videoFormat.getInteger(MediaFormat.KEY_HEIGHT));
        // The bit rate is 10,000,000 here, and also in the level-3 test after the size steps down.
        assertEquals(10000000, ExportHost.videoFormat.getInteger(MediaFormat.KEY_BIT_RATE));
        assertTrue(ExportHost.frames > 0);

        File mp4 = videoFile(store);
        // The name is "video_", then four digits, then five groups of an underscore and two
        // digits, then ".mp4".
        assertTrue(mp4.getName(), mp4.getName().matches("video_\\d{4}(_\\d\\d){5}\\.mp4"));
        assertTrue(mp4.length() > 0);
        // The hint shows the full file path, unlike the photo test's relative hint.
        assertEquals(mp4.getPath(), text(dialog, R.id.save_hint_text));
    }

    @Test
    @Config(shadows = {ExportHost.Codec.class, ExportHost.Egl.class, ExportHost.EglExt.class})
    public void backDuringTheVideoExportStopsItAndDropsTheFile() throws Exception {
        ExportMediaStore store = ExportMediaStore.install();
        CameraActivity activity = PlaybackEditor.open(2000);
        ExportHost.install();
        Dialog dialog = openVideoExport(activity);
        // Set before save, so the first frame's swap blocks and keeps the export running while
        // back is pressed.
        ExportHost.held = true;
        dialog.findViewById(R.id.btn_save).performClick();
        await(() -> text(dialog, R.id.btn_save).endsWith(" %"), 60000);
        assertTrue(activity.inExport);

        dialog.findViewById(R.id.btn_back).performClick();
        // Releasing the hold lets the blocked swap return, so the export thread can go on and end.
        ExportHost.held = false;
        await(() -> !dialog.isShowing(), 20000);
        // videoFile still needs the record at index 0, so this check assumes the export inserted
        // one before the stop.
        await(() -> !videoFile(store).exists(), 20000);
        assertFalse("Saved successfully".equals(text(dialog, R.id.txt_title)));
        assertFalse(activity.inExport);
    }

    @Test
    @Config(shadows = {ExportHost.Codec.class, ExportHost.Egl.class, ExportHost.EglExt.class})
    public void videoExportThatGetsNoMediaRecordReportsTheFailure() throws Exception {
        ExportMediaStore store = ExportMediaStore.install();
        // insert now returns null, so the export gets no record to write to.
        store.refuse = true;
        CameraActivity activity = PlaybackEditor.open(2000);
        ExportHost.install();
        Dialog dialog = openVideoExport(activity);
        dialog.findViewById(R.id.btn_save).performClick();

        // The failure shows on the save button, and the dialog stays open.
        await(() -> "Save Failure".equals(text(dialog, R.id.btn_save)), 30000);
        assertTrue(dialog.isShowing());
        await(() -> !activity.inExport, 5000);
    }

    @Test
    @Config(shadows = {ExportHost.Codec.class, ExportHost.Egl.class, ExportHost.EglExt.class})
    public void sizeTheEncoderCannotTakeStepsDownToOneItCan() throws Exception {
        ExportMediaStore.install();
        CameraActivity activity = PlaybackEditor.open(2000);
        // level 3 takes at most 1620 macroblocks a frame: 960x960 and 720x720 are too big, 640x640 fits
        ExportHost.install(MediaCodecInfo.CodecProfileLevel.AVCLevel3);
        Dialog dialog = openVideoExport(activity);
        // The high button asks for the largest offered size; the encoder's level makes the export
        // settle on 640x640.
        dialog.findViewById(R.id.btn_high_dpi).performClick();
        saveAndAwait(dialog);

        assertEquals(640, ExportHost.videoFormat.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(640, ExportHost.videoFormat.getInteger(MediaFormat.KEY_HEIGHT));
        assertEquals(10000000, ExportHost.videoFormat.getInteger(MediaFormat.KEY_BIT_RATE));
    }
}
