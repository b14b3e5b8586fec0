/*
 * Scatters carrot images around the touch point; they grow or shrink toward one common width, fly
 * outward in a random direction and fade out. The seventeen paths are rebuilt on each
 * construction. The static bitmap array, shared by every instance, is filled only when
 * addCreateObjectRecord returns true and is recycled in onRelease only when delCreateObjectRecord
 * returns true. onTouch adds four images per spawn. addAnimImage picks the bitmap, timing, size,
 * spawn box and motion, then appends the image to animImages and extends the part's endTime.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 
 *  触动动画效果
 */
public class CarrotAnimPart extends AbsTouchAnimPart {
	
	private static String paths[] = new String[17];
	private static Bitmap bmps[]  = new Bitmap[paths.length];
	
	public CarrotAnimPart(Context ctx, long startTime) {
		super(ctx, startTime);
		// Indices 0 to 8 get a leading zero ("01" to "09"), and the rest get plain numbers ("10"
		// to "17").
		for (int i = 0; i < 9; i++) {
			paths[i] = "touchanim/carrot/0" + (i + 1) + ".webp";
		}
		for (int i = 9; i < paths.length; i++) {
			paths[i] = "touchanim/carrot/" + (i + 1) + ".webp";
		}

		if(addCreateObjectRecord(CarrotAnimPart.class)){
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

		long startTimeDelay = startTime + random.nextInt((int)duration / 4);
		// The lifetime is one to two durations. The end adds a start delay of up to a quarter
		// duration and half a duration of slack; for example, delay 100 and extra 400 with
		// duration 1000 give 100 + 1400 + 500 = 2000.
		long absDuration = duration + random.nextInt((int)duration) ;
		long absEndTime = startTimeDelay + absDuration + duration / 2;
		if (this.endTime < this.startTime + absEndTime){
			this.endTime = this.startTime + absEndTime;
		}

		long playDuration = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(absEndTime, startTimeDelay, image, startTimeDelay, absEndTime);
		
		image.setAlpha(255);

		int WH = 0;
		// The starting width depends on the bitmap: indexes 0 to 9 use 100 relative units, 13 and
		// 15 use 50, and the others use 80.
		if(index < 10){
			WH = getIValueFromRelative(100);
		} else if(index == 13 || index == 15){
			WH = getIValueFromRelative(50);
		} else {
			WH = getIValueFromRelative(80);
		}
		int imageHeight = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(image, WH);

		// This builds a spawn box 60 relative units around the touch, clipped to the canvas.
		// realWH is its left edge, and realWidth is reused as its right edge.
		float realWidth = x - getFValueFromRelative(60);
		float rV = x + getFValueFromRelative(60);
		float realWH = (realWidth >= 0 ? realWidth : 0);
		realWidth = (rV <= this.canvasWidth ? rV : this.canvasWidth);
		rV = y - getFValueFromRelative(60);
		float realOffsetY = (rV >= 0 ? rV : 0);
		rV = y + getFValueFromRelative(60);
		float realWidthY = this.canvasHeight;
		realWidthY = (rV <= realWidthY ? rV : realWidthY);

		int width = (int) (realWidth - realWH);
		width = width < 1 ? 10 : width;
		int height = (int) (realWidthY - realOffsetY);
		height = height < 1 ? 10 : height;

		image.setX((realWH + random.nextInt(width) - WH / 2));
		
		ArrayList animators = TouchAnimHelper.placeImageYAndWidth(realOffsetY + random.nextInt(height), imageHeight / 2, image, WH);

		// Every image moves toward 80 relative units, so large ones shrink and small ones grow
		// over the play time.
		ObjectAnimator animator = ObjectAnimator.ofFloat(image, "showWidth", WH, getIValueFromRelative(80));
		setAnim(animator, playDuration);
		animators.add(animator);

		// The angle is 0..179 degrees, whatever the canvas size.
		double angle = random.nextInt(180);
		// The travel distance is 120 to 179 relative units, and a random sign on each axis spreads
		// the direction over all four quadrants.
		int angleR = getIValueFromRelative(120) + random.nextInt(getIValueFromRelative(60));
		double y_1 = Math.cos(Math.toRadians(angle)) * angleR * (random.nextInt(2) == 0 ? -1 : 1);
		double y_2 = com.google.android.gms.ads.internal.client.FrameAnimHelpers.polarY(angle, angleR) * (random.nextInt(2) == 0 ? -1 : 1);

		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(image, "x", image.getX(), image.getX() + Math.round(y_1));
		setAnim(alphaAnimator, playDuration);
		animators.add(alphaAnimator);
		ObjectAnimator alphaAnimator_02 = ObjectAnimator.ofFloat(image, "y", image.getY(), image.getY() + Math.round(y_2));
		setAnim(alphaAnimator_02, playDuration);
		animators.add(alphaAnimator_02);

		// The image stays nearly opaque and drops to 10 only over the last quarter of the play
		// time, between the last two of the five keyframes.
		ObjectAnimator alphaAnimator_03 = ObjectAnimator.ofInt(image, "alpha", 255, 240, 230, 220, 10);
		setAnim(alphaAnimator_03, playDuration);
		animators.add(alphaAnimator_03);

		image.setAnimators(animators);
		
		animImages.add(image);
	}
	
	private void setAnim(ObjectAnimator oa, long duration){
		com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(oa, duration, 0);
	}
	
	@Override
	public void onRelease() {
		if(delCreateObjectRecord(CarrotAnimPart.class)){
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
		// The first touch spawns four images at once. Later touches add four more whenever more
		// than duration/4 has passed, for example over 250 ms for duration 1000.
		if(isFirst){
			for (int i = 0; i < 4; i++) {
				addAnimImage(x, y, timeFromStart - startTime);
			}
			isFirst = false;
			lastAddTime = timeFromStart;
		}
		
		if(Math.abs(timeFromStart - lastAddTime) > duration / 4){
			
			for (int i = 0; i < 4; i++) {
				addAnimImage(x, y, timeFromStart - startTime);
			}
			
			lastAddTime = timeFromStart;
		}		
		
	}

	@Override
	public int hashCode() {
		return 652959847;
	}
	
}
