/*
 * Renders a slideshow of still pictures, with optional music, into a video file through two
 * threads that share a one-slot blocking queue. The coder thread walks the timeline one frame at a
 * time. For each frame it loads the current picture's YUV planes, renders them through the GPU
 * filter pipeline into an off-screen pixel buffer, draws overlays onto a bitmap and queues a copy.
 * After every tenth frame it also queues up to ten audio samples. The recorder thread, started by
 * startCodeing, prepares the encoder, starts the coder thread and feeds queued elements to the
 * encoder until a NONE element arrives, then calls release.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.RequiresApi;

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

public class PicRecorder2 extends AbsRecorder {
	private Paint paint;
	private GPUImageRenderer gpuImageRenderer;
	/**
	 * Volatile because stopCodeing writes it on the caller's thread while the coder loop reads it;
	 * release also reads it to decide whether the output file is kept or deleted.
	 */
	private volatile boolean codeFlag;
	private ReusablePixelBuffer pixelBuffer;
	private int frameRate;
	private double frameWaitTime;
	/**
	 * Time per audio sample, written only by syncMusic; it stays 0 until a source reports its
	 * sample count.
	 */
	private double sampleWaitTime;
	private MediaCodecRecorder recorder;
	private AudioPart nowAudioPart;
	/**
	 * Created with the constructing thread's Looper, so every listener callback posted here runs
	 * on that thread.
	 */
	private Handler handler = new Handler();
	VideoCodingListener codingListener;

	private long videoTime;

	/**
	 * In loop mode, the timeline time at which the current pass through the music began; syncMusic
	 * uses it to decide when to rewind.
	 */
	private long playAudioTime;
	private Thread coderThread;
	private Canvas canvas;
	private Thread recorderThread;

	private float afScale = 1f;

	private int picWidth, picHeight;

	/**
	 * Planes of the most recently loaded picture; they are reused for every frame until the
	 * picture index changes.
	 */
	private ByteBuffer yBuffer, uBuffer, vBuffer;

	/**
	 * Stays true unless iniData finds a music part; it makes the encoder get sample rate -1 and
	 * skips all audio queuing.
	 */
	private boolean isNoneAudio = true;


	/**
	 * Capacity 1, so each put blocks until the recorder thread has taken the previous element, and
	 * at most one pending bitmap copy waits at a time.
	 */
	private BlockingQueue<QueueElement> queue;

	public PicRecorder2(VideoProject project) {
		videoProject = project;
		iniData();
		//队列的数量 包括图片和音频
		queue = new LinkedBlockingDeque<>(1);
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void codeing(){

		if(codingListener != null){   //通过Handler在UI线程回调编码开始
			handler.post(new Runnable() {
				@Override
				public void run() {
					codingListener.start();
				}
			});
		}
		nowTime = 0;

		// 用设置的尺寸 创建用于保存帧画面的缓存
		pixelBuffer = new ReusablePixelBuffer(outImageWidth, outImageHeight);
		gpuImageRenderer = new GPUImageRenderer(new GPUImageNoFilter());
		// 创建处理对象
		showVideoHandler = new MediaFilterPipeline(gpuImageRenderer, true, new FilterUpdateListener() {
			@Override
			public void onUpdateFilter(GPUImageFilter filter) {
				gpuImageRenderer.setFilter(filter);
			}
		});
		showVideoHandler.usingYuv = true;

		pixelBuffer.setRenderer(gpuImageRenderer);
		// The first picture sets the initial layout; inside the loop the layout is redone whenever
		// the picture index changes.
		PicPart part2s = videoProject.getPicPart(0);
		int imageWidth = part2s.getImageWidth();
		int imageHeight = part2s.getImageHeight();
		//設置背景和模糊效果
		if(videoProject.getBackgroundRes() instanceof BlurBackgroundRes){
			showVideoHandler.setBlurEnabled(true);
		}else{
			showVideoHandler.setBlurEnabled(false);
			Bitmap bitmap = videoProject.getBackgroundRes().getLocalImageBitmap();
			showVideoHandler.setBackgroundBitmap(bitmap);
		}

		showVideoHandler.updateLayout(imageWidth, imageHeight, outImageWidth, outImageHeight, 0, part2s.getRotate(), part2s.isMirror(), part2s.isFlip());
		pixelBuffer.renderInBuffer();

		//获取视频总帧数
		int vidoeSumFrame = videoProject.getLengthInFrames();

		// Audio clock kept at 1000 times the scale of syncMusic's time argument, so nowTs / 1000
		// is compared with the project length.
		long nowTs= 0 ;
		int createDoneFrame = 0;//已完成编码帧数
		double videoTs = 0;
		int oldIndex = -1;
		//遍历编码，只有成功放入队列的帧才计数
		int i = 0;
		// Ends when every frame is queued or when stopCodeing clears codeFlag; the audio tail
		// below runs in either case.
		while (codeFlag && (i < vidoeSumFrame)) {
			try {
				int picPartIndex = -1;
				double nowPlayTime = nowTime;
				//根据时间获取当前要编码的图片的资源
				picPartIndex = videoProject.getCurPicPos((long) nowPlayTime);

				// Pictures are decoded and split only on an index change; frames in between resend
				// the same planes.
				if(oldIndex != picPartIndex){
					//记录当前图片序号，加载出错时也不再重复加载
					oldIndex = picPartIndex;
					//当前图片变化时更新resPart2S
					PicPart resPart2S = videoProject.getPicPart(picPartIndex);
					//记录图片的宽和高
					this.picWidth = resPart2S.getImageWidth();
					this.picHeight = resPart2S.getImageHeight();
					//更新showVideoHandler的布局。
					showVideoHandler.updateLayout(picWidth, picHeight, outImageWidth, outImageHeight, 0, resPart2S.getRotate(), resPart2S.isMirror(), resPart2S.isFlip());
					pixelBuffer.renderInBuffer();

					//把生成图片的byte数组分成3份，Y U V。
					byte[] image = null;
					image = resPart2S.getYuvImage();
					// An I420 picture needs w*h luma bytes plus two quarter-size chroma planes,
					// e.g. 640x480 gives 307200 + 76800 + 76800 = 460800 bytes; a shorter array
					// leaves the planes from the previous successful load in place.
					if (image != null && image.length >= picWidth*picHeight*3/2) {
						byte[][] yuv = new byte[3][];
						synchronized (image) {
							// Planes are read in the order Y, then U, then V; because they are
							// copies, the part's own array can be released right after.
							yuv[0] = Arrays.copyOfRange(image, 0, picWidth*picHeight);
							yuv[1] = Arrays.copyOfRange(image, picWidth*picHeight, picWidth*picHeight +(int)(picWidth*picHeight/4f));
							yuv[2] = Arrays.copyOfRange(image, picWidth*picHeight +(int)(picWidth*picHeight/4f), picWidth*picHeight + 2*(int)(picWidth*picHeight/4f));
							//释放 图片Part的 yuv图片 内存。
							resPart2S.release();

							yBuffer = ByteBuffer.wrap(yuv[0]);
							yBuffer.position(0);
							uBuffer = ByteBuffer.wrap(yuv[1]);
							uBuffer.position(0);
							vBuffer = ByteBuffer.wrap(yuv[2]);
							vBuffer.position(0);
						}
					}
				}
				//更新showVideoHandler的Y，U，V
				showVideoHandler.updateYuvFrame(new ByteBuffer[] { yBuffer, uBuffer, vBuffer }, picWidth, picWidth, picHeight);

				//执行视频特效
				updateEffect();
				//录制每一帧视频到位图中
				draw();


				//对视频创建 队列元素  设置TYPE VIDEO ，位图Bitmap， 视频的时间戳videoTs
				QueueElement ve = new QueueElement();
				ve.mediaType = QueueElement.VIDEO;
				// Every VIDEO element gets its own copy of cacheBitamp, so the next draw() never
				// overwrites a frame before the recorder thread encodes it.
				ve.bitmap = cacheBitamp.copy(Bitmap.Config.ARGB_8888, false);
				// Video timestamps start at 0 and step by frameWaitTime, e.g. 0, 40, 80 at 40 per
				// frame.
				ve.timestamp = videoTs;
				queue.put(ve);
				createDoneFrame++;
				i++;
				videoTs += frameWaitTime;
				
				nowTime += frameWaitTime;
				// Audio is interleaved in bursts. With frames at 40 and samples at 25, ten frames
				// cover 400 but ten samples cover only 250; the loop after the frame loop emits
				// the remaining audio up to the project length.
				if(!isNoneAudio &&  i % 10  == 0){
					for(int j=0; j<10; j++){
						if(nowTs / 1000 >= videoProject.getLengthInTime()){
							break;
						}
						syncMusic(nowTs / 1000);
						// When no music part covers the current time, nowAudioPart is null and no
						// sample is queued, but the audio clock still advances.
						if (nowAudioPart != null) {
							QueueElement audiov = new QueueElement();
							audiov.mediaType = QueueElement.AUDIO;
							audiov.audio = nowAudioPart.getAudioSource().readSample();

							audiov.timestamp = nowTs;
							try {
								queue.put(audiov);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// sampleWaitTime is assigned only in syncMusic, and only when the source
						// reports a sample count; until then the clock moves by frameWaitTime.
						nowTs += (sampleWaitTime > 0 ? sampleWaitTime : frameWaitTime) * 1000;
					}
				}
				// Progress is in tenths of a percent, e.g. 150 of 300 frames done gives
				// Math.round(0.5 * 1000) = 500.
				if (codingListener != null) {
					final int doneFrames = createDoneFrame;
					final int videoSumFrame = vidoeSumFrame;
					handler.post(new Runnable() {
						@Override
						public void run() {
							codingListener.codingProgress(Math.round((((float) doneFrames / videoSumFrame) * 1000)));
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Emits the remaining audio from where the bursts stopped up to the project length; this
		// loop does not check codeFlag.
		if(!isNoneAudio){
			while(true){
				if(nowTs / 1000 >= videoProject.getLengthInTime()){
					break;
				}
				syncMusic(nowTs / 1000);
				if (nowAudioPart != null) {
					QueueElement audiov = new QueueElement();
					audiov.mediaType = QueueElement.AUDIO;
					audiov.audio = nowAudioPart.getAudioSource().readSample();

					audiov.timestamp = nowTs;
					try {
						queue.put(audiov);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				nowTs += (sampleWaitTime > 0 ? sampleWaitTime : frameWaitTime) * 1000;
			}
		}
		// GPU resources are torn down on this thread before NONE is queued, so they are gone
		// before the recorder thread runs release.
		destroyPixelBuffer();
		delGPUImageRenderer();

		try {
			QueueElement vNone= new QueueElement();
			vNone.mediaType = QueueElement.NONE;
			//通知录制线程编码完毕
			queue.put(vNone);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Frees the renderer's image and surface texture, then the pipeline's bitmap and filters.
	 */
	private void delGPUImageRenderer(){
		if (gpuImageRenderer != null) {
			gpuImageRenderer.deleteImage();
			gpuImageRenderer.releaseSurfaceTexture();
		}
		showVideoHandler.recycleBitmap();
		showVideoHandler.destroyFilters();

	}
	//清空帧缓存
	private void destroyPixelBuffer(){
		if(pixelBuffer != null){
			pixelBuffer.destroy();
			pixelBuffer = null;
		}
	}

	/**
	 * Lazily creates the output-sized bitmap, reads back the rendered pixels into it, and lets
	 * onDraw paint overlays on top; the lock on the bitmap covers both the readback and the
	 * overlay drawing.
	 */
	private void draw(){
		if(cacheBitamp == null || cacheBitamp.isRecycled()){
			cacheBitamp = Bitmap.createBitmap(outImageWidth, outImageHeight, Bitmap.Config.ARGB_8888);
		}
		synchronized (cacheBitamp) {
			IntBuffer intBuffer = pixelBuffer.renderInBuffer();
			intBuffer.position(0);
			cacheBitamp.copyPixelsFromBuffer(intBuffer);
			canvas = new Canvas(cacheBitamp);
			//更新bitmap中显示的字幕
			onDraw(canvas);
		}
	}
	private long getSystemMicroTime() {
		return System.nanoTime() / 1000;
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void iniData() {
		paint = new Paint();
		videoProject.createVideoPath();
		frameWaitTime = videoProject.getFrameWaitTime();
		// Frame rate is rounded from the frame interval, e.g. 40 gives 1000 / 40 = 25.
		frameRate = (int) Math.round(1000d / frameWaitTime);

		videoTime = videoProject.getLengthInTime();
		VideoOutputSize outputSize = videoProject.getOutputSize();
		float scale = videoProject.getVideoScale();

		if (scale > 1) {
			outImageHeight = outputSize.width;
			outImageWidth = (int) (outImageHeight * scale);
		} else {
			outImageWidth = outputSize.width;
			outImageHeight = (int) (outImageWidth / scale);
		}

		if ((outImageWidth % 16) > 0){
			outImageWidth = Math.round((float) outImageWidth / 16) * 16;
		}
		if ((outImageHeight % 16) > 0) {
			outImageHeight = Math.round((float) outImageHeight / 16) * 16;
		}

		if (videoProject.getMusicPartSize() > 0) {
			isNoneAudio = false;
		}
		// Bit rate scales with the pixel count times the project's quality factor.
		int bitRate = outImageWidth * outImageHeight * videoProject.getMediaCodecQuality();

		int sampleRate = 44100;
		if (isNoneAudio) {
			sampleRate = -1;
		}
		recorder = new MediaCodecRecorder21(outImageWidth, outImageHeight, frameRate, sampleRate, bitRate);
	}

	/**
	 * codeFlag is set before the thread starts so the loop runs. If codeing throws, NONE is still
	 * queued so the recorder thread's take does not block forever, and codeFlag is cleared so
	 * release deletes the partial file.
	 */
	private void startCoderThread() {
		codeFlag = true;
		coderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					codeing();
				} catch (Exception e) {
					e.printStackTrace();
					codeFlag = false;
					QueueElement vNone = new QueueElement();
					vNone.mediaType = QueueElement.NONE;
					try {
						queue.put(vNone);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
					final VideoCodingListener listener = codingListener;
					if (listener != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onError();
							}
						});
					}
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
		recorder.stop();
		if(recorder != null){
			recorder = null;
		}

		// Parts may share a source, so sources are deduplicated to seek each one once.
		List<VideoSource> vss = new ArrayList<VideoSource>();
		for(VideoPart vp : videoProject.getVideoPartList()){
			if(vss.indexOf(vp.getVideoSource()) < 0){
				vss.add(vp.getVideoSource());
			}
		}
		for(VideoSource vs : vss){
			vs.seekFrame(0);
			vs.seekAudio(0);
		}
		if (videoProject.getMusicPartSize() > 0) {
			for (AddMusicPart addMusicPart : videoProject.getMusicPartList()) {
				if ((addMusicPart.getAudioPartList() != null) && (addMusicPart.getAudioPartList().size() > 0)) {
					((AudioPart) addMusicPart.getAudioPartList().get(0)).getAudioSource().seekTime(0l);
				}

			}
		}
		//若不是生成到完成，而是中途停止或出错，对生成的文件进行删除。
		if(!codeFlag){
			String path = videoProject.getVideoOutPath();
			//删除出错的文件
			File f = new File(path);
			if(f.exists()){
				f.delete();
			}
		}else{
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
	public void startCodeing(final VideoCodingListener listener){
		//保存编码监听
		this.codingListener = listener;
		recorderThread = new Thread(new Runnable() {
			boolean isSampleError, isImageError;

			@Override
			public void run() {

				boolean perpared = recorder.prepare(videoProject.getVideoOutPath());
				//如果准备失败，释放编码器，延时300ms回调失败监听后返回
				if(perpared == false){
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
				QueueElement elem ;
				while(true){
					try {

						// Blocks until the coder thread queues something; only NONE ends the loop.
						elem = queue.take();
						if(elem.mediaType == QueueElement.NONE){
							break;
						}
						if(elem.mediaType == QueueElement.VIDEO){
							if(!recorder.recordImage(elem.bitmap,(long)elem.timestamp) && !isImageError){
								if (videoProject != null) {

								}
							}
						}else if(elem.mediaType == QueueElement.AUDIO){
							if(!recorder.recordSample(elem.audio,(long)elem.timestamp) && !isSampleError){
								if (videoProject != null) {

								}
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

	//停止编码
	@Override
	public void stopCodeing() {
		// The coder loop exits after its current frame and still queues the audio tail and NONE;
		// release then sees the flag cleared and deletes the output file.
		codeFlag = false;
	}

	/**
	 * Chooses nowAudioPart for a timeline time and seeks its source when the part changes. Without
	 * looping, it finds the music part containing the time, then walks its audio parts summing
	 * their lengths. With a music part starting at 1000, parts of 3000 and 2000, and time 5500,
	 * partTime is 4500, so the second part matches and it seeks to 1500 plus that part's start
	 * time.
	 */
	public void syncMusic(long time) {
		// 同步音乐播放时间
		if (videoProject.getMusicPartList() == null) {
			return;
		}
		boolean findTime = false;
		time = Math.round(time);
		if (!videoProject.isLoopMusic()) {	// 不是循环音乐
			for (AddMusicPart part : videoProject.getMusicPartList()) {	// 获得当前音乐列表
				if (part.contains(time)) {	// 如果该音乐包含时间段
					long startTime = part.getStartTime();	// 开始时间
					long partTime = time - startTime;	// 求当前视频编码时间相对于音乐起始的时间
					long arrivedTime = 0;	// 已到达时间
					for (AudioPart audioPart : part.getAudioPartList()) {	// 获得已到达的时间
						arrivedTime = (long) (arrivedTime + audioPart.getLengthInTime());
						if (partTime <= arrivedTime) {	// 如果编码的时间不超过 已经到达的时间
							if (nowAudioPart != audioPart) {
								nowAudioPart = audioPart;
								double reduceTime = arrivedTime - nowAudioPart.getLengthInTime();
								long seekTime = Math.round(partTime - reduceTime) + audioPart.getStartTime();
								nowAudioPart.getAudioSource().seekTime(seekTime);
								AudioSource source = nowAudioPart.getAudioSource();
								if (source.getLengthInSamples() != -1) {
									sampleWaitTime = source.getLengthInTime() / source.getLengthInSamples();
								}
							}
							findTime = true;
							break;
						}
					}
				}
			}
		} else {// 添加的音乐要循环播放
			// In loop mode only the first music part is used. With music length 4000 and time
			// 9000, playTime is 1000 and playAudioTime is 8000.
			AddMusicPart musicPart = videoProject.getMusicPart(0);
			if (musicPart != null) {
				findTime = true;
				AudioPart audioPart = musicPart.getAudioPart();
				if (audioPart != nowAudioPart) {
					nowAudioPart = audioPart;
					double musicTime = audioPart.getLengthInTime();
					long startTime = nowAudioPart.getStartTime();
					long playTime = (int) (time - (long) musicTime * (int) (time / musicTime));
					nowAudioPart.getAudioSource().seekTime(startTime + playTime);
					playAudioTime = time - playTime;
					AudioSource source = nowAudioPart.getAudioSource();
					if (source.getLengthInSamples() != -1) {
						sampleWaitTime = source.getLengthInTime() / source.getLengthInSamples();
					}
				}
			}

			// Rewinds to the part's start once playback is within 200 of the part's end, e.g. past
			// 3800 into a 4000-long part, and restarts the loop clock at the current time.
			if (nowAudioPart != null && (time - playAudioTime) > (nowAudioPart.getLengthInTime() - 200)) {
				nowAudioPart.getAudioSource().seekTime(nowAudioPart.getStartTime());
				playAudioTime = time;
			}

		}

		// A time outside every music part clears nowAudioPart, so that stretch gets no samples.
		if (!findTime) {
			nowAudioPart = null;
		}
	}


	/**
	 * One queue item: VIDEO carries bitmap, AUDIO carries audio bytes, and NONE, which is also the
	 * default type, tells the recorder thread to finish.
	 */
	public static class QueueElement{
		public int mediaType = QueueElement.NONE;
		public static final int VIDEO = 1;
		public static final int AUDIO = 2;
		public static final int NONE = 3;
		public Bitmap bitmap;
		public double timestamp;
		public byte[] audio;
	}
}
