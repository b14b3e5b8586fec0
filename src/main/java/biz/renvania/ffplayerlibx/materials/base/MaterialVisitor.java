package biz.renvania.ffplayerlibx.materials.base;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.collage.LaceMaterial;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.FrameMaterial;
import biz.renvania.ffplayerlibx.materials.ReplicaMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import app.material.BgWrapperPart;
import app.material.BlendPart;
import app.material.RotateHolder;
import app.material.TextPart;
import app.material.mask.MaskDecorPart;
import app.material.mask.PlaySpeedDecor;
import app.material.mask.ShapeDecor;

/**
 * 素材访问器 接口
 * 
 */
public interface MaterialVisitor {

	/**
	 * 设置访问时间
	 * @param playTime 播放时间对象
	 */
	void setVisitTime(PlayTime playTime);

	/**
	 * 获取上一个访问的时间。
	 */
	PlayTime getVisitTime();

	/**
	 * 访问到跟素材时
	 * 
	 * @param rootMaterial
	 *            跟素材
	 */
	void onRootMaterial(RootMaterial rootMaterial);



	/**
	 * 访问到视频媒体图层时
	 * 
	 * @param videoLayerMaterial
	 *            段素材
	 */
	void onVideoLayerMaterial(VideoLayerMaterial videoLayerMaterial);

	/**
	 * 访问到音频素材时
	 * 
	 * @param audioMaterial
	 *            音频素材
	 */
	void onAudioMaterial(AudioMaterial audioMaterial);

	/**
	 * 访问到CanvasItem素材时
	 * 
	 * @param animationMaterial
	 *            CanvasItem素材
	 */
	void onAnimationMaterial(AnimateMaterial animationMaterial);

	/**
	 * 访问到画布边框素材
	 * 
	 * @param canvasFrameMaterial
	 */
	void onCanvasFrameMaterial(FrameMaterial canvasFrameMaterial);

	/**
	 * 访问到滤镜素材时
	 * 
	 * @param filterMaterial
	 *            滤镜素材
	 */
	void onFilterMaterial(FilterMaterial filterMaterial);

	/**
	 * 访问到素材覆盖素材时
	 * 
	 * @param coverMaterial
	 *            素材覆盖素材
	 */
	void onCoverMaterial(CoverMaterial coverMaterial);

	/**
	 * 访问到慢放素材
	 * 
	 * @param replicaMaterial
	 *            慢放素材
	 */
	void onReplicaMaterial(ReplicaMaterial replicaMaterial);

	/**
	 * 访问到转场素材时
	 * 
	 * @param transMaterial
	 *            转场素材
	 */
	void onVideoTransMaterial(VideoTransMaterial transMaterial);

	/**
	 * 访问到特效文理素材时
	 * 
	 * @param textureMaterial
	 *            特效文理素材
	 */
	void onTextureMaterial(BaseCoverMaterial textureMaterial);

	/**
	 * 访问到文字素材时
	 *
	 * @param textMaterial
	 *            文字素材
	 */
	void onTextMaterial(TextMaterial textMaterial);

	/**
	 * 访问到文字素材时
	 *
	 * @param textMaterial
	 *            文字素材
	 */
	void onTextWrapper(TextPart textMaterial);

	/**
	 * 访问到背景素材时
	 *
	 * @param textMaterial
	 *            背景素材
	 */
	void onBgWrapper(BgWrapperPart textMaterial);

	/**
	 * 访问到画中画素材时
	 *
	 * @param textMaterial
	 *            画中画素材
	 */
	void onPIPWrapper(RotateHolder textMaterial);

	/**
	 * Called for BlendPart nodes; overrides must use this exact name. Like every callback here, it
	 * is reached only through acceptAction when the node passes its time test: the node is
	 * infinite, the visit timestamp is -1, or the node contains that timestamp. A null visit time
	 * skips the node and its whole subtree.
	 */
	void onBlandWrapper(BlendPart blendPart);

	/**
	 * Called for MaskDecorPart nodes.
	 */
	void onMaskDecor(MaskDecorPart maskDecor);

	/**
	 * Called for ShapeDecor nodes, whatever the parameter name says.
	 */
	void onShapeDecor(ShapeDecor maskDecor);

	/**
	 * Called for PlaySpeedDecor nodes.
	 */
	void onPlaySpeedDecor(PlaySpeedDecor playSpeedDecor);


	/**
	 * Called for LayoutMaterial nodes; inside a CompositeMaterial, children are visited before the
	 * node's own callback and attached materials after it.
	 */
	void onLayoutMaterial(LayoutMaterial material);

	/**
	 * 访问到空格素材时
	 *
	 * @param material
	 *            空格素材
	 */
	void onSpaceMaterial(SpaceMaterial material);

	/**
	 * Called for LaceMaterial nodes.
	 */
	void onLaceMaterial(LaceMaterial material);
}
