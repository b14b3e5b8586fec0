/*
 * Renders a project's picture parts through a GPU filter pipeline into RGBA frames and encodes
 * them, with optional music, through FFmpegFrameRecorder. The constructor sizes the output,
 * allocates cacheBmps and starts the recorder. startCodeing starts a coder thread and a recorder
 * thread joined by a one-slot queue. For each frame time the coder picks the picture, uploads its
 * YUV planes, renders off-screen into pixelBuffer and queues a copy of the pixels, interleaving
 * AUDIO markers as syncMusic selects the music source. The recorder thread writes elements until
 * NONE arrives, then release rewinds the sources and either deletes the output or reports stop.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.PicPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.filter.gpu.core.GPUImageRenderer;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;
import mobi.alriro.lib.filter.gpu.util.ReusablePixelBuffer;

import app.filter2.FilterUpdateListener;
import app.filter2.MediaFilterPipeline;

/**
 * 处理图片导出为视频
 * 
 *
 */
public class PicRecorder extends AbsRecorder {
	private Paint paint;
	Canvas canvas;
	private Thread recorderThread;
	private Thread coderThread;
	private double frameWaitTime;
	private long videoTime;
	/**
	 * Opened in iniData and stopped in release; syncMusic swaps its audio grabber, and recordAudio
	 * reads from it.
	 */
	private FFmpegFrameRecorder recorder;
	private GPUImageRenderer gpuImageRenderer;
	/**
	 * Cleared only when the project has music parts; it gates all audio queueing.
	 */
	private boolean isNoneAudio = true;
	private BlockingQueue<QueueElement> queue;
	private volatile boolean codeFlag;
	private Handler handler = new Handler();
	VideoCodingListener codingListener;
	/**
	 * The audio part syncMusic is feeding. It is null when no music covers the current time, and
	 * no AUDIO element is queued then.
	 */
	private AudioPart nowAudioPart;
	/**
	 * Length in time divided by length in samples of the current source; it steps the audio clock
	 * and stays 0 until a sample count is known.
	 */
	private double sampleWaitTime;
	/**
	 * Loop mode only: the project time at which the current pass through the music began.
	 */
	private long playAudioTime;

	public class CONSTANTS {
		// 低分辨率
		public final static int RESOLUTION_LOW_VALUE = 0;

		// 中分辨率
		public final static int RESOLUTION_MEDIUM_VALUE = 1;

		// 高分辨率
		public final static int RESOLUTION_HIGH_VALUE = 2;
	}

	/**
	 * One ARGB_8888 frame at 4 bytes per pixel, e.g. 720×1280×4 = 3,686,400 bytes.
	 */
	private byte[] cacheBmps;

	public static class QueueElement {
		public static final int NONE = 3, VIDEO = 1, AUDIO = 2;
		public int mediaType = NONE;
		/**
		 * RGBA pixels for VIDEO elements; AUDIO elements carry none, because recordAudio pulls
		 * from the grabber.
		 */
		public byte[] bytes;
		public double timestamp;
	}

	public PicRecorder(VideoProject vP) {
		super();
		this.videoProject = vP;
		iniData();
		queue = new LinkedBlockingDeque<QueueElement>(1);

	}

	/**
	 * Created at the start of codeing and destroyed at its end, both on the coder thread.
	 */
	private ReusablePixelBuffer pixelBuffer;

