/*
 * Wraps one Material as content and forwards most tree, timing, shape, media, observer and
 * notification calls to it, so the wrapper reports the content's times, size, parent and children
 * as its own. What the wrapper adds is its animateTransmit, which acceptAction runs around the
 * content's own visit, plus the onAcceptAction and onContentChanged hooks for subclasses. Content
 * is set by the one-argument constructor or replaced in restoreFromMemento, and onContentChanged
 * follows each of these assignments. A wrapper as content is refused with
 * IllegalArgumentException. Mementos nest the content's memento inside the wrapper's, so saving
 * and restoring covers both layers.
 */
package biz.renvania.ffplayerlibx.materials.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.animate.AnimateActorTransmit;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.MaterialWrapperMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 素材包装器
 *
 */
public abstract class MaterialWrapper extends Material {

    /**
     * 渲染的内容
     */
    public Material content;

    /**
     * Animation actor holder owned by the wrapper itself rather than by the content; acceptAction
     * screens it against this wrapper and hands it the visitor after the content has been visited.
     */
    public final AnimateActorTransmit animateTransmit = new AnimateActorTransmit();

    /**
     * 素材包装器
     * @param content 包装的素材
     */
    public MaterialWrapper(Material content) {
        this.content = content;
        // Rejects a wrapper as content so only one wrapper layer can sit over a material;
        // restoreFromMemento applies the same rule.
        if (content instanceof MaterialWrapper) {
            throw new IllegalArgumentException("一个素材只允许添加一层MaterialWrapper，不能再次包装");
        }
        // Runs while the superclass constructor is still executing, so a subclass override sees
        // the subclass's own field initializers not yet applied.
        onContentChanged(content);
    }

    /**
     * Leaves content null; only the notify methods and onCreateMemento check for null, so content
     * must be supplied, for example through restoreFromMemento, before the other forwarding calls
     * are used.
     */
    public MaterialWrapper() {

    }

    /**
     * Hook called after content is assigned, both in the one-argument constructor and at the end
     * of restoreFromMemento, so subclasses can rebind to the new content.
     */
    public abstract void onContentChanged(Material content);



    /**
     * Parent links live on the content, so the wrapper and its content always report the same
     * parent.
     */
    @Override
    public final void setParent(Material parent) {
        this.content.setParent(parent);
    }

    @Override
    public final Material getParent() {
        return this.content.getParent();
    }

    /**
     * The child list belongs to the content; adding, removing, counting and indexing children all
     * act on the content's list.
     */
    @Override
    public final boolean addChild(int index, @NonNull Material element) {
        return this.content.addChild(index,element);
    }

    @Override
    public final boolean addChild(int index, @NonNull Material... element) {
        return this.content.addChild(index,element);
    }

    @Override
    public final boolean addChild(@NonNull Material materialPart) {
        return this.content.addChild(materialPart);
    }

    @Override
    public final boolean addChild(@NonNull Material... materialParts) {
        return this.content.addChild(materialParts);
    }

    @Override
    public final boolean delChild(@NonNull Material materialPart) {
        return this.content.delChild(materialPart);
    }

    @Override
    public final Material delChild(int index) {
        return this.content.delChild(index);
    }

    @Override
    public final Material getChild(int index) {
        return this.content.getChild(index);
    }

    @Override
    public final int getChildSize() {
        return this.content.getChildSize();
    }

    @Override
    public final int getIndexOfChild(@NonNull Material materialPart) {
        return this.content.getIndexOfChild(materialPart);
    }

    /**
     * Unlike most forwards here, the notify methods tolerate a null content and then do nothing.
     */
    @Override
    public final void notifyUpdateChildCount() {
        if(content!=null) {
            this.content.notifyUpdateChildCount();
        }
    }



    /**
     * Implements the onSetMediaPart hook by calling the content's setMediaPart, so the content
     * runs its own handling of the new media.
     */
    @Override
    public final void onSetMediaPart(@NonNull MediaObject mediaPart) {
        content.setMediaPart(mediaPart);
    }

    @Override
    public final MediaObject getMediaPart() {
        return content.getMediaPart();
    }

