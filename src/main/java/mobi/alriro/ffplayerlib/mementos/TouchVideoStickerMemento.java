/*
 * Abstract layer with no fields; concrete touch sticker mementos extend it and still must
 * implement createVideoSticker.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * 可触摸编辑的视频贴纸的备忘录
 */
public abstract class TouchVideoStickerMemento extends VideoStickerMemento {

    private static final long serialVersionUID = 1L;
}
