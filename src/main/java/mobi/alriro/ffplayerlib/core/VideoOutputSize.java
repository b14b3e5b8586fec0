/*
 * Six export levels. The quality value falls by one per level, from 25 at 480 to 20 at 1440.
 */
package mobi.alriro.ffplayerlib.core;

/**
 * 导出视频的尺寸档位，按从小到大排列（导出时编码器不支持就退到前一档）
 */
public enum VideoOutputSize {
    DPI_480(480, 25),
    DPI_640(640, 24),
    DPI_720(720, 23),
    DPI_960(960, 22),
    DPI_1080(1080, 21),
    DPI_1440(1440, 20);

    /** 短边像素数 */
    public final int width;
    /** 编码质量（数值越小画质越高） */
    public final double quality;

    VideoOutputSize(int width, double quality) {
        this.width = width;
        this.quality = quality;
    }
}
