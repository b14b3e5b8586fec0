/*
 * Abstract memento for stickers. It keeps the display start and end times and matches stickers by
 * originator mark. Each subclass builds its own sticker type through createVideoSticker.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.ffplayerlib.resource.VideoSticker;

/**
 * 视频贴纸的备忘录：显示的起止时间，具体内容由子类记录
 */
public abstract class VideoStickerMemento extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * @return 该备忘录是否由这个贴纸创建
     */
    public boolean contains(VideoSticker videoSticker) {
        // Gives false for a null sticker; otherwise only the marks are compared.
        return videoSticker != null && videoSticker.getOriginatorMark() == getOriginatorMark();
    }

    /**
     * 新建与备忘录对应的贴纸（之后再 restoreFromMemento）
     */
    public abstract VideoSticker createVideoSticker();
}
