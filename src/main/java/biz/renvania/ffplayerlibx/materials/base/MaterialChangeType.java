package biz.renvania.ffplayerlibx.materials.base;

/**
 * 视频编辑素材状态改变类型
 * 
 * 
 */
public enum MaterialChangeType {

	/**
	 * These values are passed to notifyUpdateMaterial; a decorator forwards them unchanged to the
	 * material it wraps.
	 */
	CUSTOM_CHANGE, // 一些自定义的变化
	TIMING_CHANGE, // 素材时间变化
	SPLIT_MATERIAL, // 分割
	CLONE_MATERIAL, // 克隆
	RELEASE_MATERIAL, // 释放
	SHAPE_CHANGE, // 形状变化
	TRANSFORM_CHANGE, // 矩阵变换
	MEDIA_PART_CHANGE, // 媒体变换
	CHILD_COUNT_CHANGE, // 孩子Material数量变化
	MATERIALS_COUNT_CHANGE, // 附带信息Material数量变化
	PARENT_CHANGE; // 父类改变
}
