/*
 * Animates the crop scale from 1 + 0.05 per second of part length down to 1.0, for example 1.15 to
 * 1.0 over a 3000 ms part.
 */
package mobi.alriro.ffplayerlib.videoanims;

import android.animation.ObjectAnimator;

import mobi.alriro.ffplayerlib.part.VideoPart;

/**
 * 缩放变小 动画
 * 
 *
 */
public class ZoomMinAnimBuilder extends VideoAnimBuilder {

	@Override
	public void builder(VideoPart part) {
		ObjectAnimator anim = ObjectAnimator
				.ofFloat(part, "scaleCrop",
						new float[] { (float) (1.0f+(part.getLengthInTime()/1000.0)*0.05f) ,1.0f });
		setAnimaror(anim,part);
		animators.add(anim);
	}

}
