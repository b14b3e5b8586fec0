/*
 * Draws a range bar with frame thumbnails, two edge handles and a play head, all placed in
 * thousandths (0–1000) of the bar width. onDraw rebuilds every rectangle from startProgress,
 * endProgress and playProgress, and onTouchEvent hit-tests the targets from the last draw. The
 * play head spans the whole bar and can be dragged. setPlayProgress is ignored while a drag is
 * active.
 */
package mobi.alriro.ffplayerlib.widgets;

import retention.LifeCycleSeekBarListener;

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

/**
 * 特效裁剪拖动条
 * 
 *
 */
public class LifeCycleSeekBar extends View {

	public int getBarHeight() {
		return this.barRect!=null?(int)this.barRect.height():0;
	}

	public int getBarWidth() {
		return this.barRect!=null?(int)this.barRect.width():0;
	}

	public int getTouchThumbID() {
		return this.touchThumbID;
	}

	public int geteProgress() {
		return this.endProgress;
	}

	public int getsProgress() {
		return this.startProgress;
	}

	public final Paint barPaint;
	public final int barHeight;
	public final int handleWidth;
	public final int handleHeight;
	public final RectF selectedRect;
	public final Paint selectedPaint;
	public final RectF leftThumbRect;
	public final RectF rightThumbRect;
	public final RectF leftTouchRect;
	public final RectF rightTouchRect;
	public final Paint unselectedPaint;
	public final RectF playLineRect;
	public final int playLineWidth;
	public final int playLineHeight;
	public final RectF playTouchRect;
	public final RectF leftMaskRect;
	public final RectF rightMaskRect;
	public final int touchPadding;
	public final Handler handler = new Handler();
	public RectF barRect;
	public List bitmapList;
	/**
	 * 1 is the left handle, 2 the right handle and 3 the play head. The value is set by the last
	 * down that hit a target and is used by moves.
	 */
	public int touchThumbID = 1;

	public LifeCycleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		int barColor = Color.parseColor("#ffcd00");
		this.barHeight = DisplayUtil.dip2px(context, 36);
		this.handleWidth = DisplayUtil.dip2px(context, 10);
		this.handleHeight = DisplayUtil.dip2px(context, 36);
		// playLineHeight exceeds barHeight, so the play head sticks out above and below the bar.
		this.playLineWidth = DisplayUtil.dip2px(context, 10);
		this.playLineHeight = DisplayUtil.dip2px(context, 48);
		this.touchPadding = DisplayUtil.dip2px(context, 10);
		this.barPaint = new Paint();
		barPaint.setColor(barColor);
		barPaint.setStyle(Paint.Style.FILL);
		barPaint.setAntiAlias(true);

