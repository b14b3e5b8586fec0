/*
 * Spawns animated ghost images that cycle through one of two frame sequences while drifting upward
 * and fading. The sequences are loaded into a static two-level array under the shared
 * create/delete record. onRelease recycles the frames and sets the whole array to null, so
 * addAnimImage returns early until a later constructor reloads it. Each spawn, allowed only after
 * more than duration/4 since the last, adds six images with random delay, life, tilt, sideways
 * direction and distance. endTime is extended to cover the longest of them.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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

public class GhostAnimPart extends AbsTouchAnimPart {
	/**
	 * There are two frame sequences, one of four frames and one of three; the loading loops below
	 * hard-code these counts, so they must change along with the paths.
	 */
	private static String[][] paths = {{"touchanim/ghost/1.png","touchanim/ghost/2.png",
		"touchanim/ghost/3.png","touchanim/ghost/4.png"},{"touchanim/ghost/01.png","touchanim/ghost/02.png",
		"touchanim/ghost/03.png"}};
	private static Bitmap[][] bmps = new Bitmap[2][];
	public GhostAnimPart(Context context, long start) {
		super(context, start);
		if(addCreateObjectRecord(GhostAnimPart.class)){
		// The outer array is rebuilt here because onRelease sets bmps to null rather than just
		// emptying it.
		GhostAnimPart.bmps = new Bitmap[2][];
		GhostAnimPart.bmps[0] = new Bitmap[4];
		GhostAnimPart.bmps[1] = new Bitmap[3];
		for(int i=0; i<4; i++){
			GhostAnimPart.bmps[0][i] = DisplayUtil.decodeAsset(context.getResources(), paths[0][i]);
		}
		
		for(int i=0; i<3; i++){
			bmps[1][i] = DisplayUtil.decodeAsset(context.getResources(), paths[1][i]);
		}
		}
	}
	private void addAnimImage(float x, float y,long time) {
		if(bmps == null) return;
		
		// The sequence is chosen with equal odds, and all of its frames are copied into this
		// image's list in order.
		int ran = random.nextInt(2);
		AnimImage ai = new AnimImage(context);
		ArrayList<Bitmap> bs = new ArrayList<Bitmap>();
		switch (ran) {
		case 0:
			for(Bitmap b : bmps[0]){
				bs.add(b);
			}
			break;
			
		case 1:
			for(Bitmap b : bmps[1]){
				bs.add(b);
			}
			break;
		}
		ai.setImages(bs);
		// The timing matches a start jitter of up to duration/4, a life of duration to 2x
		// duration, and an extra half duration in the window; with duration 1000, an image added
		// at time 0 can end as late as 249 + 1999 + 500 = 2748 ms.
		long st = time + random.nextInt((int)duration / 4);
		long this_dur = duration + random.nextInt((int)duration);
		if(endTime < startTime +  st + this_dur + duration / 2){
			//记录动画结束时间
			endTime = startTime + st + this_dur + duration / 2;
		}
		
		long animDuration = FrameAnimHelpers.setTimeWindow(st + this_dur + duration / 2,st,ai,st,st + this_dur + duration / 2);
		ai.setRotate(15 - random.nextInt(30));
		ai.setAlpha(255);
		int wh = getIValueFromRelative(100);
		int whr = FrameAnimHelpers.applyShowWidth(ai,wh);
		int w = wh;
		ArrayList<Animator> alist;
		float yn = (int)wh ;
		alist = TouchAnimHelper.placeImageYAndWidth(y,TouchAnimHelper.setImageXAndRatio(x, w/2,ai,whr,2),ai,yn);
		int an = random.nextInt(90);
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
		// 始终向上移动
		fy = fy * -1;
		ObjectAnimator oax = ObjectAnimator.ofFloat(ai, "x", ai.getX(),ai.getX() + Math.round(fx));
		setAnim(oax,animDuration);
		alist.add(oax);
		ObjectAnimator oay = ObjectAnimator.ofFloat(ai, "y", ai.getY(),ai.getY() + Math.round(fy));
		setAnim(oay,animDuration);
		alist.add(oay);
		ObjectAnimator oaa = ObjectAnimator.ofInt(ai,"alpha",220, 0);
		setAnim(oaa,animDuration);
		alist.add(oaa);
		// bmpIndex runs from 0 to the frame count (4 or 3) every 1500 ms and restarts
		// indefinitely, so the frames keep cycling for the image's whole visible life, independent
		// of animDuration.
		ObjectAnimator oab = ObjectAnimator.ofInt(ai,"bmpIndex",0, bs.size());
		FrameAnimHelpers.setLoopTiming(oab,1500,ValueAnimator.INFINITE,ValueAnimator.RESTART);
		alist.add(oab);
		ai.setAnimators(alist);
		ai.setAnimators(alist);
		animImages.add(ai);
	}
	private void setAnim(ObjectAnimator oa, long animDuration) {
		FrameAnimHelpers.setFadeTiming(oa,animDuration,0);
	}

	@Override
	public void onRelease() {
		if(delCreateObjectRecord(GhostAnimPart.class)){
		for (Bitmap bitmap : bmps[0]) {
			if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
			}
		}

		for (Bitmap bitmap : bmps[1]) {
			if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
			}
		}
		bmps = null;
		}

	}

	@Override
	public void onTouch(float x, float y,long dur) {
		//计算增加动画的间隔时间
		long offset = Math.abs(dur - lastAddTime);
		//添加动画
		if (offset > duration / 4) {
			for(int i=0; i<6; i++){
				addAnimImage(x, y,dur - startTime);
				}
			//记录添加的时间
			lastAddTime = dur;
		}
		
	}
	
	@Override
	public int hashCode() {
		return -1776801485;
	}
}
