/*
 * Checks the editor's font and spacing tabs through TextEditorHost. The font tab (pager page 2)
 * applies a font file found by name in TextFontManager. Each spacing-tab (page 3) button steps or
 * sets one TextMaterial field. The last test checks that when the keyboard-hide message arrives,
 * the pager returns to the spacing page it was on before the tool bar switched tabs.
 */
package mobi.alriro.systextlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.android.material.tabs.TabLayout;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.systextlib.fragment.TextFontEditFragment;
import mobi.alriro.systextlib.fragment.TextSpacingEditFragment;
import mobi.alriro.systextlib.src.TextFontManager;

/** The font tab applies a font on disk; the spacing tab changes spacing, alignment and style. */
@RunWith(RobolectricTestRunner.class)
public class TextFontSpacingTabTest {

    @Test
    public void aFontOnDiskApplies() {
        TextEditorHost host = TextEditorHost.addText();
        TextMaterial text = host.material();
        host.openTab(2);

        // The list position is looked up by file name, so the test does not depend on the font
        // list's order.
        int index = TextFontManager.getInstance(host.activity).indexOf("font/bungee_regular.otf");
        host.clickItem(host.page(TextFontEditFragment.class), R.id.recycler_view, index);

        assertEquals("font/bungee_regular.otf", text.fontName);
        assertNotNull(text.typeface);
        // A typeface other than the default shows the font file was actually loaded.
        assertNotSame(Typeface.DEFAULT, text.typeface);
    }

    @Test
    public void spacingAndAlignmentChangeTheText() {
        TextEditorHost host = TextEditorHost.addText();
        TextMaterial text = host.material();
        host.openTab(3);
        TextSpacingEditFragment spacing = host.page(TextSpacingEditFragment.class);
        // The width before any change, so the wider spacing can be compared against it.
        float width = text.width;

        host.click(spacing, R.id.word_spacing_increase);
        // One tap on either spacing button sets its offset to 2.
        assertEquals(2, text.textSpaceOffset);
        // the wider letter spacing widens the laid-out text
        assertTrue(text.width > width);

        host.click(spacing, R.id.line_spacing_increase);
        assertEquals(2, text.lineSpaceOffset);

        host.click(spacing, R.id.text_align_right);
        assertEquals(TextDrawer.TEXTALIGN.RIGHT, text.align);
        host.click(spacing, R.id.text_bold);
        assertTrue(text.bold);
    }

    @Test
    public void closingTheKeyboardReturnsToTheToolTabLeftForTheTextTab() {
        TextEditorHost host = TextEditorHost.addText();
        host.openTab(3);
        ((TabLayout) host.textView.findViewById(R.id.tool_bar)).getTabAt(0).select();
        // The tool bar's first tab is now selected, while the pager was last on page 3.
        host.settle();

        // the keyboard closes: the spacing tab comes back, not the colour tab
        RecordTextView.MyHandler handler = host.textView.new MyHandler(host.activity, Looper.getMainLooper());
        handler.handleMessage(Message.obtain(handler, RecordTextView.MyHandler.MSG_HEDI_CUSTOMER_BAR));
        host.settle();
        // Page 3 is the spacing page left open earlier.
        assertEquals(3, host.textView.getViewPager().getCurrentItem());
    }
}
