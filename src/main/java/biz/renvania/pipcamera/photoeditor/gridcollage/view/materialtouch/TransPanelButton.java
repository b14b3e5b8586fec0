/*
 * Places, draws and hit-tests one icon button attached to a TransformPanel. updateTransform puts
 * the button's centre at a corner or the centre of the panel's screen shape, pushed out by half
 * the shape size plus padding and rotated about the shape centre. It then builds a square draw
 * rect and a touch rect widened to the left, top and right. draw paints the icon in that rect,
 * rotated by the angle from setRotate, and testTouch checks the touch rect. config must run first,
 * because it sets the icon, size and padding and reads the source rotation from the panel's
 * selected material.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.view.panel.TransformPanel;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;

import shape.ScreenShape;
import source.WaitableSource;

/**
 * 变换面板按钮类
 */
public class TransPanelButton {

    /**
     * 按钮的位置
     */
    public enum ButtonPosition {
        LEFT_TOP,
        RIGHT_TOP,
        LEFT_BOTTOM,
        RIGHT_BOTTOM,
        CENTRE,
        /**
         * For CUSTOM, updateTransform leaves the centre alone and uses whatever setButtonCent last
         * stored.
         */
        CUSTOM,
    }

    /**
     * 按钮的位置
     */
    private ButtonPosition position = ButtonPosition.LEFT_TOP;
    /**
     * 按钮的图标
     */
    private Drawable drawable;
    /**
     * 按钮的大小
     */
    private int buttonSize;
    /**
     * 按钮的横向Padding
     */
    private float panelXPadding;
    /**
     * 按钮的纵向Padding
     */
    private float panelYPadding;
    /**
     * 按钮的绘制范围
     */
    private Rect buttonRect;
    /**
     * 按钮的触摸范围
     */
    private Rect buttonTouchRect;
    /**
     * 按钮动态坐标中心值
     */
    private float buttonCent[];
    /**
     * 旋转角度
     */
    private float rotate;
    /**
     * 按钮对应的变换面板
     */
    private TransformPanel panel;

    /**
     * Rotation read from a WaitableSource in config, 0 otherwise; updateTransform subtracts it
     * from the shape rotation and swaps the x and y offsets when it is 90 or 270.
     */
    private float mediaRotate;

    /**
     * An 8dp margin added to the touch rect on every side except the bottom.
     */
    private int touchOffset;

    /**
     * 按钮是否显示
     */
    private boolean isVisible = true;

    public TransPanelButton(TransformPanel panel) {
        this.panel = panel;
        buttonCent = new float[2];
        buttonRect = new Rect();
        buttonTouchRect = new Rect();
        touchOffset = DisplayUtil.dip2px(AppGlobals.context, 8F);
    }

    /**
     * 配置按钮
     */
    public void config(Drawable drawable, ButtonPosition position, int size, float padding) {
        // Uses the same padding on both axes.
        config(drawable, position, size, padding, padding);
    }

    public void config(Drawable drawable, ButtonPosition position, int size,
                       float xPadding, float yPadding) {
        this.position = position;
        this.drawable = drawable;
        this.buttonSize = size;
        this.panelXPadding = xPadding;
        this.panelYPadding = yPadding;
        // Needs the panel's selected material to be set already; a null media part or a source of
        // another type leaves mediaRotate unchanged.
        MediaObject mediaPart = panel.getSelectMaterial().getMediaPart();
        if (mediaPart != null) {
            MediaSource source = mediaPart.getSource();
            if (source instanceof WaitableSource) {
                mediaRotate = ((WaitableSource) source).getRotate();
            }
        }
    }