		Paint selectedPaint = new Paint();
		// Color 0 is fully transparent, so the selected range shows the thumbnails as they are.
		selectedPaint.setColor(0);
		selectedPaint.setStyle(Paint.Style.FILL);
		selectedPaint.setAntiAlias(true);
		Paint bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);

		Paint unselectedPaint = new Paint();
		unselectedPaint.setStyle(Paint.Style.FILL);
		unselectedPaint.setColor(Color.parseColor("#dde2e7"));
		selectedPaint.setAntiAlias(true);
		this.selectedPaint = selectedPaint;
		this.unselectedPaint = unselectedPaint;
		this.selectedRect = new RectF();

		this.leftThumbRect = new RectF();
		this.rightThumbRect = new RectF();

		this.playLineRect = new RectF();

		this.leftTouchRect = new RectF();
		this.rightTouchRect = new RectF();

		this.playTouchRect = new RectF();

		this.leftMaskRect = new RectF();
		this.rightMaskRect = new RectF();
	}

	public boolean touching;
	public int playProgress = -1;

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Built once on the first draw and inset by half the play-head width on each side, so a
		// play head at 0 or 1000 stays inside the view. A width of 1080 with playLineWidth 30
		// gives 15 to 1065.
		if (this.barRect == null) {
			float lineX = this.playLineWidth / 2.0F;
			float lineY = (getHeight() - this.barHeight) / 2.0F;
			this.barRect = new RectF(lineX, lineY, lineX + getWidth()
					- this.playLineWidth, lineY + this.barHeight);
		}

		RectF selectedRect = this.selectedRect;
		selectedRect.set(this.barRect);
		// right is set before left moves, because both are measured from the bar's left edge. A
		// 1000 px bar at 15 with range 250–750 gives 265–765.
		selectedRect.right = selectedRect.left + this.barRect.width()
				* this.endProgress / 1000;
		selectedRect.left += this.barRect.width() * this.startProgress / 1000;

		this.leftMaskRect.set(this.barRect.left, selectedRect.top,
				selectedRect.left, selectedRect.bottom);
		this.rightMaskRect.set(selectedRect.right, selectedRect.top,
				this.barRect.right, selectedRect.bottom);

		// Position is taken across the whole bar, not the selection, so 500 centers the head at
		// 515. The default −1 puts it one thousandth left of the bar.
		float playLineX = this.barRect.left + this.barRect.width()
				* this.playProgress / 1000;
		float playLineY = (getHeight() - this.playLineHeight) / 2.0F;
		this.playLineRect.set(playLineX - this.playLineWidth / 2.0F, playLineY,
				playLineX + this.playLineWidth / 2.0F, playLineY
						+ this.playLineHeight);

		/** 拖动块大小 */
		float centerX = selectedRect.left;
		float centerY = selectedRect.top + selectedRect.height() / 2;
		float centerXR = selectedRect.right;
		// Handles sit inside the selection, each extending inward from its edge, so a selection
		// narrower than two handle widths makes them overlap.
		this.leftThumbRect.set(centerX, centerY - this.handleHeight / 2.0F, centerX
				+ this.handleWidth, centerY + this.handleHeight / 2.0F);
		this.rightThumbRect.set(centerXR - this.handleWidth, centerY
				- this.handleHeight / 2.0F, centerXR, centerY + this.handleHeight
				/ 2.0F);

		/** 拖动块滑动范围 */
		this.leftTouchRect.set(this.leftThumbRect);
		this.leftTouchRect.left -= this.touchPadding;
		this.leftTouchRect.right += this.touchPadding;

		this.rightTouchRect.set(this.rightThumbRect);
		this.rightTouchRect.left -= this.touchPadding;
		this.rightTouchRect.right += this.touchPadding;

		this.playTouchRect.set(this.playLineRect);
		this.playTouchRect.left -= this.touchPadding;
		this.playTouchRect.right += this.touchPadding;

		/** 绘制背景 */
		RectF barRect = this.barRect;
		Paint paint = this.barPaint;
		canvas.drawRect(barRect, paint);

		List bitmapList = this.bitmapList;
		if (bitmapList != null) {
			int index = 0;
			for (Iterator localIterator = bitmapList.iterator(); localIterator
					.hasNext();) {
				Bitmap b = (Bitmap) localIterator.next();
				if ((b != null) && (!b.isRecycled())) {
					int bitmapWidth = b.getWidth();
					int bitmapHeight = b.getHeight();
					Rect src = new Rect(0, 0, bitmapWidth, bitmapHeight);
					// Each bitmap gets an equal whole-pixel slot. A null or recycled entry is
					// skipped but index still advances, so its slot shows the bar color.
					int progressWidth = (int) (this.barRect.width() / this.bitmapList
							.size());
					canvas.drawBitmap(b, src, new RectF(this.barRect.left
							+ index * progressWidth, this.barRect.top,
							this.barRect.left + (index + 1) * progressWidth,
							this.barRect.bottom), paint);
				}

				index++;
			}

		}
	
		Paint selectedPaint = this.selectedPaint;
		canvas.drawRect(selectedRect, selectedPaint);

		Paint unselectedPaint = this.unselectedPaint;
		canvas.drawRect(this.leftMaskRect, unselectedPaint);
		canvas.drawRect(this.rightMaskRect, unselectedPaint);
		// drawing ends with the thumbs and the play line on top
		canvas.drawRect(this.leftThumbRect, paint);
		canvas.drawRect(this.rightThumbRect, paint);
		canvas.drawRect(this.playLineRect, paint);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// touching is recomputed for every event and returned, so false on down makes Android
		// withhold the rest of that gesture.
		this.touching = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The play head is tested before the handles, so where targets overlap a down grabs
			// the play head.
			if (this.playTouchRect.contains(event.getX(), event.getY())) {
				this.touching = true;
				int progress = Math.round(1000
						* (event.getX() - this.barRect.left)
						/ this.barRect.width());
				this.touchThumbID = 3;
				if ((progress <= 1000) && (progress >= 0)) {
					this.playProgress = progress;
				}
			} else if (this.leftTouchRect
					.contains(event.getX(), event.getY())) {
				this.touching = true;
				int progress = Math.round(1000
						* (event.getX() - this.barRect.left)
						/ this.barRect.width());
				// A down that would break start < end only selects the handle without moving it.
				if ((progress < this.endProgress) && (progress >= 0)) {
					this.startProgress = progress;
				}
				this.touchThumbID = 1;
			} else if (this.rightTouchRect.contains(event.getX(), event.getY())) {
				this.touching = true;
				int progress = Math.round(1000
						* (event.getX() - this.barRect.left)
						/ this.barRect.width());
				if ((progress > this.startProgress) && (progress <= 1000)) {
					this.endProgress = progress;
				}
				this.touchThumbID = 2;
			} else {
				this.touching = false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			this.touching = true;
			// A move applies to whatever the last down selected, even a down that missed every
			// target. Handle moves past the other handle are ignored rather than clamped: with
			// start 400, dragging the right handle to 380 leaves end unchanged.
			int progress = Math.round(1000
					* (event.getX() - this.barRect.left) / this.barRect.width());
			if (this.touchThumbID == 1) {
				if (progress < this.endProgress) {
					this.startProgress = Math.max(0, progress);
				}
			} else if (this.touchThumbID == 2) {
				if (progress > this.startProgress) {
					this.endProgress = Math.min(1000, progress);
				}
			} else if (this.touchThumbID == 3) {
				// Clamped into 0–1000, so dragging beyond the bar pins the play head at an end.
				this.playProgress = Math.max(0, Math.min(1000, progress));
			}

			invalidate();

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			this.touching = false;
		}

		return this.touching;
	}

	public void setBitmapList(List<Bitmap> bitmapList) {
		// Keeps the caller's list itself and posts a UiRunnable for this view to the Handler
		// created with the view, so that work runs later on the Handler's thread.
		this.bitmapList = bitmapList;
		handler.post(new UiRunnable(this,5));
	}

	public void setListener(LifeCycleSeekBarListener frameListener) {
	}

	/**
	 * Declared late in the class, but initialized before the constructor body like every field
	 * initializer, so a new bar selects the full range 0–1000.
	 */
	public int endProgress = 1000;
	public int startProgress = 0;

	public void setPlayProgress(int playProgress) {
		// A value pushed during a drag is discarded, not applied afterwards; the redraw still
		// happens.
		if (!this.touching) {
			this.playProgress = playProgress;
		}
		invalidate();
	}

	/**
	 * No range check and no redraw. The value appears on the next invalidate, and a value that
	 * breaks start < end is kept as given.
	 */
	public void seteProgress(int endProgress) {
		this.endProgress = endProgress;
	}

	public void setsProgress(int startProgress) {
		this.startProgress = startProgress;
	}

}
