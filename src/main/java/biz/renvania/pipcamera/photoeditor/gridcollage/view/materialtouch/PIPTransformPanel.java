/*
 * Edits the selected material with a delete button at its top-left corner and a drag handle at its
 * bottom-right that rotates and scales it. A down on the handle, while the play time lies inside
 * the material, sets a rotate flag and records the shape centre and the touch point. While that
 * flag is set, confirmScroll refuses the base panel's scroll and onScroll applies scale and
 * rotation to the material's transform. Each step is measured around the centre from the last
 * touch point. Up or cancel clears the flag. Delete taps and double taps are reported to the
 * listener along with the selected material.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.BaseProjectX;

import com.bumptech.glide.DisplayUtil;

/**
 * 特效,贴纸控制
 *
 */
public class PIPTransformPanel extends MainTransformPanel {

    protected TransPanelButton delButton;
    protected TransPanelButton rotateButton;

    private GestureDetector mGesture;

    private PointF touchPoint;
    private PointF centPoint;

    protected PIPPanelListener pipPanelListener;
    /**
     * True only from a down on the rotate handle until the next up or cancel.
     */
    private boolean isTouchRotateFlag = false;

    /**
     * Straight-line distance between two points; for example, (0,0) to (3,4) gives 5.
     */
    private float distance(PointF pointF1, PointF pointF2) {
        float xx = (pointF2.x - pointF1.x) * (pointF2.x - pointF1.x);
        float yy = (pointF2.y - pointF1.y) * (pointF2.y - pointF1.y);
        return (float) Math.sqrt(xx + yy);
    }

    public PIPTransformPanel(BaseProjectX projectX) {
        super( projectX);
    }

    /**
     * 设置监听器
     *
     * @param pipPanelListener 监听
     */
    public void setPIPPanelListener(PIPPanelListener pipPanelListener) {
        this.pipPanelListener = pipPanelListener;
    }

    @Override
    public boolean confirmScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // While rotating, the base panel's scroll is refused, so a handle drag does not also move
        // the material.
        if (isTouchRotateFlag){
            return false;
        }
        return super.confirmScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void drawBorderExterior(Canvas canvas) {
        super.drawBorderExterior(canvas);
        // Both buttons follow the shape's rotation and take the border paint's alpha, so they fade
        // along with the border.
        float angle = getScreenShape().getRotate();
        if (delButton != null) {
            delButton.setRotate(angle);
            delButton.draw(canvas, interiorPaint.getAlpha());
        }

        if (rotateButton != null) {
            rotateButton.setRotate(angle);
            rotateButton.draw(canvas, interiorPaint.getAlpha());
        }
    }

    @Override
    public void onDoubleTap(MotionEvent e) {
        if (pipPanelListener != null) {
            pipPanelListener.onDoubleTap(selectMaterial);
        }
    }

