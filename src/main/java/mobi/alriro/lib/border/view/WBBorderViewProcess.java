/*
 * A View that keeps the Context it was built with. getBitmap and getCurrentRes both return null.
 * onDraw reads the view's width and height after running the standard View drawing.
 */
package mobi.alriro.lib.border.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.resource.BaseImageRes;

public class WBBorderViewProcess extends View {
	public final Context context;

	public WBBorderViewProcess(Context context) {
		super(context);
		this.context = context;
	}

	public WBBorderViewProcess(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public Bitmap getBitmap() {
		return null;
	}

	public BaseImageRes getCurrentRes() {
		return null;
	}

	private final Paint paint = new Paint();
	private final Matrix matrix = new Matrix();

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();
	}

}
