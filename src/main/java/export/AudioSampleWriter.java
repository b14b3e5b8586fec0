package export;

import biz.renvania.ffplayerlibx.player.AudioDecodeExecutor;

public final class AudioSampleWriter implements AudioDecodeExecutor.AudioWriteSubscribe {
    public final VideoRecorder recorder;
    // written to the encoder in place of a null sample buffer
    // 音频源缓冲区为空时写入的数据
    public final byte[] silenceBuffer;

    public AudioSampleWriter(VideoRecorder recorder) {
        this.recorder = recorder;
        silenceBuffer = new byte[4096];
    }

    @Override
    public void writeSamples(byte[] samples, int sampleCount) {
        VideoRecorder rec = recorder;
        MuxerEncoder enc = rec.encoder;
        // Writes only while an encoder exists and recording is set, and finish() clears recording.
        // Example: 1024 samples advance the position by 1024 × 22.6757 ≈ 23219 µs.
        if (enc != null && rec.recording) {
            // A null buffer would end the encoder's audio stream, so silence is written in its
            // place.
            enc.writeAudio(samples != null ? samples : silenceBuffer, rec.audioPositionUs);
            // Advance by sampleCount samples at 44100 Hz, in microseconds:
            // 按 44100 Hz 计算 sampleCount 个采样的时长（微秒）
            rec.audioPositionUs = (long) (rec.audioPositionUs + sampleCount * 22.675736961451246);
        }
    }
}
