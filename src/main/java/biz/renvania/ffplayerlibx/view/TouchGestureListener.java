/*
 * Turns GestureDetector callbacks into actions on one of several view types, chosen by kind. Kind
 * 0 forwards each gesture to MaterialTouchView.gestureListener, and kind 1 pans a DragScaleView.
 * Kind 2 zooms, pans and selects an ImageViewTouch inside a collage, kind 3 hit-tests StickerView
 * sprites, and kind 4 drives a HorizontalListView's taps, scrolls and flings. Each override tests
 * kind in its own order and uses the SimpleOnGestureListener default for kinds it has no branch
 * for. Kind 2 single taps read and write the static DoubleTapTracker fields, so their outcome
 * depends on earlier taps recorded there.
 */
package biz.renvania.ffplayerlibx.view;

import android.os.Build;
import android.util.Log;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import app.core.DoubleTapTracker;

import collage.CollageViewRef;

import it.sephiroth.android.library.imagezoom.DragScaleView;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import mobi.alriro.lib.collage.CollageView;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.sticker.core.StickerSprite;
import mobi.alriro.lib.sticker.view.StickerView;
import mobi.alriro.lib.ui.HorizontalListView;

import e0.LayoutUpdateRunnable;

/**
 * Shared by several view types. kind picks how target is cast and which branch handles each gesture.
 * The typed constructors set 0, 1 and 4. Kinds 2 and 3 come only from the generic constructor,
 * where target must be an ImageViewTouch or a StickerView.
 */
