/*
 * Builds an Easter-themed frame on top of HWMaskFramePart. iniData sorts the frame into
 * near-square, portrait or landscape and sets paddings from that. A rounded-rectangle mask is
 * inset by those paddings, and all instances share one set of decoded bitmaps through a static
 * reference count. createFrameSticker places a banner at the top, a rabbit at the bottom, a
 * mirrored flower pair at the top corners and a mirrored two-sided column of egg images. The
 * paddings and windowsType read by reBuildPaths and createFrameSticker are set only in iniData, so
 * it has to run before them.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

public class Easter05FramePart extends HWMaskFramePart {

	/**
	 * Counts instances that have called loadImages without a matching onRelease; the static
	 * bitmaps are decoded when it goes from 0 to 1 and released when it returns to 0.
	 */
	private static int createSum = 0;
	/**
	 * Static copy shared by all instances; loadImages hands it to the inherited per-instance
	 * tileBitmap field.
	 */
	private static Bitmap TileBitmap;
	private static Bitmap happyBitmap;
	private static Bitmap rabbitBitmap;
	private static Bitmap flowerBitmap;
	private static Bitmap easterBitmap1;
	private static Bitmap easterBitmap2;
	private static Bitmap easterBitmap3;

	/**
	 * Per-side insets of the mask rectangle, set by iniData according to windowsType.
	 */
	private int bgLeftPadding, bgRightPadding, bgTopPadding, bgBottomPadding;

	/**
	 * Layout class chosen in iniData: 0 near-square, 1 taller than wide, 2 wider than tall;
	 * sticker sizes and offsets branch on it.
	 */
	private int windowsType;

	public Easter05FramePart() {
	}
	
	public Easter05FramePart(int phoneWidth, long startTime, long endTime,
                             float frameWidth, float frameHeight) {
		super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
	}

	/**
	 * The copy methods use this constructor so that path carries over to the copy.
	 */
	public Easter05FramePart(int phoneWidth, long startTime, long endTime,
							 float frameWidth, float frameHeight, String path){
		super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
		this.path = path;
	}

	@Override
	public void iniData() {
		shadowStrokeWidth = getScreenValue(10);
		bgPadding = getScreenValue(22);
		// Width and height within getScreenValue(5) of each other count as square, so a frame a
		// few pixels off square still gets the square layout.
		if(Math.abs(frameWidth-frameHeight)<=getScreenValue(5)) {
			bgLeftPadding = getScreenValue(55);
			bgRightPadding = getScreenValue(55);
			bgTopPadding = getScreenValue(35);
			bgBottomPadding = getScreenValue(35);
			windowsType = 0;
		} else if(frameWidth>frameHeight) {
			bgLeftPadding = getScreenValue(100);
			bgRightPadding = getScreenValue(100);
			bgTopPadding = getScreenValue(35);
			bgBottomPadding = getScreenValue(35);
			windowsType = 2;
		} else {
			bgLeftPadding = getScreenValue(55);
			bgRightPadding = getScreenValue(55);
			// Portrait uses a larger top inset (110 versus 55 at the bottom), which leaves the top
			// band of the frame outside the mask.
			bgTopPadding = getScreenValue(110);
			bgBottomPadding = getScreenValue(55);
			windowsType = 1;
		}

		// Subtracting half the stroke width means the stroke is centred on a line that sits
		// getScreenValue(22) in, so its outer edge reaches that padding.
		shadowPadding = getScreenValue(22) - shadowStrokeWidth / 2;
		radius = getScreenValue(54);
		borderRadius = getScreenValue(8);
		borderPadding = getScreenValue(28);
		primitiveWidth = getScreenValue(12);
		primitiveHeight = getScreenValue(12);
		shadowColor = Color.parseColor("#827356");
		isLoopBorder = false;
		isClipBorder = false;
		loopSpeed = DisplayUtil.dip2px(AppGlobals.context, 30f);
		primitiveSpacing = getScreenValue(12);
	}

	@Override
	public void loadImages() {
		// Only the first live instance decodes; later instances reuse the static bitmaps.
		if(createSum==0) {
			TileBitmap = zoomBitmap("frame/easter05/05_7.webp", getScreenValue(50));
			happyBitmap = getImageFromAssets("frame/easter05/05_2.png");
			rabbitBitmap = getImageFromAssets("frame/easter05/05_1.webp");
			flowerBitmap = getImageFromAssets("frame/easter05/05_3.webp");
			easterBitmap1 = getImageFromAssets("frame/easter05/05_4.webp");
			easterBitmap2 = getImageFromAssets("frame/easter05/05_5.webp");
			easterBitmap3 = getImageFromAssets("frame/easter05/05_6.webp");
		}
		// If the tile failed to decode, the inherited tileBitmap is left as it was.
		if(isExistBmp(TileBitmap)) {
			tileBitmap = TileBitmap;
		}
		// Incremented even when decoding failed, so each onRelease still balances one loadImages;
		// the two calls must pair one-to-one.
		createSum++;
	}

	@Override
	public void onRelease() {
		// Pre-decrement, so only the release that brings the count back to zero frees the shared
		// bitmaps.
		if(--createSum==0) {
			releaseBitmaps(
					TileBitmap,
					happyBitmap,
					rabbitBitmap,
					flowerBitmap,
					easterBitmap1,
					easterBitmap2,
					easterBitmap3
			);
			// Clearing the fields makes isExistBmp skip stickers for stale references and lets the
			// next loadImages at count zero decode afresh.
			TileBitmap = null;
			happyBitmap = null;
			rabbitBitmap = null;
			flowerBitmap = null;
			easterBitmap1 = null;
			easterBitmap2 = null;
			easterBitmap3 = null;
		}
	}

	@Override
	public void reBuildPaths(float frameWidth, float frameHeight) {
		// The superclass paths are built first, then bgMaskPath is replaced with this rounded
		// rectangle.
		super.reBuildPaths(frameWidth, frameHeight);

		bgMaskPath = new Path();
		// Each edge is the padding reduced by the offset. For example, a left padding of 55 with
		// offsetHorPadding 10 puts the left edge at 45 and the right edge at frameWidth minus 45.
		bgMaskPath.addRoundRect(new RectF(
						bgLeftPadding-offsetHorPadding,
						bgTopPadding-offsetVerPadding,
						frameWidth-(bgRightPadding-offsetHorPadding),
						frameHeight-(bgBottomPadding-offsetVerPadding)
				),
				radius,
				radius,
				Path.Direction.CW
		);

	}

	/**
	 * Left empty, so this frame adds no border primitives.
	 */
	@Override
	public void createBorderPrimitives() {

	}

	@Override
	public void createFrameSticker() {

		if (isExistBmp(happyBitmap)) {
			FrameSticker fs = new FrameSticker();
			// The banner size is multiplied before getScreenValue and truncated to int. In the
			// square layout 230 by 64 becomes 184 by 51, and the top offset drops from 33 to 3. In
			// landscape the banner sits flush with the top.
			float rate = 1f;
			int stickerPaddingT = getScreenValue(33);
			if(windowsType==2){
				stickerPaddingT = 0;
			}else if(windowsType==0){
				rate = 0.8f;
				stickerPaddingT = getScreenValue(3);
			}
			fs.setImageFrames(happyBitmap)
					.setImageSize(getScreenValue((int) (230*rate)), getScreenValue((int) (64*rate)),
							happyBitmap.getWidth(), happyBitmap.getHeight())
					.setFatherSize(frameWidth, frameHeight)
					.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, stickerPaddingT).build();
			frameStickers.add(fs);
		}

		if (isExistBmp(rabbitBitmap)) {
			FrameSticker fs = new FrameSticker();
			// The rabbit is enlarged by 1.44, so 136 by 64 becomes 195 by 92 after truncation. The
			// square layout uses 0.8 instead, giving 108 by 51.
			float rate = 1.44f;
			if(windowsType==0){
				rate = 0.8f;
			}
			fs.setImageFrames(rabbitBitmap)
					.setImageSize(getScreenValue((int) (136*rate)), getScreenValue((int) (64*rate)),
							rabbitBitmap.getWidth(), rabbitBitmap.getHeight())
					.setFatherSize(frameWidth, frameHeight)
					.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0)
					.build();
			frameStickers.add(fs);
		}

		if (isExistBmp(flowerBitmap)) {
			FrameSticker fs = new FrameSticker();
			// In landscape the flowers are pushed 80 further from each side edge.
			int stickerPaddingL = getScreenValue(10);
			if(windowsType==2){
				stickerPaddingL += getScreenValue(80);
			}
			fs.setImageFrames(flowerBitmap)
					.setImageSize(getScreenValue(52), getScreenValue(52),
							flowerBitmap.getWidth(), flowerBitmap.getHeight())
					.setFatherSize(frameWidth, frameHeight)
					.setGravity(Gravity.TOP | Gravity.RIGHT, stickerPaddingL, getScreenValue(10))
					.build();
			// The right flower is passed with the list to FrameAnimHelpers.nextFrameSticker. The
			// sticker it returns is set up as the mirrored left flower, and only that returned
			// sticker is added here.
			fs = FrameAnimHelpers.nextFrameSticker(frameStickers, fs);
			// The left offset adds the flower width, getScreenValue(52), to stickerPaddingL.
			fs.setImageFrames(flowerBitmap)
					.setImageSize(getScreenValue(52), getScreenValue(52),
							flowerBitmap.getWidth(), flowerBitmap.getHeight())
					.setFatherSize(frameWidth, frameHeight).setMirror(true)
					.setGravity(Gravity.TOP | Gravity.LEFT, getScreenValue(52)+stickerPaddingL, getScreenValue(10))
					.build();
			frameStickers.add(fs);
		}

		// These are the starting offsets for the egg column, shared by the five rows below. Each
		// row places a left sticker and a mirrored right one.
		int startT = getScreenValue(120);
		int startL = getScreenValue(25);
		int startR = getScreenValue(0);
		int spacing = getScreenValue(8);

		// In landscape the column starts higher (70 instead of 120) and 30 further from each side.
		// The square and portrait layouts both pull 5 toward the edges.
		if(windowsType==2){
			startL += getScreenValue(30);
			startR += getScreenValue(30);
			startT = getScreenValue(70);
		}else if(windowsType==0){
			startL -= getScreenValue(5);
			startR -= getScreenValue(5);
		}else if(windowsType==1){
			startL -= getScreenValue(5);
			startR -= getScreenValue(5);
		}

		if (isExistBmp(easterBitmap1)) {
			FrameSticker fs = new FrameSticker();
			fs.setImageFrames(easterBitmap1)
					.setImageSize(getScreenValue(25), getScreenValue(31),
							easterBitmap1.getWidth(), easterBitmap1.getHeight())
					.setFatherSize(frameWidth, frameHeight)
					.setGravity(Gravity.TOP | Gravity.LEFT, startL, startT)
					.build();
			fs = FrameAnimHelpers.nextFrameSticker(frameStickers, fs);
			fs.setImageFrames(easterBitmap1)
					.setImageSize(getScreenValue(25), getScreenValue(31),
							easterBitmap1.getWidth(), easterBitmap1.getHeight())
					.setFatherSize(frameWidth, frameHeight).setMirror(true)
					.setGravity(Gravity.TOP | Gravity.RIGHT, startR, startT)
					.build();
			frameStickers.add(fs);
			// startT grows by the row height plus spacing, so each pair sits below the last. In
			// portrait the row tops run 120, 159, 192, 231, 264 in getScreenValue units.
			startT += getScreenValue(31)+spacing;
		}

		if (isExistBmp(easterBitmap2)) {
			FrameSticker fs = new FrameSticker();
			fs.setImageFrames(easterBitmap2)
					.setImageSize(getScreenValue(23), getScreenValue(25),
							easterBitmap2.getWidth(), easterBitmap2.getHeight())
					.setFatherSize(frameWidth, frameHeight)
					.setGravity(Gravity.TOP | Gravity.LEFT, startL+getScreenValue(10), startT)
					.build();
			fs = FrameAnimHelpers.nextFrameSticker(frameStickers, fs);
			fs.setImageFrames(easterBitmap2)
					.setImageSize(getScreenValue(23), getScreenValue(25),
							easterBitmap2.getWidth(), easterBitmap2.getHeight())
					.setFatherSize(frameWidth, frameHeight).setMirror(true)
					.setGravity(Gravity.TOP | Gravity.RIGHT, startR+getScreenValue(10), startT)
					.build();
			frameStickers.add(fs);
			startT += getScreenValue(25)+spacing;
		}

		if (isExistBmp(easterBitmap3)) {
			FrameSticker fs = new FrameSticker();
			fs.setImageFrames(easterBitmap3)
					.setImageSize(getScreenValue(25), getScreenValue(31),
							easterBitmap3.getWidth(), easterBitmap3.getHeight())
					.setFatherSize(frameWidth, frameHeight)
					.setGravity(Gravity.TOP | Gravity.LEFT, startL, startT)
					.build();
			fs = FrameAnimHelpers.nextFrameSticker(frameStickers, fs);
			fs.setImageFrames(easterBitmap3)
					.setImageSize(getScreenValue(25), getScreenValue(31),
							easterBitmap3.getWidth(), easterBitmap3.getHeight())
					.setFatherSize(frameWidth, frameHeight).setMirror(true)
					.setGravity(Gravity.TOP | Gravity.RIGHT, startR, startT)
					.build();
			frameStickers.add(fs);
			startT += getScreenValue(31)+spacing;
		}

		// Rows four and five repeat easterBitmap2 and easterBitmap3, giving five alternating rows.
		if (isExistBmp(easterBitmap2)) {
			FrameSticker fs = new FrameSticker();
			fs.setImageFrames(easterBitmap2)
					.setImageSize(getScreenValue(23), getScreenValue(25),
							easterBitmap2.getWidth(), easterBitmap2.getHeight())
					.setFatherSize(frameWidth, frameHeight)
					.setGravity(Gravity.TOP | Gravity.LEFT, startL+getScreenValue(10), startT)
					.build();
			fs = FrameAnimHelpers.nextFrameSticker(frameStickers, fs);
			fs.setImageFrames(easterBitmap2)
					.setImageSize(getScreenValue(23), getScreenValue(25),
							easterBitmap2.getWidth(), easterBitmap2.getHeight())
					.setFatherSize(frameWidth, frameHeight).setMirror(true)
					.setGravity(Gravity.TOP | Gravity.RIGHT, startR+getScreenValue(10), startT)
					.build();
			frameStickers.add(fs);
			startT += getScreenValue(25)+spacing;
		}

		if (isExistBmp(easterBitmap3)) {
			FrameSticker fs = new FrameSticker();
			fs.setImageFrames(easterBitmap3)
					.setImageSize(getScreenValue(25), getScreenValue(31),
							easterBitmap3.getWidth(), easterBitmap3.getHeight())
					.setFatherSize(frameWidth, frameHeight)
					.setGravity(Gravity.TOP | Gravity.LEFT, startL, startT)
					.build();
			fs = FrameAnimHelpers.nextFrameSticker(frameStickers, fs);
			fs.setImageFrames(easterBitmap3)
					.setImageSize(getScreenValue(25), getScreenValue(31),
							easterBitmap3.getWidth(), easterBitmap3.getHeight())
					.setFatherSize(frameWidth, frameHeight).setMirror(true)
					.setGravity(Gravity.TOP | Gravity.RIGHT, startR, startT)
					.build();
			frameStickers.add(fs);
			startT += getScreenValue(31);
		}
	}


	@Override
	public FramePart copy() {
		// Keeps this part's times and path; the overload below takes new start and end times
		// instead.
		return new Easter05FramePart(phoneWidth,startTime,endTime,frameWidth,frameHeight,path);

	}

	@Override
	public FramePart copy(long startTime, long endTime) {
		return new Easter05FramePart(phoneWidth,startTime,endTime,frameWidth,frameHeight,path);

	}
}
