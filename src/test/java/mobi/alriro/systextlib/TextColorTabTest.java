/*
 * Exercises the editor's colour tab, whose TextColorEditFragment pages through colour, stroke,
 * shadow and label pages at indexes 0 to 3 of an inner ViewPager2. showColorPage flips that inner
 * pager, and page() finds the page's fragment by searching child fragment managers. Most checks
 * tap a swatch or button through TextEditorHost and read the resulting TextMaterial fields. The
 * last test checks that the colour disk and palette changer open their panels in the host's
 * colorSelect pop-up layout and hide it again once closed.
 */
package mobi.alriro.systextlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.systextlib.fragment.TextColorEditFragment;
import mobi.alriro.systextlib.fragment.TextColorFragment;
import mobi.alriro.systextlib.fragment.TextLabelFragment;
import mobi.alriro.systextlib.fragment.TextShadowFragment;
import mobi.alriro.systextlib.fragment.TextStrokeFragment;
import mobi.alriro.systextlib.src.TextColorManager;
import mobi.alriro.systextlib.src.TextLabelManager;
import mobi.alriro.systextlib.view.ColorChangeSelectorViewNew;
import mobi.alriro.systextlib.view.ColorPickerPanelView;

/** The colour tab: each colour, stroke, shadow and label choice changes the TextMaterial. */
@RunWith(RobolectricTestRunner.class)
public class TextColorTabTest {

    /**
     * Switches the inner pager without animation, then settles, so the new page's fragment has a
     * laid-out view before it is looked up or tapped.
     */
    private static void showColorPage(TextEditorHost host, int page) {
        TextColorEditFragment edit = host.page(TextColorEditFragment.class);
        ViewPager2 pager = edit.requireView().findViewById(R.id.view_pager);
        pager.setCurrentItem(page, false);
        host.settle();
    }

    @Test
    public void colourStrokeShadowAndLabelChoicesChangeTheText() {
        TextEditorHost host = TextEditorHost.addText();
        TextMaterial text = host.material();
        host.openTab(1);

        // colour: swatch 3 of the basic palette is black; the size button steps the size by 5
        TextColorFragment color = host.page(TextColorFragment.class);
        host.clickItem(color, R.id.recycler_view, 3);
        assertEquals(Color.BLACK, text.textColor);
        float size = text.textSize;
        host.click(color, R.id.font_size_increase);
        // One tap on the size button adds exactly 5, and a manual size leaves autoAdjustText off.
        assertEquals(size + 5, text.textSize, 0.01f);
        assertFalse(text.autoAdjustText);

        // stroke: a swatch turns the stroke on in that colour, the cancel button turns it off
        showColorPage(host, 1);
        TextStrokeFragment stroke = host.page(TextStrokeFragment.class);
        host.clickItem(stroke, R.id.recycler_view, 5);
        assertTrue(text.hasBorder);
        assertEquals(Color.parseColor("#FF69BD"), text.borderColor);
        // Turning the stroke on with a swatch also gives it a width of 20.
        assertEquals(20, text.borderWidth);
        host.click(stroke, R.id.cancel_button);
        assertFalse(text.hasBorder);

        // shadow: a swatch turns the shadow on in that colour
        showColorPage(host, 2);
        TextShadowFragment shadow = host.page(TextShadowFragment.class);
        host.clickItem(shadow, R.id.recycler_view, 4);
        // A shadow swatch tap also centres the shadow.
        assertEquals(TextDrawer.SHADOWALIGN.CENTER, text.shadowAlign);
        assertEquals(Color.parseColor("#FFB8E0"), text.shadowColor);

        // label: a label style turns the background on with that style, a swatch colours it
        showColorPage(host, 3);
        TextLabelFragment label = host.page(TextLabelFragment.class);
        host.clickItem(label, R.id.label_list, 2);
        assertTrue(text.useBackground);
        // The label list position maps to the same index in TextLabelManager, so the corner
        // rounding comes from resource 2.
        assertEquals(TextLabelManager.getInstance(host.activity).getRes(2).getRound(), text.bgRound);
        host.clickItem(label, R.id.recycler_view, 2);
        assertEquals(Color.parseColor("#999999"), text.bgColor);
    }

