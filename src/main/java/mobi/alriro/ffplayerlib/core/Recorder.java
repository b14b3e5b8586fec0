/*
 * Export contract: startCodeing runs encoding and reports to a listener, and stopCodeing ends it.
 */
package mobi.alriro.ffplayerlib.core;

/**
 * 把项目编码输出成文件的录制器
 */
public interface Recorder {

    void startCodeing(VideoCodingListener listener);

    void stopCodeing();
}
