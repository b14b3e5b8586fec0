/*
 * Base for drawable layers that holds one shared object, pool, and reuses items from it only when
 * it is a queue. obtain polls that queue and falls back to create, and recycle offers an item back
 * while fewer than 20 are held. When pool is not a queue, obtain always calls create and recycle
 * drops the item. Subclasses supply drawing, timing, alpha and memento save and restore.
 */
package animtext.drawer;

import android.graphics.Canvas;

import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

import pool.PoolItem;

import com.bumptech.glide.load.model.FileLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.util.ArrayDeque;
import java.util.Queue;

import app.cache.Util;

public abstract class PooledLayer implements ModelLoaderFactory {

    /**
     * The one-argument constructor stores whatever the subclass passes, which for the text layers
     * here is their material. The no-argument constructor stores a 20-slot ArrayDeque instead.
     */
    public final Object pool;

    public PooledLayer(Object pool) {
        this.pool = pool;
    }

    public final PoolItem obtain() {
        // Any object that is not a Queue counts as an empty pool.
        PoolItem item = pool instanceof Queue ? ((Queue<PoolItem>) pool).poll() : null;
        if (item == null) {
            return create();
        }
        return item;
    }

    public final void recycle(PoolItem item) {
        // The pool is capped at 20 items, so an item offered to a full queue is dropped.
        if (pool instanceof Queue && ((Queue<PoolItem>) pool).size() < 20) {
            ((Queue<PoolItem>) pool).offer(item);
        }
    }

    @Override
    public final ModelLoader build(MultiModelLoaderFactory registry) {
        return new FileLoader((FileLoader.FileOpener) pool);
    }

    @Override
    public final void teardown() {
    }

    /**
     * This constructor gives the layer its own queue, sized to the same 20 items that recycle
     * allows.
     */
    public PooledLayer() {
        // reading the table makes sure Util is initialized before the queue exists
        char[] chars = Util.HEX_DIGITS;
        this.pool = new ArrayDeque<>(20);
    }

    /**
     * 创建对象池的对象. No text layer makes pool items, so an empty queue gives null.
     */
    public PoolItem create() {
        return null;
    }


    /**
     * 核心绘制方法
     */
    public abstract void draw(Canvas canvas);

    /**
     * 写入文本特效序列化对象
     */
    public abstract void writeAnimType(TextMaterialMeo m);

    /**
     * 同步预览状态的时间数据
     */
    public abstract void syncTimes();

    /**
     * 文本恢复
     */
    public abstract void restoreState(TextMaterialMeo m);

    /**
     * 设置结束时间，需要兼容动态文本的时间调整
     */
    public abstract void updateEndTime(long endTime);

    /**
     * 设置开始时间，需要兼容动态文本的时间调整
     */
    public abstract void updateStartTime(long startTime);

    /**
     * 设置透明度，需要兼容动态文本的独有逻辑
     */
    public abstract void updateAlpha();

    public abstract void refresh();
}
