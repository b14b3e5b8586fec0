/*
 * Uses the same zoom rule as the other pans, 1 + 0.05 per second of part length. Here transRate is
 * 1 − zoom, so both offsets start negative: a 2000 ms part starts Y at −0.1 and X at −0.1 × source
 * scale, and both move to zero.
 */
package mobi.alriro.ffplayerlib.videoanims;

import android.animation.ObjectAnimator;

import mobi.alriro.ffplayerlib.part.VideoPart;

/**
 * 右下角 平移动画
 * 
 *
 */
public class RightBottomTranAnimBuilder extends VideoAnimBuilder {

	@Override
	public void builder(VideoPart part) {
		float zoom=(float) (1.0f+(part.getLengthInTime()/1000.0)*0.05f);
		part.setScaleCrop(zoom);
		float scaleRate=part.getVideoSource().getScale();
		float transRate=1-zoom;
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
