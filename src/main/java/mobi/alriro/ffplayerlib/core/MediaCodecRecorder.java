package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;

/**
 * 把一帧帧图片和一段段 PCM 采样编码写进视频文件的录制器。时间戳为毫秒，从 0 开始递增。
 */
public abstract class MediaCodecRecorder {

    /**
     * 打开编码器和输出文件
     *
     * @return 编码器是否准备好
     */
    public abstract boolean prepare(String outPath);

    /**
     * 编码一帧画面
     *
     * @param timestamp 这一帧的时间，毫秒
     */
    public abstract boolean recordImage(Bitmap bitmap, long timestamp);

    /**
     * 编码一段 16 位 PCM 采样
     *
     * @param timestamp 这段采样开始的时间，毫秒
     */
    public abstract boolean recordSample(byte[] samples, long timestamp);

    /**
     * 结束编码，写完文件并释放编码器
     */
    public abstract void stop();

    /**
     * 不写文件，直接释放编码器（准备失败时用）
     */
    public abstract void releaseEncoder();
}
