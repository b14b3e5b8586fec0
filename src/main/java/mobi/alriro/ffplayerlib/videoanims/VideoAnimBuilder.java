/*
 * Base for the crop animations. A subclass's builder sets up a VideoPart and fills the shared
 * animators list, and playback then seeks those animators through setCurrentPlayTime instead of
 * starting them. builder must run first, because an empty list makes seeking do nothing.
 */
package mobi.alriro.ffplayerlib.videoanims;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;
import mobi.alriro.ffplayerlib.part.VideoPart;

/**
 * 视频动画创建类
 * 
 *
 */
public abstract class VideoAnimBuilder {

	/**
	 * Returns null for a null type and for any constant the switch does not list, NONE included.
	 */
	public static VideoAnimBuilder CreateAnimBuilderByType(VideoAnimBuilderType type){
		VideoAnimBuilder builder=null;
		if(type==null){
			return null;
		}
		switch (type) {
		case LEFT:
			builder=new LeftTranAnimBuilder();
			break;
		case RIGHT:
			builder=new RightTranAnimBuilder();
			break;
		case LEFT_TOP:
			builder=new LeftTopTranAnimBuilder();
			break;
		case RIGHT_BOTTOM:
			builder=new RightBottomTranAnimBuilder();
			break;
		case ZOOM_BIG:
			builder=new ZoomBigAnimBuilder();
			break;
		case ZOOM_MIN:
			builder=new ZoomMinAnimBuilder();
			break;
		default:
			break;
		}
		return builder;
	}
	
	/**
	 * Inverse of CreateAnimBuilderByType. It matches exact classes only, so a subclass of a listed
	 * builder maps to NONE.
	 */
	public static VideoAnimBuilderType GetAnimBuilderType(Class<? extends VideoAnimBuilder> animType){
		VideoAnimBuilderType type=VideoAnimBuilderType.NONE;
		if(animType==LeftTranAnimBuilder.class){
			type=VideoAnimBuilderType.LEFT;
		}else if(animType==RightTranAnimBuilder.class){
			type=VideoAnimBuilderType.RIGHT;
		}else if(animType==LeftTopTranAnimBuilder.class){
			type=VideoAnimBuilderType.LEFT_TOP;
		}else if(animType==RightBottomTranAnimBuilder.class){
			type=VideoAnimBuilderType.RIGHT_BOTTOM;
		}else if(animType==ZoomBigAnimBuilder.class){
			type=VideoAnimBuilderType.ZOOM_BIG;
		}else if(animType==ZoomMinAnimBuilder.class){
			type=VideoAnimBuilderType.ZOOM_MIN;
		}
		return type;
	}
	protected List<ValueAnimator> animators = new ArrayList<ValueAnimator>();
	public abstract void builder(VideoPart part);

	public void setAnimaror(ValueAnimator animaror,VideoPart part){
		// One loop lasts the part length plus 100 ms, so 4000 becomes 4100 ms. A length of −100 or
		// less leaves the animator as it was.
		double duration=part.getLengthInTime()+100;
		if(duration>0){
			animaror.setDuration((long) duration);
			animaror.setInterpolator(new LinearInterpolator());
			animaror.setRepeatMode(ValueAnimator.RESTART);
			animaror.setRepeatCount(ValueAnimator.INFINITE);
		}
	};
	
	public synchronized void setCurrentPlayTime(long playTime){
		if(animators != null){
			// One animator throwing ends the loop, so the animators after it are not moved for
			// this call.
			try {
				for(ValueAnimator animator : animators){
					if(playTime>=animator.getStartDelay()){
						animator.setCurrentPlayTime(playTime-animator.getStartDelay());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
}
