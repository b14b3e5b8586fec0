/*
 * Mutable holder of a playback speed, set directly or through the constructor.
 */
package playback;

/**
 * 音频变速设置：播放速度，1 为原速
 */
public class SpeedConfig {

    public float speed = 1.0f;

    public SpeedConfig() {
    }

    public SpeedConfig(float speed) {
        this.speed = speed;
    }
}