    @Override
    public void onInit() {
        super.onInit();

        // Buttons are 24dp in size. The 12dp padding is stored in the inherited padding field and
        // also passed to each button's config.
        int h_24 = DisplayUtil.dip2px(context, 24);
        padding = DisplayUtil.dip2px(context, 12);

        delButton = new TransPanelButton(this);
        rotateButton = new TransPanelButton(this);


        delButton.config(ContextCompat.getDrawable(context, R.mipmap.img_pip_delete),
                TransPanelButton.ButtonPosition.LEFT_TOP, h_24, padding);
        rotateButton.config(ContextCompat.getDrawable(context, R.mipmap.ic_text_zoom),
                TransPanelButton.ButtonPosition.RIGHT_BOTTOM, h_24, padding);

        interiorPaint.setStrokeWidth(DisplayUtil.dip2px(context,2));
        interiorPaint.setColor(Color.parseColor("#FE5721"));
        // Removes any path effect set by the superclass, so the border is drawn solid in the set
        // colour and width.
        interiorPaint.setPathEffect(null);

        this.round = 0;


        touchPoint = new PointF();
        centPoint = new PointF();

        // Created last. onTouchEvent checks it for null so that events arriving before onInit skip
        // the gesture detector.
        mGesture = new GestureDetector(context, new MyGestureListener());
    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        super.onScroll(e1, e2, distanceX, distanceY);
        if (isTouchRotateFlag) {
            //计算缩放倍率
            float disTouchCent = distance(centPoint, touchPoint);
            float disMoveCent = distance(centPoint, new PointF(e2.getX(), e2.getY()));
            float scaleXY = disMoveCent / disTouchCent ;

            double sx = centPoint.x;
            double sy = centPoint.y;
            double ex = touchPoint.x;
            double ey = touchPoint.y;
            double tx = e2.getX();
            double ty = e2.getY();


            //计算旋转角度
            float angle = (float) Math.toDegrees(Math.atan2(ty - sy, tx - sx) - Math.atan2(ey - sy, ex - sx));

            selectMaterial.getTransform().postScale(scaleXY,scaleXY);
            selectMaterial.getTransform().postRotate(-angle);

            //更新
            touchView.getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);

            // Storing the new point means each scroll applies only the change since the previous
            // event, not since the first press.
            touchPoint.x = e2.getX();
            touchPoint.y = e2.getY();
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Only a hit on the delete button is consumed; every other tap returns false.
        if (delButton.testTouch(e.getX(), e.getY())) {
            if (pipPanelListener != null) {
                pipPanelListener.onClickDelButton(selectMaterial, delButton);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns before selectMaterial or the rotate button are used when there is no view or
        // play time.
        if (touchView == null || touchView.getPlayTime() == null) {
            return false;
        }

        if (rotateButton != null) {
            long timeStamp = touchView.getPlayTime().getTimestamp();
            // 不是都在这个素材时间点内
            if ( event.getAction() == MotionEvent.ACTION_DOWN
                    && selectMaterial.contains(timeStamp)) {
                if (rotateButton.testTouch(event.getX(), event.getY())) {
                    isTouchRotateFlag = true;

                    //计算中点
                    Vertex2d cent = screenShape.getCenter();
                    centPoint.x = cent.getX();
                    centPoint.y = cent.getY();
                    //计算手指按下点
                    touchPoint.x = event.getX();
                    touchPoint.y = event.getY();
                }
            }
            // The flag is cleared on any up or cancel, whether or not the gesture began on the
            // handle.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                isTouchRotateFlag = false;
            }
        }

        if (mGesture != null) {
            // The detector returns onDown's result for a down and onSingleTapUp's for a tap's up,
            // so only delete-button presses and taps bypass the superclass handling.
            if (mGesture.onTouchEvent(event)) {
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void updateTransformPanel() {
        super.updateTransformPanel();
        if (delButton != null) {
            delButton.updateTransform();
        }

        if (rotateButton != null) {
            rotateButton.updateTransform();
        }
    }

    /**
     * 回调接口
     */
    public interface PIPPanelListener {
        /**
         * 点击删除按钮
         *
         * @param material 素材
         */
        void onClickDelButton(Material material, TransPanelButton button);

        void onDoubleTap(Material material);
    }

    /**
     * A private constructor means only this panel creates it, in onInit.
     */
    public class MyGestureListener extends  GestureDetector.SimpleOnGestureListener {

        private MyGestureListener() {}

        @Override
        public boolean onDown(MotionEvent e) {
            // Claims the down only when the play time is inside the material and the press lands
            // on the delete button, so all other touches fall through to the superclass.
            long timeStamp = touchView.getPlayTime().getTimestamp();
            // 不是都在这个素材时间点内
            if (selectMaterial.contains(timeStamp)) {
                // 触摸到了删除按钮
                boolean isDelTouch = delButton.testTouch(e.getX(), e.getY());
                return isDelTouch;
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // A tap that ends on the delete button reports the selected material and the button to
            // the listener and consumes the event.
            if (delButton.testTouch(e.getX(), e.getY())) {
                if (pipPanelListener != null) {
                    pipPanelListener.onClickDelButton(selectMaterial, delButton);
                }
                return true;
            }

            return false;
        }
    }
}
