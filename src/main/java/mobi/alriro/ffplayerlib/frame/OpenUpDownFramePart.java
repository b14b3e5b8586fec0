/*
 * Plays a touch-started opening effect: two black panels, each as wide as the canvas and half as
 * tall, slide apart up and down. The first onTouch creates one black bitmap and adds two
 * AnimImages that draw it, each with no end time and its own y animator. Later touches add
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

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

/**
 * 开幕帧播放类
 */
public class OpenUpDownFramePart extends AbsTouchAnimPart {
	/**
	 * Static slots shared by every instance; one bitmap fills both of them.
	 */
	private static Bitmap[] bmps =new Bitmap[2] ;
	
	public OpenUpDownFramePart(Context c, long t) {
		super(c, t);
	}
	
	@SuppressLint("WrongConstant")
	private void setAnim(ValueAnimator anim, long dur) {
		androidx.fragment.app.AnimatorHelpers.setDurationAndRepeatMode(anim, dur, 0);
	}
	
	private void addUpAnimImage(long animStartTs){
		// createBitmap throws for a zero dimension, so canvasHeight must be at least 2 and
		// canvasWidth at least 1 by the first touch.
		Bitmap bitmap=Bitmap.createBitmap((int)canvasWidth, (int)canvasHeight/2, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(bitmap);

		canvas.drawColor(Color.parseColor("#000000"));

		// Both panels draw the same black bitmap; in onRelease the isRecycled check stops the
		// second slot from recycling it again.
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

			ObjectAnimator objectAnimator = null;
			// The animator list comes from FrameAnimHelpers.newAnimatorList, and each panel's own y animator is appended to
			// it.
			ArrayList<ValueAnimator> animators = FrameAnimHelpers.newAnimatorList(animImage, canvasWidth);

			if(i==0){// 向上移动
				animImage.setX(0);
				animImage.setY(0);

				// -(int)canvasHeight/2 casts before dividing: on a 1281-tall canvas the top panel
				// moves from 0 to -640, just above the top edge.
				objectAnimator = ObjectAnimator.ofFloat(animImage, "y", 0, -(int)canvasHeight/2);

				setAnim(objectAnimator, duration);
				animators.add(objectAnimator);
				animImage.setAnimators(animators);

			}else if(i==1){ // 向下移动
				animImage.setX(0);
				animImage.setY((int)(canvasHeight / 2f));
				// The bottom panel starts at the centre line and moves to canvasHeight, just below
				// the bottom edge.
				objectAnimator = ObjectAnimator.ofFloat(animImage, "y", (int)(canvasHeight / 2f), (int)canvasHeight);
				setAnim(objectAnimator, duration);
				animators.add(objectAnimator);
				animImage.setAnimators(animators); 
			} 
			animImages.add(animImage);// 添加到管理类里面
		}
	}

	@Override
	public void onRelease() {
		if(delCreateObjectRecord(OpenUpDownFramePart.class)){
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
		// Only the first touch builds the panels; lastAddTime is recorded, but no later additions
		// follow in this class.
		if(isFirst){
			// 只出现一个
			addUpAnimImage(startTs - startTime); //两张动画

			isFirst = false;
			lastAddTime = startTs;
		}
	}

	@Override
	public int hashCode() {
		// A fixed value independent of instance state, so all instances of this class hash alike.
		return 1419494873;
	}
}
