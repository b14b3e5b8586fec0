/*
 * Canvas onto which render targets and a FilterRenderContext's current filter are drawn, either
 * plainly or with RenderOptions; clear fills it with one color.
 */
package render;

import drawing.RenderOptions;
import drawing.RenderTarget;

/**
 * 可绘制图层与滤镜的画布
 */
public interface FilterRenderer {
    void clear(float red, float green, float blue, float alpha);

    void drawTarget(RenderTarget renderTarget);

    void drawTargetWith(RenderTarget renderTarget, RenderOptions renderOptions);

    void drawFilter(FilterRenderContext filterRenderContext);

    void drawFilterWith(FilterRenderContext filterRenderContext, RenderOptions renderOptions);
}
