package biz.renvania.ffplayerlibx.view;

/**
 * 视图大小改变监听器
 */
public interface SizeChangeListener {

    /**
     * 大小改变事件
     *
     * @param width  视图宽度
     * @param height 视图高度
     */
    void onSizeChanged(int x, int y, int width, int height);
}
