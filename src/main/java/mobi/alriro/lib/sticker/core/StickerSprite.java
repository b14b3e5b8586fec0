package mobi.alriro.lib.sticker.core;

import android.graphics.Matrix;
import android.graphics.RectF;

import mobi.alriro.lib.sticker.util.StickerBase;

/**
 * A sticker item together with the matrices describing its transformation.
 */
public final class StickerSprite extends StickerBase implements Cloneable
{
	public SpriteMatrices matrices;
	public final StickerItem image;
	public boolean selected;

	public StickerSprite(StickerItem image)
	{
		this.image = image;
		this.width = image.getWidth();
		this.height = image.getHeight();
		if (image != null)
		{
			matrices = new SpriteMatrices();
		}
	}


	/**
	 * The copy shares this sprite's image and size but starts with new identity matrices, so it
	 * appears untransformed rather than on top of the original.
	 */
	@Override
	public StickerSprite clone() throws CloneNotSupportedException {
		StickerSprite sprite = (StickerSprite) super.clone();
		sprite.matrices = new SpriteMatrices();
		return  sprite;
	}


	/**
	 * Checks if the point is within the image's rectangle bounds.
	 */
	public final boolean containsPoint(float x, float y)
	{
		// The touch point is mapped back into the sprite's own 0..width, 0..height space by the
		// inverse transform. If the matrix cannot be inverted, for example at zero scale, nothing
		// is hit.
		Matrix mat = new Matrix();
		if (getTransformMatrix().invert(mat))
		{
			float[] pts = new float[]{x, y};
			mat.mapPoints(pts);
			RectF r = new RectF(0, 0, width, height);
			return r.contains(pts[0], pts[1]);
		}
		return false;
	}

	
	/**
	 * Returns the matrix that should be used to transform this renderer's
	 * image.
	 */
	public final Matrix getTransformMatrix()
	{
		// Pre-concatenated steps act on a point in reverse order. The centre is moved to the
		// origin, rotated, scaled and moved back, then translated in screen space. For a 100x50
		// sprite, (50,25) stays fixed under any rotation or scale.
		Matrix mtx = new Matrix();
		mtx.setTranslate(width / 2.0f, height / 2.0f);
		mtx.preConcat(matrices == null ? null : matrices.scaleHistory);
		mtx.preConcat(matrices.scale);
		mtx.preConcat(matrices == null ? null : matrices.rotateHistory);
		mtx.preConcat(matrices.rotate);
		mtx.preTranslate(-width / 2.0f, -height / 2.0f);
		mtx.postConcat(matrices.translateHistory);
		mtx.postConcat(matrices.translate);
		return mtx;
	}
}
