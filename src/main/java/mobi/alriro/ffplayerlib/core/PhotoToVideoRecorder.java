/*
 * Turns a list of image files into an encoded video with two threads that share a one-slot queue.
 * startCodeing starts a recorder thread. That thread prepares a MediaCodecRecorder21 for the
 * project's output path and only then starts the coder thread. The coder thread decodes one
 * picture per frame, stretches it onto an output-sized bitmap and queues it with its timestamp.
 * The recorder thread encodes queued frames until a NONE element arrives, then calls release.
 * Listener callbacks are posted through handler, and the shared codeFlag lets stopCodeing end the
 * coder loop early.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.VideoPart;

/**
 * 
 * 处理图片转视频的相关操作
 *
 */
public class PhotoToVideoRecorder extends AbsRecorder {

	/**
	 * Frames per second, derived from frameWaitTime in iniData and passed to the encoder.
	 */
	private int frameRate;
	private Paint paint;
	private Canvas canvas;
	private Thread recorderThread;
	private Thread coderThread;
	/**
	 * Step between frames; iniData divides 1000 by it to get frameRate, so 40 gives 25.
	 */
	private double frameWaitTime;
	private long videoTime;
	private MediaCodecRecorder recorder;
	/**
	 * Capacity 1 (set in the constructor), so put blocks until the recorder thread has taken the
	 * previous element.
	 */
	private BlockingQueue<QueueElement> queue;
	/**
	 * Volatile because stopCodeing and release write it from other threads while the coder loop
	 * reads it.
	 */
	private volatile boolean codeFlag;
	/**
	 * Bound to the Looper of the thread that builds this object, so every listener callback runs
	 * there.
	 */
	private Handler handler = new Handler();
	VideoCodingListener codingListener;

	/**
	 * Indexed by frame number: frame i uses picPath[i].
	 */
	private String[] picPath;

	/**
	 * 数据队列，放在队列进行编码
	 *
	 */
	public static class QueueElement {
		/**
		 * NONE is the default and, once queued, ends the recorder thread's loop.
		 */
		public static final int NONE = 3, VIDEO = 1, AUDIO = 2;
		public int mediaType = NONE;
		public Bitmap bitmap;
		public byte[] audio;
		public double timestamp;
	}

	/**
	 *
	 * @param picPath 多张图片的路径
	 */
	public PhotoToVideoRecorder(VideoProject vP, String[] picPath) {
		super();
		this.videoProject = vP;
		// iniData reads videoProject, so the project must be assigned first.
		iniData();
		queue = new LinkedBlockingDeque<QueueElement>(1);
		this.picPath = picPath;
	}

	/**
	 * 系统时间，单位微秒
	 */
	private long getSystemMicroTime() {
		return System.nanoTime() / 1000;
	}

	/**
	 * 编码
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void codeing() {
		// Bounds the frame loop and is the denominator of the progress value.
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
		int mFrameNumber = 0;
		double timestamp = 0;

		try {
			while (codeFlag && mFrameNumber < videoSumFrame) {
				try {
					Log.i("MyData"," mFrameNumber "+picPath[mFrameNumber]);
					// If decoding returns null, draw leaves cacheBitamp untouched, so the previous
					// frame's bitmap is queued again.
					draw(BitmapFactory.decodeFile(picPath[mFrameNumber]), (int) timestamp);

					QueueElement data = new QueueElement();
					data.mediaType = QueueElement.VIDEO;
					data.bitmap = cacheBitamp;
					data.timestamp = timestamp;
					queue.put(data);
					mFrameNumber++;
					// Timestamps accumulate by frameWaitTime: with 40 the frames get 0, 40, 80 and
					// so on.
					timestamp += this.frameWaitTime;
					nowTime += this.frameWaitTime;

					if (codingListener != null) {
						final int doneFrames = mFrameNumber;
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Progress is in thousandths: 3 of 12 frames gives round(0.25 ×
								// 1000) = 250.
								codingListener
										.codingProgress(Math.round((float) doneFrames / videoSumFrame * 1000));
							}
						});
					}
				} catch (Exception e) {
					// An exception thrown before mFrameNumber++ leaves the index unchanged, so the
					// same picture is tried on the next pass.
					e.printStackTrace();
				}
			}

			// The sentinel is sent whether the loop finished or was stopped, so the recorder
			// thread always reaches release.
			QueueElement eData = new QueueElement();
			eData.mediaType = QueueElement.NONE;
			queue.put(eData);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 画视频数据
	 */
	private void draw(Bitmap bitmap, int timemillis) {
		if (bitmap == null) {
			return;
		}

		// A fresh bitmap per frame keeps an already queued frame from being drawn over by the next
		// one.
		cacheBitamp = Bitmap.createBitmap(outImageWidth, outImageHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(cacheBitamp);
		int videoViewWidth = canvas.getWidth();
		int videoViewHeight = canvas.getHeight();
		Bitmap bmp = onDrawFilterEffect(bitmap);
		// The whole filtered picture is stretched onto the whole output canvas, so its aspect
		// ratio is not kept.
		canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
				new RectF(0, 0, videoViewWidth, videoViewHeight), paint);
		onDraw(canvas);
	}

