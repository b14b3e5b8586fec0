/*
 * A view that paints one gradient-filled circle of radius baseRadius at the fixed point (300, 300)
 * px and pulses it. setColor rebuilds the paint's radial gradient from a colour and starts two
 * parallel 400 ms animators. One runs from baseRadius to baseRadius plus 20 dp and the other from
 * 255 down to 0, and their values go to ColorAnimatorListener instances tagged 0 and 1. setPalette
 * starts palette extraction from a drawable resource through the shared PaletteUtil and installs a
 * listener that feeds the main colour into setColor.
 */
package mobi.alriro.lib.view.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.DisplayUtil;

import mobi.alriro.lib.view.PaletteUtil;

import animation.ColorAnimatorListener;

public class TouchLayout extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch array that setColor reuses to hold the hue, saturation and value of each colour.
     */
    public final float[] hsvBuffer = new float[3];
    /**
     * Growth of the radius during each ring animation: 20 dp converted to pixels.
     */
    public final int extraRadius;
    public int baseRadius;
    /**
     * Fixed in pixels by the constructor rather than taken from the view size; the gradient uses
     * the same centre.
     */
    public final int centerX;
    public final int centerY;

    public TouchLayout(Context context) {
        this(context, null);
    }

    public TouchLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        baseRadius = 0;
        extraRadius = DisplayUtil.dip2px(getContext(), 20.0F);
        centerX = 300;
        centerY = 300;
    }

    public final void startRingAnimation() {
        ValueAnimator ringAnim = ValueAnimator.ofInt(baseRadius, baseRadius + extraRadius);
        ringAnim.setDuration(400);
        ringAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        ringAnim.addUpdateListener(new ColorAnimatorListener(this, 0));
        ringAnim.setTarget(this);
        ringAnim.start();

        ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 0);
        alphaAnim.setDuration(400);
        alphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnim.addUpdateListener(new ColorAnimatorListener(this, 1));
        alphaAnim.setTarget(this);
        alphaAnim.start();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, baseRadius, paint);
    }

    public void setColor(int color) {
        float[] hsv = hsvBuffer;
        Color.colorToHSV(color, hsv);
        // The gradient is centred on the circle and spans baseRadius + extraRadius, the ring's
        // final radius, going from the colour at alpha 60 in the middle to alpha 200 at the rim.
        // REPEAT tiling restarts the ramp past that radius.
        paint.setShader(new RadialGradient(centerX,
                centerY,
                baseRadius + extraRadius,
                new int[]{
                        Color.HSVToColor(60, hsv),
                        Color.HSVToColor(200, hsv)
                },
                new float[]{0f, 1f},
                Shader.TileMode.REPEAT));
        startRingAnimation();
    }

    public void setPalette(int res) {
        if (PaletteUtil.instance == null) {
            PaletteUtil.instance = new PaletteUtil();
        }
        PaletteUtil paletteUtil = PaletteUtil.instance;
        Resources resources = getResources();
        OnPaletteListener listener = new OnPaletteListener() {
            @Override
            public void onPalette(int mainColor, int secondaryColor, float p) {
                setColor(mainColor);
            }
        };
        synchronized (paletteUtil) {
            // Palette.Builder.generate with a listener works in the background and returns at
            // once, so the listener field is set just after the job starts, under the PaletteUtil
            // lock.
            Palette.from(BitmapFactory.decodeResource(resources, res)).generate(paletteUtil);
            paletteUtil.listener = listener;
        }
        // This pulse runs with the current gradient; any palette colour that reaches the listener
        // goes through setColor, which starts its own pulse.
        startRingAnimation();
    }
}
