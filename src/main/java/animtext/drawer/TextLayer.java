/*
 * Base for text layers: it keeps the typed material, which is also passed up as the pool, and adds
 * copy, prepare and layout hooks. Restoring from a memento defaults to a refresh.
 */
package animtext.drawer;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

/**
 * 文本渲染类
 */
public abstract class TextLayer<T extends TextMaterial> extends PooledLayer {

    public final T material;

    public TextLayer(T material) {
        super(material);
        this.material = material;
    }

    @Override
    public void restoreState(TextMaterialMeo m) {
        refresh();
    }

    public abstract TextLayer copy(TextMaterial material);

    /**
     * 文本渲染的内部预处理方法，主要准备好定位的数据，然后将数据设置给Material对象，标记宽高
     */
    public abstract void prepare();

    public abstract void layoutText();
}
