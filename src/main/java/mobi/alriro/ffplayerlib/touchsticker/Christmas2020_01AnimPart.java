/*
 * Drops one decoration image at each touch point, picked from eight bitmaps, with a fade-in
 * followed by a hold and a fade-out. The static bitmaps are shared by all instances. They are
 * decoded only when addCreateObjectRecord returns true and are recycled in onRelease only when
 * delCreateObjectRecord returns true. onTouch sets the spawn rate, and addAnimImage appends each
 * image to animImages and extends the part's endTime.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

/**
 * 
 *  触动动画效果
 */
public class Christmas2020_01AnimPart extends AbsTouchAnimPart {
	
	private static String paths[] = new String[8];
	private static Bitmap bmps[]  = new Bitmap[paths.length];
	
	public Christmas2020_01AnimPart(Context ctx, long startTime) {
		super(ctx, startTime);
		for (int i = 0; i < paths.length; i++) {
			paths[i] = "touchanim/christmas_a/" + (i + 1) + ".webp";
		}
		if(addCreateObjectRecord(Christmas2020_01AnimPart.class)){
			for (int i = 0; i < paths.length; i++) {
				bmps[i] = DisplayUtil.decodeAsset(ctx.getResources(), paths[i]);
			}
		}
	}
	
	private void addAnimImage(float x, float y, long startTime){
		if(bmps == null) return;
		AnimImage image = new AnimImage(context);
		ArrayList<Bitmap> images = new ArrayList<Bitmap>();
		int index = random.nextInt(bmps.length);
		images.add(bmps[index]);
		image.setImages(images);

		// Each image lives 1.5 durations from its own start, and the part's endTime only grows to
		// match the latest one.
		long absEndTime = startTime + duration + duration / 2;
		if (this.endTime < this.startTime + absEndTime){
			this.endTime = this.startTime + absEndTime;
		}
		long playDuration = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(absEndTime, startTime, image, startTime, absEndTime);
		
		image.setAlpha(255);
		// The size is a fixed 100 relative units, and half of it goes to setImageXAndRatio with
		// the touch x.
		int imageWH = getIValueFromRelative(100);
		int imageHalfWH = imageWH;
		imageHalfWH = imageHalfWH / 2;
		int imageHeight = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(image, imageWH);
		
		ArrayList animators = TouchAnimHelper.placeImageYAndWidth(y, TouchAnimHelper.setImageXAndRatio(x, imageHalfWH, image, imageHeight, 2), image, imageWH);

		// The eleven keyframes hold full opacity and fade to zero only over the last tenth of this
		// animator. It runs for playDuration less the 600 ms fade-in, which is positive only when
		// playDuration exceeds 600.
		ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(image, "alpha", 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 0);
		setAnim(alphaAnimator, playDuration - 600);

		ObjectAnimator alphaAnimator_02 = ObjectAnimator.ofInt(image, "alpha", 0, 255);
		setAnim(alphaAnimator_02, 600);

		// Both alpha animators go in as a single entry, with the fade-in first.
		animators.add(new LinearPlayAnimator(alphaAnimator_02, alphaAnimator));
		image.setAnimators(animators);

		animImages.add(image);
	}
	
	private void setAnim(ObjectAnimator oa, long duration){
		com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(oa, duration, 0);
	}
	
	@Override
	public void onRelease() {
		if(delCreateObjectRecord(Christmas2020_01AnimPart.class)){
			for (Bitmap bmp : bmps) {
				if (bmp != null && !bmp.isRecycled()) bmp.recycle();
			}
			for (int i = 0; i < paths.length; i++) {
				bmps[i] = null;
			}
		}
	}

	@Override
	public void onTouch(float x, float y, long timeFromStart) {
		if(isFirst){
			addAnimImage(x, y, timeFromStart - startTime);
			isFirst = false;
			lastAddTime = timeFromStart;
		}
		
		// After the first image, new ones come whenever more than duration/18 has passed, for
		// example over 100 ms for duration 1800, which leaves a dense trail.
		if(Math.abs(timeFromStart - lastAddTime) > duration / 18){
			addAnimImage(x, y, timeFromStart - startTime);
			lastAddTime = timeFromStart;
		}
		
	}

	@Override
	public int hashCode() {
		return 843139654;
	}
	
}
