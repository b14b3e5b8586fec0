/*
 * A composite material filling one space of a collage layout. Geometry, hit testing, clipping and
 * neighbour-layout calls are handed to an attached SpaceStyle, and background drawing to an
 * optional SpaceBgDraw. Play-time updates and visitor traversals reach the children through
 * delay-shifted clocks, so children see time counted from delayUpdateTime. spaceStyle starts null,
 * so setSpaceStyle must run before any delegating method. Shape or child-count changes rescale
 * every child through autoSizeChildMaterial.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.RectF;

import biz.renvania.ffplayerlibx.MappedPlayTime;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.SyncType;
import biz.renvania.ffplayerlibx.SyncedPlayTime;
import biz.renvania.ffplayerlibx.animate.AlphaAnimated;
import biz.renvania.ffplayerlibx.animate.AnimateSupport;
import biz.renvania.ffplayerlibx.graphics.utils.RectVertexShape;
import biz.renvania.ffplayerlibx.graphics.utils.MatrixTransform;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.medias.base.GlMediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.view.MaterialDrawVisitor;

import collage.LayoutConfig;

import layout.HintLayoutListener;

import render.BaseCanvasTexture;

public class SpaceMaterial extends CompositeMaterial implements HintLayoutListener, AnimateSupport {

    private String spaceName;

    private SpaceBgDraw bgDraw;

    private SpaceStyle spaceStyle;

    private AlphaAnimated alphaAnimated;

    private LayoutConfig imageExtras;

    /**
     * Offset, in play-time units, subtracted before children see a timestamp; 0 leaves time
     * unshifted.
     */
    private long delayUpdateTime = 0L;
    /**
     * The four clocks stay null until onIniMaterial creates them. The play pair serves
     * updatePlayTime and the actor pair serves acceptAction.
     */
    private SyncedPlayTime videoPlayTime;
    private SyncedPlayTime audioPlayTime;
    private SyncedPlayTime videoActorTime;
    private SyncedPlayTime audioActorTime;

    @Override
    public void onIniMaterial() {
        // Placeholder 1000 by 1000 shape. SpaceStyle.updateMaterialShape later rewrites this
        // RectVertexShape's sourceRect in place.
        setShape(new RectVertexShape(new RectF(0, 0, 1000, 1000)));
        alphaAnimated = new AlphaAnimated();
        // Types 0 and 1 feed the update path and types 2 and 3 feed the visitor path. In each
        // pair, one clock serves frame-synced time and the other serves everything else.
        videoPlayTime = new MappedPlayTime(new DelayTimeConverter(this, 0));
        audioPlayTime = new MappedPlayTime(new DelayTimeConverter(this, 1));
        videoActorTime = new MappedPlayTime(new DelayTimeConverter(this, 2));
        audioActorTime = new MappedPlayTime(new DelayTimeConverter(this, 3));
    }

    public LayoutConfig getImageExtras() {
        return imageExtras;
    }

    public void setImageExtras(LayoutConfig imageExtras) {
        this.imageExtras = imageExtras;
    }

    @Override
    public String getName() {
        return spaceName;
    }

    public void setName(String name) {
        this.spaceName = name;
    }

    public SpaceStyle getSpaceStyle() {
        return spaceStyle;
    }

    public void setSpaceStyle(SpaceStyle spaceStyle) {
        this.spaceStyle = spaceStyle;
        // The style caches this material's parent during this call. Attaching the material to its
        // LayoutMaterial first lets the style pick up layout padding, blur and rounding.
        spaceStyle.setSpaceMaterial(this);
    }

    public boolean contains(float let, float top) {
        return spaceStyle.contains(let, top);
    }

    @Override
    public boolean equals(Object obj) {
        // Named spaces compare by name alone, so two distinct SpaceMaterial objects with the same
        // name are equal. Unnamed ones fall back to super.equals.
        if (spaceName == null) {
            return super.equals(obj);
        } else {
            if (obj instanceof SpaceMaterial) {
                return spaceName.equals(((SpaceMaterial) obj).getName());
            } else {
                return super.equals(obj);
            }
        }
    }

    @Override
    public Material instanceCloneMaterial() {
        return null;
    }

    @Override
    public MaterialPartMeo instanceCreateMemento() {
        return null;
    }

    @Override
    public void onAcceptAction(MaterialVisitor visitor) {
        // A drawing visitor reaching index 0 of a LayoutMaterial sets the parent's spaceDrawing
        // flag. While that flag is set, SpaceStyle.updateMaterialShape leaves the vertex shapes
        // untouched.
        if (visitor instanceof MaterialDrawVisitor) {
            Material material = this.getParent();
            if (material instanceof LayoutMaterial) {
                LayoutMaterial layoutMaterial = (LayoutMaterial) material;
                int index = material.getIndexOfChild(this);
                if (index == 0) {
                    layoutMaterial.setSpaceDrawing(true);
                }
            }
        }
        visitor.onSpaceMaterial(this);
    }

    @Override
    public void acceptAction(MaterialVisitor visitor) {
        PlayTime visitTime = visitor.getVisitTime();
        // Without a visit time, super.acceptAction is never reached for this subtree.
        if (visitTime == null) {
            return;
        }
        SyncedPlayTime sjtPlayTime;
        // FRAME sync takes the video actor clock, and any other sync type takes the audio one.
        if (visitTime.getSyncType() == SyncType.FRAME) {
            sjtPlayTime = videoActorTime;
        } else {
            sjtPlayTime = audioActorTime;
        }
        // The reused clock is re-synced to the caller's time and swapped in for the subtree. The
        // original time is then put back, so siblings visited later get the unshifted time. For
        // example, with delay 2000, convertDelayVideoTime turns 5000 into 3000.
        sjtPlayTime.setSyncTimestamp(visitTime);
        visitor.setVisitTime(sjtPlayTime);
        super.acceptAction(visitor);
        visitor.setVisitTime(visitTime);
    }

    @Override
    public AlphaAnimated getAnimated() {
        return alphaAnimated;
    }

    public float getAnimatedAlpha() {
        return alphaAnimated.getAnimatedAlpha(1.0f);
    }

    @Override
    public void onUpdatePlayTime(PlayTime visitTime) {

    }

    @Override
    public void updatePlayTime(PlayTime visitTime) {
        // Times outside this material's range stop here, and the children are not updated.
        if (!contains(visitTime.getTimestamp())) {
            return;
        }
        SyncedPlayTime sjtPlayTime;
        if (visitTime.getSyncType() == SyncType.FRAME) {
            sjtPlayTime = videoPlayTime;
        } else {
            sjtPlayTime = audioPlayTime;
        }
        // Unlike acceptAction, nothing is restored afterwards, because the caller's PlayTime
        // object is never replaced.
        sjtPlayTime.setSyncTimestamp(visitTime);
        super.updatePlayTime(sjtPlayTime);
    }

    @Override
    public void onChangedChildCount() {
        super.onChangedChildCount();
        // Refits after children are added or removed, so a new child immediately gets the covering
        // scale.
        autoSizeChildMaterial();
    }


    @Override
    public void getLocationRect(RectF rectF) {
        spaceStyle.getLocationRect(rectF);
    }

    @Override
    public void setLocationRect(RectF rectF) {
        spaceStyle.setLocationRect(rectF);
    }

    public boolean isClipSpace() {
        return spaceStyle.isClipSpace();
    }

    public BaseCanvasTexture getClipTexture() {
        return spaceStyle.getClipTexture();
    }

    /**
     * The add and change calls below only forward to spaceStyle, so calling them before
     * setSpaceStyle throws a NullPointerException.
     */
    @Override
    public void addTopLayout(HintLayoutListener layout) {
        spaceStyle.addTopLayout(layout);
    }

    @Override
    public void addBottomLayout(HintLayoutListener layout) {
        spaceStyle.addBottomLayout(layout);
    }

    @Override
    public void addLeftLayout(HintLayoutListener layout) {
        spaceStyle.addLeftLayout(layout);
    }

    @Override
    public void addRightLayout(HintLayoutListener layout) {
        spaceStyle.addRightLayout(layout);
    }

    @Override
    public void changeTopMobile(float percent) {
        spaceStyle.changeTopMobile(percent);
    }

    @Override
    public void changeBottomMobile(float percent) {
        spaceStyle.changeBottomMobile(percent);
    }

    @Override
    public void changeLeftMobile(float percent) {
        spaceStyle.changeLeftMobile(percent);
    }

    @Override
    public void changeRightMobile(float percent) {
        spaceStyle.changeRightMobile(percent);
    }

    public SpaceBgDraw getBgDraw() {
        return bgDraw;
    }

    public void setBgDraw(SpaceBgDraw bgDraw) {
        this.bgDraw = bgDraw;
        // null simply detaches the drawer. A non-null drawer is linked back to this material and
        // asked for a fresh frame.
        if (bgDraw != null) {
            bgDraw.setSpaceMaterial(this);
            bgDraw.pushFrame();
        }
    }

    /**
     * 计算两个对象的中心位置
     *
     * @param hintLayout 参考对象
     * @return 距离
     */
    public float centreDistance(HintLayoutListener hintLayout) {
        return spaceStyle.centreDistance(hintLayout);
    }

    @Override
    public void onUpdateShape() {
        super.onUpdateShape();
        // 更新RenderMatrix
        Vertex2d vertex2d = getShape().getCenter();
        // Later scale or rotate operations on this material's transform pivot around the centre of
        // its current shape.
        getTransform().setScaleCentPoint(vertex2d.getX(), vertex2d.getY()).setRotateCentPoint(vertex2d.getX(), vertex2d.getY());
        autoSizeChildMaterial();
    }

    /**
     * 自动调整控件中的图片对象大小填充控件
     */
    public void autoSizeChildMaterial() {
        // Covers the interior with each child. The child is scaled to the space height when its
        // aspect ratio exceeds the space's, otherwise to the space width, so the other side
        // overflows instead of leaving a gap.
        float spaceWidth = getInteriorWidth();
        float spaceHeight = getInteriorHeight();
        float spaceRatio = getShape().aspectRatio;
        float ratio;
        for (int i = 0; i < getChildSize(); i++) {
            Material child = getChild(i);
            MatrixTransform renderMatrix = child.getTransform();
            // Children without a transform, or whose transform reports isPosted, keep their
            // current scale.
            if (renderMatrix == null
                    || renderMatrix.isPosted()) {
                continue;
            }
            VertexShape vertexShape = child.getShape();
            if (vertexShape == null) {
                continue;
            }
            float vWidth = vertexShape.width;
            float vHeight = vertexShape.height;
            float rotate = Math.abs(renderMatrix.getRotate());
            ratio = vertexShape.aspectRatio;
            float rSpaceRatio, rSpaceWidth, rSpaceHeight;
            // Only an absolute rotation of exactly 90 swaps the space's sides. Values such as 270
            // or 45 use the unswapped space.
            if (rotate == 90) {
                rSpaceRatio = 1f / spaceRatio;
                rSpaceWidth = spaceHeight;
                rSpaceHeight = spaceWidth;
            } else {
                rSpaceRatio = spaceRatio;
                rSpaceWidth = spaceWidth;
                rSpaceHeight = spaceHeight;
            }

            // Example: a child 1000 by 500 taking the first branch in a 400 by 300 space gets 300
            // / 500 = 0.6, plus 0.01, so 0.61.
            if (ratio > rSpaceRatio) {
                ratio = rSpaceHeight / vHeight;
            } else {
                ratio = rSpaceWidth / vWidth;
            }
            ratio += 0.01;
            renderMatrix.setScale(ratio, -ratio);
        }
    }

    /**
     * 自动填充控件，在控件大小不变的情况下尽可能显示完整的图
     */
    public void autoFillSpace() {
        // Resets each child that has media and a transform to its source rotation, unit scale and
        // no translation. The final fit pass then overrides the scale of every child that is not
        // posted.
        for (int i = 0; i < getChildSize(); i++) {
            Material child = getChild(i);
            MediaObject mediaPart = child.getMediaPart();
            if (mediaPart == null || child.getTransform() == null) {
                continue;
            }

            float rotation = 0;
            MediaSource source = mediaPart.getSource();
            if (source instanceof GlMediaSource) {
                // Only GL sources supply a rotation; any other source stays at 0.
                rotation = ((GlMediaSource) source).getTextureDepth();//旋转角度
            }
            child.getTransform().setRotate(rotation).setScale(1, 1).setTranslate(0, 0);
        }
        autoSizeChildMaterial();
    }


    public long convertDelayVideoTime(long time) {
        // Video rule: times before the delay clamp to 0. With delay 2000, 1500 gives 0 and 3500
        // gives 1500.
        if (time < 0) { // 负时间原样返回
            return time;
        }
        if (time < delayUpdateTime) {
            return 0;
        }
        return time - delayUpdateTime;
    }

    public long convertDelayAudioTime(long time) {
        if (time < 0) { // 负时间原样返回
            return time;
        }
        // Audio rule: same as video except that times before the delay return -100 instead of 0.
        // With delay 2000, 1500 gives -100.
        if (time < delayUpdateTime) {
            return -100;
        }
        return time - delayUpdateTime;
    }

    public long getDelayUpdateTime() {
        return delayUpdateTime;
    }

    public void setDelayUpdateTime(long delayUpdateTime) {
        this.delayUpdateTime = delayUpdateTime;
    }

}
