package mobi.alriro.systextlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.material.TextPart;
import biz.renvania.ffplayerlibx.materials.TextMaterial;

/** Add text: the editor puts a text on the canvas, and typing changes it. */
@RunWith(RobolectricTestRunner.class)
public class TextEditorAddTest {

    @Test
    public void addTextPutsATextOnTheCanvasAndTypingChangesIt() {
        TextEditorHost host = TextEditorHost.addText();

        // the new text is in the project, selected, and holds the hint until the user types
        assertTrue(host.selected instanceof TextPart);
        assertEquals(1, host.projectX.getRootMaterial().getChildSize());
        TextMaterial text = host.material();
        assertNotNull(text);
        assertEquals(host.activity.getString(R.string.hint_text), text.text.toString());
        // laid out: Robolectric's paint measures widths but has no font metrics, so only the width shows it
        assertTrue(text.width > 0);

        EditText input = host.textView.findViewById(R.id.edit_text);
        input.setText("Hello world");
        host.settle();
        assertEquals("Hello world", text.text.toString());

        // an empty input falls back to the hint instead of an empty text
        input.setText("");
        assertEquals(host.activity.getString(R.string.hint_text), text.text.toString());
    }

    @Test
    public void doneRemovesAnUntouchedNewTextAndKeepsAnEditedOne() {
        TextEditorHost host = TextEditorHost.addText();
        host.textView.findViewById(R.id.done).performClick();
        host.settle();
        assertEquals(0, host.projectX.getRootMaterial().getChildSize());
        assertFalse(host.selected instanceof TextPart);

        TextEditorHost edited = TextEditorHost.addText();
        ((EditText) edited.textView.findViewById(R.id.edit_text)).setText("Kept");
        edited.textView.findViewById(R.id.done).performClick();
        edited.settle();
        assertEquals(1, edited.projectX.getRootMaterial().getChildSize());
        assertEquals("Kept", edited.material().text.toString());
    }
}
