/*
 * Plays a touch-started opening effect: two black panels, each half the canvas wide, slide apart
 * left and right, uncovering the canvas. The first onTouch creates one black bitmap and two
 * AnimImages that draw it, each with a single x animator and no end time; later touches do
 * nothing. onRelease recycles the static bitmap slots when delCreateObjectRecord returns true.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.fragment.app.AnimatorHelpers;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

/**
 * 开幕帧播放类
 */
public class OpenLeftRightFramePart extends AbsTouchAnimPart {
	/**
	 * Static slots shared by every instance; after the first touch both point at the same bitmap.
	 */
	private static Bitmap[] bmps =new Bitmap[2] ;
	
	public OpenLeftRightFramePart(Context c, long t) {
		super(c, t);
	}
	
	@SuppressLint("WrongConstant")
	private void setAnim(ValueAnimator anim,long dur){
		AnimatorHelpers.setDurationAndRepeatMode(anim, dur, 0);
	}
	
	private void addLeftAnimImage(long animStartTs){
		// Bitmap.createBitmap throws for a zero width or height, so canvasWidth must be at least 2
		// and canvasHeight at least 1 by the first touch.
		Bitmap bitmap=Bitmap.createBitmap((int)canvasWidth/2, (int)canvasHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(bitmap);
		canvas.drawColor(Color.parseColor("#000000"));
		// Both panels share one bitmap because they look the same; in onRelease the isRecycled
		// check stops the second slot from recycling it a second time.
		bmps[0]=bitmap;
		bmps[1]=bitmap;
		for(int i=0;i<bmps.length;i++){// 同时出现两幅动画
			List<Bitmap> imgList=new ArrayList<Bitmap>();
			imgList.add(bmps[i]); 
			AnimImage animImage=new AnimImage(context);
			animImage.setImages(imgList);
			animImage.setBmpIndex(0);
			animImage.setStartTime(animStartTs);
			animImage.setEndTime(Long.MAX_VALUE);
			animImage.setAlpha(255);
			animImage.setShowWidth(canvasWidth/2);
					
			ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>(); 
			ObjectAnimator objectAnimator = null;
			if(i==0){// 向左移动
				animImage.setX(0);
				animImage.setY(0);
				// -(int)canvasWidth/2 casts before dividing, so a 721-wide canvas gives -360, and
				// the left panel ends just past the left edge.
				objectAnimator = ObjectAnimator.ofFloat(animImage, "x", 0, -(int)canvasWidth/2);
				setAnim(objectAnimator, duration);
				animators.add(objectAnimator);
				animImage.setAnimators(animators);
			}else if(i==1){ // 向右移动
				animImage.setX((int)(canvasWidth / 2f));
				animImage.setY(0);
				// The right panel starts at the centre and moves to canvasWidth, ending just past
				// the right edge.
				objectAnimator = ObjectAnimator.ofFloat(animImage, "x", (int)(canvasWidth / 2f), (int)canvasWidth);
				setAnim(objectAnimator, duration);
				animators.add(objectAnimator);
				animImage.setAnimators(animators); 
			} 
			animImages.add(animImage);// 添加到管理类里面
		}
	}
	
	@Override
	public void onRelease() {
		if(delCreateObjectRecord(OpenLeftRightFramePart.class)){
			for(Bitmap bmp:bmps){
				if(bmp!=null&&!bmp.isRecycled()){
					bmp.recycle();
				}
			}
			for(int i=0;i<bmps.length;i++){
				bmps[i]=null;
			}
		}
	}
	
	@Override
	public void onTouch(float ex, float ey, long startTs) {
		// Only the first touch builds the panels, so the bitmap is created once per instance.
		if(isFirst){
			// 只出现一个
			addLeftAnimImage(startTs - startTime); //两张动画

			isFirst = false;
			lastAddTime = startTs;
		}
	}

	@Override
	public int hashCode() {
		return -1719819211;
	}
}
