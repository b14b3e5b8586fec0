/*
 * Touch modes; only SingleFingleTrans sends events to the scale-button handler.
 */
package mobi.alriro.lib.sticker.util;

public enum TouchState{
    Normal, SpriteChange, SingleFingleTrans
}
