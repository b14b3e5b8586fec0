/*
 * Records one event for each text property that differs from its default on every visited text
 * part, so one part can yield up to eight events. The defaults are white color, size 80, no
 * border, no shadow, no label, zero spacing, no typeface and the default animation.
 */
package mobi.alriro.sysevent.visitors.material;

import android.graphics.Color;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.TextMaterial;

import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.sysevent.EventRecorder;

import animtext.drawer.TextAnimLayer;
import animtext.drawer.TextLayer;

import app.material.TextPart;

public class TextVisitor extends MaterialVisitorAdapter {

    private final EventRecorder eventRecorder;

    public TextVisitor(EventRecorder eventRecorder) {
        this.eventRecorder = eventRecorder;
    }

    /**
     * Size the checks treat as unchanged; any other value, larger or smaller, records the size
     * event.
     */
    private static final int DEFAULT_TEXT_SIZE = 80;

    @Override
    public void onTextWrapper(TextPart entry) {
        TextMaterial currentTextMaterial = (TextMaterial) entry.getMainMaterial();
        // Parts with no main material are skipped and record nothing.
        if (currentTextMaterial == null) {
            return;
        }
        int defaultTextColor = Color.WHITE;
        if (currentTextMaterial.textColor != defaultTextColor) {
            eventRecorder.recordEvent("文字#文字颜色");
        }
        if (currentTextMaterial.textSize != DEFAULT_TEXT_SIZE) {
            eventRecorder.recordEvent("文字#文字大小");
        }
        if (currentTextMaterial.hasBorder) {
            eventRecorder.recordEvent("文字#文字边框");
        }
        // Shadow counts as changed if either the alignment is not NONE or the color is no longer
        // white, so recoloring without aligning still records it.
        if (currentTextMaterial.shadowAlign != TextDrawer.SHADOWALIGN.NONE
                || currentTextMaterial.shadowColor != Color.WHITE) {
            eventRecorder.recordEvent("文字#文字阴影");
        }
        if (currentTextMaterial.bgColor != 0
                || currentTextMaterial.bgRound != 0) {
            eventRecorder.recordEvent("文字#文字标签");
        }
        if (currentTextMaterial.lineSpaceOffset != 0
                || currentTextMaterial.textSpaceOffset != 0) {
            eventRecorder.recordEvent("文字#文字间距");
        }
        if (currentTextMaterial.typeface != null) {
            eventRecorder.recordEvent("文字#字体");
        }
        TextLayer textLayer = currentTextMaterial.textRenderer;
        // animText stays null unless the renderer is a TextAnimLayer, and null fails the
        // instanceof check below, so such parts are recorded as animated too.
        Object animText = null;
        if (textLayer instanceof TextAnimLayer) {
            animText = ((TextAnimLayer) textLayer).animText;
        }
        if (!(animText instanceof DefaultAnimText)) {
            eventRecorder.recordEvent("文字#文字动画");
        }

    }


}
