package mobi.alriro.ffplayerlib.core;

/**
 * 旧引擎的媒体源（视频源和音源的共同基类）
 */
public abstract class MediaSource {
}
