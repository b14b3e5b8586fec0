/*
 * Holds a bitmap together with size limits, rotation, sampling and quality settings and a dirty
 * flag; its shared paint dithers and filters the bitmap when scaled.
 */
package mobi.alriro.lib.sticker.util;

import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * 为贴纸中的图片使用
 */
final public class StickerImage {

	public  int maxWidth = 640;

	public  int maxHeight = 640;
	/**
	 * 需要刷新
	 */
	public boolean dirty = false;

	public Bitmap bitmap = null;

	public int rotation;

	public int sampleMode;

	public int quality;

	final public Paint paint = new Paint();

	public StickerImage(){
		paint.setDither(true);
		paint.setFilterBitmap(true);
	}
}
