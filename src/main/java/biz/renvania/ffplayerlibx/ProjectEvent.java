package biz.renvania.ffplayerlibx;

/**
 * 工程事件
 */
public enum ProjectEvent {
    MATERIAL_CHANGE, // 素材改变
    REQUEST_RENDER, // 请求渲染
    ASPECT_RATIO_CHANGE, // 画面比例改变
    START_RESTORE_FROM_MEMENTO, // 开始从备忘录恢复
    FINISH_RESTORE_FROM_MEMENTO, // 从备忘录恢复完成
    RESOURCE_DESTROYED, // 资源已销毁
    SAVE_TO_DRAFT; // 保存到草稿

    /**
     * 事件附带的标签，例如 "cancel_save_to_draft"、"restore_from_draft"；它在枚举常量上，所以是全局状态
     */
    public String label;
}
