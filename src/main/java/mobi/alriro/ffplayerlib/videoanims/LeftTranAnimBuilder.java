/*
 * Zooms the crop by 5% per second of part length and pins the Y offset at half the excess. Only
 * the X offset animates, from excess × source scale down to zero.
 */
package mobi.alriro.ffplayerlib.videoanims;

import android.animation.ObjectAnimator;

import mobi.alriro.ffplayerlib.part.VideoPart;

/**
 * 左平移
 * 
 *
 */
public class LeftTranAnimBuilder extends VideoAnimBuilder {

	@Override
	public void builder(VideoPart part) {
		float zoom=(float) (1.0f+(part.getLengthInTime()/1000.0)*0.05f);
		part.setScaleCrop(zoom);
		float scaleRate=part.getVideoSource().getScale();
		float transRate=zoom-1;
		part.setTranslateYCrop(transRate/2);
		ObjectAnimator anim = ObjectAnimator
				.ofFloat(part, "translateXCrop",
						new float[] { transRate*scaleRate, 0 });
		setAnimaror(anim,part);
		animators.add(anim);
	}

}
