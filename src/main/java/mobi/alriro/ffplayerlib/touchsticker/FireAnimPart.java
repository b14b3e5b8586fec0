/*
 * Spawns short-lived flame images at touch points, each rising steeply while it drifts sideways,
 * spins, dims and fades out. The bitmaps live in a static array that all instances share. The
 * constructor fills it only when addCreateObjectRecord returns true, and onRelease recycles and
 * clears it only when delCreateObjectRecord returns true. onTouch calls addFireAnim twice per new
 * timestamp. Each call pushes endTime forward if the new image outlasts it, and appends the image
 * to animImages.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

/**
 * 
 * 这个一个动画部件
 * 
 */
public class FireAnimPart extends AbsTouchAnimPart {
	private static String[] paths = {"touchanim/fire/tex_fire_flame.webp",
		"touchanim/fire/tex_fullscreen_fog.webp"};
	/**
	 * Filled in the same order as paths, so bmps[i] is the decoded image of paths[i].
	 */
	private static Bitmap[] bmps = new Bitmap[paths.length] ;
	private PointF lastPoint = new PointF();
	public FireAnimPart(Context context, long start) {
		super(context, start);
		if(addCreateObjectRecord(FireAnimPart.class)){
			for(int i=0; i<paths.length; i++){
				synchronized (bmps) {
				bmps[i] = getImageFromAssets(paths[i]);
				}
			}
		}

	}
	//这个方法，就加动画
	private void addFireAnim(float x, float y,long time) {
		if(bmps == null) return;
		
		AnimImage ai = new AnimImage(context);
		ArrayList<Bitmap> bs = new ArrayList<Bitmap>();
		bs.add(bmps[0]);
		ai.setImages(bs);
		// st is the start offset from startTime plus 0–99 ms of jitter, and this_dur is 1x to just
		// under 3x duration; with duration 1000 it falls in 1000–2999 ms. duration must be
		// positive, because nextInt throws on a bound of zero or less.
		long st = time + random.nextInt(100);
		long this_dur = duration + random.nextInt((int)duration*2);
	
		// endTime only ever grows, so it ends up as the absolute end of the longest-lived image
		// added so far.
		if(endTime < startTime +  st + this_dur){
			//记录动画结束时间
			endTime = startTime + st + this_dur;
		}
	
		long animDuration = FrameAnimHelpers.setTimeWindow(st + this_dur,st,ai,st,st + this_dur);
		ai.setAlpha(255);
		//初次的位置
		int wh = getIValueFromRelative(100);
		float whr = ai.getWhScale();
		int w = Math.round(wh * whr);
		ArrayList<Animator> alist;
		float yn = wh;
		alist = TouchAnimHelper.placeImageYAndWidth(y,TouchAnimHelper.setImageXAndRatio(x, wh/2,ai,w,2),ai,yn);
		// The angle is 80–89 degrees, nearly vertical, so the motion is mostly upward; for example
		// an=85 and va=600 gives fx ≈ 52.
		int an = 90 - 10 + random.nextInt(10);
		int va = getIValueFromRelative(500);
		// The travel distance ends up between the base value and just under twice it.
		va = va + random.nextInt(va);
		double fx = Math.cos(Math.toRadians(an)) * va;
		double fy = FrameAnimHelpers.polarY(an, va);
		
		// A coin flip mirrors the horizontal drift to the left or right.
		int k = random.nextInt(2);
		switch (k) {
		case 0:
			fx = fx * -1;
			break;
		case 1:
			break;
		}

		ObjectAnimator oax = ObjectAnimator.ofFloat(ai, "x", ai.getX(),ai.getX() + Math.round(fx));
		FrameAnimHelpers.setAnimTiming(oax,animDuration,0);
		alist.add(oax);
		
		// fy is subtracted because screen y grows downward, so the flame rises, and the accelerate
		// interpolator makes it speed up as it goes.
		ObjectAnimator oay = ObjectAnimator.ofFloat(ai, "y", ai.getY(),ai.getY() - Math.round(fy));
		oay.setDuration(animDuration);
		oay.setInterpolator(new AccelerateInterpolator());
		oay.setRepeatCount(0);
		alist.add(oay);
		
		// The width settles from 10 px narrower up to full width during the first quarter of the
		// life.
		ObjectAnimator oas = ObjectAnimator.ofFloat(ai, "showWidth",wh - 10,wh);
		oas.setDuration(animDuration/4);
		oas.setInterpolator(new LinearInterpolator());
		oas.setRepeatCount(0);
		alist.add(oas);
		
		ObjectAnimator oaal = ObjectAnimator.ofInt(ai,"alpha", 250,0);
		setAnim(oaal,animDuration);
		alist.add(oaal);
		
		// Total spin is between 360 and 959 degrees.
		int aa = 360 + random.nextInt(600);
		ObjectAnimator oar = ObjectAnimator.ofFloat(ai,"rotate",0,aa);
		FrameAnimHelpers.setFadeTiming(oar,animDuration,1);
		alist.add(oar);
		
		// The final brightness is 0 or 20, chosen at random.
		int bb = 20 * random.nextInt(2);
		ObjectAnimator oab = ObjectAnimator.ofInt(ai,"brightness",90, bb);
		FrameAnimHelpers.setFadeTiming(oab,animDuration,0);
		alist.add(oab);
		
		ai.setAnimators(alist);
		animImages.add(ai);
	}
	private void setAnim(ObjectAnimator oa, long animDuration) {
		FrameAnimHelpers.setFadeTiming(oa,animDuration,0);
	
	}
	@Override
	public void onRelease() {
		if(delCreateObjectRecord(FireAnimPart.class)){
		for (Bitmap bitmap : bmps) {
			if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
			}
		}
	
		for(int i=0; i<bmps.length; i++){
			bmps[i] = null;
			
		}
		}
	}

	
	
	
	@Override
	public void onTouch(float x, float y,long dur) {
		//计算增加动画的间隔时间
		long offset = Math.abs(dur - lastAddTime);
		//添加动画
		if (offset < 1) {
			return;
		} else {
		for(int i=0; i<2; i++){
			addFireAnim(x, y,dur - startTime);
			}
		
			//记录添加的时间
			lastAddTime = dur;
					}
	}
	

	@Override
	public int hashCode() {
		// Every instance returns the same constant hash code.
		return 3143222;
	}
}
