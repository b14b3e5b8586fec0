package biz.renvania.ffplayerlibx.player;

/**
 * Forwards samples to an AudioReadThread; the constructor argument must be one, or the cast fails.
 */
public final class AudioWriteCallback implements AudioDecodeExecutor.AudioWriteSubscribe {

    public final Object audioReadThread;

    public AudioWriteCallback(Object obj) {
        this.audioReadThread = obj;
    }

    @Override
    public final void writeSamples(byte[] bArr, int i) {
        MaterialPlayer.AudioReadThread.runOnWrite((MaterialPlayer.AudioReadThread) this.audioReadThread, bArr, i);
    }
}
