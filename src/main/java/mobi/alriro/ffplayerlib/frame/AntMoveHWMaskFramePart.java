/*
 * Defines a mask border drawn as a looping row built from two image tiles, whose bitmaps are
 * static and shared by all instances. loadImages decodes them only while the static counter
 * createSum is zero and increments the counter on every call. onRelease decrements it and frees
 * the bitmaps when it reaches zero, so each loadImages call needs exactly one matching onRelease.
 * iniData sets the screen-scaled sizes and the loop speed.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;

/**
 * 蚂蚁爬的边框
 */
public class AntMoveHWMaskFramePart extends HWMaskFramePart {

	/**
	 * Counts the live loadImages calls that share the two static bitmaps.
	 */
	private static int createSum=0;

	private static Bitmap borderBitmap1;
	private static Bitmap borderBitmap2;

	public AntMoveHWMaskFramePart(){
		super();
	}
	public AntMoveHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
		super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
	}

	public AntMoveHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight,String path) {
		super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
		// Stores the path so that both copy overloads pass it on.
		this.path=path;
	}

	@Override
	public FramePart copy() {
		return new AntMoveHWMaskFramePart(phoneWidth, startTime, endTime,frameWidth, frameHeight, path);
	}

	@Override
	public FramePart copy(long startTime, long endTime) {
		return new AntMoveHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
	}

	@Override
	public BorderPrimitive onCreateBorderPrimitive() {
		//内容素材
		if(isExistBmp(borderBitmap1)&&isExistBmp(borderBitmap2)){
			// The tile size is given together with the first bitmap's pixel size; if either shared
			// bitmap is missing, null is returned.
			return new BorderPrimitive().setImageFrames(borderBitmap1,borderBitmap2).
					setImageSize(primitiveWidth,primitiveHeight,borderBitmap1.getWidth(),borderBitmap1.getHeight());
		}
		return null;
	}

	@Override
	public void createFrameSticker() {

	}

	@Override
	public void iniData() {
		borderRadius=getScreenValue(6);
		borderPadding=getScreenValue(26);
		primitiveWidth=getScreenValue(30);
		primitiveHeight=getScreenValue(20);

		isLoopBorder=true;//蚂蚁线框循环移动
		isClipBorder=false;
		isShadowBorder=false;
		// Loop speed is 30 dp converted to pixels through AppGlobals.context.
		loopSpeed= DisplayUtil.dip2px(AppGlobals.context, 30.0F);
		primitiveSpacing=getScreenValue(1);


	}

	@Override
	public void loadImages() {
		if(createSum==0){
			borderBitmap1=getImageFromAssets("frame/hw_08/01.webp");
			borderBitmap2=getImageFromAssets("frame/hw_08/02.webp");
		}
		createSum++;
	}

	@Override
	public void onRelease() {
		// Only the release that brings the count back to zero frees the shared bitmaps.
		if(--createSum==0) {
			releaseBitmaps(borderBitmap1,borderBitmap2);
			borderBitmap1=null;
			borderBitmap2=null;
		}
	}

}
