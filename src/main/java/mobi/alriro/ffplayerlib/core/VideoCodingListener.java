package mobi.alriro.ffplayerlib.core;

/**
 * 视频编码（导出）进度监听
 */
public interface VideoCodingListener {

    void start();

    /**
     * @param progress 千分比进度，0 到 1000
     */
    void codingProgress(int progress);

    void stop();

    void onError();
}
