package source;

/**
 * 有生命周期的媒体源：播放器绑定时准备，解绑时释放解码资源
 */
public interface LifecycleSource {

    /**
     * 播放器开始使用该源
     */
    void onBind();

    /**
     * 播放器不再使用该源
     */
    void onFree();

    /**
     * 准备解码资源
     */
    void prepare();

    /**
     * 释放，之后不再准备
     */
    void release();
}
