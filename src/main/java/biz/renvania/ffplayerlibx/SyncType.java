package biz.renvania.ffplayerlibx;

/**
 * 同步类型：区分画面帧的更新与音频的更新
 */
public enum SyncType {
    FRAME, // 画面帧
    AUDIO // 音频
}
