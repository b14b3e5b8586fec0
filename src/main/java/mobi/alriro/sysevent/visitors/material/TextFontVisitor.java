/*
 * Records which font each text part uses by turning the main text material's typeface into a font
 * name and recording it as a font event. The name is found by the typeface's position in the
 * InstaTextView typeface list and read from FontManager at that same position, so both lists must
 * keep the same order.
 */
package mobi.alriro.sysevent.visitors.material;

import android.graphics.Typeface;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.TextMaterial;

import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.sysevent.EventRecorder;

import app.material.TextPart;

public class TextFontVisitor extends MaterialVisitorAdapter {

    private final EventRecorder eventRecorder;

    public TextFontVisitor(EventRecorder recorder) {
        this.eventRecorder = recorder;
    }

    /**
     * Returns "Default" both when no typeface is set and when the typeface is not in the list
     * (indexOf gives -1).
     */
    private String getTextFontName(TextMaterial currentTextMaterial) {
        Typeface textFont = currentTextMaterial.typeface;
        if (textFont == null) {
            return "Default";
        }
        FontManager fontManager = FontManager.getInstance();

        int index = InstaTextView.getTfList().indexOf(textFont);
        if (index == -1) {
            return "Default";
        }
        return fontManager.getRes(index).getName();
    }

    @Override
    public void onTextWrapper(TextPart textPart) {
        TextMaterial currentTextMaterial = (TextMaterial) textPart.getMainMaterial();
        String textFontName = getTextFontName(currentTextMaterial);
        eventRecorder.recordEvent("字体#" + textFontName);
    }

}
