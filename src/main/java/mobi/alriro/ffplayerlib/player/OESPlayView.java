/*
 * A GL surface view whose constructors only pass through to MyGLSurfaceView, and which adds a
 * public gestureHint string field.
 */
package mobi.alriro.ffplayerlib.player;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 播放视图：把解码到外部（OES）纹理的视频画到屏幕上，并记下手势给用户的提示文字
 */
public class OESPlayView extends MyGLSurfaceView {
    /** 手势操作的提示文字 */
    public String gestureHint;

    public OESPlayView(Context context) {
        super(context);
    }

    public OESPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
