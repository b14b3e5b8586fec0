/*
 * Wraps another material and forwards most of the Material API to it: timing, shape, media part,
 * tree edits, parent, node face, observers and notifications. A decorator can therefore stand in
 * the tree where the wrapped material would be. A MaterialWrapper passed in is replaced by its
 * content before binding, both at construction and on memento restore. Subclasses supply
 * bindMaterial, called each time wrapped is set, and their own onAcceptAction. During a visit the
 * animate transmit screens this decorator, the wrapped material accepts the visitor, then this
 * decorator's action runs, then the transmit's.
 */
package biz.renvania.ffplayerlibx.materials.base;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.animate.AnimateActorTransmit;
import biz.renvania.ffplayerlibx.graphics.utils.MatrixTransform;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.MaterialDecorMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 素材装饰器
 * 
 */
public abstract class MaterialDecorator extends Material {

	/**
	 * 被装饰的物体.
	 */
	public Material wrapped;

	/**
	 * One per decorator. It is screened with this decorator before each admitted visit and then
	 * handed the visitor after the wrapped material and this decorator have acted.
	 */
	public final AnimateActorTransmit animateTransmit = new AnimateActorTransmit();

	/**
	 * 绑定装饰的素材
	 * 
	 * @param material
	 *            装饰的素材
	 */
	public abstract void bindMaterial(Material material);

	/**
	 * Leaves wrapped null. Most forwarding methods dereference wrapped without a check, so a
	 * material has to be bound, for example by restoreFromMemento, before they are used.
	 */
	public MaterialDecorator() {
		super();
	}

	/**
	 * bindMaterial runs inside this constructor, before a subclass's own field initializers have
	 * run.
	 */
	public MaterialDecorator(Material material) {
		if (material instanceof MaterialWrapper) {
			material = ((MaterialWrapper) material).content;
		}
		this.wrapped = material;
		bindMaterial(wrapped);
	}

	@Override
	public final void restoreFromMemento(ObjectMemento memento) {
		// Only a MaterialDecorMeo is applied. The decorator's own data is restored first, then the
		// existing wrapped material is restored, or a new one is built from the content memento
		// when there is none. With neither, restore stops after the decorator's own data.
		if (!(memento instanceof MaterialDecorMeo)) {
			return;
		}
		MaterialDecorMeo data = (MaterialDecorMeo) memento;
		onRestoreFromMemento(data);
		Material material = wrapped;
		MaterialPartMeo materialMeo = data.getContentMeo();
		if (material == null && materialMeo != null) {
			material = materialMeo.instanceMaterialObject();
		}
		if (material == null) {
			return;
		}
		material.restoreFromMemento(materialMeo);
		// The unwrap happens after the restore because the object built from the memento may
		// itself be a wrapper.
		if (material instanceof MaterialWrapper) {
			material = ((MaterialWrapper) material).content;
		}
		wrapped = material;
		// bindMaterial can run again here for a decorator that was already bound in its
		// constructor.
		bindMaterial(wrapped);
	}

	/**
	 * The node face lives on the wrapped material. When CompositeMaterial adds a decorator and
	 * calls setNodeFace with the decorator, the wrapped material's face then points at the
	 * decorator.
	 */
	@Override
	public final Material getNodeFace() {
		return wrapped.getNodeFace();
	}

	@Override
	public final void setNodeFace(Material face) {
		wrapped.setNodeFace(face);
	}

	@Override
	public void onRestoreFromMemento(MaterialPartMeo materialPartMeo) {
		String materialId = materialPartMeo.getMaterialId();
		// TextUtils.isEmpty treats both null and "" as empty, so such an id keeps the current one.
		if (!TextUtils.isEmpty(materialId)) {
			setId(materialId);
		}

	}

	@Override
	public void onCreateMemento(MaterialPartMeo gener) {
		if (!(gener instanceof MaterialDecorMeo)) {
			return;
		}
		gener.setOriginatorMark(mementoMark);
		gener.setMaterialId(id);
		// The wrapped material's memento is nested as content, and restoreFromMemento reads it
		// back from there.
		if (wrapped != null) {
			((MaterialDecorMeo) gener).setContentMeo(wrapped.createMemento());
		}
	}

	@Override
	public void onClone(Material copy) {
		// Only records this decorator's id as the copy's cloneFromId; nothing else is copied here.
		copy.cloneFromId = this.id;
	}

	@Override
	public final MediaObject getMediaPart() {
		return wrapped.getMediaPart();
	}

	@Override
	public final void onSetMediaPart(MediaObject mediaPart) {

		wrapped.setMediaPart(mediaPart);
	}

	@Override
	public final void setShape(VertexShape shape) {
		wrapped.setShape(shape);
	}

	@Override
	public VertexShape getShape() {
		return wrapped.getShape();
	}

	@Override
	public void move(long offset) {
		wrapped.move(offset);
	}

	@Override
	public void acceptAction(MaterialVisitor action) {
		PlayTime visitTime = action.getVisitTime();
		if(visitTime==null) return;
		long timestamp = visitTime.getTimestamp();
		// The infinite flag and the time range are both read from the wrapped material, and -1
		// admits the visit as in CompositeMaterial.
		if (wrapped.isInfinite() || timestamp == -1 || contains(timestamp)) {
			animateTransmit.screening(this);

			wrapped.acceptAction(action);
			onAcceptAction(action);
			animateTransmit.acceptAction(action);
		}
	}

