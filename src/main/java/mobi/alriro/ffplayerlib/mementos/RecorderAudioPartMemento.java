/*
 * Adds no fields; only its runtime type marks a recorded audio part among AudioPartMemento
 * instances.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * 录音片段的备忘录
 */
public class RecorderAudioPartMemento extends AudioPartMemento {

    private static final long serialVersionUID = 1L;
}