    /**
     * Material list operations go straight to the content, as with children.
     */
    @Override
    public final boolean addMaterial(int index, @NonNull Material material) {
        return content.addMaterial(index,material);
    }

    @Override
    public final boolean addMaterial(int index, @NonNull Material... materials) {
        return content.addMaterial(index,materials);
    }

    @Override
    public final boolean addMaterial(@NonNull Material materialPart) {
        return content.addMaterial(materialPart);
    }

    @Override
    public final boolean addMaterial(@NonNull Material... materialParts) {
        return content.addMaterial(materialParts);
    }

    @Override
    public final boolean delMaterial(@NonNull Material materialPart) {
        return content.delMaterial(materialPart);
    }

    @Override
    public final Material delMaterial(int index) {
        return content.delMaterial(index);
    }

    @Override
    public final Material getMaterial(int index) {
        return content.getMaterial(index);
    }

    @Override
    public final int getIndexOfMaterial(@NonNull Material materialPart) {
        return content.getIndexOfMaterial(materialPart);
    }

    @Override
    public final int getMaterialSize() {
        return content.getMaterialSize();
    }

    @Override
    public final void notifyUpdateMaterialCount() {
        if(content!=null) {
            content.notifyUpdateMaterialCount();
        }
    }

    @Override
    public final void notifyUpdateMediaPart() {
        if(content!=null) {
            content.notifyUpdateMediaPart();
        }
    }

    @Override
    public final void updatePlayTime(@NonNull PlayTime playTime) {
        // The content's play time is updated before the wrapper's own superclass state.
        content.updatePlayTime(playTime);
        super.updatePlayTime(playTime);
    }

    @Override
    public final void acceptAction(MaterialVisitor materialVisitor) {
        // A visitor without a time makes the visit a no-op. Otherwise the visit goes ahead when
        // the content is infinite, the timestamp is -1, or the content's own contains accepts the
        // timestamp.
        PlayTime playTime = materialVisitor.getVisitTime();
        if(playTime == null){
            return;
        }
        long visitTimeUs = playTime.getTimestamp();
        // -1 marks a visit that is not bound to a time point
        if(content.isInfinite() || visitTimeUs == -1L || this.contains(visitTimeUs)) {
            // Order of steps: the transmitter is screened against this wrapper first, then the
            // content is visited, then the transmitter, then the subclass hook, so animation
            // handling follows the content's own handling.
            this.animateTransmit.screening(this);
            content.acceptAction(materialVisitor);
            animateTransmit.acceptAction(materialVisitor);
            this.onAcceptAction(materialVisitor);
        }
    }

    /**
     * Main material, node face, timing, shape, infinite flag and sizes are all the content's;
     * setting them through the wrapper changes the content.
     */
    @Override
    public final Material getMainMaterial() {
        return content.getMainMaterial();
    }

    @Override
    public final void setNodeFace(Material material) {
        this.content.setNodeFace(material);
    }

    @Override
    public final Material getNodeFace() {
        return this.content.getNodeFace();
    }

    /**
     * Start, end and moves are stored only on the content, so the wrapper has no time range of its
     * own.
     */
    @Override
    public final long getDuration() {
        return content.getDuration();
    }

    @Override
    public final long getStartTime() {
        return content.getStartTime();
    }

    @Override
    public final long getEndTime() {
        return content.getEndTime();
    }

    @Override
    public final void setStartTime(long startTimeUs) {
        content.setStartTime(startTimeUs);
    }

    @Override
    public final void setEndTime(long endTimeUs) {
        content.setEndTime(endTimeUs);
    }

    @Override
    public final void move(long moveTimeUs) {
        content.move(moveTimeUs);
    }

    @Override
    public final void setShape(@NonNull VertexShape shape) {
        content.setShape(shape);
    }

    @Override
    public final VertexShape getShape() {
        return content.getShape();
    }

    @Override
    public final void setInfinite(boolean isInfinite) {
        content.setInfinite(isInfinite);
    }

    @Override
    public final boolean isInfinite() {
        return content.isInfinite();
    }

    /**
     * Uses the content's range, which is also what acceptAction tests for this wrapper.
     */
    @Override
    public final boolean contains(long timeUs) {
        return content.contains(timeUs);
    }

