/*
 * Draws a trim bar with frame thumbnails, two thumbs marking a start and an end in thousandths
 * (0–1000) of the bar, masks on one side of that range, and a play line. onDraw rebuilds every
 * rectangle from the progress fields on each frame. onTouchEvent hit-tests the touch rectangles
 * left by the last draw. cropType picks which side is masked and where the play line runs.
 */
package mobi.alriro.ffplayerlib.widgets;

import app.retention.FileRetentionPolicy;
import retention.CropSeekBarListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import camera.UiRunnable;

import com.bumptech.glide.DisplayUtil;

import java.util.Iterator;
import java.util.List;

import mobi.alriro.ffplayerlib.R;

public class CropSeekBar extends View {

	public final int handleWidth;
	public final int handleHeight;
	public final int lineWidth;
	public final int barHeight;
	public final int touchPadding;
	public final Paint barPaint;

	public final Paint retainPaint;
	public final Paint deletePaint;

	/**
	 * setCropType keeps this in step with currentPaint and otherPaint; assigning it directly
	 * changes only where the play line goes.
	 */
	public FileRetentionPolicy cropType = FileRetentionPolicy.RETAIN;

	public int playProgress = -1;

	public final RectF selectedRect;

	public final RectF leftThumbRect;
	public final RectF rightThumbRect;
	public final Bitmap leftThumbBitmap;
	public final Bitmap rightThumbBitmap;
	public final Bitmap leftThumbPressedBitmap;
	public final Bitmap rightThumbPressedBitmap;
	public final RectF leftTouchRect;
	public final RectF rightTouchRect;
	public final Paint bitmapPaint;

	public final RectF playLineRect;
	public final Paint linePaint;

	public final RectF leftMaskRect;
	public final RectF rightMaskRect;

	public final Handler handler = new Handler();
	public Paint currentPaint;
	public Paint otherPaint;

	/**
	 * Measured in thousandths of the barRect width; touch handling keeps 0 ≤ startProgress <
	 * endProgress ≤ 1000.
	 */
	public int startProgress = 0;
	public int endProgress = 1000;

	/**
	 * 1 is the left thumb and 2 the right. It decides which thumb a move drags and which thumb
	 * draws pressed; starting at 1, the left thumb first shows pressed.
	 */
	public int touchThumbID = 1;
	/**
	 * Built on the first draw from the view size at that moment and not rebuilt afterwards. While
	 * it is null, the size getters return 0.
	 */
	public RectF barRect;
	public List bitmapList;
	public boolean touching;

	public CropSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		int barColor = Color.parseColor("#dde2e7");
		this.barHeight = DisplayUtil.dip2px(context, 36);
		this.handleWidth = DisplayUtil.dip2px(context, 12);
		this.handleHeight = DisplayUtil.dip2px(context, 46);
		this.lineWidth = DisplayUtil.dip2px(context, 1);
		this.touchPadding = DisplayUtil.dip2px(context, 10);
		this.barPaint = new Paint();
		barPaint.setColor(barColor);
		barPaint.setStyle(Paint.Style.FILL);
		barPaint.setAntiAlias(true);