    @Test
    public void shadowPageShowsTheStoredOffsetOnItsBar() {
        TextEditorHost host = TextEditorHost.addText();
        TextMaterial text = host.material();
        // Set before the tab opens, so the shadow page reads these stored values when it builds
        // its bars.
        text.shadowAlign = TextDrawer.SHADOWALIGN.CENTER;
        text.dxShadow = 20;
        host.openTab(1);
        showColorPage(host, 2);

        TextSeekBar xBar = host.page(TextShadowFragment.class).requireView().findViewById(R.id.x_seek_bar);
        // The inner bar is a private field of TextSeekBar, read by reflection; progress 20 matches
        // dxShadow, and a positive length shows it was laid out.
        TextSeekBar.CustomerSeekBar thumb = ReflectionHelpers.getField(xBar, "seekBar");
        assertEquals(20f, thumb.getProgress(), 0f);
        assertTrue(thumb.length > 0);
    }

    @Test
    public void eachSwatchShowsItsOwnColour() {
        TextEditorHost host = TextEditorHost.addText();
        host.openTab(1);
        RecyclerView swatches = host.page(TextColorFragment.class).requireView().findViewById(R.id.recycler_view);
        // Checks positions 2 and 4 against the basic palette (map entry 0) at the same index.
        for (int i = 2; i <= 4; i += 2) {
            // The swatch's colour is the default colour of its GradientDrawable background.
            GradientDrawable swatch = (GradientDrawable) swatches.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.color).getBackground();
            assertEquals(TextColorManager.getInstance().getMap().get(0).get(i).getColor(), swatch.getColor().getDefaultColor());
        }
    }

    @Test
    public void labelPageBuiltBeforeTheTextExistsTakesAnOpacityTap() {
        TextEditorHost host = TextEditorHost.addText();
        Material text = host.selected;
        // the page is built while no text is selected, as in the editor's first moments
        host.selected = null;
        host.openTab(1);
        showColorPage(host, 3);
        // The selection is back before the tap, so the page must find the text at tap time; one
        // opacity tap turns the background on with bgAlpha 10.
        host.selected = text;
        host.click(host.page(TextLabelFragment.class), R.id.opacity_increase);
        assertTrue(host.material().useBackground);
        assertEquals(10, host.material().bgAlpha);
    }

    @Test
    public void customColourPanelAndPaletteChooserOpenOverTheEditor() {
        TextEditorHost host = TextEditorHost.addText();
        host.openTab(1);
        TextColorFragment color = host.page(TextColorFragment.class);

        // item 0's disk opens the picker panel on the current colour; done closes it
        RecyclerView swatches = color.requireView().findViewById(R.id.recycler_view);
        // The colour disk is a child view inside item 0, not the item itself.
        swatches.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.color_disk).performClick();
        host.settle();
        assertEquals(View.VISIBLE, host.colorSelect.getVisibility());
        assertTrue(host.colorSelect.getChildAt(0) instanceof ColorPickerPanelView);
        ColorPickerPanelView panel = (ColorPickerPanelView) host.colorSelect.getChildAt(0);
        assertEquals(host.material().textColor, panel.getColor());
        // The done click is forwarded directly to the panel instead of tapping a button.
        ColorPickerPanelView.forwardDoneClick(panel, panel);
        assertEquals(View.GONE, host.colorSelect.getVisibility());

        // the last item's changer opens the palette chooser; choosing the morandi palette loads it
        int last = swatches.getAdapter().getItemCount() - 1;
        // findViewHolderForAdapterPosition returns null for items not laid out, so the last item
        // is scrolled into view first.
        swatches.scrollToPosition(last);
        host.settle();
        swatches.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.color_changer).performClick();
        host.settle();
        ColorChangeSelectorViewNew chooser = (ColorChangeSelectorViewNew) host.colorSelect.getChildAt(0);
        // Child 1 of the chooser is its list of palette rows.
        RecyclerView rows = (RecyclerView) chooser.getChildAt(1);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.settle();
        ColorChangeSelectorViewNew.forwardClick(chooser, chooser);
        host.settle();
        assertEquals(View.GONE, host.colorSelect.getVisibility());
        host.clickItem(color, R.id.recycler_view, 1);
        // After the palette change, swatch 1 holds entry 1 of palette map 1, not of the basic
        // palette.
        assertEquals(TextColorManager.getInstance().getMap().get(1).get(1).getColor(), host.material().textColor);
    }
}
