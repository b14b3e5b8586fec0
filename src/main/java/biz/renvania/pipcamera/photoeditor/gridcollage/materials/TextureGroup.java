/*
 * Groups child materials into one cover material whose children play back to back in index order.
 * Transform, mirror and flip changes on the group are pushed to every child. A MediaPartGroup
 * serves as the group's media part by reading count, media and source from the children. The group
 * observes its children: onChangedChildCount adds or removes itself as observer and pins the first
 * child to time 0, and each timing change on a child realigns that child or its neighbour.
 * Visitors reach the children only while the visit time lies in the group's range.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.materials;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.utils.MatrixTransform;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialChangeType;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaPartGroup;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

import java.util.ArrayList;
import java.util.List;

import source.WaitableSource;

public class TextureGroup extends BaseCoverMaterial implements MaterialObserver {

    /**
     * Holds the children as they were at the last onChangedChildCount call. Comparing it with the
     * current list shows which children need the observer added or removed.
     */
    private List<Material> lastChildren;
    /**
     * getTransform and getTextureTransform both return this object, so moving the group through
     * either one also moves each child.
     */
    private MatrixTransform textureTransform;

    @Override
    public void onIniMaterial() {
        super.onIniMaterial();

        lastChildren = new ArrayList<>();

        // Each set and post operation is applied first to every non-null child's own transform and
        // then to the group's, so postTranslate(10, 0) shifts the group and each child by 10.
        // resetTransMatrix runs in the opposite order, group first and then the children.
        textureTransform = new MatrixTransform() {


            @Override
            public MatrixTransform setTranslate(float dx, float dy) {
                for (int i = 0; i < getChildSize(); i++) {
                    Material material = getChild(i);
                    if (material != null) {
                        material.getTransform().setTranslate(dx, dy);
                    }
                }
                super.setTranslate(dx, dy);
                return this;
            }

            @Override
            public MatrixTransform postTranslate(float dx, float dy) {
                for (int i = 0; i < getChildSize(); i++) {
                    Material material = getChild(i);
                    if (material != null) {
                        material.getTransform().postTranslate(dx, dy);
                    }
                }
                super.postTranslate(dx, dy);
                return this;
            }

            @Override
            public MatrixTransform setRotateCentPoint(float centRx, float centRy) {
                for (int i = 0; i < getChildSize(); i++) {
                    Material material = getChild(i);
                    if (material != null) {
                        material.getTransform().setRotateCentPoint(centRx, centRy);
                    }
                }
                super.setRotateCentPoint(centRx, centRy);
                return this;
            }

            @Override
            public MatrixTransform setRotate(float angle) {
                for (int i = 0; i < getChildSize(); i++) {
                    Material material = getChild(i);
                    if (material != null) {
                        material.getTransform().setRotate(angle);
                    }
                }
                super.setRotate(angle);
                return this;
            }

            @Override
            public MatrixTransform postRotate(float angle) {
                for (int i = 0; i < getChildSize(); i++) {
                    Material material = getChild(i);
                    if (material != null) {
                        material.getTransform().postRotate(angle);
                    }
                }
                super.postRotate(angle);
                return this;
            }

            @Override
            public MatrixTransform setScaleCentPoint(float centSx, float centSy) {
                for (int i = 0; i < getChildSize(); i++) {
                    Material material = getChild(i);
                    if (material != null) {
                        material.getTransform().setScaleCentPoint(centSx, centSy);
                    }
                }
                super.setScaleCentPoint(centSx, centSy);
                return this;
            }

            @Override
            public MatrixTransform setScale(float sx, float sy) {
                for (int i = 0; i < getChildSize(); i++) {
                    Material material = getChild(i);
                    if (material != null) {
                        material.getTransform().setScale(sx, sy);
                    }
                }
                super.setScale(sx, sy);
                return this;
            }

            @Override
            public MatrixTransform postScale(float sx, float sy) {
                for (int i = 0; i < getChildSize(); i++) {
                    Material material = getChild(i);
                    if (material != null) {
                        material.getTransform().postScale(sx, sy);
                    }
                }
                super.postScale(sx, sy);
                return this;
            }

            @Override
            public void resetTransMatrix(float[] centerMatrix, float[] rotateMatrix,
                                         float[] scaleMatrix) {
                super.resetTransMatrix(centerMatrix, rotateMatrix, scaleMatrix);

                for (int i = 0; i < getChildSize(); i++) {
                    Material material = getChild(i);
                    if (material != null) {
                        material.getTransform().resetTransMatrix(centerMatrix, rotateMatrix,
                                scaleMatrix);
                    }
                }
            }
        };

        // A placeholder path typed as video on the SD card. existLocal always returns true,
        // whatever is on disk.
        MediaPath mediaPath = new MediaPath("TextureGroupMedia", MediaPath.LocationType.SDCARD, MediaPath.MediaType.VIDEO) {
            @Override
            public boolean existLocal() {
                return true;
            }
        };

        // This media part owns no media of its own. Child count, media and source are read from
        // the group's children at each call, so the results follow children as they are added or
        // removed.
        MediaPartGroup videoGroup = new MediaPartGroup(mediaPath) {
            @Override
            public int getChildSize() {
                return TextureGroup.this.getChildSize();
            }

            @Override
            public MediaObject getMedia(int index) {

                Material childAt = TextureGroup.this.getChild(index);

                // If the child is missing or has no media part, the base lookup for that index is
                // used instead.
                if (childAt != null && childAt.getMediaPart() != null) {
                    return childAt.getMediaPart();
                }

                return super.getMedia(index);
            }


            @Override
            public MediaSource getSource() {
                // The source comes from the first child only. An empty group, or a first child
                // with no media part, falls back to the base source.
                Material childAt = TextureGroup.this.getChild(0);

                if (childAt != null && childAt.getMediaPart() != null) {
                    return childAt.getMediaPart().getSource();
                }

                return super.getSource();
            }

            // Returning null here and from onCreateMemento, and ignoring restore and play time
            // updates, means the group creates no source and saves no state of its own.
            @Override
            public MediaSource createMediaSource(MediaPath path) {
                return null;
            }

            @Override
            public MediaPartXMeo onCreateMemento() {
                return null;
            }

            @Override
            public void onRestoreFromMemento(MediaPartXMeo mediaPartXMeo) {
            }

            @Override
            public void onUpdatePlayTime(PlayTime updateTime) {
            }
        };

        setMediaPart(videoGroup);
    }

    @Override
    public VertexShape getShape() {
        // When a first child exists, the group reports that child's outline as its shape.
        Material child = getChild(0);
        if (child != null) {
            return child.getShape();
        }
        return super.getShape();
    }

    @Override
    public void onUpdatePlayTime(PlayTime updateTime) {
    }

    @Override
    public void acceptAction(MaterialVisitor visitor) {

        // A visitor without a visit time reaches nothing.
        PlayTime time = visitor.getVisitTime();

        if (time == null) {
            return;
        }
        // The children are visited in index order when the group is infinite, the timestamp is -1
        // or the timestamp lies in the group's range. The group does not call super, so only the
        // children see the visitor.
        long mainTime = time.getTimestamp();

        // 在时间范围内才进行后续操作
        if (this.isInfinite() || mainTime == -1 || contains(mainTime)) {

            for (int i = 0; i < getChildSize(); i++) {
                Material child = getChild(i);
                if (child != null) {
                    child.acceptAction(visitor);
                }
            }
        }
    }


    @Override
    public MaterialPartMeo instanceCreateMemento() {
        return null;
    }

    @Override
    public Material instanceCloneMaterial() {
        return new TextureGroup();
    }

    @Override
    public void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);
    }

    @Override
    public void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
    }

    @Override
    public void onClone(Material material) {
        super.onClone(material);
    }

    @Override
    public void onChangedChildCount() {
        // Compares the current children with lastChildren using removeAll, which relies on equals.
        // For example, last [A, B] and current [B, C] give new [C] and deleted [A]. C gets this
        // group as observer, A loses it, and lastChildren becomes [B, C].
        List<Material> currentChildren = new ArrayList<>();
        for (int i = 0; i < getChildSize(); i++) {

            currentChildren.add(getChild(i));
        }

        List<Material> newChildren = new ArrayList<>(currentChildren);
        newChildren.removeAll(lastChildren);


        // 找到被删除的素材
        List<Material> deletedChildren = new ArrayList<>(lastChildren);
        deletedChildren.removeAll(currentChildren);


        // 改为最新的素材列表
        lastChildren.clear();
        lastChildren.addAll(currentChildren);

        for (Material material : newChildren) {
            material.addObserver(this);
        }

        for (Material material : deletedChildren) {
            material.delObserver(this);
        }

        // Newly added children backed by a WaitableSource have waitable cleared; children already
        // present at the last call are not touched.
        for (Material newChild : newChildren) {
            MediaObject mediaPart = newChild.getMediaPart();
            if (mediaPart != null) {
                MediaSource source = mediaPart.getSource();
                if (source instanceof WaitableSource) {
                    ((WaitableSource) source).waitable = false;
                }
            }
        }
        // Pins the first child to time 0: a first child starting at 300 is moved by -300. Later
        // children are realigned only through timing-change updates.
        if (getChildSize() > 0) {
            Material child = getChild(0);
            child.move(-child.getStartTime());
        }
    }

    @Override
    public void onMaterialUpdated(Material material, MaterialChangeType changeType) {
        // Only timing changes trigger realignment; all other change types are ignored.
        if (changeType == MaterialChangeType.TIMING_CHANGE) {
            sortChildMaterial(material);
        }
    }

    /**
     * Keeps children contiguous: a child must start one unit after the previous child's end, or at
     * 0 if it is first. If the previous child ends at 999 and the changed child starts at 1200, it
     * is moved by -200 to start at 1000. If it already starts at the right time, the next child is
     * pulled to begin one unit after its end. For the last child, the group's end time is set to
     * that child's end instead.
     */
    private void sortChildMaterial(Material changedMaterial) {

        int index = getIndexOfChild(changedMaterial);
        // A material that is not a child of this group is left unchanged.
        if (index == -1) {
            return;
        }
        long lastEndTime = 0;


        if (index > 0) {
            Material lastMaterial = getChild(index - 1);
            lastEndTime = lastMaterial.getEndTime() + 1;
        }

        if (changedMaterial.getStartTime() != lastEndTime) {
            changedMaterial.move(lastEndTime - changedMaterial.getStartTime());
        } else if (index < this.getChildSize() - 1) {
            Material nextMaterial = getChild(index + 1);
            //设置后面的素材时长，如果当前素材已经是最后一个素材，则设置父素材时长
            if (changedMaterial != nextMaterial) {
                nextMaterial.move(changedMaterial.getEndTime() + 1 - nextMaterial.getStartTime());
            }
        } else {
            this.setEndTime(changedMaterial.getEndTime());
        }

    }

    @Override
    public MatrixTransform getTransform() {
        return textureTransform;
    }

    @Override
    public MatrixTransform getTextureTransform() {
        return textureTransform;
    }

    /**
     * Mirroring is set on the group and then copied to each child that is a BaseCoverMaterial;
     * other children keep their own setting.
     */
    @Override
    public void setTextureMirror(boolean textureMirror) {
        super.setTextureMirror(textureMirror);
        for (int i = 0; i < getChildSize(); i++) {
            Material child = getChild(i);
            if (child instanceof BaseCoverMaterial) {
                ((BaseCoverMaterial) child).setTextureMirror(textureMirror);
            }
        }
    }

    @Override
    public void setTextureFlip(boolean textureFlip) {
        // Flip follows the same rule as mirror: the group is set first, then each
        // BaseCoverMaterial child.
        super.setTextureFlip(textureFlip);
        for (int i = 0; i < getChildSize(); i++) {
            Material child = getChild(i);
            if (child instanceof BaseCoverMaterial) {
                ((BaseCoverMaterial) child).setTextureFlip(textureFlip);
            }
        }
    }
}
