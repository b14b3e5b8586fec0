/*
 * Reaches the editor through GalleryEditorPickTest, cancels the gallery it starts, and works the
 * add-text flow. Pressing add, then add_text, opens a RecordTextView whose TextMaterial follows
 * the typed text and becomes the touch view's current TextTransformPanel. The first test finds the
 * panel's corner buttons from its ScreenShape plus a 12 dip padding: the edit button must open a
 * new editor view on the same material, and the delete button must detach it. The second test
 * finishes a text, saves through ExportSaveTest's dialog and checks that the text got a texture.
 * settle runs the looper and lays the screen out; tap sends a down and up pair.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.MyMaterialTouchView;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.TextTransformPanel;
import mobi.alriro.systextlib.RecordTextView;
import shape.ScreenShape;

/** Text in the editor opened from HomeActivity: add text selects it on the canvas, and its panel's edit button opens the editor again and its delete button takes it off. */
@RunWith(RobolectricTestRunner.class)
public class TextEditorCanvasTest {

    private static CameraActivity openEditor() {
        CameraActivity editor = GalleryEditorPickTest.openEditor();
        // back from the gallery that edit mode opens first
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        return editor;
    }

    /** Runs the editor's delayed start and lays the screen out. */
    private static void settle(CameraActivity editor) {
        // Repeats idle, measure and layout three times, so views added by work run in one round
        // are measured and laid out in the next; the decor always gets an exact 1080 x 1920 frame.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
            View decor = editor.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
        }
    }

    @Test
    public void addTextSelectsItOnTheCanvasTheEditButtonOpensItAgainAndDeleteRemovesIt() {
        CameraActivity editor = openEditor();
        editor.findViewById(R.id.add).performClick();
        editor.findViewById(R.id.add_text).performClick();
        settle(editor);

        RecordTextView first = editor.recordTextView;
        TextMaterial text = first.getTextMaterial();
        assertNotNull(text);
        assertTrue(editor.playView.getTouchView().getNowPanel() instanceof TextTransformPanel);
        ((EditText) first.findViewById(mobi.alriro.systextlib.R.id.edit_text)).setText("Hello");
        // The material's text follows the EditText as it changes, before done is pressed.
        assertEquals("Hello", text.text.toString());
        first.findViewById(mobi.alriro.systextlib.R.id.done).performClick();
        settle(editor);
        assertEquals(View.GONE, editor.textLayout.getVisibility());

        // the edit button, below the left corner of the text's panel, opens the editor on that text
        MyMaterialTouchView touch = editor.playView.getTouchView();
        ScreenShape shape = ((TextTransformPanel) touch.getNowPanel()).getScreenShape();
        float padding = com.bumptech.glide.DisplayUtil.dip2px(editor, 12);
        // Left edge minus padding in x, bottom edge plus padding in y; e.g. centre (540, 800),
        // size 400 x 100 and 36 px padding give (304, 886).
        float x = shape.getCenter().getX() - shape.getWidth() / 2 - padding;
        float y = shape.getCenter().getY() + shape.getHeight() / 2 + padding;
        tap(touch, x, y);
        settle(editor);
        // Editing builds a new RecordTextView, bound to the same TextMaterial and showing its
        // text.
        assertNotSame(first, editor.recordTextView);
        assertSame(text, editor.recordTextView.getTextMaterial());
        assertEquals("Hello", ((EditText) editor.recordTextView.findViewById(mobi.alriro.systextlib.R.id.edit_text)).getText().toString());

        // the delete button, above the left corner, takes the text off the canvas
        editor.recordTextView.findViewById(mobi.alriro.systextlib.R.id.done).performClick();
        settle(editor);
        // Re-reads the shape after done so the delete point uses its current size; x is reused,
        // and y becomes the top edge minus padding.
        shape = ((TextTransformPanel) touch.getNowPanel()).getScreenShape();
        tap(touch, x, shape.getCenter().getY() - shape.getHeight() / 2 - padding);
        settle(editor);
        // A null parent means the material was taken out of the project tree.
        assertNull(text.getParent());
    }

    @Test
    public void finishedTextIsEnabledAndDrawnIntoTheSavedPicture() throws InterruptedException {
        CameraActivity editor = openEditor();
        editor.findViewById(R.id.add).performClick();
        editor.findViewById(R.id.add_text).performClick();
        settle(editor);
        TextMaterial text = editor.recordTextView.getTextMaterial();
        ((EditText) editor.recordTextView.findViewById(mobi.alriro.systextlib.R.id.edit_text)).setText("Hello");
        editor.recordTextView.findViewById(mobi.alriro.systextlib.R.id.done).performClick();
        settle(editor);
        assertTrue(text.enabled);

        ExportMediaStore.install();
        Dialog dialog = ExportSaveTest.openSaveDialog(editor);
        dialog.findViewById(R.id.btn_save).performClick();
        // Polls up to 20000 for the dialog title to read the success text, so the texture check
        // runs only after the export finished.
        ExportSaveTest.await(() -> "Saved successfully".equals(ExportSaveTest.text(dialog, R.id.txt_title)), 20000);
        // the export's draw pass put the text on a texture
        assertNotEquals(-1, text.textLayout.getTextureId());
    }

    /**
     * Down and up share one point and one down time, 50 ms apart, so the view sees a short tap
     * with no move.
     */
    private static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