	/**
	 * 初始化数据
	 */

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void iniData() {
		paint = new Paint();

		// Runs before the encoder is prepared, because prepare is given getVideoOutPath().
		videoProject.createVideoPath();

		// 每秒帧数
		this.frameRate = (int) Math.round(1000.0 / (this.frameWaitTime = videoProject.getFrameWaitTime()));
		videoTime = videoProject.getLengthInTime();

		// As in PicRecorder2, the output size's width is the short side and the scale sets the other.
		float scale = videoProject.getVideoScale();
		// Example: width 720 and scale 16/9 give 1280×720; width 720 and scale 0.75 give 720×960.
		if (scale > 1) {
			outImageHeight = videoProject.getOutputSize().width;
			outImageWidth = (int) (outImageHeight * scale);
		} else {
			outImageWidth = videoProject.getOutputSize().width;
			outImageHeight = (int) (outImageWidth / scale);
		}

		int degree = 16;

		// Rounds to the nearest multiple of 16, which may shrink the size: 405 becomes round(25.3)
		// × 16 = 400.
		if (outImageWidth % degree > 0) {
			outImageWidth = Math.round((float) outImageWidth / degree) * degree;
		}

		if (outImageHeight % degree > 0) {
			outImageHeight = Math.round((float) outImageHeight / degree) * degree;
		}
		// Bitrate equals the pixel count, so 1280×720 gives 921600.
		int bit = outImageWidth * outImageHeight;
		recorder = new MediaCodecRecorder21(outImageWidth, outImageHeight, frameRate, -1, bit);
	}

	private void startCoderThread() {
		// Set before the thread starts so that the loop in codeing runs at all.
		codeFlag = true;
		coderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					codeing();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "VideoCodeingThread");
		coderThread.setPriority(Thread.MAX_PRIORITY);
		coderThread.start();
	}

	public long getLengthInTime() {
		return videoTime;
	}

	@Override
	public void release() {
		// Runs on the recorder thread after the sentinel. It rewinds each distinct video source
		// once and the first audio part of every music part.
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

	@Override
	public void startCodeing(final VideoCodingListener listener) {
		this.codingListener = listener;
		recorderThread = new Thread(new Runnable() {
			boolean isImageError = false;
			boolean isSampleError = false;

			@Override
			public void run() {
				// On failure the encoder is released, onError is posted 300 ms later and the coder
				// thread is never started.
				if (!recorder.prepare(videoProject.getVideoOutPath())) {
					recorder.releaseEncoder();

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							listener.onError();
						}
					}, 300);
					return;
				}
				startCoderThread();
				while (true) {
					try {

						// Blocks until the coder thread puts an element.
						QueueElement tmpData = queue.take();
						if (tmpData.mediaType == QueueElement.NONE) {
							break;
						} else if (tmpData.mediaType == QueueElement.VIDEO) {
							// 编码失败时不做处理
							if (!recorder.recordImage(tmpData.bitmap, (long) tmpData.timestamp)) {
								if (!isImageError) {
								}
							}
						} else if (tmpData.mediaType == QueueElement.AUDIO) {
							// The coder in this class queues only VIDEO and NONE elements.
							if (!recorder.recordSample(tmpData.audio, (long) tmpData.timestamp)) {
								if (!isSampleError) {
								}
							}
						}
					} catch (InterruptedException e) {
						// An interrupted take is printed and the loop waits again.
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
		// The coder then stops after its current frame and sends NONE, and release deletes the
		// partial output.
		codeFlag = false;
	}
}
