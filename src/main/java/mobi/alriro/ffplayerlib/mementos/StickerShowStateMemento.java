/*
 * Holds only the inherited mark and material id and adds no state of its own.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * 贴纸显示状态（已弃用，只为旧草稿保留）
 */
public class StickerShowStateMemento extends ObjectMemento {

    private static final long serialVersionUID = 1L;
}