	@Override
	public long getDuration() {
		return wrapped.getDuration();
	}

	@Override
	public float getShapeWidth() {
		return wrapped.getShapeWidth();
	}

	@Override
	public float getShapeHeight() {
		return wrapped.getShapeHeight();
	}

	@Override
	public float getInteriorWidth() {
		return wrapped.getInteriorWidth();
	}

	@Override
	public float getInteriorHeight() {
		return wrapped.getInteriorHeight();
	}

	@Override
	public MatrixTransform getTransform() {
		return wrapped.getTransform();
	}

	@Override
	public final void notifyUpdateTransform() {
		// The notify forwarders check wrapped for null, so they do nothing until a material is
		// bound.
		if (wrapped != null) {
			wrapped.notifyUpdateTransform();
		}
	}

	@Override
	public final void notifyUpdateChildCount() {
		if (wrapped != null) {
			wrapped.notifyUpdateChildCount();
		}
	}

	@Override
	public final void notifyUpdateMaterialTiming() {
		if (wrapped != null) {
			wrapped.notifyUpdateMaterialTiming();
		}
	}

	@Override
	public final void notifyUpdateMaterial(MaterialChangeType changeType) {
		if (wrapped != null) {
			wrapped.notifyUpdateMaterial(changeType);
		}
	}

	@Override
	public final void notifyUpdateShape() {
		if (wrapped != null) {
			wrapped.notifyUpdateShape();
		}
	}

	@Override
	public final void notifyUpdateMediaPart() {
		if (wrapped != null) {
			wrapped.notifyUpdateMediaPart();
		}
	}

	@Override
	public final void notifyUpdateMaterialCount() {
		if (wrapped != null) {
			wrapped.notifyUpdateMaterialCount();
		}
	}

	@Override
	public final void setInfinite(boolean infinite) {
		wrapped.setInfinite(infinite);
	}

	@Override
	public long getStartTime() {
		return wrapped.getStartTime();
	}

	@Override
	public void setStartTime(long startTime) {
		wrapped.setStartTime(startTime);
	}

	@Override
	public long getEndTime() {
		return wrapped.getEndTime();
	}

	@Override
	public void setEndTime(long endTime) {
		wrapped.setEndTime(endTime);
	}

	@Override
	public final boolean isInfinite() {
		return wrapped.isInfinite();
	}

	@Override
	public boolean contains(long playTime) {
		return wrapped.contains(playTime);
	}


	@Override
	public final Material getParent() {
		// Parent is stored on the wrapped material, so CompositeMaterial's parent check on a
		// decorator inspects the wrapped material.
		return wrapped.getParent();
	}

	@Override
	public final void setParent(Material parentMaterial) {
		wrapped.setParent(parentMaterial);
	}

	@Override
	public final boolean delObserver(MaterialObserver materialObserver) {
		return wrapped.delObserver(materialObserver);
	}

	@Override
	public final MaterialObserver getObserver(int i) {
		return wrapped.getObserver(i);
	}

	@Override
	public final int getObserverCount() {
		return wrapped.getObserverCount();
	}

	@Override
	public final Material getMainMaterial() {
		return wrapped.getMainMaterial();
	}

	@Override
	public final boolean addChild(Material child) {
		return wrapped.addChild(child);
	}

	@Override
	public final boolean addMaterial(Material material) {
		return wrapped.addMaterial(material);
	}

	@Override
	public final boolean delChild(Material child) {
		return wrapped.delChild(child);
	}

	@Override
	public final boolean delMaterial(Material material) {
		return wrapped.delMaterial(material);
	}

	@Override
	public final Material delChild(int childIndex) {
		return wrapped.delChild(childIndex);
	}

	@Override
	public final Material delMaterial(int index) {
		return wrapped.delMaterial(index);
	}

	@Override
	public final int getChildSize() {
		return wrapped.getChildSize();
	}

	@Override
	public final int getMaterialSize() {
		return wrapped.getMaterialSize();
	}

	@Override
	public final Material getChild(int childIndex) {
		return wrapped.getChild(childIndex);
	}

	@Override
	public final Material getMaterial(int index) {
		return wrapped.getMaterial(index);
	}

	@Override
	public final int getIndexOfChild(Material child) {
		return wrapped.getIndexOfChild(child);
	}

	@Override
	public final int getIndexOfMaterial(Material material) {
		return wrapped.getIndexOfMaterial(material);
	}

	@Override
	public final void addObserver(MaterialObserver materialObserver) {
		wrapped.addObserver(materialObserver);
	}

	@Override
	public final void release() {
		super.release();
	}

	@Override
	public void updatePlayTime(PlayTime playTime) {
		// The wrapped material is updated first, then the decorator's own state through the
		// superclass.
		wrapped.updatePlayTime(playTime);
		super.updatePlayTime(playTime);
	}

	@Override
	public final boolean addChild(Material... child) {
		return wrapped.addChild(child);
	}

	@Override
	public final boolean addMaterial(Material... material) {
		return wrapped.addMaterial(material);
	}

	@Override
	public final boolean addChild(int index, Material child) {
		return wrapped.addChild(index, child);
	}

	@Override
	public final boolean addMaterial(int index, Material material) {
		return wrapped.addMaterial(index, material);
	}

	@Override
	public final boolean addChild(int index, Material... child) {
		return wrapped.addChild(index, child);
	}

	@Override
	public final boolean addMaterial(int index, Material... material) {
		return wrapped.addMaterial(index, material);
	}
	
}
