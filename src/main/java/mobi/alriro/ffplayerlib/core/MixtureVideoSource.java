/*
 * Video source whose clone opens the same file with its own decoder and the same preview-decoder
 * choice.
 */
package mobi.alriro.ffplayerlib.core;

/**
 * 项目里使用的视频源：视频和声音都来自同一个文件；在分辨率高的设备上另开一个预览解码器，
 * 拖动预览时不抢主解码器
 */
public class MixtureVideoSource extends VideoSource implements Cloneable {

    public MixtureVideoSource() {
        super();
    }

    /**
     * 同一文件的另一个源（自己的解码器），用于转场时两段同源视频同时解码
     */
    @Override
    public MixtureVideoSource clone() {
        MixtureVideoSource source = new MixtureVideoSource();
        // Set before setDataSource, so it is in place when the file opens.
        source.setUsePreviewGrabber(isUsePreviewGrabber);
        if (videoPath != null) {
            source.setDataSource(videoPath);
        }
        return source;
    }
}
