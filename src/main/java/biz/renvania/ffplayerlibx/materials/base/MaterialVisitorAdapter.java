/*
 * Gives every MaterialVisitor callback an empty body, so subclasses override only the callbacks
 * they need. The default visit time is a fresh PlayTime at -1, which the acceptAction methods of
 * CompositeMaterial and MaterialDecorator treat as "visit every item regardless of time range". A
 * subclass that wants time filtering has to override both setVisitTime and getVisitTime.
 */
package biz.renvania.ffplayerlibx.materials.base;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.collage.LaceMaterial;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.AbstractMaterial;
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
 * 素材访问器 默认类
 * 
 */
public abstract class MaterialVisitorAdapter implements MaterialVisitor {



	/**
	 * Discards the given time, so a later getVisitTime does not see it unless both are overridden.
	 */
	@Override
	public void setVisitTime(PlayTime playTime) {

	}

	@Override
	public PlayTime getVisitTime(){
		// A new object on each call, so a caller that changes the returned time affects no other
		// caller.
		return new PlayTime().setTimestamp(-1L);
	}

	/**
	 * Empty by default: a visitor that overrides nothing walks the tree and does nothing at any
	 * node.
	 */
	@Override
	public void onRootMaterial(RootMaterial rootMaterial) {
		
	}
	
	@Override
	public void onVideoLayerMaterial(VideoLayerMaterial videoLayerMaterial) {
		
	}
	
	@Override
	public void onAudioMaterial(AudioMaterial audioMaterial) {
		
	}

	@Override
	public void onAnimationMaterial(AnimateMaterial material) {
		
	}

	@Override
	public void onCanvasFrameMaterial(FrameMaterial frameMaterial) {
	}

	@Override
	public void onFilterMaterial(FilterMaterial filterMaterial) {
		
	}

	@Override
	public void onCoverMaterial(CoverMaterial coverMaterial) {
		
	}

	@Override
	public void onReplicaMaterial(ReplicaMaterial replicaMaterial) {
		
	}

	@Override
	public void onVideoTransMaterial(VideoTransMaterial videoTransMaterial) {
		
	}

	@Override
	public void onTextureMaterial(BaseCoverMaterial textureMaterial) {
		
	}

	/**
	 * Not part of MaterialVisitor, so only code holding this adapter type, or a subclass type, can
	 * call it.
	 */
	public void onCollageMaterial(AbstractMaterial abstractMaterial) {
		
	}

	@Override
	public void onSpaceMaterial(SpaceMaterial material) {
		
	}

	@Override
	public void onTextMaterial(TextMaterial textMaterial) {
		
	}

	@Override
	public void onPIPWrapper(RotateHolder rotateHolder) {

	}

	@Override
	public void onBgWrapper(BgWrapperPart bgWrapper) {

	}

	@Override
	public void onTextWrapper(TextPart textPart) {

	}

	@Override
	public void onBlandWrapper(BlendPart blendPart) {

	}

	@Override
	public void onMaskDecor(MaskDecorPart maskDecor) {

	}

	@Override
	public void onShapeDecor(ShapeDecor shapeDecor) {

	}

	@Override
	public void onPlaySpeedDecor(PlaySpeedDecor playSpeedDecor) {

	}

	@Override
	public void onLayoutMaterial(LayoutMaterial material){

	}

	@Override
	public void onLaceMaterial(LaceMaterial material){

	}

}
