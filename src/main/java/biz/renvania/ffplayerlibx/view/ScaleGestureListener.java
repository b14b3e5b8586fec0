/*
 * Applies pinch-scale detector events to a target chosen by kind. Kind 0 forwards each event to
 * MaterialTouchView.scaleListener. Kind 1 multiplies a DragScaleView's stored scale by each
 * event's factor and clamps it, and any kind above 2 does the same for a StickerGestureHelper.
 * Kind 2 sets hint text on an OESPlayView. Only kind 0 overrides begin and end; the rest take
 * SimpleOnScaleGestureListener's defaults.
 */
package biz.renvania.ffplayerlibx.view;

import android.view.ScaleGestureDetector;

import it.sephiroth.android.library.imagezoom.DragScaleView;

import mobi.alriro.ffplayerlib.player.OESPlayView;

import mobi.alriro.lib.sticker.util.StickerGestureHelper;

public final class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    /**
     * Cast on every event to the type that kind selects; nothing checks they match until the cast
     * runs.
     */
    public final Object target;
    public int kind;

    public ScaleGestureListener(Object target , int kind){
        this.kind = kind;
        this.target = target;
    }

    public ScaleGestureListener(DragScaleView view){
        this(view, 1);
    }

    public ScaleGestureListener(MaterialTouchView view){
        this(view, 0);
    }

    public ScaleGestureListener(StickerGestureHelper helper){
        this(helper, 3);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector  scaleGestureDetector) {
        if(kind== 0){
            MaterialTouchView touch = (MaterialTouchView) target;
            // A null scaleListener returns false, and ScaleGestureDetector then ignores the rest
            // of that gesture, so neither onScale nor onScaleEnd follows for it.
            return touch.scaleListener != null ? touch.scaleListener.onScaleBegin(scaleGestureDetector) : false;
        }
        return super.onScaleBegin(scaleGestureDetector);
    }

    @Override
    public boolean onScale(ScaleGestureDetector  scaleGestureDetector) {
        if(kind== 0){
            MaterialTouchView touch = (MaterialTouchView) target;
            return touch.scaleListener != null ? touch.scaleListener.onScale(scaleGestureDetector) : false;
        }
        else if (kind == 1){
            DragScaleView touch = (DragScaleView) target;
            // Factors compound across events and are clamped to [0.3, 3]. Example: 2.8 times 1.2
            // gives 3.36, stored as 3.0.
            touch.scale *= scaleGestureDetector.getScaleFactor();
            touch.scale = Math.max(0.3f, Math.min(touch.scale, 3.0f));
            // The stored scale only changes a field, so the view must be invalidated to redraw at
            // the new size.
            touch.invalidate();
            return true;
        }
        else if (kind == 2){
            OESPlayView touch = (OESPlayView) target;
            // Kind 2 is reachable only through the generic constructor; every event writes the
            // same hint and claims the event.
            touch.gestureHint = "Zoom on screen";
            return true;
        }
        else {
            StickerGestureHelper touch = (StickerGestureHelper) target;
            touch.mScaleFactor *= scaleGestureDetector.getScaleFactor();
            // The sticker range is [0.1, 10], wider than the DragScaleView one; example: 9 times
            // 1.5 gives 13.5, stored as 10.
            touch.mScaleFactor = Math.max(0.1f, Math.min(touch.mScaleFactor, 10.0f));
            return true;
        }
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector  scaleGestureDetector) {
        if(kind== 0){
            MaterialTouchView touch = (MaterialTouchView) target;
            if (touch.scaleListener != null)
                touch.scaleListener.onScaleEnd(scaleGestureDetector);
        }
        else {
            super.onScaleEnd(scaleGestureDetector);
        }
    }

}
