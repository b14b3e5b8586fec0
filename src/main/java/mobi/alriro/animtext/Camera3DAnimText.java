/*
 * Tilts all the text in 3D and moves it further away over the animation time. Each character's
 * start animator drives this object's translateZ property from 0 to 80 dp. onDraw builds a Camera
 * matrix from that value, then leaves the per-character drawing to AnimText.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;

public class Camera3DAnimText extends AnimText {
    private float translateZ = 0;
    private Matrix matrix;
    private Camera camera;

    public Camera3DAnimText() {
    }

    @Override
    public long getStartAnimDuration() {
        return time;
    }

    @Override
    public void onBuilderStartAnimation(CharAnim charAnim, int index) {
        // ObjectAnimator finds setTranslateZ and getTranslateZ by name, so both must keep those
        // names and stay public.
        ValueAnimator translateZAnimator = ObjectAnimator
                .ofFloat(this, "translateZ", 0,
                        DisplayUtil.dip2px(AppGlobals.context, 80f));
        translateZAnimator.setDuration(time);
        charAnim.addStartAnim(translateZAnimator);
        charAnim.setStartAnimDuration(time);

    }

    @Override
    public void onBuilderEndAnimation(CharAnim charAnim, int index) {

    }

    @Override
    public void iniStartCharAnimState(CharAnim anim) {
        // matrix and camera exist only once this hook has run during a rebuild with at least one
        // character, and onDraw depends on that. CharAnim.onPreDraw also calls this hook before
        // any start animator begins, which replaces both objects.
        matrix = new Matrix();
        camera = new Camera();
    }

    @Override
    public void iniDefaultCharAnimState(CharAnim anim) {
    }

    @Override
    public boolean isClipAnimText() {
        return false;
    }

    @Override
    public void onDraw(Canvas canvas, long currentTime) {
        matrix.reset();
        camera.save();
        camera.rotateX(75);
        camera.translate(0, getTranslateZ(), getTranslateZ() / 6);
        camera.getMatrix(matrix);
        camera.restore();
        // Translating by half the width and the full height before and after the camera matrix
        // makes the tilt pivot on the bottom centre of the text area.
        matrix.preTranslate(-getWidth() / 2, -getHeight());
        matrix.postTranslate(getWidth() / 2, getHeight());
        canvas.concat(matrix);
        super.onDraw(canvas, currentTime);
    }

    public void setTranslateZ(float translateZ) {
        this.translateZ = translateZ;
    }

    public float getTranslateZ() {
        return translateZ;
    }

}
