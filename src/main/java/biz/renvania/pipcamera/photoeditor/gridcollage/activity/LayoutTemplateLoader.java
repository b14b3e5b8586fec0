/*
 * Abstract base for loaders that build a LayoutMaterial from a template and fit a background
 * wrapper to it. It holds the input materials that a subclass places into the layout, so
 * setInputMaterials is called before buildLayout.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import app.material.BgWrapperPart;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import java.util.ArrayList;

/**
 * 模版加载
 *
 */
public abstract class LayoutTemplateLoader {

	/**
	 * Shared with subclasses and stored as the given list reference.
	 */
	protected ArrayList<Material> inputMaterials;

	public void setInputMaterials(ArrayList<Material> inputMaterials) {
		this.inputMaterials = inputMaterials;
	}

	/**
	 * 根据项目的具体情况构建
	 *
	 * @param materialPart 排版素材
	 * @param position     拼图资源下标
	 */
	public abstract void buildLayout(LayoutMaterial materialPart, int subPuzzleResIndex, int position);

	/**
	 * 重置背景包装素材
	 *
	 * @param materialPart 背景包装素材
	 * @param rotation     旋转
	 */
	public abstract void resetBgWrapperTransform(BgWrapperPart materialPart, MediaPath.MediaType preMediaType,
												 float rotation, LayoutMaterial layoutMaterial);


}
