/*
 * Keeps one shared RenderSizer in the public sizer field, which callers may replace; the default
 * sizer shrinks sizes to fit DEFAULT_BASE_SIZE and reports a square base size.
 */
package biz.renvania.ffplayerlibx;

import android.graphics.Point;

/**
 * 全局的渲染尺寸持有者，预览时由工程设置，导出时临时替换
 */
public class RenderSizerHolder {

    private static final RenderSizerHolder instance = new RenderSizerHolder();

    // 工程设置之前使用的默认基础大小
    public static final int DEFAULT_BASE_SIZE = 1080;

    public RenderSizer sizer = new RenderSizer() {

        @Override
        public void getMediaRenderTextureSize(String path, Point inOut) {
            limit(inOut);
        }

        @Override
        public void getCanvasRenderTextureSize(Point inOut) {
            limit(inOut);
        }

        @Override
        public Point getBaseRenderTextureSize() {
            return new Point(DEFAULT_BASE_SIZE, DEFAULT_BASE_SIZE);
        }

        // 等比缩小到不超过基础大小
        private void limit(Point size) {
            // Example: 3840x2160 gives max 3840 and scale 1080/3840 = 0.28125, so 1080x608 after
            // 607.5 rounds up; sizes already within 1080 are left unchanged.
            int max = Math.max(size.x, size.y);
            if (max > DEFAULT_BASE_SIZE) {
                float scale = DEFAULT_BASE_SIZE / (float) max;
                size.x = Math.round(size.x * scale);
                size.y = Math.round(size.y * scale);
            }
        }
    };

    private RenderSizerHolder() {
    }

    public static RenderSizerHolder getInstance() {
        return instance;
    }

    public Point getBaseSize() {
        return sizer.getBaseRenderTextureSize();
    }
}
