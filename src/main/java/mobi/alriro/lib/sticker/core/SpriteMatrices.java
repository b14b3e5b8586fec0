package mobi.alriro.lib.sticker.core;

import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * Stores the current and the accumulated transformations of a sprite.
 */
public final class SpriteMatrices implements Cloneable {
	/** The current scale transformation. */
	public Matrix scale = new Matrix();
	/** Matrix representing the sum of all scale transformations. */
	public Matrix scaleHistory = new Matrix();

	/** The current translate transformation. */
	public Matrix translate = new Matrix();
	/** Matrix representing the sum of all translate transformations. */
	public Matrix translateHistory = new Matrix();

	/** The current rotate transformation. */
	public Matrix rotate = new Matrix();
	/** Matrix representing the sum of all rotate transformations. */
	public Matrix rotateHistory = new Matrix();

	/** Where the sprite was placed, logged when it is touched. */
	public PointF location = new PointF();

	@Override
	public final Object clone() throws CloneNotSupportedException {
		// Each matrix is copied because super.clone() alone would leave both objects sharing the
		// same Matrix instances, and transforming one would move the other.
		SpriteMatrices m = (SpriteMatrices) super.clone();

		m.scale = new Matrix(scale);
		m.scaleHistory = new Matrix(scaleHistory);
		m.translate = new Matrix(translate);
		m.translateHistory = new Matrix(translateHistory);
		m.rotate = new Matrix(rotate);
		m.rotateHistory = new Matrix(rotateHistory);
		m.location = new PointF(location.x, location.y);

		return m;
	}
}
