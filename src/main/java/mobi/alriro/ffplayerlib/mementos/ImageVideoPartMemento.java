/*
 * Adds no fields; only its runtime type tells image-based video parts apart from other
 * VideoPartMemento instances.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * 图片做成的视频片段的备忘录
 */
public class ImageVideoPartMemento extends VideoPartMemento {

    private static final long serialVersionUID = 1L;
}
