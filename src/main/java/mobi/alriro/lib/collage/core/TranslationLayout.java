/*
 * Image layout that records the padded width from just before padding is first applied, and holds
 * a list of integers set from outside. Its edge-move overrides only pass through to the
 * superclass.
 */
package mobi.alriro.lib.collage.core;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class TranslationLayout extends ImageLayout {
    public List constDots;
    /**
     * -1 means the width has not been captured yet; the first setPaddingLayout call replaces it.
     */
    public float initialWidth = -1f;

    public TranslationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslationLayout(Context context) {
        super(context);
    }

    public void setConstDot(List<Integer> constDots){
        this.constDots = constDots;
    }

    @Override public void setPaddingLayout(float padding) {
        // Read before super applies the new padding, so this keeps the width as it was before the
        // first padding.
        if(initialWidth == -1){
            initialWidth = paddedRect.width();
        }
        super.setPaddingLayout(padding);
    }

    @Override public final void changeLeftMobile(float x) {
        // Only forwards to the superclass, and being final it stops further overriding.
        super.changeLeftMobile(x);

    }

    @Override public final void changeRightMobile(float x) {
        super.changeRightMobile(x);

    }

    @Override public final void changeTopMobile(float y) {
        super.changeTopMobile(y);
    }

    @Override public final void changeBottomMobile(float y) {
        super.changeBottomMobile(y);
    }


}