		this.retainPaint = new Paint();
		// Color 0 is fully transparent, so the region this paint fills shows the thumbnails
		// unchanged.
		retainPaint.setColor(0);
		retainPaint.setStyle(Paint.Style.FILL);
		retainPaint.setAntiAlias(true);
		this.bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);

		this.deletePaint = new Paint();
		deletePaint.setStyle(Paint.Style.FILL);
		deletePaint.setColor(Color.parseColor("#dd9b9b9b"));
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setColor(Color.parseColor("#ffcd00"));
		retainPaint.setAntiAlias(true);
		this.currentPaint = retainPaint;
		this.otherPaint = deletePaint;

		selectedRect = new RectF();

		leftThumbRect = new RectF();
		rightThumbRect = new RectF();

		leftTouchRect = new RectF();
		rightTouchRect = new RectF();

		playLineRect = new RectF();

		leftMaskRect = new RectF();
		rightMaskRect = new RectF();

		leftThumbBitmap = DisplayUtil.decodeResource(this.getResources(),
				R.mipmap.img_edit_cut_left);
		rightThumbBitmap = DisplayUtil.decodeResource(this.getResources(),
				R.mipmap.img_edit_cut_right);
		leftThumbPressedBitmap = DisplayUtil.decodeResource(this.getResources(),
				R.mipmap.img_edit_cut_left_pressed);
		rightThumbPressedBitmap = DisplayUtil.decodeResource(this.getResources(),
				R.mipmap.img_edit_cut_right_pressed);
	}
	
	public int getBarHeight(){
		return barRect!=null?(int)barRect.height():0;
	}
	
	public int getBarWidth(){
		return barRect!=null?(int)barRect.width():0;
	}
	
	public int getTouchThumbID(){
		return touchThumbID;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bar is inset by half a thumb width on each side so thumbs centered on its ends stay
		// inside the view. A width of 1080 with handleWidth 36 gives a bar from 18 to 1062.
		if (this.barRect == null) {
			float lineX = handleWidth / 2.0F;
			float lineY = (getHeight() - barHeight) / 2.0F;
			this.barRect = new RectF(lineX, lineY, lineX + getWidth()
					- handleWidth, lineY + barHeight);
		}
		RectF selectedRect = this.selectedRect;
		selectedRect.set(this.barRect);
		// right is set before left moves, because both are measured from the bar's left edge. A
		// 1000 px bar at 18 with range 200–600 gives 218–618.
		selectedRect.right = selectedRect.left + this.barRect.width()
				* this.endProgress / 1000;
		selectedRect.left += this.barRect.width() * this.startProgress / 1000;
		this.leftMaskRect.set(this.barRect.left, selectedRect.top, selectedRect.left,
				selectedRect.bottom);
		this.rightMaskRect.set(selectedRect.right, selectedRect.top,
				this.barRect.right, selectedRect.bottom);
		float playLineX = 0;
		// In RETAIN mode the line crosses only the selection, so playProgress 500 on 218–618 puts
		// it at 418 minus half a line width.
		if (this.cropType == FileRetentionPolicy.RETAIN) {
			playLineX = selectedRect.left + selectedRect.width()
					* playProgress / 1000 - this.lineWidth / 2.0F;
		} else if (this.cropType == FileRetentionPolicy.DELETE) {
			// In DELETE mode the line crosses the width outside the selection and skips over the
			// selection once past its left edge. On the same bar, 600 × 500 / 1000 = 300 exceeds
			// 218, so the line lands at 300 + 400 + 18 = 718, minus half a line width.
			float tempWidth = (this.barRect.width() - selectedRect.width())
					* playProgress / 1000;
			if (tempWidth > selectedRect.left) {
				tempWidth = tempWidth + selectedRect.width();
			}
			playLineX = tempWidth - this.lineWidth / 2.0F + this.barRect.left;
		}
		this.playLineRect.set(playLineX, selectedRect.top, playLineX
				+ this.lineWidth, selectedRect.bottom);

		float centerX = selectedRect.left;
		float centerY = selectedRect.top + selectedRect.height() / 2;
		float centerXR = selectedRect.right;
		// Thumbs are centered on the selection edges; each touch target is the thumb widened by
		// touchPadding on both sides.
		this.leftThumbRect.set(centerX - handleWidth / 2.0F, centerY
				- handleHeight / 2.0F, centerX + handleWidth / 2.0F, centerY
				+ handleHeight / 2.0F);
		this.rightThumbRect.set(centerXR - handleWidth / 2.0F, centerY
				- handleHeight / 2.0F, centerXR + handleWidth / 2.0F, centerY
				+ handleHeight / 2.0F);

		this.leftTouchRect.set(this.leftThumbRect);
		this.leftTouchRect.left -= touchPadding;
		this.leftTouchRect.right += touchPadding;

		this.rightTouchRect.set(this.rightThumbRect);
		this.rightTouchRect.left -= touchPadding;
		this.rightTouchRect.right += touchPadding;

		canvas.drawRect(this.barRect, barPaint);
		Paint paint = this.barPaint;
		List bitmapList = this.bitmapList;
		if (bitmapList != null) {
			int i = 0;
			// i advances past null or recycled bitmaps too, so those leave gaps instead of
			// shifting later frames left.
			for (Iterator localIterator = bitmapList.iterator(); localIterator
					.hasNext(); i++) {
				Bitmap b = (Bitmap) localIterator.next();
				if ((b == null) || (b.isRecycled())) {
					continue;
				}
				Rect src = new Rect(0, 0, b.getWidth(), b.getHeight());
				// Each bitmap gets an equal whole-pixel slot: 1000 px over 3 bitmaps gives 333
				// each, leaving 1 px uncovered on the right.
				int bitmapWidth = (int) (this.barRect.width() / this.bitmapList
						.size());
				canvas.drawBitmap(b, src,
						new RectF(this.barRect.left + i * bitmapWidth,
								this.barRect.top, this.barRect.left
										+ (i + 1) * bitmapWidth,
								this.barRect.bottom), paint);
			}
		}
		// The selection and masks paint over the thumbnails, and the play line is hidden while a
		// drag is in progress.
		canvas.drawRect(selectedRect, this.currentPaint);
		canvas.drawRect(this.leftMaskRect, this.otherPaint);
		canvas.drawRect(this.rightMaskRect, this.otherPaint);
		if (!this.touching) {
			canvas.drawRect(this.playLineRect, this.linePaint);
		}

		Bitmap leftBitmap = this.touchThumbID == 1 ? this.leftThumbPressedBitmap
				: this.leftThumbBitmap;
		Bitmap rightBitmap = this.touchThumbID == 2 ? this.rightThumbPressedBitmap
				: this.rightThumbBitmap;

		Rect src = new Rect(0, 0, leftBitmap.getWidth(),
				leftBitmap.getHeight());
		Rect src2 = new Rect(0, 0, rightBitmap.getWidth(),
				rightBitmap.getHeight());

		canvas.drawBitmap(leftBitmap, src, this.leftThumbRect, bitmapPaint);
		canvas.drawBitmap(rightBitmap, src2, this.rightThumbRect, bitmapPaint);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// touching is recomputed for every event and returned, so false on ACTION_DOWN makes
		// Android withhold the rest of that gesture.
		this.touching = false;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// The left target is tested first, so where the two targets overlap at a narrow
			// selection the left thumb wins.
			if (this.leftTouchRect.contains(event.getX(), event.getY())) {
				this.touching = true;
				int progress = Math.round(1000
						* (event.getX() - this.barRect.left)
						/ this.barRect.width());
				// A down that would break 0 ≤ start < end only selects the thumb. Nothing here
				// invalidates, so the change appears on the next draw.
				if ((progress >= 0)
						&& (progress < this.endProgress)) {
					this.startProgress = progress;
				}
				this.touchThumbID = 1;
			}

			else if (this.rightTouchRect
					.contains(event.getX(), event.getY())) {

				this.touching = true;
				int progress = Math.round(1000
						* (event.getX() - this.barRect.left)
						/ this.barRect.width());
				if ((progress > this.startProgress)
						&& (progress <= 1000)) {
					this.endProgress = progress;
				}
				this.touchThumbID = 2;
			} else {
				this.touching = false;
			}

		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE){
			// A move drags whichever thumb the last down chose, even when that down missed both.
			// The ends clamp to 0 and 1000, but crossing the other thumb is ignored: with end at
			// 600, dragging start to 650 leaves start unchanged.
			this.touching = true;
			int progress = Math.round(1000
					* (event.getX() - this.barRect.left)
					/ this.barRect.width());
			if (this.touchThumbID == 1) {

				if (progress < this.endProgress) {
					this.startProgress = Math.max(0, progress);
				}

			} else if (this.touchThumbID == 2) {

				if (progress > this.startProgress) {
					this.endProgress = Math.min(1000, progress);
				}

			} 

			invalidate();

		}	else if (event.getAction() == MotionEvent.ACTION_UP) {
			this.touching = false;
		}

		return this.touching;
	}

	/**
	 * Keeps the caller's list itself and posts a UiRunnable for this view to the Handler created
	 * with the view, so that work runs later on the Handler's thread.
	 */
	public void setBitmapList(List<Bitmap> list) {
		this.bitmapList = list;
		handler.post(new UiRunnable(this,4));
	}

	/**
	 * A null argument throws NullPointerException at the switch; any constant other than DELETE or
	 * RETAIN only triggers a redraw.
	 */
	public void setCropType(FileRetentionPolicy cropType) {
		switch (cropType) {
		case DELETE:
			this.currentPaint = this.deletePaint;
			this.otherPaint = this.retainPaint;
			this.cropType = FileRetentionPolicy.DELETE;
			break;
		case RETAIN:
			this.currentPaint = this.retainPaint;
			this.otherPaint = this.deletePaint;
			this.cropType = FileRetentionPolicy.RETAIN;
			break;
		}
		invalidate();
	}

	public void setListener(CropSeekBarListener playSourceSubscriber) {
	
	}

	/**
	 * There is no range check. The value is applied even mid-drag, though the line stays hidden
	 * until the touch ends.
	 */
	public void setPlayProgress(int progress) {

		this.playProgress = progress;
		invalidate();
	}

}
