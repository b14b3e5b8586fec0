package export;

import android.media.MediaCodec;

/**
 * 异步回调中获取的视频编码输出缓冲区的 index 和 info。
 * Index and info of a video encoder output buffer obtained in the asynchronous callback.
 */
public final class PendingOutput {
    /**
     * The codec buffer index, to be released by the muxer thread after it writes.
     */
    public final int index;
    public final MediaCodec.BufferInfo info;

    public PendingOutput(int index, MediaCodec.BufferInfo info) {
        this.index = index;
        this.info = info;
    }
}
