/*
 * Wraps one sticker bitmap together with the matrix it is drawn through and a few display flags.
 * drawInCanvas paints the bitmap with transform, so any move, scale or rotation must already be in
 * transform before the call. The flags are only stored and read back here.
 */
package mobi.alriro.lib.sticker.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The picture of one sticker, drawn through transform (set by the sticker view before each draw).
 */
public class StickerItem {
	public Bitmap bitmap;
	public Matrix transform = new Matrix();
	/** set by the sticker view on the current sprite */
	public boolean isChanged;
	private boolean isFreePuzzleBitmap;
	private boolean isShowBorder = true;
	private boolean isNoDrag;
	/**
	 * Filtering and anti-aliasing smooth the bitmap when transform scales or rotates it.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public StickerItem(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Size of the untransformed bitmap, or 0 when there is no bitmap; transform does not change
	 * it.
	 */
	public int getWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	public void drawInCanvas(Canvas canvas) {
		// A recycled bitmap cannot be drawn, so a recycled bitmap and a missing one both draw
		// nothing.
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		canvas.drawBitmap(bitmap, transform, paint);
	}

	public boolean getIsFreePuzzleBitmap() {
		return isFreePuzzleBitmap;
	}

	public void setIsFreePuzzleBitmap(boolean isFreePuzzleBitmap) {
		this.isFreePuzzleBitmap = isFreePuzzleBitmap;
	}

	public boolean getIsShowBorder() {
		return isShowBorder;
	}

	public void setIsShowBorder(boolean isShowBorder) {
		this.isShowBorder = isShowBorder;
	}

	public boolean getisNoDrag() {
		return isNoDrag;
	}

	public void setIsNoDrag(boolean isNoDrag) {
		this.isNoDrag = isNoDrag;
	}
}
