/*
 * One pool entry: width, height and class name decide whether a free entry can serve a request,
 * and useCount counts holders. release never lets the count drop below zero, so an extra release
 * leaves it at 0.
 */
package render;

/**
 * 对象池中的一项：尺寸与类名决定能否复用，useCount 为持有者数量。
 */
public final class PoolItem {
    public final int width;
    public final int height;
    public final String className;
    public RenderTarget item;
    public int useCount;

    public PoolItem(int width, int height, String className) {
        this.width = width;
        this.height = height;
        this.className = className;
    }

    public boolean matches(PoolItem other) {
        return other != null && width == other.width && height == other.height && className.equals(other.className);
    }

    public void acquire() {
        useCount++;
    }

    public void release() {
        if (useCount > 0) {
            useCount--;
        }
    }
}
