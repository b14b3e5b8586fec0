/*
 * Adds no state to AudioPartMemento, only its own serialVersionUID.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * 音效片段的备忘录
 */
public class AudioEffectPartMemento extends AudioPartMemento {

    private static final long serialVersionUID = 1L;
}
