/*
 * Scatters randomly chosen flower images along touch points. Eight bitmaps sit in a static array
 * that is loaded and recycled under the shared create/delete record, like the other parts. Each
 * image gets a size set by which flower it is. It fades in over 600 ms, then stays opaque, then
 * fades out near the end of its 1.5x duration life. The first touch adds an image immediately, and
 * later ones are spaced at least 100 ms apart.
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
public class FlowerAnimPart extends AbsTouchAnimPart {
	private static String[] paths = {"touchanim/flower/01.webp", "touchanim/flower/02.webp",
		"touchanim/flower/03.webp","touchanim/flower/04.webp","touchanim/flower/05.webp",
		"touchanim/flower/06.webp","touchanim/flower/07.webp","touchanim/flower/08.webp"};
	private static Bitmap[] bmps = new Bitmap[paths.length] ;
	public FlowerAnimPart(Context context, long start) {
		super(context, start);
		if(addCreateObjectRecord(FlowerAnimPart.class)){
		for(int i=0; i<paths.length; i++){
		    bmps[i] = getImageFromAssets(paths[i]);
		}
		}
	}
	// 添加动画图片
	private void addAnimImage(float x, float y,long time) {
		if(bmps == null) return;
		
		AnimImage ai = new AnimImage(context);
		ArrayList<Bitmap> bs = new ArrayList<Bitmap>();
		// One of the eight flowers is picked uniformly, and that index also selects its size
		// below.
		int ran = random.nextInt(bmps.length);
		bs.add(bmps[ran]);
		ai.setImages(bs);
		long st = time ;
		long this_dur = duration + duration / 2;
	

		if(endTime < startTime +  st + this_dur){
			this.endTime = startTime + st + this_dur;
		}

		long animDuration = FrameAnimHelpers.setTimeWindow(st + this_dur,st,ai,st,st + this_dur);
		//初始大小
		int wh;
		// Indices 0–4 use size 150, indices 5–6 use 110, and index 7 uses 90.
		if (ran < 5) {
			wh = getIValueFromRelative(150);
		} else if (ran == 5 || ran == 6) {
			wh = getIValueFromRelative(110);
		} else {
			wh = getIValueFromRelative(90);
		}
		int whr = FrameAnimHelpers.applyShowWidth(ai,wh);
		int w = wh;
		ArrayList<Animator> alist;
		float yn = (int)wh ;
		alist = TouchAnimHelper.placeImageYAndWidth(y,TouchAnimHelper.setImageXAndRatio(x, w/2,ai,whr,2),ai,yn);
		// With 11 keyframes (10 intervals), alpha stays at 255 until the last tenth of this
		// animator's span and then drops to 0.
		ObjectAnimator oa = ObjectAnimator.ofInt(ai,"alpha",255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 0);
		// animDuration - 600 plus the 600 ms of oa1 below equals animDuration.
		setAnim(oa,animDuration - 600);
		ObjectAnimator oa1 = ObjectAnimator.ofInt(ai,"alpha",0, 255);
		setAnim(oa1,600);
		// The fade-in oa1 and the hold-and-fade oa are passed together as one entry in this order.
		alist.add(new LinearPlayAnimator(oa1,oa));
		ai.setAnimators(alist);
		animImages.add(ai);
	}
	private void setAnim(ObjectAnimator oa, long animDuration) {
		FrameAnimHelpers.setFadeTiming(oa,animDuration,0);
	}
	@Override
	public void onRelease() {
		if(delCreateObjectRecord(FlowerAnimPart.class)){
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
		if (offset < 100) {
			return;
		} else {
			addAnimImage(x, y,dur - startTime);
		    lastAddTime = dur;
			}
	}
	

	@Override
	public int hashCode() {
		return 706824511;
	}
}
