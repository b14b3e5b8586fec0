/*
 * Throws bursts of candy images that appear at or below the touch height anywhere across the
 * canvas width, then fade in, spin and fall off the bottom. The four bitmaps live in a static
 * array shared by all instances. They are decoded only when addCreateObjectRecord returns true and
 * are recycled in onRelease only when delCreateObjectRecord returns true. onTouch adds ten images
 * at a time through addAnimImage, which appends each image to animImages and extends the part's
 * endTime.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

/**
 * 
 *  触动动画效果
 */
public class CandyAnimPart extends AbsTouchAnimPart {
	
	private static String paths[] = {"touchanim/candy/01.png", "touchanim/candy/02.png", "touchanim/candy/03.png", "touchanim/candy/04.png"};
	private static Bitmap bmps[]  = new Bitmap[paths.length];
	
	public CandyAnimPart(Context ctx, long startTime) {
		super(ctx, startTime);

		if(addCreateObjectRecord(CandyAnimPart.class)){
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

		// The start is delayed by 0 up to duration/4 ms so a burst is staggered. duration is cast
		// to int before dividing, and the bound must be positive, so a duration below 4 makes
		// nextInt throw.
		long startTimeDelay = startTime + random.nextInt((int)duration / 4);
		long absDuration = startTimeDelay + duration;
		if(index != 0){
			// Subtracting a value from -200 to -101 lengthens every bitmap but the first by 101 to
			// 200 ms; for example, a draw of 50 adds 150.
			absDuration -= random.nextInt(100) - 200;
		}
		long absEndTime = absDuration;
		if (this.endTime < this.startTime + absEndTime){
			this.endTime = this.startTime + absEndTime;
		}

		long playDuration = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(absEndTime, startTimeDelay, image, startTimeDelay,absDuration);
		
		float realWH = 0;
		float realWidth = this.canvasWidth;
		// The bottom of the spawn band is 200 relative units below the touch. It is taken before y
		// is clamped and is capped at canvasHeight.
		float rV = y + getFValueFromRelative(200);
		y = (y >= 0 ? y : 0);
		float realHeightY = (rV <= this.canvasHeight ? rV : this.canvasHeight);

		int imageWHRangeArea = getIValueFromRelative(20);
		int imageWH = 0;
		if(index == 0){
			imageWH = getIValueFromRelative(120) + random.nextInt(imageWHRangeArea);
		} else if(index == 1){
			imageWH = getIValueFromRelative(150) + random.nextInt(imageWHRangeArea);
		} else if(index == 2){
			imageWH = getIValueFromRelative(90) + random.nextInt(imageWHRangeArea);
		} else if(index == 3){
			imageWH = getIValueFromRelative(110) + random.nextInt(imageWHRangeArea);
		}
		int imageHeight = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(image, imageWH);
		int width = (int)(realWidth - realWH);
		// An empty or negative span falls back to 10, so nextInt always gets a positive bound.
		width = width < 1 ? 10 : width;
		int height = (int)(realHeightY - y);
		height = height >= 1 ? height : 10;
		// The touch x is not used: the image is centred on a random point anywhere across the
		// canvas width.
		image.setX(realWH + random.nextInt(width) - imageWH / 2);
		
		ArrayList animators = TouchAnimHelper.placeImageYAndWidth(y + random.nextInt(height), imageHeight / 2, image, imageWH);
		
		// The fall is a full canvas height plus up to 300 relative units, so the image leaves the
		// bottom even when it starts at the top.
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(image, "y", image.getY(), image.getY() + this.canvasHeight + random.nextInt(getIValueFromRelative(300)));
		setAnim(animatorY, playDuration);
		animators.add(animatorY);
		
		// The image drifts left by 0 to 200 relative units over the play time.
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(image, "x", image.getX(), image.getX() - getIValueFromRelative(200) + random.nextInt(getIValueFromRelative(200)));
		setAnim(animatorX, playDuration);
		animators.add(animatorX);

		ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(image, "alpha", 0, 255);
		setAnim(alphaAnimator, 200);
		animators.add(alphaAnimator);

		ObjectAnimator alphaAnimator_02;
		if(random.nextInt(2) == 0){
			alphaAnimator_02 = ObjectAnimator.ofFloat(image, "rotate", 0, 360);
		} else {
			alphaAnimator_02 = ObjectAnimator.ofFloat(image, "rotate", 360, 0);
		}
		// One full turn takes half the play time plus 0 to 199 ms and restarts endlessly at
		// constant speed.
		alphaAnimator_02.setDuration(playDuration / 2 + random.nextInt(Math.round(200)));
		alphaAnimator_02.setInterpolator(new LinearInterpolator());
		alphaAnimator_02.setRepeatCount(ValueAnimator.INFINITE);
		alphaAnimator_02.setRepeatMode(ValueAnimator.RESTART);
		animators.add(alphaAnimator_02);

		image.setAnimators(animators);
		animImages.add(image);
	}
	
	private void setAnim(ObjectAnimator oa, long duration){
		com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(oa, duration, 0);
	}
	
	@Override
	public void onRelease() {
		if(delCreateObjectRecord(CandyAnimPart.class)){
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
		
		// A burst of ten needs more than duration/4 since the last burst, for example over 250 ms
		// for duration 1000.
		if(Math.abs(timeFromStart - lastAddTime) > duration / 4){
			for (int i = 0; i < 10; i++) {
				addAnimImage(x, y, timeFromStart - startTime);
			}
			
			lastAddTime = timeFromStart;
		}
		
	}

	@Override
	public int hashCode() {
		return -1504419575;
	}
	
}
