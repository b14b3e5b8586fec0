/*
 * Pans a video part's crop back to rest along both axes. The crop is zoomed by 5% per second of
 * part length, so 4000 ms gives 1.2 and transRate 0.2. X then animates from 0.2 × source scale to
 * zero, and Y from 0.2 to zero.
 */
package mobi.alriro.ffplayerlib.videoanims;

import android.animation.ObjectAnimator;

import mobi.alriro.ffplayerlib.part.VideoPart;

/**
 * 左上角平移动画
 * 
 *
 */
public class LeftTopTranAnimBuilder extends VideoAnimBuilder {

	/**
	 * Each call adds two animators to the shared list, so calling it again on the same builder
	 * doubles them.
	 */
	@Override
	public void builder(VideoPart part) {
		float zoom=(float) (1.0f+(part.getLengthInTime()/1000.0)*0.05f);
		part.setScaleCrop(zoom);
		float scaleRate=part.getVideoSource().getScale();
		float transRate=zoom-1;
		ObjectAnimator translatex = ObjectAnimator
				.ofFloat(part, "translateXCrop",
						new float[] { transRate*scaleRate, 0 });
		setAnimaror(translatex,part);
		ObjectAnimator translatey = ObjectAnimator
				.ofFloat(part, "translateYCrop",
						new float[] { transRate, 0});
		setAnimaror(translatey,part);
		animators.add(translatex);
		animators.add(translatey);
	}

}
