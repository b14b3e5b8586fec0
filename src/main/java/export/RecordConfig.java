/*
 * Export settings read by VideoRecorder: output size, bit rate, and frame rate (30 by default).
 */
package export;

import java.io.Serializable;

import mobi.alriro.ffplayerlib.core.VideoOutputSize;

public final class RecordConfig implements Serializable {
    public VideoOutputSize outputSize;
    public int bitRate;
    public float frameRate = 30.0F;
}
