/*
 * Emits drifting, tilted ghost images at touch points from a single static bitmap that is loaded
 * and recycled under the shared create/delete record. Each spawn adds two images. Each image has a
 * start delay of up to a quarter of duration, a life of duration to 2x duration plus half a
 * duration, and a random straight-line drift in any of four diagonal directions while fading from
 * 220 to 0. A spawn only happens when more than duration/4 has passed since the previous one.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

/**
 * 
 * 这个一个动画部件
 * 
 */

public class Ghost2AnimPart extends AbsTouchAnimPart {

	private static Bitmap bitmap;
	public Ghost2AnimPart(Context context, long start) {
		super(context, start);
		if(addCreateObjectRecord(Ghost2AnimPart.class)){
		Ghost2AnimPart.bitmap = DisplayUtil.decodeAsset(context.getResources(), "touchanim/ghost2/01.png");
		}
	}
	private void addAnimImage(float x, float y,long time) {
		if(bitmap == null) return;
		
		AnimImage ai = new AnimImage(context);
		ArrayList<Bitmap> bs = new ArrayList<Bitmap>();
		bs.add(bitmap);
		ai.setImages(bs);
		// With duration 1000, st is the touch time plus 0–249 ms, this_dur is 1000–1999 ms, and
		// the window adds 500 ms on top; duration must be at least 4 or the nextInt bound is zero.
		long st = time + random.nextInt((int)duration / 4);
		long this_dur = duration + random.nextInt((int)duration);
		if(endTime < startTime +  st + this_dur + duration / 2){
			//记录动画结束时间
			endTime = startTime + st + this_dur + duration / 2;
		}
		long animDuration = FrameAnimHelpers.setTimeWindow(st + this_dur + duration / 2,st,ai,st,st + this_dur + duration / 2);
		// Each image gets a fixed tilt between -14 and 15 degrees.
		ai.setRotate(15 - random.nextInt(30));
		ai.setAlpha(255);
		//初次的位置
		int wh = getIValueFromRelative(100) + 200;
		int whr = FrameAnimHelpers.applyShowWidth(ai,wh);
		int w = wh;
		ArrayList<Animator> alist;
		float yn = (int)wh ;
		alist = TouchAnimHelper.placeImageYAndWidth(y,TouchAnimHelper.setImageXAndRatio(x, w/2,ai,whr,2),ai,yn);
		// The angle lies within 0–89 degrees, and the two sign flips below spread the drift over
		// all four diagonal quadrants.
		int an = random.nextInt(90);
		// The distance runs from the relative 120 up to just under relative 120 plus relative 100.
		int va = getIValueFromRelative(120) + random.nextInt(getIValueFromRelative(100));
		double fx = Math.cos(Math.toRadians(an)) * va;
		double fy = FrameAnimHelpers.polarY(an, va);
		int i = random.nextInt(2);
		switch (i) {
		case 0:
			fx = fx * -1;
			break;
		case 1:
			break;
		}

		// Only j == 0 flips the vertical direction; j == 1 keeps fy as computed.
		int j = random.nextInt(2);
		switch (j) {
		case 0:
			fy = fy * -1;
			break;
		}
		ObjectAnimator oax = ObjectAnimator.ofFloat(ai, "x", ai.getX(),ai.getX() + Math.round(fx));
		setAnim(oax,animDuration);
		alist.add(oax);
		ObjectAnimator oay = ObjectAnimator.ofFloat(ai, "y", ai.getY(),ai.getY() + Math.round(fy));
		setAnim(oay,animDuration);
		alist.add(oay);
		ObjectAnimator oaa = ObjectAnimator.ofInt(ai,"alpha",220, 0);
		setAnim(oaa,animDuration);
		alist.add(oaa);
		ai.setAnimators(alist);
		animImages.add(ai);
	}
	private void setAnim(ObjectAnimator oa, long animDuration) {
		FrameAnimHelpers.setFadeTiming(oa,animDuration,0);
	}

	@Override
	public void onRelease() {
		if(delCreateObjectRecord(Ghost2AnimPart.class)){
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
		bitmap = null;
		}
	}

	@Override
	public void onTouch(float x, float y,long dur) {
		//计算增加动画的间隔时间
		long offset = Math.abs(dur - lastAddTime);
		//添加动画
		if (offset > duration / 4) {
			for(int i=0; i<2; i++){
			addAnimImage(x, y,dur - startTime);
			}
			//记录添加的时间
			lastAddTime = dur;
		}
		
	}
	

	@Override
	public int hashCode() {
		return 1032982119;
	}
}
