/*
 * Adapter that passes each published sample buffer and its size to AudioReadThread.runOnWrite; the
 * stored Object is cast on each write, so any other type throws ClassCastException.
 */
package biz.renvania.ffplayerlibx.player;

public final class AudioWriteCallback implements AudioDecodeExecutor.AudioWriteSubscribe {

    public final Object audioReadThread;

    public AudioWriteCallback(Object audioReadThread) {
        this.audioReadThread = audioReadThread;
    }

    @Override
    public final void writeSamples(byte[] samples, int size) {
        MaterialPlayer.AudioReadThread.runOnWrite((MaterialPlayer.AudioReadThread) this.audioReadThread, samples, size);
    }
}
