package layout;

/**
 * 布局线的变化动作
 */
public enum LineAction {
    ADD, // 添加
    DEL // 删除
}