    @Override
    public final String toString() {
        // Prints the wrapper's own class name and id with the content's times and nests the
        // content's string inside braces.
        String objName =  this.getClass().getSimpleName();
        return objName + " id=" + this.id + " startTime=" + getStartTime() + " endTime=" + getEndTime() + "\n content:{" + content + "}";
    }

    @Override
    public final void notifyUpdateMaterialTiming() {
        if(content!=null) {
            content.notifyUpdateMaterialTiming();
        }
    }

    @Override
    public final void notifyUpdateMaterial(MaterialChangeType changeType) {
        if(content!=null) {
            content.notifyUpdateMaterial(changeType);
        }
    }

    @Override
    public final void notifyUpdateTransform() {
        if(content!=null) {
            content.notifyUpdateTransform();
        }
    }

    @Override
    public final void notifyUpdateShape() {
        if(content!=null) {
            content.notifyUpdateShape();
        }
    }

    @Override
    public final float getInteriorWidth() {
        return content.getInteriorWidth();
    }

    @Override
    public final float getInteriorHeight() {
        return content.getInteriorHeight();
    }

    @Override
    public final float getShapeWidth() {
        return content.getShapeWidth();
    }

    @Override
    public final float getShapeHeight() {
        return content.getShapeHeight();
    }

    /**
     * Observers are kept in the content's list, not on the wrapper.
     */
    @Override
    public final void addObserver(MaterialObserver materialObserver) {
        this.content.addObserver(materialObserver);
    }

    @Override
    public final boolean delObserver(MaterialObserver materialObserver) {
        return this.content.delObserver(materialObserver);
    }

    @Override
    public final MaterialObserver getObserver(int index) {
        return this.content.getObserver(index);
    }

    @Override
    public final int getObserverCount() {
        return this.content.getObserverCount();
    }

    @Override
    public void onRestoreFromMemento(MaterialPartMeo materialPartMeo) {
        String id = materialPartMeo.getMaterialId();
        // TextUtils.isEmpty is true for null and empty ids, so either keeps the current id.
        if (!TextUtils.isEmpty(id)) {
            setId(id);
        }
    }

    @Override
    public final void restoreFromMemento(ObjectMemento memento) {
        // Mementos of any other type are ignored entirely.
        if(!(memento instanceof MaterialWrapperMeo)) {
            return;
        }
        MaterialWrapperMeo materialWrapperMeo = (MaterialWrapperMeo) memento;
        // The wrapper's own id is restored before the content; without a content memento the
        // method stops after this, leaving content unchanged and onContentChanged uncalled.
        onRestoreFromMemento(materialWrapperMeo);
        Material material = this.content;
        MaterialPartMeo partMeo = materialWrapperMeo.getContentMeo();
        if(partMeo == null) {
            return;
        }
        // Existing content is restored in place; only a null content is rebuilt as a new object
        // from the memento.
        if(material == null) {
            material = partMeo.instanceMaterialObject();
        }
        if(material == null) {
            return;
        }
        material.restoreFromMemento(partMeo);
        // The nesting check runs only after the content has been restored, then the content is
        // reassigned and announced through onContentChanged.
        if(material instanceof MaterialWrapper) {
            throw new IllegalArgumentException("一个素材只允许添加一层MaterialWrapper，不能再次包装");
        }
        this.content = material;
        onContentChanged(material);
    }

    @Override
    public void onCreateMemento(MaterialPartMeo materialPartMeo) {
        // Only a MaterialWrapperMeo is filled: it gets the originator mark, this id and, when
        // content exists, a memento created from the content so both layers are saved together.
        if(!(materialPartMeo instanceof MaterialWrapperMeo)) {
            return;
        }
        materialPartMeo.setOriginatorMark(mementoMark);
        materialPartMeo.setMaterialId(this.id);
        if(content!=null) {
            ((MaterialWrapperMeo)materialPartMeo).setContentMeo(content.createMemento());
        }

    }

    @Override
    public void onClone(Material newObj) {
        // Records this wrapper's id on the copy as the id it was cloned from.
        newObj.cloneFromId = this.id;
    }
}
