/*
 * Draws its bitmap clipped to a circle centred in the view, then lays ImageLayout's tint and mask
 * overlays across the whole view.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import mobi.alriro.lib.collage.core.ImageLayout;

public class ShapeImageLayout extends ImageLayout {
	public ShapeImageLayout(Context context) {
		super(context);
	}

	public ShapeImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// In an offscreen layer, a white circle is drawn first and the bitmap is then drawn with
		// SRC_IN, so only bitmap pixels over the circle survive. The radius is half the shorter
		// side: 300 x 200 gives radius 100 at (150, 100).
		int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() > getHeight() ? getHeight() / 2 : getWidth() / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Bitmap mBitmap = getmBitmap();
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, getImageMatrix(), paint);
		}
		paint.setXfermode(null);
		canvas.restoreToCount(saveCount);
		// These are drawn after the layer is restored, so they cover the full rectangle, not just
		// the circle.
		if (avoid) {
			canvas.drawColor(Color.parseColor("#99000000"));
		}
		if (maskEnabled) {
			canvas.drawColor(getMaskColor());
		}
	}
}
