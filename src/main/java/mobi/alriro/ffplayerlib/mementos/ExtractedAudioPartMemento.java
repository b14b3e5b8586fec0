/*
 * Adds no fields; only its runtime type marks audio taken from a video, as
 * ExtractedAudioPart.createMemento produces it.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * 从视频提取的音频片段的备忘录
 */
public class ExtractedAudioPartMemento extends AudioPartMemento {

    private static final long serialVersionUID = 1L;
}
