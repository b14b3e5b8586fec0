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

/** Add text: the editor puts a text on the canvas, and Done keeps it only once it is edited. */
@RunWith(RobolectricTestRunner.class)
public class TextEditorAddTest {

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