	/**
	 * 编码
	 */
	private void codeing() {
		final int videoSumFrame = videoProject.getLengthInFrames();
		if (codingListener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					codingListener.start();
				}
			});
		}
		nowTime = 0;
		long mnuFrameTime = 0;

		int mFrameNumber = 0;
		int pos = 0;

		pixelBuffer = new ReusablePixelBuffer(outImageWidth, outImageHeight);
		gpuImageRenderer = new GPUImageRenderer(new GPUImageNoFilter());
		showVideoHandler = new MediaFilterPipeline(gpuImageRenderer, new FilterUpdateListener() {
					@Override
					public void onUpdateFilter(GPUImageFilter filter) {
						gpuImageRenderer.setFilter(filter);
					}
				});
		// Frames are fed as separate Y, U and V planes through updateYuvFrame.
		showVideoHandler.usingYuv = true;


		pixelBuffer.setRenderer(gpuImageRenderer);
		// The first picture's layout is set before the loop. pos starts at 0, so this layout stays
		// until the picture index changes.
		PicPart picPart = videoProject.getPicPart(0);
		int width = picPart.getImageWidth();
		int height = picPart.getImageHeight();

		// A blur background makes the pipeline blur the picture; any other background supplies a
		// bitmap instead.
		if (videoProject.getBackgroundRes() instanceof BlurBackgroundRes) {
			showVideoHandler.setBlurEnabled(true);
		} else {
			showVideoHandler.setBlurEnabled(false);
			showVideoHandler.setBackgroundBitmap(videoProject.getBackgroundRes().getLocalImageBitmap());
		}
		showVideoHandler.updateLayout(width, height, outImageWidth, outImageHeight, 0, picPart.getRotate(),
				picPart.isMirror(), picPart.isFlip());
		pixelBuffer.renderInBuffer();
		int mCurVideoPartPos = 0;
		try {
			while (codeFlag && mFrameNumber < videoSumFrame) {
				try {
					// Maps the elapsed project time to the index of the picture shown at that
					// moment.
					mCurVideoPartPos = videoProject.getCurPicPos((long) nowTime);
					if (pos != mCurVideoPartPos) {
						// 切换图片时释放上一张图片
						if (pos >= 0  && pos <videoProject.getPicPartSize())
							videoProject.getPicPart(pos).release();
						pos = mCurVideoPartPos;
						PicPart picPart2 = videoProject.getPicPart(mCurVideoPartPos);
						int width1 = picPart2.getImageWidth();
						int height1 = picPart2.getImageHeight();
						showVideoHandler.updateLayout(width1, height1, outImageWidth, outImageHeight, 0, picPart2.getRotate(),
								picPart2.isMirror(), picPart2.isFlip());
						pixelBuffer.renderInBuffer();
					}
					PicPart picPart2 = videoProject.getPicPart(mCurVideoPartPos);

					byte[] yuvImage = picPart2.getYuvImage();
					int width1 = picPart2.getImageWidth();
					int height1 = picPart2.getImageHeight();
					// I420 needs w·h·3/2 bytes. For 640×480, Y is 0..307200, U is 307200..384000
					// and V is 384000..460800. A shorter buffer skips the upload, so the last
					// uploaded frame is rendered again.
					if (yuvImage != null && yuvImage.length >= width1 * height1 * 3 / 2) {
						byte[][] yuvData = new byte[3][];
						yuvData[0] = Arrays.copyOfRange(yuvImage, 0, width1 * height1);
						yuvData[1] = Arrays.copyOfRange(yuvImage, width1 * height1,
								width1 * height1 + (int) (width1 * height1 / 4F));
						yuvData[2] = Arrays.copyOfRange(yuvImage,
								width1 * height1 + (int) (width1 * height1 / 4F),
								width1 * height1 + (int) (width1 * height1 / 4F) * 2);

						ByteBuffer yuvBuffer0 = ByteBuffer.wrap(yuvData[0]);
						ByteBuffer yuvBuffer1 = ByteBuffer.wrap(yuvData[1]);
						ByteBuffer yuvBuffer2 = ByteBuffer.wrap(yuvData[2]);
						int w = width1;
						int h = height1;
						// Stride equals width, as the planes are packed without padding.
						showVideoHandler.updateYuvFrame(new ByteBuffer[] { yuvBuffer0, yuvBuffer1, yuvBuffer2 },
								w, w, h);
					}
					// The base class's effect update runs before the frame is rendered and copied.
					updateEffect();
					draw();

					QueueElement data = new QueueElement();
					// Every VIDEO element gets its own copy of the cacheBmps array, so the next
					// copy never overwrites a frame before the recorder thread encodes it.
					synchronized (cacheBmps) {
						ByteBuffer buffer = ByteBuffer.wrap(cacheBmps);
						cacheBitamp.copyPixelsToBuffer(buffer);
						data.mediaType = QueueElement.VIDEO;
						data.bytes = cacheBmps.clone();
					}
					queue.put(data);
					mFrameNumber++;

					nowTime += this.frameWaitTime;

					// Audio runs on its own clock, mnuFrameTime, counted in thousandths of the
					// unit of getLengthInTime(). After every 10 video frames, up to 10 audio steps
					// are queued, each advancing the clock by sampleWaitTime·1000, or by
					// frameWaitTime·1000 while no sample time is known.
					if (!isNoneAudio && mFrameNumber % 10 == 0) {
						for (int i = 0; i < 10 && mnuFrameTime / 1000 < videoProject.getLengthInTime(); i++) {
							long nowTime = mnuFrameTime / 1000;
							syncMusic(nowTime);
							if (nowAudioPart != null) {
								QueueElement aData = new QueueElement();
								aData.mediaType = QueueElement.AUDIO;
								try {
									queue.put(aData);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
							}
							mnuFrameTime += (sampleWaitTime > 0 ? sampleWaitTime : frameWaitTime) * 1000;
						}
					}

					if (codingListener != null) {
						final int doneFrames = mFrameNumber;
						handler.post(new Runnable() {
							@Override
							public void run() {
								codingListener
										.codingProgress(Math.round((float) doneFrames / videoSumFrame * 1000));
							}
						});
					}
				} catch (Exception e) {
					// Any failure in a frame clears codeFlag, so the loop ends, the sentinel still
					// follows and release deletes the output.
					e.printStackTrace();
					codeFlag = false;
					postError();
				}
			}

			// After video stops, whether finished or stopped, the remaining audio steps up to the
			// project length are queued.
			if (!isNoneAudio) {
				while (mnuFrameTime / 1000 < videoProject.getLengthInTime()) {
					long nowTime = mnuFrameTime / 1000;
					syncMusic(nowTime);
					if (nowAudioPart != null) {
						QueueElement data = new QueueElement();
						data.mediaType = QueueElement.AUDIO;
						try {
							queue.put(data);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					mnuFrameTime += (sampleWaitTime > 0 ? sampleWaitTime : frameWaitTime) * 1000;
				}
			}
			// GPU resources are freed before the sentinel is queued, so they are gone before
			// release can run.
			destroyPixelBuffer();
			delGPUImageRenderer();

			QueueElement data = new QueueElement();
			data.mediaType = QueueElement.NONE;
			queue.put(data);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}

	private void delGPUImageRenderer() {
		if (gpuImageRenderer != null) {
			gpuImageRenderer.deleteImage();
			gpuImageRenderer.releaseSurfaceTexture();
		}
		showVideoHandler.recycleBitmap();
		showVideoHandler.destroyFilters();
	}

	private void destroyPixelBuffer() {
		if (pixelBuffer != null) {
			pixelBuffer.destroy();
			pixelBuffer = null;
		}

	}

	/**
	 * 画视频数据
	 */
	private void draw() {

		// The bitmap is made once and reused; only cacheBmps is cloned per queued frame.
		if (cacheBitamp == null || cacheBitamp.isRecycled()) {
			cacheBitamp = Bitmap.createBitmap(outImageWidth, outImageHeight, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(cacheBitamp);
		}

		synchronized (cacheBitamp) {
			// Copies the rendered pixels into the bitmap, then onDraw draws the base class's
			// overlays on top.
			IntBuffer itBuff = pixelBuffer.renderInBuffer();
			cacheBitamp.copyPixelsFromBuffer(itBuff);
			canvas = new Canvas(cacheBitamp);
			onDraw(canvas);
		}
	}

	/**
	 * 初始化数据
	 */

	private void iniData() {
		paint = new Paint();

		videoProject.createVideoPath();

		// 每帧间隔时间
		this.frameWaitTime = videoProject.getFrameWaitTime();
		videoTime = videoProject.getLengthInTime();

		VideoOutputSize vSize = videoProject.getOutputSize();

		float scale = videoProject.getVideoScale();
		// Example: width 720 and scale 16/9 give 1280×720, while width 720 and scale 0.75 give
		// 720×960.
		if (scale > 1) {// 横图
			outImageWidth = (int) (vSize.width * scale);
			outImageHeight = vSize.width;
		} else {// 竖图
			outImageHeight = (int) (vSize.width / scale);
			outImageWidth = vSize.width;
		}


		cacheBmps = new byte[outImageWidth * outImageHeight * 4];
		// Configured and started here in the constructor, so the output is open before
		// startCodeing.
		recorder = new FFmpegFrameRecorder(videoProject.getVideoOutPath(), outImageWidth, outImageHeight);

		if (videoProject.getMusicPartSize() > 0) {
			isNoneAudio = false;
		}
		int sampleRate = 44100;
		recorder.setSampleRate(sampleRate);
		// 1000 / frameWaitTime gives frames per second: 40 gives 25. Audio is 44100 Hz mono.
		recorder.setFrameRate(1000 / this.frameWaitTime);
		recorder.setVideoBitrate(videoProject.getOutBitrate());
		recorder.setVideoQuality(vSize.quality);
		recorder.setAudioQuality(6.0);
		recorder.setAudioChannels(1);
		recorder.startUnsafe();
	}

	public long getLengthInTime() {
		return videoTime;
	}

	@Override
	public void release() {
		// Runs on the recorder thread after NONE. It rewinds each distinct video source once and
		// the first audio part of every music part.
		if (recorder != null) {
			recorder.stop();
			recorder = null;
		}
		ArrayList<VideoSource> tempList = new ArrayList<VideoSource>();
		List<VideoPart> videoPartList = videoProject.getVideoPartList();
		for (VideoPart videoPart : videoPartList) {
			if ((tempList.indexOf(videoPart.getVideoSource())) < 0) {
				tempList.add(videoPart.getVideoSource());
			}
		}
		for (VideoSource videoSource : tempList) {
			videoSource.seekFrame(0);
			videoSource.seekAudio(0);
		}
		if (videoProject.getMusicPartSize() > 0) {
			for (AddMusicPart mus : videoProject.getMusicPartList()) {
				if (mus.getAudioPartList() != null && mus.getAudioPartList().size() > 0)
					((AudioPart) mus.getAudioPartList().get(0)).getAudioSource().seekTime((long) (0));
			}
		}
		// 编码被中止时删除输出文件
		if (!codeFlag) {
			String mVideoPath = videoProject.getVideoOutPath();
			File f = new File(mVideoPath);
			if (f.exists()) {
				f.delete();
			}
		} else {
			if (codingListener != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						codingListener.stop();
					}
				});
			}
		}
		codeFlag = false;
	}

	private void postError() {
		if (codingListener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					codingListener.onError();
				}
			});
		}
	}

	@Override
	public void startCodeing(final VideoCodingListener listener) {
		this.codingListener = listener;
		// Set before either thread starts so that the coder loop runs.
		codeFlag = true;
		coderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					codeing();
				} catch (Exception e) {
					e.printStackTrace();
					codeFlag = false;
					// If codeing throws, this NONE lets the recorder thread leave its loop and
					// call release.
					QueueElement data = new QueueElement();
					data.mediaType = QueueElement.NONE;
					try {
						queue.put(data);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					postError();
				}
			}
		}, "VideoCodeingThread");
		coderThread.setPriority(Thread.MAX_PRIORITY);
		coderThread.start();

		recorderThread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					try {
						QueueElement tmpData = queue.take();
						if (tmpData.mediaType == QueueElement.NONE) {
							break;
						} else if (tmpData.mediaType == QueueElement.VIDEO) {
							synchronized (tmpData.bytes) {
								recorder.recordImage(tmpData.bytes);
							}
						} else if (tmpData.mediaType == QueueElement.AUDIO) {
							synchronized (recorder) {
								// No data is passed; the recorder reads from whatever grabber
								// syncMusic last set.
								recorder.recordAudio();
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				release();
			}
		});
		recorderThread.setPriority(Thread.MAX_PRIORITY);
		recorderThread.start();
	}

	@Override
	public void stopCodeing() {
		codeFlag = false;
	}

	/**
	 * 音乐和视频同步
	 * 
	 * @param newPackageKeyTime 当前时间，毫秒
	 */
	public void syncMusic(long newPackageKeyTime) {
		if (videoProject.getMusicPartList() == null)
			return;
		newPackageKeyTime = Math.round(newPackageKeyTime);
		boolean seek = false;
		// Non-loop mode walks the audio parts of the music part that contains the time. Example:
		// parts of 3000 and 2000, music starting at 1000 and time 5000 give an offset of 4000. The
		// second part is chosen (3000 < 4000 ≤ 5000) and seeked to its start plus 1000. Seeking
		// happens only when the part changes.
		if (!videoProject.isLoopMusic()) {
			for (AddMusicPart mus : videoProject.getMusicPartList()) {
				if (mus.contains(newPackageKeyTime)) {
					// 这里所用的时间是加了音乐后，总时间的时间 。
					long time = newPackageKeyTime - mus.getStartTime();
					long atime = 0;
					for (AudioPart aud : mus.getAudioPartList()) {
						atime += aud.getLengthInTime();
						if (time <= atime) {
							if (nowAudioPart != aud) {
								nowAudioPart = aud;
								long atime1 = aud.getStartTime();
								double add = Math.round(time - (atime - nowAudioPart.getLengthInTime()));
								double seekStart = atime1 + add;
								nowAudioPart.getAudioSource().seekTime((long) seekStart);
								AudioSource audioSource = nowAudioPart.getAudioSource();
								recorder.setAudioGrabber(audioSource.getmAudioGrabber());
								if (audioSource.getLengthInSamples() != -1)
									sampleWaitTime = audioSource.getLengthInTime() / audioSource.getLengthInSamples();
							}
							seek = true;
							break;
						}
					}
				}
			}
		} else {
			// Loop mode uses the first music part only. On the first call, time 7000 with a length
			// of 3000 gives add = 7000 − 6000 = 1000 and playAudioTime = 6000.
			AudioPart aud = null;
			AddMusicPart mus = videoProject.getMusicPart(0);
			if (mus != null) {
				aud = mus.getAudioPart();
				if (aud != nowAudioPart) {
					nowAudioPart = aud;

					long time = newPackageKeyTime;
					double atime = aud.getLengthInTime();
					long atime1 = aud.getStartTime();

					long add = (int) (time - (long) atime * (int) (time / atime));
					double seekStart = atime1 + add;
					nowAudioPart.getAudioSource().seekTime((long) seekStart);
					playAudioTime = time - add;
					AudioSource audioSource = nowAudioPart.getAudioSource();
					recorder.setAudioGrabber(audioSource.getmAudioGrabber());
					if (audioSource.getLengthInSamples() != -1)
						sampleWaitTime = audioSource.getLengthInTime() / audioSource.getLengthInSamples();
				}
				seek = true;
			}
			// Rewinds to the part's start once more than length − 200 has elapsed since
			// playAudioTime: with a length of 3000, that is after 2800.
			if (nowAudioPart != null && (newPackageKeyTime - playAudioTime) > (nowAudioPart.getLengthInTime() - 200)) {
				nowAudioPart.getAudioSource().seekTime(nowAudioPart.getStartTime());
				playAudioTime = newPackageKeyTime;
			}
		}
		// If no music covered the time, nowAudioPart is cleared so that callers queue no audio.
		if (!seek) {
			nowAudioPart = null;
		}
	}
}
