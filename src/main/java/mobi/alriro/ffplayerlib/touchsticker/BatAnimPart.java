/*
 * Builds a swarm of animated bat sprites around each touch point on a touch-sticker timeline. The
 * constructor loads four frames into a static bitmap array that every instance shares. Each
 * qualifying touch runs four builder methods, and each one adds an AnimImage to animImages. Every
 * image flips between those frames, fades and scales in, holds still, then drifts by a random
 * offset. Every builder also pushes endTime out so that it covers its image. onRelease recycles
 * the shared frames only when delCreateObjectRecord reports true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class BatAnimPart extends AbsTouchAnimPart {
	/**
	 * Static asset paths for the four bat frames. Every constructor call refills them before the
	 * load loop reads them.
	 */
	private static String[] paths = new String[4];
	/**
	 * Static frames shared by all instances and sized from paths. Its four slots match the
	 * bmpIndex keyframe values 0 to 3, so a keyframe above 3 would index past the list.
	 */
	private static Bitmap[] bmps = new Bitmap[paths.length];

	public BatAnimPart(Context context, long startTime) {
		super(context, startTime);
		for (int i = 0; i < paths.length; i++) {
			paths[i] = "touchanim/bat/0" + (i + 1) + ".webp";
		}
		// Only when addCreateObjectRecord returns true are the shared frames decoded; otherwise
		// this instance reuses whatever the static array already holds.
		if (addCreateObjectRecord(BatAnimPart.class)) {
			for (int i = 0; i < paths.length; i++) {
				bmps[i] = getImageFromAssets(paths[i]);
			}
		}
	}

	/**
	 * The base bat appears at the touch time itself: startDelay equals add_delay, so its animation
	 * length is exactly duration.
	 */
	private void addAnimImage(float x, float y, long add_delay) {
		if (bmps == null) {
			return;
		}
		AnimImage animImage1 = new AnimImage(context);
		ArrayList<Bitmap> images1 = new ArrayList<Bitmap>();
		for (int i = 0; i < bmps.length; i++) {
			images1.add(bmps[i]);
		}
		animImage1.setImages(images1);

		// Example: with add_delay 400 and duration 1000, delay is 1400 and animTime is 1000.
		// endTime is raised to startTime + 1400 unless it is already later.
		long delay = add_delay + duration;
		if (endTime < startTime + delay) {
			endTime = startTime + delay;
		}
		long startDelay = add_delay;
		long animTime = delay - startDelay;
		animImage1.imageAdd(animTime, startDelay, delay);
		animImage1.setAlpha(255);

		// Display width in relative units. Height comes from dividing by getWhScale(), so the
		// frame's aspect ratio is kept.
		int xy = getIValueFromRelative(250);
		float w = xy;
		float h = xy / animImage1.getWhScale();
		// Centres the image on the touch point, by half its width and half its height.
		animImage1.setX(x - xy / 2);
		animImage1.setY(y - h / 2);
		animImage1.setShowWidth(w);
		ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
		// With a single value, ObjectAnimator reads its start from the current showWidth, which
		// was just set to w. The width therefore stays constant while xScale and yScale change the
		// drawn size.
		ObjectAnimator animator = ObjectAnimator.ofFloat(animImage1, "showWidth", w);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		setAnim(animator, animTime);
		animators.add(animator);
		// Frame indices spread evenly over animTime. The 23 values give 22 steps, so about 45 per
		// step when animTime is 1000, which makes the wings flap.
		animator = ObjectAnimator.ofInt(animImage1, "bmpIndex", 0,1,2,1,2,1,2,1,1,2,1,2,1,2,1,2,3,2,1,2,1,2,1);
		setAnim(animator, animTime);
		animators.add(animator);
		// Fades up from 100 to full 255 opacity; the repeated 150 gives a plateau in the middle
		// third.
		animator = ObjectAnimator.ofInt(animImage1, "alpha", 100, 150, 150, 255);
		setAnim(animator, animTime);
		animators.add(animator);
		// xScale and yScale share the same range, so the bat grows uniformly from a quarter size
		// to full size.
		animator = ObjectAnimator.ofFloat(animImage1, "xScale", 0.25f, 1.0f);
		setAnim(animator, animTime);
		animators.add(animator);
		animator = ObjectAnimator.ofFloat(animImage1, "yScale", 0.25f, 1.0f);
		setAnim(animator, animTime);
		animators.add(animator);

		// The left range (300) is wider than the right (200), and the downward range (300) is
		// wider than the upward (200), so drift leans left and down in view coordinates.
		int dx = random.nextInt(2) == 0 ? -(random.nextInt(getIValueFromRelative(300))) :  random.nextInt(getIValueFromRelative(200));
		int dy = random.nextInt(2) == 0 ? -(random.nextInt(getIValueFromRelative(200))) :  random.nextInt(getIValueFromRelative(300));
		// Five evenly spaced keyframes with four equal values hold the image still for the first
		// three quarters of animTime. It then moves by dx in the last quarter: with animTime 1000,
		// still until 750, then it drifts.
		animator = ObjectAnimator.ofFloat(animImage1, "x", animImage1.getX(), animImage1.getX(), animImage1.getX(), animImage1.getX(), animImage1.getX() + dx);
		setAnim(animator, animTime);
		animators.add(animator);
		animator = ObjectAnimator.ofFloat(animImage1, "y", animImage1.getY(), animImage1.getY(), animImage1.getY(), animImage1.getY(), animImage1.getY() + dy);
		setAnim(animator, animTime);
		animators.add(animator);
		animImage1.setAnimators(animators);

		animImages.add(animImage1);
	}

	/**
	 * Second bat: its window is shifted 150 later than the touch, and it starts from a jittered
	 * position and a far smaller scale (0.033).
	 */
	private void addAnimImage1(float x, float y, long add_delay) {
		if (bmps == null) {
			return;
		}
		AnimImage animImage1 = new AnimImage(context);
		ArrayList<Bitmap> images1 = new ArrayList<Bitmap>();
		for (int i = 0; i < bmps.length; i++) {
			images1.add(bmps[i]);
		}
		animImage1.setImages(images1);

		// Example: with add_delay 400 and duration 1000, startDelay is 550 and delay 1550, so
		// animTime stays 1000 and only the window moves.
		long delay = add_delay + duration+150;
		if (endTime < startTime + delay) {
			endTime = startTime + delay;
		}
		long startDelay =add_delay+150;
		long animTime = delay - startDelay;
		animImage1.imageAdd(animTime, startDelay, delay);
		animImage1.setAlpha(255);

		int xy = getIValueFromRelative(250);
		float w = xy;
		float h = xy / animImage1.getWhScale();
		// The initial jitter is drawn separately on each axis: roughly 30 left or 50 right, and 20
		// up or 18 down, in relative units.
		boolean x_r = random.nextInt(2) == 0;
		int dx = x_r?-(random.nextInt(getIValueFromRelative(30))):random.nextInt(getIValueFromRelative(50));
		boolean y_r = random.nextInt(2) == 0;
		int dy = y_r?-(random.nextInt(getIValueFromRelative(20))):random.nextInt(getIValueFromRelative(18));

		animImage1.setX(x - xy / 2+dx);
		animImage1.setY(y - h / 2+dy);
		animImage1.setShowWidth(w);
		ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
		ObjectAnimator animator = ObjectAnimator.ofFloat(animImage1, "showWidth", w);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		setAnim(animator, animTime);
		animators.add(animator);
		// This sequence starts on frame 3 and ends on frame 0, unlike the other three builders.
		animator = ObjectAnimator.ofInt(animImage1, "bmpIndex", 3,1,2,1,2,1,2,1,2,1,2,3,2,1,2,1,2,1,2,1,2,3,2,1,2,1,0);
		setAnim(animator, animTime);
		animators.add(animator);
		// Two fade-in cycles over animTime, so this bat pulses twice instead of fading in once.
		animator = ObjectAnimator.ofInt(animImage1, "alpha", 100, 150, 150, 255,100, 150, 150, 255);
		setAnim(animator, animTime);
		animators.add(animator);
		animator = ObjectAnimator.ofFloat(animImage1, "xScale", 0.033f, 1.0f);
		setAnim(animator, animTime);
		animators.add(animator);
		animator = ObjectAnimator.ofFloat(animImage1, "yScale", 0.033f, 1.0f);
		setAnim(animator, animTime);
		animators.add(animator);


	    // dx and dy are reused: the jitter already baked into the position is replaced by a fresh
	    // drift offset.
	    dx = random.nextInt(2) == 0 ? -(random.nextInt(getIValueFromRelative(300))) :  random.nextInt(getIValueFromRelative(100));
	    dy = random.nextInt(2) == 0 ? -(random.nextInt(getIValueFromRelative(150))) :  random.nextInt(getIValueFromRelative(100));

		animator = ObjectAnimator.ofFloat(animImage1, "x", animImage1.getX(), animImage1.getX(), animImage1.getX(), animImage1.getX(), animImage1.getX() + dx);
		setAnim(animator, animTime);
		animators.add(animator);
		animator = ObjectAnimator.ofFloat(animImage1, "y", animImage1.getY(), animImage1.getY(), animImage1.getY(), animImage1.getY(), animImage1.getY() + dy);
		setAnim(animator, animTime);
		animators.add(animator);
		animImage1.setAnimators(animators);

		animImages.add(animImage1);
	}

	/**
	 * Third bat: its window is shifted 50 later. Its scale ends at 0.7, so it finishes smaller
	 * than the others.
	 */
	private void addAnimImage2(float x, float y, long add_delay) {
		if (bmps == null) {
			return;
		}
		AnimImage animImage1 = new AnimImage(context);
		ArrayList<Bitmap> images1 = new ArrayList<Bitmap>();
		for (int i = 0; i < bmps.length; i++) {
			images1.add(bmps[i]);
		}
		animImage1.setImages(images1);

		long delay = add_delay + duration+50;
		if (endTime < startTime + delay) {
			endTime = startTime + delay;
		}
		long startDelay =add_delay+50;
		long animTime = delay - startDelay;
		animImage1.imageAdd(animTime, startDelay, delay);
		animImage1.setAlpha(255);

		int xy = getIValueFromRelative(250);
		float w = xy;
		float h = xy / animImage1.getWhScale();
		boolean x_r = random.nextInt(2) == 0;
		int dx = x_r?-(random.nextInt(getIValueFromRelative(60))):random.nextInt(getIValueFromRelative(10));
		boolean y_r = random.nextInt(2) == 0;
		int dy = y_r?-(random.nextInt(getIValueFromRelative(25))):random.nextInt(getIValueFromRelative(39));

		animImage1.setX(x - xy / 2+dx);
		animImage1.setY(y - h / 2+dy);
		animImage1.setShowWidth(w);
		ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
		ObjectAnimator animator = ObjectAnimator.ofFloat(animImage1, "showWidth", w);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		setAnim(animator, animTime);
		animators.add(animator);
		animator = ObjectAnimator.ofInt(animImage1, "bmpIndex", 0,1,2,3,2,1,2,1,2,3,1,2,3,2,3,1,2,3,2,3);
		setAnim(animator, animTime);
		animators.add(animator);
		animator = ObjectAnimator.ofInt(animImage1, "alpha", 100, 150, 150, 200,255);
		setAnim(animator, animTime);
		animators.add(animator);
		animator = ObjectAnimator.ofFloat(animImage1, "xScale", 0.22f, 0.7f);
		setAnim(animator, animTime);
		animators.add(animator);
		animator = ObjectAnimator.ofFloat(animImage1, "yScale", 0.22f, 0.7f);
		setAnim(animator, animTime);
		animators.add(animator);

	    // The drift here favours right (300) over left (50) and up (270) over down (100).
	    dx = random.nextInt(2) == 0 ? -(random.nextInt(getIValueFromRelative(50))) :  random.nextInt(getIValueFromRelative(300));
	    dy = random.nextInt(2) == 0 ? -(random.nextInt(getIValueFromRelative(270))) :  random.nextInt(getIValueFromRelative(100));

		animator = ObjectAnimator.ofFloat(animImage1, "x", animImage1.getX(), animImage1.getX(), animImage1.getX(), animImage1.getX(), animImage1.getX() + dx);
		setAnim(animator, animTime);
		animators.add(animator);
		animator = ObjectAnimator.ofFloat(animImage1, "y", animImage1.getY(), animImage1.getY(), animImage1.getY(), animImage1.getY(), animImage1.getY() + dy);
		setAnim(animator, animTime);
		animators.add(animator);
		animImage1.setAnimators(animators);

		animImages.add(animImage1);
	}

	/**
	 * Fourth bat: its window is shifted 100 later. The start jitter is small and leans right and
	 * up.
	 */
	private void addAnimImage3(float x, float y, long add_delay) {
		if (bmps == null) {
			return;
		}
		AnimImage animImage1 = new AnimImage(context);
		ArrayList<Bitmap> images1 = new ArrayList<Bitmap>();
		for (int i = 0; i < bmps.length; i++) {
			images1.add(bmps[i]);
		}
		animImage1.setImages(images1);

		long delay = add_delay + duration+100;
		if (endTime < startTime + delay) {
			endTime = startTime + delay;
		}
		long startDelay =add_delay+100;
		long animTime = delay - startDelay;
		animImage1.imageAdd(animTime, startDelay, delay);
		animImage1.setAlpha(255);

		int xy = getIValueFromRelative(250);
		float w = xy;
		float h = xy / animImage1.getWhScale();
		boolean x_r = random.nextInt(2) == 0;
		int dx = x_r?-(random.nextInt(getIValueFromRelative(5))):random.nextInt(getIValueFromRelative(33));
		boolean y_r = random.nextInt(2) == 0;
		int dy = y_r?-(random.nextInt(getIValueFromRelative(33))):random.nextInt(getIValueFromRelative(5));

		animImage1.setX(x - xy / 2+dx);
		animImage1.setY(y - h / 2+dy);
		animImage1.setShowWidth(w);
		ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
		ObjectAnimator animator = ObjectAnimator.ofFloat(animImage1, "showWidth", w);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		setAnim(animator, animTime);
		animators.add(animator);
		animator = ObjectAnimator.ofInt(animImage1, "bmpIndex", 0,1,2,1,2,3,2,1,2,1,2,3,2,1,2,3,2);
		setAnim(animator, animTime);
		animators.add(animator);
		animator = ObjectAnimator.ofInt(animImage1, "alpha", 100, 150, 150, 255);
		setAnim(animator, animTime);
		animators.add(animator);
		animator = ObjectAnimator.ofFloat(animImage1, "xScale", 0.3f, 1.0f);
		setAnim(animator, animTime);
		animators.add(animator);
		animator = ObjectAnimator.ofFloat(animImage1, "yScale", 0.3f, 1.0f);
		setAnim(animator, animTime);
		animators.add(animator);

		dx = random.nextInt(2) == 0 ? -(random.nextInt(getIValueFromRelative(220))) :  random.nextInt(getIValueFromRelative(80));
		dy = random.nextInt(2) == 0 ? -(random.nextInt(getIValueFromRelative(220))) :  random.nextInt(getIValueFromRelative(60));

		animator = ObjectAnimator.ofFloat(animImage1, "x", animImage1.getX(), animImage1.getX(), animImage1.getX(), animImage1.getX(), animImage1.getX() + dx);
		setAnim(animator, animTime);
		animators.add(animator);
		animator = ObjectAnimator.ofFloat(animImage1, "y", animImage1.getY(), animImage1.getY(), animImage1.getY(), animImage1.getY(), animImage1.getY() + dy);
		setAnim(animator, animTime);
		animators.add(animator);
		animImage1.setAnimators(animators);

		animImages.add(animImage1);
	}

	/**
	 * Gives every animator the same length, linear timing and no repeat, so all the tracks of one
	 * image end together at animTime.
	 */
	private void setAnim(ValueAnimator valueAnimator, long animTime) {
		int count = 0;
		valueAnimator.setDuration(animTime);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.setRepeatCount(count);
	}

	@Override
	public void onRelease() {
		if (delCreateObjectRecord(BatAnimPart.class)) {
			for (Bitmap bmp : bmps) {
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
			for (int i = 0; i < bmps.length; i++) {
				bmps[i] = null;
			}
		}
	}


	@Override
	public void onTouch(float x,float y,long time){
		// The first touch always spawns a burst and sets lastAddTime = time, so the check below
		// sees a gap of 0 and does not add a second burst at once.
		if(isFirst){
			addAnimImage(x, y, (time - startTime));
			addAnimImage1(x, y, (time - startTime));
			addAnimImage2(x, y, (time - startTime));
			addAnimImage3(x, y, (time - startTime));
			isFirst = false;
			lastAddTime = time;
		}
		// The threshold uses integer division: with duration 1000 a new burst needs a gap over 50.
		// If duration is under 20, any change in time triggers one.
		if (Math.abs(time - lastAddTime) > duration/20) {
			addAnimImage(x, y, (time - startTime));
			addAnimImage1(x, y, (time - startTime));
			addAnimImage2(x, y, (time - startTime));
			addAnimImage3(x, y, (time - startTime));

			lastAddTime = time;
		}
	}

    @Override
    public int hashCode() {
        return -164049735;
    }

}
