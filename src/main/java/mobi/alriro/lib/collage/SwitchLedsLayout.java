/*
 * An ImageLayout that draws its own bitmap with another ImageLayout's image matrix, takes every
 * touch, and moves by shifting its margins instead of resizing.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.alriro.lib.collage.core.ImageLayout;

public class SwitchLedsLayout extends ImageLayout{
	
	public ImageLayout imageLayout;
	
	public SwitchLedsLayout(Context context) {
		super(context, null);
		
	}

	public SwitchLedsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor sets FIT_XY; the one-argument form keeps the base scale type.
		setScaleType(ImageView.ScaleType.FIT_XY);
		
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		Bitmap mBitmap = getmBitmap();
		if (mBitmap == null || mBitmap.isRecycled()) {
			return;
		}
		if(canvas==null){
			return;
		}
		// setImageLayout must be called before a bitmap is present, because that layout's matrix
		// places the drawing.
		canvas.drawBitmap(mBitmap, imageLayout.getImageMatrix(), null);
		
	}
	
	public ImageLayout getImageLayout() {
		return imageLayout;
	}

	public void setImageLayout(ImageLayout imageLayout) {
		this.imageLayout = imageLayout;
	}

	@Override
	public final void changeLeftMobile(float dx) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		// Only the size of the delta is used, and each method picks its own direction: dx = -3.7
		// and dx = 3.7 both lower leftMargin by 3.
		params.leftMargin -= (int) (Math.abs(dx));
		setLayoutParams(params);
	}

	@Override
	public final void changeTopMobile(float dy) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.topMargin -= (int) (Math.abs(dy));
		setLayoutParams(params);
	}

	@Override
	public final void changeRightMobile(float dx) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		// Moves the view right by raising leftMargin by the truncated size of dx; the width does
		// not change.
		params.leftMargin += (int) (Math.abs(dx));
		setLayoutParams(params);
	}

	@Override
	public final void changeBottomMobile(float dy) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.topMargin += (int) (Math.abs(dy));
		setLayoutParams(params);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch without calling the superclass's onTouchEvent.
		return true;
	}
}
