/*
 * Rebuilds a LayoutMaterial from a magazine puzzle template and fills its spaces with the input
 * materials. buildLayout takes one non-skin-smoothing filter from the current spaces, empties
 * them, then has LayoutParser parse the template JSON through a LayoutMaterialBuilder whose
 * createSpaceMaterial gives each new space a skin-smoothing layer and a clone of that filter.
 * After parsing it resets transforms and styles, assigns input materials to spaces by each space's
 * selectedIndex and sets waiting on media sources. resetBgWrapperTransform separately rotates a
 * background wrapper and scales it by the ratio of the two aspect ratios.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import app.material.BgWrapperPart;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.LayoutMaterialBuilder;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.pipcamera.photoeditor.gridcollage.application.MyApplication;
import biz.renvania.pipcamera.photoeditor.gridcollage.materials.MySpaceMaterial;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.MagazinePuzzleManage;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.OnLinePuzzleRes;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.PuzzleRes;

import camera.SkinSmoothMaterial;
import collage.LayoutConfig;
import render.FilterRenderContext;
import render.FilterRenderer;
import layout.LayoutParser;
import source.WaitableSource;

import java.util.ArrayList;

import org.json.JSONObject;

public class MagazineTemplateLoader extends LayoutTemplateLoader {

	private Context context;

	public MagazineTemplateLoader(Context context) {
		this.context = context;
	}

	@Override
	public void buildLayout(LayoutMaterial layoutMaterial, int subPuzzleResIndex, int layoutId) {
		//创建图层解析器和构建器
		LayoutParser layoutParser = new LayoutParser(1);
		MagazinePuzzleManage puzzleManage = MagazinePuzzleManage.getSingleManager(context);
		// The template is looked up by layoutId in the singleton manager; online templates first
		// load their data from the file on storage.
		PuzzleRes nowRes = puzzleManage.getPuzzleRes(layoutId);


		if (nowRes instanceof OnLinePuzzleRes) {
			OnLinePuzzleRes onLinePuzzleRes = (OnLinePuzzleRes) nowRes;
			onLinePuzzleRes.loadDataFromSdcardFile();
		}

		// Without template JSON the layout is left as it was, current children included.
		if (nowRes.getJsonObject() == null) {
			return;
		}

		//获取滤镜
		FilterMaterial nowFilterMaterial = null;

		// Search stops after the first child that yields a filter; within it the scan runs from
		// last to first and keeps overwriting, so the lowest-index non-skin-smoothing
		// FilterMaterial wins. Example: filters at indexes 1 and 3 leave the one at 1.
		for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
			Material childMaterial = layoutMaterial.getChild(i);
			if (childMaterial != null) {
				if (nowFilterMaterial == null) {
					int size = childMaterial.getMaterialSize();
					for (int index = size - 1; index >= 0; index--) {
						Material material = childMaterial.getMaterial(index);
						if (material instanceof FilterMaterial) {
							// 不能使用皮肤平滑的滤镜
							if (!(material instanceof SkinSmoothMaterial)) {
								nowFilterMaterial = (FilterMaterial) material;
							}
						}
					}

				}
				// Deletes index 0 once per original child, which empties the space.
				for (int index = childMaterial.getChildSize(); index > 0; index--) {
					childMaterial.delChild(0);
				}
			}

		}
		layoutMaterial.setSpaceBlurRadius(0);
		layoutMaterial.setLayoutPadding(0);
		layoutMaterial.setSpacePadding(0);

		final FilterMaterial finalNowFilterMaterial = nowFilterMaterial;

		LayoutMaterialBuilder layoutMaterialBuilder = new LayoutMaterialBuilder(layoutMaterial) {

			@Override
			public void clearMaskLayoutShapeTranslate(Path path, RectF rect) {
				// 把遮罩路径移回原点
				Matrix matrix = new Matrix();
				// Moves the path so the rect's top-left sits on the origin; a rect at (50, 20)
				// shifts the path by (-50, -20).
				matrix.setTranslate(-rect.left, -rect.top);
				path.transform(matrix);
			}

			@Override
			public boolean isResetLayoutScale() {
				return true;
			}

			@Override
			public SpaceMaterial createSpaceMaterial() {
				// 创建场景素材
				MySpaceMaterial spaceMaterial = new MySpaceMaterial();

				// This layer skips drawing when its parent has no children, so a space left
				// without input draws nothing through it.
				Material skinMaterial = new SkinSmoothMaterial() {


					@Override
					public void drawFilter(FilterRenderer render, FilterRenderContext contextInner) {
						Material nowFilterMaterial = getParent();
						if (nowFilterMaterial != null && nowFilterMaterial.getChildSize() == 0) {
							return;
						}
						super.drawFilter(render, contextInner);
					}
				};
				//设置为无限制的滤镜
				skinMaterial.setInfinite(true);
				spaceMaterial.addMaterial(skinMaterial);
				if (finalNowFilterMaterial != null) {
					// Adds a clone of the found filter rather than the instance taken from the old
					// space.
					spaceMaterial.addMaterial(finalNowFilterMaterial.clone());
				}

				return spaceMaterial;
			}

		};
		layoutMaterialBuilder.setMaskFileFromSdCard(true);
		JSONObject json = null;

		json = nowRes.getJsonObject();

		// 设置图层解析器的资源路径
		layoutParser.backgroundPath = MyApplication.ONLINE_MATERIAL_PATH;
		// Template resources resolve under ONLINE_MATERIAL_PATH with the template name as source
		// directory.
		layoutParser.sourceDir = nowRes.getName();

		// 开始图层解析
		layoutParser.parse(json, layoutMaterialBuilder);

		// terminate is called only after parse has driven the builder, including its
		// createSpaceMaterial calls.
		layoutMaterialBuilder.terminate();

		// 记录排版名称
		layoutMaterial.getPuzzleExtras().tag = nowRes.getName();

		// 重置排版所有缩放和移动
		layoutMaterial.getTransform().setRotate(0).setTranslate(0, 0).setScale(1, 1);

		// 避免多排版的场景裁剪和形状的干扰
		for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
			Material childMaterial = layoutMaterial.getChild(i);
			if (childMaterial instanceof MySpaceMaterial) {
				// 把ori的制空
				((MySpaceMaterial) childMaterial).setOriSpaceStyle(null);
				((MySpaceMaterial) childMaterial).setClipShapeName(null);
			}
		}

		ArrayList<Material> addedMaterials = new ArrayList<>();

		// 删除各区域中原有的素材
		for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
			Material childMaterial = layoutMaterial.getChild(i);
			int size = childMaterial.getChildSize();
			for (int index = size; index > 0; index--) {
				childMaterial.delChild(0);

			}
		}

		boolean addMediaLocationFlag = false;

		// 已处理的媒体源数量
		int mediaNum = 0;

		// 自动填MediaPart
		for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
			Material childMaterial = layoutMaterial.getChild(i);
			if (childMaterial instanceof SpaceMaterial) {
				if (childMaterial instanceof MySpaceMaterial) {
					// 把ori的制空
					((MySpaceMaterial) childMaterial).setOriSpaceStyle(null);
					((MySpaceMaterial) childMaterial).setClipShapeName(null);
				}
				// The flag is never reset, so once a freedom-location space is met it stays true
				// for every later space.
				if (((SpaceMaterial) childMaterial).getSpaceStyle().isFreedomLocation()) {
					addMediaLocationFlag = true;
				}

				// The flag is set before this check, so only spaces ahead of the first
				// freedom-location space lose their background drawing.
				if (!addMediaLocationFlag) {
					((SpaceMaterial) childMaterial).setBgDraw(null);
				}
				//旋转
				LayoutConfig extras = ((SpaceMaterial) childMaterial).getImageExtras();
				// The space rotation is read from the strokeWidth field of its image extras.
				float rotate = extras.strokeWidth;
				//设置区域旋转并重置移动和缩放
				childMaterial.getTransform().setRotate(rotate).setTranslate(0,0).setScale(1,1);

				// selectedIndex is 1-based and 0 or below falls back to the space's own position.
				// Example: selectedIndex 3 takes inputMaterials[2]; selectedIndex 0 takes
				// inputMaterials[i].
				int selectedIndex = extras.selectedIndex - 1;
				//防止出现-1
				if (selectedIndex < 0){
					selectedIndex = i;
				}

				// A space whose index is past the input list stays empty; inputMaterials must be
				// set before this loop runs.
				if(selectedIndex <inputMaterials.size()){
					Material partMaterial = inputMaterials.get(selectedIndex);


					//添加新图
					addedMaterials.add(partMaterial);

					childMaterial.addChild(partMaterial);

					//自动填充位置
					((SpaceMaterial) childMaterial).autoFillSpace();

					MediaObject mediaPart = partMaterial.getMediaPart();
					if (mediaPart != null) {
						MediaSource mediaSource = mediaPart.getSource();
						// mediaNum counts only WaitableSource media, so the first two get waitable
						// false and each later one true.
						if (mediaSource instanceof WaitableSource) {
							((WaitableSource) mediaSource).waitable = mediaNum >= 2;
							mediaNum++;
						}
					}
				}

			}
		}

		// When any space uses freedom location, the layout transform is set to identity once more
		// after filling.
		if (addMediaLocationFlag) {
			layoutMaterial.getTransform().setRotate(0).setTranslate(0, 0).setScale(1, 1);
		}


	}

	@Override
	public void resetBgWrapperTransform(BgWrapperPart materialPart, MediaPath.MediaType preMediaType,
										float rotation, LayoutMaterial layoutMaterial) {
		// 旋转绘图区0,90,180,270,
		// preMediaType:源图是图片还是视频
		float bgHorVer = materialPart.getShape().aspectRatio;
		float contentHorVer = layoutMaterial.getShape().aspectRatio;
		//旋转90或270度时把宽高对换一下
		if (Math.abs(rotation) == 90 || Math.abs(rotation) == 270) {
			bgHorVer = 1 / bgHorVer;
		}

		float point;

		// 按两者的比例计算缩放
		if (contentHorVer > bgHorVer) {
			point = contentHorVer / bgHorVer;
		} else {
			point = bgHorVer / contentHorVer;
		}

		// NaN comes out when the division is 0/0, for instance both ratios zero; 1.4 is used then.
		if (Float.isNaN(point)) {
			point = 1.4f;
		}


		// Rotation is set first and the scale is post-applied on top of it.
		materialPart.transform.setRotate(-rotation);

		if (preMediaType == MediaPath.MediaType.VIDEO) {
			//视频旋转的角度是相反的。
			if (rotation == 90) {
				materialPart.transform.postScale(point, point);
			} else {
				materialPart.transform.postScale(-point, point);
			}
		} else {
			materialPart.transform.postScale(point, point);
		}

	}
}
