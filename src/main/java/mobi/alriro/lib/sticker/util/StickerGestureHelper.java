package mobi.alriro.lib.sticker.util;

/**
 * Values of a running two-finger gesture, updated by the scale and rotation listeners
 * (ScaleGestureListener, RotationGestureListener) and read by the panel when it rebuilds the
 * sprite's matrices.
 */
public abstract class StickerGestureHelper extends StickerBase {
	public float mRotationDegrees = 0.f;
	public float mScaleFactor = 1.f;
}
