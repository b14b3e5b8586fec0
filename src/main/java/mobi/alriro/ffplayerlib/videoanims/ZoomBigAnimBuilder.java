/*
 * Animates the crop scale linearly from 1.0 up to 1 + 0.05 per second of part length, for example
 * 1.0 to 1.3 over a 6000 ms part.
 */
package mobi.alriro.ffplayerlib.videoanims;

import android.animation.ObjectAnimator;

import mobi.alriro.ffplayerlib.part.VideoPart;

/**
 * 缩放变大动画
 * 
 *
 */
public class ZoomBigAnimBuilder extends VideoAnimBuilder {

	@Override
	public void builder(VideoPart part) {
		ObjectAnimator anim = ObjectAnimator
				.ofFloat(part, "scaleCrop",
						new float[] { 1.0f, (float) (1.0f+(part.getLengthInTime()/1000.0)*0.05f) });
		setAnimaror(anim,part);
		animators.add(anim);
	}

}
