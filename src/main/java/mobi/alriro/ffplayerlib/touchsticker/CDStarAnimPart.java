/*
 * Spawns star images at a touch point, each picked at random from five shared bitmaps, scaled to a
 * random size and given a looping brightness flicker and a one-way rotation. The static bitmaps
 * are loaded only when addCreateObjectRecord returns true and are recycled in onRelease only when
 * delCreateObjectRecord returns true, so all instances draw from the same array. onTouch sets the
 * spawn rate, and addAnimImage builds each image, appends it to animImages and extends the part's
 * endTime.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 
 *  触动动画效果
 */
public class CDStarAnimPart extends AbsTouchAnimPart {
	
	private static String paths[] = new String[5];
	private static Bitmap bmps[]  = new Bitmap[paths.length];
	
	public CDStarAnimPart(Context ctx, long startTime) {
		super(ctx, startTime);
		for (int i = 0; i < paths.length; i++) {
			paths[i] = "touchanim/cd_star/0" + (i + 1) + ".webp";
		}
		if(addCreateObjectRecord(CDStarAnimPart.class)){
			for (int i = 0; i < paths.length; i++) {
				bmps[i] = getImageFromAssets(paths[i]);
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

		// The image ends 1.5 durations after its own start, counted from the part's start; for
		// example, duration 1000 and startTime 200 give 1700. endTime only grows, so it covers the
		// latest-ending image.
		long absEndTime = startTime + duration + duration / 2;
		if (this.endTime < this.startTime + absEndTime){
			this.endTime = this.startTime + absEndTime;
		}
		image.setStartTime(startTime);
		image.setEndTime(absEndTime);
		
		image.setAlpha(250);
		
		int randomWH = getIValueFromRelative(95f);
		// The size is 95 relative units plus 0 to 38 more, and half of it goes to
		// setImageXAndRatio with the touch x.
		int imageWH = randomWH + getIValueFromRelative(random.nextInt(39));
		int imageHalfWH = imageWH / 2;
		int imageHeight = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(image, imageWH);
		ArrayList animators = TouchAnimHelper.placeImageYAndWidth(y, TouchAnimHelper.setImageXAndRatio(x, imageHalfWH, image, imageHeight, 2), image, imageWH);
		
		// Each leg runs half a duration and reverses endlessly, so the flicker lasts as long as
		// the image.
		ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(image, "brightness", 56, 39, 45, 53, 40, 50, 41, 49, 39, 56, 39);
		alphaAnimator.setDuration(duration / 2);
		alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
		alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
		animators.add(alphaAnimator);
		
		int shakeOffset = 60;
		ObjectAnimator rotateAnimator;
		// A coin flip picks the turn direction, with 60 to 109 degrees either way.
		if(random.nextInt(2) == 0){
			rotateAnimator = ObjectAnimator.ofFloat(image, "rotate", 0, - shakeOffset - random.nextInt(50));
		} else {
			rotateAnimator = ObjectAnimator.ofFloat(image, "rotate", 0, shakeOffset + random.nextInt(50));
		}
		rotateAnimator.setDuration(duration);
		animators.add(rotateAnimator);

		image.setAnimators(animators);
		animImages.add(image);
	}
	
	private void setAnim(ObjectAnimator oa, long duration){
		com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(oa, duration, 0);
	}
	
	@Override
	public void onRelease() {
		if(delCreateObjectRecord(CDStarAnimPart.class)){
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
		
		// Later stars come no faster than one per tenth of duration (over 100 ms for duration
		// 1000). Right after the first spawn the gap is zero, so this check adds no second image.
		if(Math.abs(timeFromStart - lastAddTime) > duration / 10){
			addAnimImage(x, y, timeFromStart - startTime);
			lastAddTime = timeFromStart;
		}
		
	}

	@Override
	public int hashCode() {
		return -657656553;
	}
	
}
