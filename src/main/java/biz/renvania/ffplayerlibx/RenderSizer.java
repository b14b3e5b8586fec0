package biz.renvania.ffplayerlibx;

import android.graphics.Point;

/**
 * 渲染尺寸提供者：决定媒体纹理、画布纹理与基础渲染纹理的大小
 */
public abstract class RenderSizer {

    /**
     * @param path  媒体路径
     * @param inOut 传入媒体原始大小，传出渲染纹理大小
     */
    public abstract void getMediaRenderTextureSize(String path, Point inOut);

    /**
     * @param inOut 传入期望的画布大小，传出渲染纹理大小
     */
    public abstract void getCanvasRenderTextureSize(Point inOut);

    /**
     * @return 基础渲染纹理大小
     */
    public abstract Point getBaseRenderTextureSize();
}