public final class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
    
    /**
     * The single object every gesture acts on; each override casts it afresh to the type its kind
     * branch expects.
     */
    public final Object target;
    /**
     * Not final, so reassigning it switches the cast and branch used by the next gesture.
     */
    public int kind;

    /**
     * Nothing checks that kind matches target's runtime type; a mismatch throws ClassCastException at
     * the first gesture that reaches a cast.
     */
    public TouchGestureListener( Object target , int kind){
        this.kind = kind;
        this.target = target;
    }

    public TouchGestureListener(MaterialTouchView view){
        this(view, 0);
    }

    public TouchGestureListener(DragScaleView view){
        this(view, 1);
    }

    public TouchGestureListener(HorizontalListView view){
        this(view, 4);
    }

    @Override
    public boolean onDown(MotionEvent e) {

        // Kinds 2 and 4 claim the down event by returning true; kind 3 reports a hit sprite but
        // still returns false.
        if(kind == 2){
            ImageViewTouch touch = (ImageViewTouch) target;
            return true;
        }
        else if (kind == 3){
            StickerView touch = (StickerView) target;
            StickerSprite stickerSprite = touch.hitTest(e.getX(), e.getY());
            // A null hit means no sprite was found at the point, and the callback is skipped.
            if (stickerSprite != null) {
                if (touch.mCallback != null) {
                    touch.mCallback.onImageDown(stickerSprite.image);
                }
            }
            return false;
        }
        else if (kind == 0){
            // Kind 0 delegates each gesture; when gestureListener is null the event is reported as
            // unhandled rather than passed to the default.
            MaterialTouchView touch = (MaterialTouchView) target;
            return touch.gestureListener != null ? touch.gestureListener.onDown(e) : false;
        }else if (kind == 4){
            HorizontalListView touch = (HorizontalListView) target;
            // The list handles the down itself, and the down is always claimed here.
            touch.handleDown(e);
            return true;
        }else {
            // Kind 1 and any unlisted kind get the default result.
            return super.onDown(e);
        }
    }

    @Override
    public boolean onContextClick(MotionEvent e) {
        if (kind == 0){
            MaterialTouchView touch = (MaterialTouchView) target;
            // Both conditions must hold; onContextClick exists on the listener side only from API
            // 23, so older devices always get false.
            return touch.gestureListener != null && Build.VERSION.SDK_INT >= 23
                    ? touch.gestureListener.onContextClick(e) : false;
        }
        return super.onContextClick(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {

        if(kind == 2){
            ImageViewTouch touch2 = (ImageViewTouch) target;
            boolean result = false;
            Log.i("ImageViewTouchBase", "onDoubleTap. double tap enabled? " + touch2.doubleTapEnabled);
            // While locked is set, no zoom happens and only the default result is returned.
            if (touch2.locked) {
                return super.onDoubleTap(e);
            } else if (touch2.doubleTapEnabled) {
                boolean dxy = true;
                // Marks that the user, not code, changed the zoom.
                touch2.userChanged = dxy;
                float scale = touch2.getScale();
                float targetScale = touch2.getMaxScale();
                // doubleTapDirection holds the zoom direction, doubleTapStep the zoom step
                if (touch2.doubleTapDirection == 1) {
                    // Zoom one step only if two more steps still fit under the max. Example: step 1,
                    // scale 1, max 4 gives target 2. At scale 2.5, 4.5 > 4, so the target stays at
                    // the max. Both cases flip the direction so the next double tap resets.
                    if (2.0F * touch2.doubleTapStep + scale <= targetScale) {
                        touch2.doubleTapDirection = -1;
                        targetScale = scale + touch2.doubleTapStep;
                    } else {
                        touch2.doubleTapDirection = -1;
                    }
                } else {
                    touch2.doubleTapDirection = 1;
                    targetScale = 1.0F;
                }
                // Clamps whichever target was picked into [min, max]; example: a reset target of
                // 1.0 with a minimum of 1.5 becomes 1.5.
                targetScale = Math.min(touch2.getMaxScale(), Math.max(targetScale, touch2.getMinScale()));
                // Zooms about the tap point, so the touched content stays under the finger.
                touch2.zoomTo(targetScale, e.getX(), e.getY(), 200.0F);
                touch2.invalidate();

            }
            // The returned value is the default's whether or not a zoom happened.
            result = super.onDoubleTap(e);
            return result;
        }
        else if (kind == 3){
            StickerView touch = (StickerView) target;
            StickerSprite stickerSprite = touch.hitTest(e.getX(), e.getY());
            // The callback fires only when a sprite lies under the second tap and a callback is
            // set; the event is never claimed.
            if (touch.mCallback != null && stickerSprite != null) {
                touch.mCallback.onDoubleClicked();
            }
            return false;
        }
        else if (kind == 0){
            MaterialTouchView touch = (MaterialTouchView) target;
            return touch.gestureListener != null ? touch.gestureListener.onDoubleTap(e) : false;
        }else {
            return super.onDoubleTap(e);
        }
    }


    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        if(kind == 0){
            MaterialTouchView touch = (MaterialTouchView) target;
            return touch.gestureListener !=null ? touch.gestureListener.onDoubleTapEvent(e) : false;
        }
        return super.onDoubleTapEvent(e);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if(kind == 0){
            MaterialTouchView touch = (MaterialTouchView) target;
            if (touch.gestureListener != null) {
                touch.gestureListener.onShowPress(e);
            }
        }
        else if(kind == 3){
            // sticker views ignore this gesture
        }
        else {
            super.onShowPress(e);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (kind== 2){
            ImageViewTouch touch2 = (ImageViewTouch) target;
            final long t = System.currentTimeMillis();
            // A tap counts as a repeat when it falls within 200 ms of the recorded time and the
            // recorded kind is -1; Math.abs also covers a clock that moved backwards.
            final boolean dbl = Math.abs(t - DoubleTapTracker.lastTime) < 200 && -1 == DoubleTapTracker.lastKind;

            // Only taps that are not repeats update the tracker. Example: a recorded tap at 1000
            // and a new one at 1150 is a repeat and is ignored. A later tap at 1350 is still
            // compared with 1000, gives 350, and passes.
            if (!dbl) {
                DoubleTapTracker.lastTime = t;
                DoubleTapTracker.lastKind = -1;
                if (touch2.owner != null) {
                    if (touch2.locked == false) {
                        // owner must be an ImageLayout and its listener a CollageView. The update is
                        // posted to the handler rather than run inside the touch callback.
                        CollageViewRef selectedLayoutListener = ((ImageLayout) touch2.owner).selectedLayoutListener;
                        if(selectedLayoutListener != null ){
                            ((CollageView)selectedLayoutListener).handler
                                    .post(new LayoutUpdateRunnable(5,
                                            (CollageView)selectedLayoutListener,(ImageLayout)touch2.owner));
                        }
                    }
                }


            }
            // The tap is claimed even when it was a repeat or nothing was posted.
            return true;
        }
        else if (kind == 3){
            StickerView touch = (StickerView) target;
            StickerSprite stickerSprite = touch.hitTestWithCallback(e.getX(), e.getY());
            if (stickerSprite != null) {
                // With isUse set, a hit sprite is left as it is, but the tap is still claimed.
                if (!touch.isUse) {
                    touch.removeSprite(stickerSprite);
                    touch.addSticker(stickerSprite);
                }
            }
            return  true;
        }
        else if (kind == 0){
            MaterialTouchView touch = (MaterialTouchView) target;
            return touch.gestureListener != null ? touch.gestureListener.onSingleTapUp(e) : false;
        }else {
            return super.onSingleTapUp(e);
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (kind == 2){
            ImageViewTouch touch = (ImageViewTouch) target;
            if (touch.locked == false){
                int pointerCount = e.getPointerCount();
                if (pointerCount <= 1) {
                    Log.e("onDoubleTap", "point=" + pointerCount);
                }
            }

        }
        else if(kind == 3){
            // sticker views ignore this gesture
        }
        else if (kind == 4){
            HorizontalListView touch = (HorizontalListView) target;
            // The pressed highlight is cleared before the hit test, whether or not a child is
            // found.
            touch.clearPressedState();
            final int position = touch.getChildIndex((int) e.getX(), (int) e.getY());
            // A negative index means no child lies under the touch; touchBlocked suppresses the
            // long click as well.
            if (position >= 0 && !touch.touchBlocked) {
                View child = touch.getChildAt(position);
                AdapterView.OnItemLongClickListener listener = touch.getOnItemLongClickListener();
                if (listener != null) {
                    // Child indexes are relative to the first visible item; example: child 2 with
                    // firstAdapterPosition 10 is adapter item 12, whose id is read from the
                    // adapter.
                    int i = position + touch.firstAdapterPosition;
                    boolean handled = listener.onItemLongClick(touch, child, i, touch.adapter.getItemId(i));
                    if (handled) {
                        // Haptic feedback only follows a long click that the listener reports as
                        // handled.
                        touch.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    }
                }
            }

        }
        else if (kind == 0){
            MaterialTouchView touch = (MaterialTouchView) target;
            if (touch.gestureListener != null) {
                touch.gestureListener.onLongPress(e);
            }
        }else {
            super.onLongPress(e);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        if(kind== 2){
            ImageViewTouch touch2 = (ImageViewTouch) target;
            // Dragging needs scrollEnabled set, scaling clear and locked false. Moves with more than one pointer are
            // never treated as drags.
            if (touch2.scrollEnabled && !touch2.scaling && touch2.locked == false) {

                    if (e1 != null && e2 != null) {
                        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                            return false;
                        } else {
                            if (touch2.owner != null) {
                                ImageLayout layout = (ImageLayout) touch2.owner;
                                // The layout is redrawn only while it has a selection listener.
                                if (layout.selectedLayoutListener != null) {
                                    layout.invalidate();
                                }
                            }
                            // Sets both flags before panning so other code can tell the image was
                            // moved by hand.
                            touch2.scrolled = true;
                            touch2.userChanged = true;
                            StringBuilder builder = new StringBuilder(" onScroll x=");
                            builder.append(-distanceX).append("--------y=");
                            androidx.fragment.app.AnimatorHelpers.logValue(builder, -distanceY, "postTranslate");
                            // GestureDetector reports distance as previous minus current position,
                            // so the negation gives finger movement; example: a finger moving 5 px
                            // right gives distanceX -5 and pans by +5.
                            touch2.panBy(-distanceX, -distanceY);
                            touch2.invalidate();
                            return true;
                        }
                    } else {
                        return false;
                    }

            }
            return false;
        }
        else if(kind == 3){
            // Kind 3 only records that a scroll is under way and leaves the event unclaimed.
            Log.e("tag","scroll");
            StickerView touch = (StickerView) target;
            touch.isScrolling = true;
            return false;
        }
        else if (kind == 1){
            DragScaleView touch = (DragScaleView) target;
            // Same sign flip: the offsets follow the finger.
            touch.offsetX -= distanceX;
            touch.offsetY -= distanceY;
            touch.invalidate();
            return true;

        }
        else if(kind == 0){
            MaterialTouchView touch = (MaterialTouchView) target;
            return touch.gestureListener != null ? touch.gestureListener.onScroll(e1,e2,distanceX,distanceY) : false;
        }else {
            {
                // Every kind not handled above reaches this branch and is cast to
                // HorizontalListView, not only kind 4.
                HorizontalListView touch = (HorizontalListView) target;
                touch.setDisallowParentIntercept(Boolean.TRUE);
                HorizontalListView.markScrolling(touch);
                touch.clearPressedState();

                // nextX advances by the truncated distance while the current offset uses the
                // rounded one; example: a distanceX of 2.6 adds 2 to nextX and 3 to the offset.
                touch.nextX += (int) distanceX;
                HorizontalListView.offsetCurrentX(touch, Math.round(distanceX));

                // The new offsets take effect only when the next layout pass places the children.
                touch.requestLayout();

                return true;
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if(kind== 2){
            ImageViewTouch touch2 = (ImageViewTouch) target;
            if (e1 != null && e2 != null) {
                if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                    return false;
                }
                if (touch2.scrollEnabled) {
                    touch2.getScale();
                }
            }
            // Kind 2 never claims a fling.
            return false;
        }
        else if(kind == 3){
            return false;
        }
        else if(kind == 0){
            MaterialTouchView touch = (MaterialTouchView) target;
            return touch.gestureListener != null ? touch.gestureListener.onFling(e1,e2,velocityX,velocityY) : false;
        }else if (kind ==4){
            {
                HorizontalListView touch = (HorizontalListView) target;
                // Only the horizontal velocity is passed; vertical fling speed is ignored.
                touch.handleFling(velocityX);
                return true;
            }
        }else {
            // Kind 1 and unlisted kinds get the default result.
            return super.onFling(e1,e2,velocityX,velocityY);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        if(kind == 2){
            ImageViewTouch touch2 = (ImageViewTouch) target;
            // Kind 2 claims confirmed single taps without acting on them; its tap handling happens
            // in onSingleTapUp.
            return true;
        }
        else if(kind == 4){
            {
                HorizontalListView touch = (HorizontalListView) target;
                touch.clearPressedState();

                AdapterView.OnItemClickListener listener = touch.getOnItemClickListener();
                final int position = touch.getChildIndex((int) e.getX(), (int) e.getY());
                // An item click needs a child under the point, no touchBlocked and an item
                // listener; only that path returns true.
                if (position >= 0 && !touch.touchBlocked) {
                    View child = touch.getChildAt(position);
                    int i = position + touch.firstAdapterPosition;
                    if (listener != null) {
                        listener.onItemClick(touch, child, i, touch.adapter.getItemId(i));
                        return true;
                    }
                }

                // When no item click happened, the view-level click listener runs, unless
                // touchBlocked is set. The method still returns false either way, even for a tap
                // on a child when no item listener is set.
                View.OnClickListener listener1 = touch.clickListener;
                if (listener1 != null && !touch.touchBlocked) {
                    listener1.onClick(touch);
                }
                return false;
            }
        }
        else if (kind == 0){
            MaterialTouchView touch = (MaterialTouchView) target;
            // Kind 0 gets its confirmed taps from the delegate, or false when gestureListener is
            // null.
            return touch.gestureListener != null ? touch.gestureListener.onSingleTapConfirmed(e) : false;
        }else {
            return super.onSingleTapConfirmed(e);
        }
    }
}
