package export;

import android.media.MediaCodec;
import android.media.MediaFormat;

/**
 * MediaCodec asynchronous callback of the video encoder.
 * Queues the index and info of each output buffer for the muxer thread.
 * <p>
 * 视频编码器的 MediaCodec 异步回调。
 * 将每个输出缓冲区的 index 和 info 放入队列，供复用线程写入。
 */
public final class EncoderCallback extends MediaCodec.Callback {
    public final MuxerEncoder owner;

    public EncoderCallback(MuxerEncoder owner) {
        this.owner = owner;
    }

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        // A codec-config output is one of the two signals the muxer thread needs before it adds
        // the video track.
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            owner.videoFormatReady = true;
        }
        // The single-thread executor keeps the queue in callback order while the codec callback
        // thread returns at once.
        owner.callbackExecutor.execute(() -> {
            owner.pendingOutputs.offer(new PendingOutput(index, info));
        });
    }

    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
        // This is the second signal. The track is added only after both have arrived.
        owner.videoFormatChanged = true;
    }
}
