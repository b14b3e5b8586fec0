/*
 * Drives the editor's animation and curve tabs through TextEditorHost and checks the TextMaterial
 * they change. Choosing an animation wraps the text in a TextAnimLayer holding that animation and
 * records its type in the memento. Moving the curve bar sets curveValue and swaps in a
 * CurvedTextDrawer. Tabs are picked by pager index (3 spacing, 4 animation, 5 curve), and each tap
 * or bar move is followed by settle so the looper runs before the asserts. Other cases cover line
 * breaks in wrapped text, underline on a curve, and undoing a curve by restoring an earlier
 * memento.
 */
package mobi.alriro.systextlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import animtext.drawer.CurvedTextDrawer;
import animtext.drawer.TextAnimLayer;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;
import mobi.alriro.animtext.FaderAnimText;
import mobi.alriro.animtext.mementos.AnimTextType;
import mobi.alriro.systextlib.fragment.TextAnimEditFragment;
import mobi.alriro.systextlib.fragment.TextCurveEditFragment;
import mobi.alriro.systextlib.fragment.TextSpacingEditFragment;

/** The animation tab applies an animation, and the curve tab bends the text. */
@RunWith(RobolectricTestRunner.class)
public class TextAnimCurveTabTest {

    @Test
    public void anAnimationApplies() {
        TextEditorHost host = TextEditorHost.addText();
        TextMaterial text = host.material();
        host.openTab(4);

        // item 1 of the animation list is the fade
        host.clickItem(host.page(TextAnimEditFragment.class), R.id.anim_list, 1);
        assertTrue(text.textRenderer instanceof TextAnimLayer);
        assertTrue(((TextAnimLayer) text.textRenderer).animText instanceof FaderAnimText);
        // The memento carries the animation type, so the choice survives a save and restore.
        assertEquals(AnimTextType.FADER, ((TextMaterialMeo) text.createMemento()).getAnimTextType());
    }

    @Test
    public void aWrappedLineKeepsTheLineBreakAfterIt() {
        TextEditorHost host = TextEditorHost.addText();
        TextMaterial text = host.material();
        host.openTab(4);
        host.clickItem(host.page(TextAnimEditFragment.class), R.id.anim_list, 1);

        // the first line is far wider than the text box, so it wraps; "end" stays on its own line
        text.setText("word ".repeat(1000).trim() + "\nend");
        assertTrue(((TextAnimLayer) text.textRenderer).wrapText().endsWith("\nend"));
    }

    @Test
    public void aCurveApplies() {
        TextEditorHost host = TextEditorHost.addText();
        TextMaterial text = host.material();
        host.openTab(5);

        TextSeekBar seekBar = host.page(TextCurveEditFragment.class).requireView().findViewById(R.id.seek_bar);
        seekBar.setProgress(40);
        // settle runs the main looper and a layout pass, so anything the bar posts is applied
        // before the checks.
        host.settle();
        // Progress 40 on the bar shows up as a curveValue of 40.
        assertEquals(40f, text.curveValue, 0.01f);
        assertTrue(text.textRenderer instanceof CurvedTextDrawer);
        assertEquals(40f, ((TextMaterialMeo) text.createMemento()).getCurveValue(), 0.01f);
    }

    @Test
    public void underlineTurnsOffOnACurvedText() {
        TextEditorHost host = TextEditorHost.addText();
        TextMaterial text = host.material();
        host.openTab(3);
        host.click(host.page(TextSpacingEditFragment.class), R.id.text_underline);
        host.openTab(5);
        ((TextSeekBar) host.page(TextCurveEditFragment.class).requireView().findViewById(R.id.seek_bar)).setProgress(40);
        host.settle();
        // The underline turned on from the spacing tab is still drawn by the curved drawer's fill
        // paint at this point.
        assertTrue(((CurvedTextDrawer) text.textRenderer).fillPaint.isUnderlineText());

        // the underline button is off on a curve, but the dashed line still replaces the underline
        host.openTab(3);
        host.click(host.page(TextSpacingEditFragment.class), R.id.text_dashedline);
        // Choosing the dashed line clears the underline flag, and the curved paint stops
        // underlining too.
        assertFalse(text.underline);
        assertFalse(((CurvedTextDrawer) text.textRenderer).fillPaint.isUnderlineText());
    }

    @Test
    public void undoingACurveDrawsTheTextStraightAgain() {
        TextEditorHost host = TextEditorHost.addText();
        TextMaterial text = host.material();
        // Taken before any curve, this memento holds the straight state.
        TextMaterialMeo straight = (TextMaterialMeo) text.createMemento();
        host.openTab(5);
        TextSeekBar seekBar = host.page(TextCurveEditFragment.class).requireView().findViewById(R.id.seek_bar);
        seekBar.setProgress(40);
        host.settle();

        text.restoreFromMemento(straight);
        // Restoring it replaces the CurvedTextDrawer with the TextAnimLayer renderer.
        assertTrue(text.textRenderer instanceof TextAnimLayer);
    }
}
