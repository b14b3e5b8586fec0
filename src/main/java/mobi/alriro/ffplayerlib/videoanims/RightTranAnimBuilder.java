/*
 * Zooms the crop by 5% per second of part length and pins the Y offset at half the excess. X
 * animates from the negated excess times the source scale up to zero.
 */
package mobi.alriro.ffplayerlib.videoanims;

import android.animation.ObjectAnimator;

import mobi.alriro.ffplayerlib.part.VideoPart;

/**
 * 右平移
 * 
 *
 */
public class RightTranAnimBuilder extends VideoAnimBuilder {

	@Override
	public void builder(VideoPart part) {
		float zoom=(float) (1.0f+(part.getLengthInTime()/1000.0)*0.05f);
		part.setScaleCrop(zoom);
		float scaleRate=part.getVideoSource().getScale();
		float transRate=zoom-1;
		part.setTranslateYCrop(transRate/2);
		ObjectAnimator anim = ObjectAnimator
				.ofFloat(part, "translateXCrop",
						new float[] { -transRate*scaleRate, 0  });
		setAnimaror(anim,part);
		animators.add(anim);
	}

}
