/*
 * Adds a fading firework image at touch points. One static bitmap is loaded on the first creation
 * recorded by addCreateObjectRecord and recycled when delCreateObjectRecord reports the last
 * release. onTouch adds an image at once on the first touch, then again whenever at least 60 ms
 * have passed since the previous add. Each image lives 1.5x duration from its touch time and
 * extends endTime when it would end later.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

/**
 * 
 * 这个一个动画部件
 * 
 */
public class FireworksAnimPart extends AbsTouchAnimPart {
	private static Bitmap bitmap;
	public FireworksAnimPart(Context context, long start) {
		super(context, start);
		if(addCreateObjectRecord(FireworksAnimPart.class)){
			FireworksAnimPart.bitmap = getImageFromAssets("touchanim/fireworks/touch01.webp");
		}
	}
	// 添加动画图片
	private void addAnimImage(float x, float y,long time) {
		if(bitmap == null) return;
		AnimImage ai = new AnimImage(context);
		ArrayList<Bitmap> bs = new ArrayList<Bitmap>();
		bs.add(bitmap);
		ai.setImages(bs);
		long st = time ;
		// The lifetime is fixed with no jitter; duration 1000 gives 1500 ms.
		long this_dur = duration + duration / 2;
	

		if(endTime < startTime +  st + this_dur){
			this.endTime = startTime + st + this_dur;
		}

		long animDuration = FrameAnimHelpers.setTimeWindow(st + this_dur,st,ai,st,st + this_dur);
		//初始位置
		int wh = getIValueFromRelative(100);
		int whr = FrameAnimHelpers.applyShowWidth(ai,wh);
		int w = wh;
		ArrayList<Animator> alist;
		float yn = (int)wh;
		alist = TouchAnimHelper.placeImageYAndWidth(y,TouchAnimHelper.setImageXAndRatio(x, w/2,ai,whr,2),ai,yn);
		// The twelve evenly spaced keyframes give 11 intervals, so alpha fades in over the first
		// eleventh, holds at 255, and fades out over the last eleventh.
		ObjectAnimator oa = ObjectAnimator.ofInt(ai,"alpha",0, 255, 255, 255, 255, 255,255, 255, 255, 255, 255, 0);
		// The alpha runs 2000 ms past animDuration.
		setAnim(oa,animDuration + 2000);
		alist.add(oa);
		ai.setAnimators(alist);
		animImages.add(ai);
	}

	private void setAnim(ObjectAnimator oa, long animDuration) {
		FrameAnimHelpers.setFadeTiming(oa,animDuration,0);
	}
	@Override
	public void onRelease() {
		if(delCreateObjectRecord(FireworksAnimPart.class)){
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
		bitmap = null;
		}
	}

	@Override
	public void onTouch(float x, float y, long dur) {
		//初始时添加
		if (isFirst) {
			addAnimImage(x, y,dur - startTime);
			isFirst=false;
		    lastAddTime = dur;
		}
		//计算增加动画的间隔时间
		long offset = Math.abs(dur - lastAddTime);
		//添加动画
		if (offset < 60) {
			return;
		} else {
			addAnimImage(x, y,dur - startTime);
		    lastAddTime = dur;
			}
	}
	

	@Override
	public int hashCode() {
		return -1071671120;
	}
}
