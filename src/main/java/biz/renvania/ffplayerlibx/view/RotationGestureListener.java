/*
 * Sends a rotation detector's begin, rotate and end callbacks to the object in target, with kind
 * choosing the branch. Kind 0 forwards each call to MaterialTouchView.rotateListener. It reports
 * the gesture as unhandled when that listener is null. The StickerGestureHelper path adds each
 * delta into mRotationDegrees and claims every rotate event. For any kind other than 0, begin and
 * end use the adapter's defaults.
 */
package biz.renvania.ffplayerlibx.view;

import mobi.alriro.ffplayerlib.player.OESPlayView;

import mobi.alriro.lib.sticker.util.StickerGestureHelper;

import gesture.RotationGestureAdapter;
import gesture.RotationGestureDetector;

/**
 * kind 0 forwards to rotateListener, 1 casts target to OESPlayView (generic constructor only), 2 to
 * StickerGestureHelper. onRotate treats every kind other than 0 and 1 as a StickerGestureHelper.
 */
public final class RotationGestureListener extends RotationGestureAdapter {
    /**
     * Cast again on every callback to the type that kind selects; a mismatch throws
     * ClassCastException at that cast.
     */
    public final Object target;
    /**
     * Not final, so reassigning it changes which cast and branch the next callback takes.
     */
    public int kind;

    public RotationGestureListener( Object target , int kind){
        this.kind = kind;
        this.target = target;
    }

    public RotationGestureListener(MaterialTouchView view){
        this(view, 0);
    }

    public RotationGestureListener(StickerGestureHelper helper){
        this(helper, 2);
    }

    @Override
    public boolean onRotateBegin(RotationGestureDetector rotationDetector) {
        if(kind== 0){
            MaterialTouchView touch = (MaterialTouchView) target;
            return touch.rotateListener!=null ? touch.rotateListener.onRotateBegin(rotationDetector) : false;
        }
        return super.onRotateBegin(rotationDetector);
    }

    @Override
    public boolean onRotate(RotationGestureDetector rotationDetector) {
        if(kind== 0){
            MaterialTouchView touch = (MaterialTouchView) target;
            return touch.rotateListener!=null ? touch.rotateListener.onRotate(rotationDetector) : false;
        }
        else if (kind == 1){
            rotationDetector.getRotationDelta();
            OESPlayView touch = (OESPlayView) target;
            return true;
        }
        else {
            StickerGestureHelper touch = (StickerGestureHelper) target;
            // The delta is subtracted, so the stored value moves opposite to the delta's sign;
            // example: a stored 30 with a delta of 5 becomes 25.
            touch.mRotationDegrees-=rotationDetector.getRotationDelta();
            return true;

        }
    }

    @Override
    public void onRotateEnd(RotationGestureDetector rotationDetector) {
        if(kind== 0){
            MaterialTouchView touch = (MaterialTouchView) target;
            if (touch.rotateListener!=null)
                touch.rotateListener.onRotateEnd(rotationDetector);
        }
        else {
            super.onRotateEnd(rotationDetector);
        }
    }
}
