package render;

/**
 * Marks pooled textures that the per-frame sweep never releases (their SurfaceTexture is held by a
 * decoder or a camera).
 */
public interface RetainedRenderTarget {
}
