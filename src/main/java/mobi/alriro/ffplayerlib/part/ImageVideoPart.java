/*
 * A video part whose source is an image, with a minimum length of 500 (minTime). clone rebuilds
 * the part from the image source and copies its transform, crop, animation, filter and transition
 * settings. createMementoObject gives an ImageVideoPartMemento.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.ImageSource;
import mobi.alriro.ffplayerlib.core.VideoSource;
import mobi.alriro.ffplayerlib.mementos.ImageVideoPartMemento;
import mobi.alriro.ffplayerlib.mementos.VideoPartMemento;

public class ImageVideoPart extends VideoPart{

	public ImageVideoPart(ImageSource source) {
		super(source);
		minTime = 500;
	}
	
	public ImageVideoPart(VideoSource source,long lengthInTime) {
		// The frame range runs from 0 to the length divided by the frame wait time; for example,
		// 3000 at 40 gives 75 frames.
		super(source, 0, (int)(lengthInTime/source.getFrameWaitTime()));
		minTime = 500;
	}
	
	@Override
	public VideoPart clone() {
		// The new part shares this part's source object, cast to ImageSource, and the shared
		// fields are copied by reference.
		VideoPart vp = new ImageVideoPart((ImageSource)videoSource);

		vp.aloneFilter=aloneFilter;
		vp.setPlaySpeedMultiple(playSpeedMultiple);
		vp.setMirror(mirror);
		vp.setFlip(flip);
		vp.setRotate(rotate);
		vp.setVideoPartFilters(videoPartFilters.clone());
		vp.setScaleCrop(scaleCrop);
		vp.setTranslateXCrop(translateXCrop);
		vp.setTranslateYCrop(translateYCrop);
		vp.setRotateZCrop(rotateZCrop);
		vp.setRotateXCrop(rotateXCrop);
		vp.setRotateYCrop(rotateYCrop);

		vp.translateXVideo = translateXVideo;
		vp.translateYVideo = translateYVideo;
		vp.scaleVideo = scaleVideo;
		vp.videoAnimBuilder = videoAnimBuilder;

		vp.setFrameRange(startFrameIndex, endFrameIndex);
		vp.endTransition = endTransition;
		vp.endTransSeekFrameSum = endTransSeekFrameSum;
		return vp;
	}

	@Override
	public VideoPartMemento createMementoObject() {
		return new ImageVideoPartMemento();
	}
}