    /**
     * 绘制按钮
     * 绘制按钮的时候，该按钮已经具备一些随操作变化的属性，可以根据这些属性进行绘制变化效果
     */
    public void draw(Canvas canvas, int alpha) {
        if (!isVisible) {
            return;
        }
        if (drawable == null) {
            return;
        }
        drawable.setAlpha(alpha);
        // For a rotated icon, the canvas is rotated about the rect centre and moved to the rect's
        // corner, and the drawable is bounded at the origin, so it spins in place. With no
        // rotation, it is bounded to buttonRect directly.
        if (rotate != 0) {
            Rect rect = new Rect(0, 0, buttonRect.width(), buttonRect.height());
            int sc = canvas.save();
            canvas.rotate(rotate, buttonRect.left + rect.width() / 2F, buttonRect.top + rect.height() / 2F);
            canvas.translate(buttonRect.left, buttonRect.top);
            drawable.setBounds(rect);
            drawable.draw(canvas);
            canvas.restoreToCount(sc);
        } else {
            drawable.setBounds(buttonRect);
            drawable.draw(canvas);
        }

    }

    /**
     * 更新变换
     */
    public void updateTransform() {
        if (panel == null) {
            return;
        }
        if (position != ButtonPosition.CUSTOM) {
            ScreenShape shape = panel.getScreenShape();
            if (shape == null) {
                return;
            }
            Vertex2d vertex2d = shape.getCenter();
            float cx = vertex2d.getX();
            float cy = vertex2d.getY();
            // Example: centre (500,400), shape 200x100 and padding 10 give offsets (110,60), so
            // RIGHT_BOTTOM starts at (610,460). With a mediaRotate of 90 the offsets swap and it
            // starts at (560,510). The point is then rotated about the centre by the shape
            // rotation minus mediaRotate.
            float offsetX = shape.getWidth() / 2F + panelXPadding;
            float offsetY = shape.getHeight() / 2F + panelYPadding;
            //计算有素材时的旋转角度
            float rotate = shape.getRotate() - mediaRotate;
            if (mediaRotate == 90 || mediaRotate == 270) {
                float tmpOffset = offsetX;
                offsetX = offsetY;
                offsetY = tmpOffset;
            }
            switch (position) {
                case LEFT_TOP:
                    buttonCent[0] = cx - offsetX;
                    buttonCent[1] = cy - offsetY;
                    break;
                case RIGHT_TOP:
                    buttonCent[0] = cx + offsetX;
                    buttonCent[1] = cy - offsetY;
                    break;
                case LEFT_BOTTOM:
                    buttonCent[0] = cx - offsetX;
                    buttonCent[1] = cy + offsetY;
                    break;
                case RIGHT_BOTTOM:
                    buttonCent[0] = cx + offsetX;
                    buttonCent[1] = cy + offsetY;
                    break;
                case CENTRE:
                    buttonCent[0] = cx;
                    buttonCent[1] = cy;
                    break;
                // CUSTOM never reaches this switch because of the check above.
                default:
                    break;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate, cx, cy);
            matrix.mapPoints(buttonCent);
        }
        //更新按钮的drawable的绘制大小
        buttonRect.set((int) (buttonCent[0] - buttonSize / 2F), (int) (buttonCent[1] - buttonSize / 2F),
                (int) (buttonCent[0] + buttonSize / 2F), (int) (buttonCent[1] + buttonSize / 2F));
        //更新按钮的触摸范围
        buttonTouchRect.set(buttonRect.left - touchOffset, buttonRect.top - touchOffset,
                buttonRect.right + touchOffset, buttonRect.bottom);
    }

    public Rect getButtonRect() {
        return buttonRect;
    }

    /**
     * 设置按钮中心的位置坐标，自定义位置时
     */
    public void setButtonCent(float x, float y) {
        // Takes effect only after the next updateTransform rebuilds the rects, and for any
        // position other than CUSTOM that call overwrites it.
        buttonCent[0] = x;
        buttonCent[1] = y;
    }

    /**
     * 是否点击了按钮
     *
     * @param x x
     * @param y y
     */
    public boolean testTouch(float x, float y) {
        // A hidden button never reports a hit; coordinates are truncated to int before the
        // containment test.
        if (!isVisible) {
            return false;
        }
        return buttonTouchRect.contains((int) x, (int) y);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    /**
     * 设置是否显示
     */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
