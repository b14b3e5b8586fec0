package mobi.alriro.ffplayerlib.core;

/**
 * 音源的采样读取：整帧读取，或经过 fifo 按字节数读取
 */
public interface AudioReadSampleInterface {

    /**
     * @return 一帧 16 位 PCM，到结尾时为 null
     */
    byte[] readSample();

    byte[] readSampleFromFifo(int fifoSize);

    int getReadFifoSampleSize();

    int getReadSampleFifoFlag();

    int getSampleRate();
}
