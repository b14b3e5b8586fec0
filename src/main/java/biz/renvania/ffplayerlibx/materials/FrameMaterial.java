/*
 * Holds one animated frame overlay, where a path string picks which FramePart subclass to build.
 * That part is rebuilt rather than shared whenever the material is cloned or restored from a
 * memento. The view size and the material's start and end times are handed to the part when it is
 * built, and later start, end and move changes are forwarded to it. Play time flows from
 * onUpdatePlayTime into the playTime field and the timeline wrapper. The memento stores only the
 * part's path, the play time and the view size, and restore rebuilds the timeline and the part
 * from these.
 */
package biz.renvania.ffplayerlibx.materials;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.CanvasFrameMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import app.render.TaggedDelegate;
import video.texture.DeferredSurfaceWrapper;

import mobi.alriro.ffplayerlib.core.PartInterface;
import mobi.alriro.ffplayerlib.frame.AntMoveHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.BatHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.BoneHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.Close2ScreenFramePart;
import mobi.alriro.ffplayerlib.frame.CloseScreenFramePart;
import mobi.alriro.ffplayerlib.frame.DropGifFramePart;
import mobi.alriro.ffplayerlib.frame.Easter02FramePart;
import mobi.alriro.ffplayerlib.frame.Easter03FramePart;
import mobi.alriro.ffplayerlib.frame.Easter05FramePart;
import mobi.alriro.ffplayerlib.frame.FilmScreenFramePart;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.frame.GhostHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.GifFramePart;
import mobi.alriro.ffplayerlib.frame.HWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.LoveFramePart;
import mobi.alriro.ffplayerlib.frame.MonochGifFramePart;
import mobi.alriro.ffplayerlib.frame.Open2ScreenFramePart;
import mobi.alriro.ffplayerlib.frame.OpenScreenFramePart;
import mobi.alriro.ffplayerlib.frame.PumpkinHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.SkullHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.SpiderHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.SpiderMoveHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.WitchHWMaskFramePart;

public final class FrameMaterial extends CompositeMaterial {
    /**
     * Built only on clone and restore, not in the constructor, so it is null on a fresh material
     * until one of those runs; onUpdatePlayTime checks for that.
     */
    public DeferredSurfaceWrapper timeline;
    /**
     * These are passed to each FramePart constructor, so they must hold the intended size before
     * createFramePart is called.
     */
    public int viewWidth, viewHeight;
    /**
     * The last timestamp taken from PlayTime, saved into and read back from the memento.
     */
    public long playTime;
    public FramePart framePart;

    /**
     * The CLEAR transfer mode makes any drawing done with this paint set the covered pixels to
     * fully transparent.
     */
    public final Paint clearPaint = new Paint();

    public FrameMaterial() {
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public final Material instanceCloneMaterial() {
        return new FrameMaterial();
    }

    @Override
    public final void onClone(@NonNull Material newMaterialPart) {
        super.onClone(newMaterialPart);

        if (!(newMaterialPart instanceof FrameMaterial)) {
            return;
        }

        FrameMaterial frameMaterialPart = (FrameMaterial) newMaterialPart;
        // Reading the field once lets the null check and the later uses see the same reference.
        FramePart framePart = this.framePart;
        // With no part, the clone keeps its own defaults: a zero view size, no timeline and no
        // part.
        if (framePart != null) {
            String path = framePart.getPath();
            // The size is copied before createFramePart runs on the clone, because that method
            // reads the clone's viewWidth and viewHeight.
            frameMaterialPart.viewWidth = viewWidth;
            frameMaterialPart.viewHeight = viewHeight;

            // The clone gets its own timeline, with a TaggedDelegate bound to the clone as size
            // provider, instead of sharing this one.
            frameMaterialPart.timeline = new DeferredSurfaceWrapper(new androidx.constraintlayout.core.state.BaseSizeProvider(8));
            frameMaterialPart.timeline.setSizeProvider(new TaggedDelegate(frameMaterialPart, 3));

            // A new part built from the same path gives the clone an independent part that carries
            // the clone's own times and size.
            frameMaterialPart.framePart = frameMaterialPart.createFramePart(path);
        }
    }

    @Override
    public final void onUpdatePlayTime(PlayTime playTime) {
        // The timestamp is kept even when no timeline exists yet, so a later memento still records
        // it.
        this.playTime = playTime.getTimestamp();
        if (timeline != null) {
            timeline.setTime(this.playTime);
        }
    }

    @Override
    public final void onIniMaterial() {

    }

    @Override
    public final void onChangedMaterialsCount() {

    }

    @Override
    public final void onChangedChildCount() {

    }

    @Override
    public final MaterialPartMeo instanceCreateMemento() {
        return new CanvasFrameMaterialMeo();
    }

    @Override
    public final void onCreateMemento(@NonNull MaterialPartMeo meo) {
        super.onCreateMemento(meo);

        if (!(meo instanceof CanvasFrameMaterialMeo)) {
            return;
        }

        CanvasFrameMaterialMeo canvasMaterialMeo = (CanvasFrameMaterialMeo) meo;

        FramePart framePart = this.framePart;
        // The path is saved only when a part exists. Otherwise the memento's frame path stays
        // unset, and restore then builds no part.
        if (framePart != null) {
            canvasMaterialMeo.setFramePath(framePart.getPath());
        }

        canvasMaterialMeo.setPlayTime(playTime);
        canvasMaterialMeo.setViewWidth(viewWidth);
        canvasMaterialMeo.setViewHeight(viewHeight);
    }

    @Override
    public final void onRestoreFromMemento(@NonNull MaterialPartMeo meo) {
        super.onRestoreFromMemento(meo);

        if (!(meo instanceof CanvasFrameMaterialMeo)) {
            return;
        }

        CanvasFrameMaterialMeo canvasMaterialMeo = (CanvasFrameMaterialMeo) meo;

        // Play time and size are read first, because the timeline's size provider and
        // createFramePart both use viewWidth and viewHeight.
        this.playTime = canvasMaterialMeo.getPlayTime();
        this.viewHeight = canvasMaterialMeo.getViewHeight();
        this.viewWidth = canvasMaterialMeo.getViewWidth();

        timeline = new DeferredSurfaceWrapper(new androidx.constraintlayout.core.state.BaseSizeProvider(9));
        // The lambda reads viewWidth and viewHeight each time it is called, so later size changes
        // reach the timeline.
        timeline.setSizeProvider(() -> new Point(viewWidth, viewHeight));


        String path = canvasMaterialMeo.getFramePath();
        // TextUtils.isEmpty is true for both null and "", so either value leaves the current
        // framePart as it is.
        if (!TextUtils.isEmpty(path)) {
            framePart = createFramePart(path);
        }
    }

    @Override
    public final void onAcceptAction(MaterialVisitor visitor) {
        visitor.onCanvasFrameMaterial(this);
    }

    /**
     * Maps a path to a FramePart by substring checks in a fixed order. The new part gets the
     * current start time, end time and view size, and is tagged with the path so that clones and
     * mementos can rebuild it. Returns null for a null path or for a path that matches no pattern.
     */
    public final FramePart createFramePart(String path) {
        if (path == null) {
            return null;
        }

        // finalTextureId is taken from DisplayUtil.screenWidth on the shared AppGlobals context
        // and passed as the first argument of every part.
        int finalTextureId = com.bumptech.glide.DisplayUtil.screenWidth(com.bumptech.glide.AppGlobals.context);
        Context context = com.bumptech.glide.AppGlobals.context;
        FramePart framePart = null;

        // The numbered webp names must be checked before the generic ".webp" case, or they would
        // all become GifFramePart. For example, "a/12.webp" gives DropGifFramePart and "a/20.webp"
        // gives GifFramePart. Matching is by substring, so "a/115.webp" also gives LoveFramePart.
        if (path.contains("15" + ".webp")) {
            framePart = new LoveFramePart(finalTextureId, context, path, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("11" + ".webp")) {
            framePart = new MonochGifFramePart(finalTextureId, context, path, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("12" + ".webp") || path.contains("13" + ".webp")) {
            framePart = new DropGifFramePart(finalTextureId, context, path, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains(".webp")) {
            framePart = new GifFramePart(finalTextureId, context, path, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("close_screen")) {
            framePart = new CloseScreenFramePart(finalTextureId, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("film_screen")) {
            framePart = new FilmScreenFramePart(finalTextureId, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("close2_screen")) {
            framePart = new Close2ScreenFramePart(finalTextureId, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("open_screen")) {
            framePart = new OpenScreenFramePart(finalTextureId, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("open2_screen")) {
            framePart = new Open2ScreenFramePart(finalTextureId, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_01")) {
            framePart = new HWMaskFramePart(finalTextureId, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_02")) {
            framePart = new BatHWMaskFramePart(finalTextureId, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_03")) {
            framePart = new SkullHWMaskFramePart(finalTextureId, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_04")) {
            framePart = new SpiderHWMaskFramePart(finalTextureId, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_05")) {
            framePart = new PumpkinHWMaskFramePart(finalTextureId, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_06")) {
            framePart = new BoneHWMaskFramePart(finalTextureId, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_07")) {
            framePart = new SpiderMoveHWMaskFramePart(finalTextureId, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_08")) {
            framePart = new AntMoveHWMaskFramePart(finalTextureId, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_09")) {
            framePart = new WitchHWMaskFramePart(finalTextureId, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_10")) {
            framePart = new GhostHWMaskFramePart(finalTextureId, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("easter02")) {
            framePart = new Easter02FramePart(finalTextureId, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("easter03")) {
            framePart = new Easter03FramePart(finalTextureId, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("easter05")) {
            framePart = new Easter05FramePart(finalTextureId, getStartTime(), getEndTime(), viewWidth, viewHeight);
        }

        // setPath runs only on a match; an unmatched path returns null.
        if (framePart != null) {
            framePart.setPath(path);
        }
        return framePart;
    }

    @Override
    public final void onSetStartTime(long startTime) {
        // super runs first, so the material's own time is updated before the part is brought in
        // line with it.
        super.onSetStartTime(startTime);

        FramePart framePart = this.framePart;
        if (framePart != null) {
            framePart.setStartTime(startTime);
        }
    }

    @Override
    public final void onSetEndTime(long endTime) {
        super.onSetEndTime(endTime);

        FramePart framePart = this.framePart;
        if (framePart != null) {
            framePart.setEndTime(endTime);
        }
    }

    @Override
    public final void onMove(long offsetTime) {
        // The part is shifted by the same offset, so its times stay aligned with the material's.
        super.onMove(offsetTime);

        FramePart framePart = this.framePart;
        if (framePart != null) {
            framePart.move(offsetTime);
        }
    }

    @Override
    public final @NonNull
    Material cloneMaterial() {
        // The cast to FrameMaterial does not narrow the declared return type, which stays
        // Material. splitByTime and clone route to the same two base methods.
        return (FrameMaterial) super.cloneMaterial();
    }

    @Override
    public final @NonNull
    Material splitByTimeMaterial(long splitTime) {
        return (FrameMaterial) super.splitByTimeMaterial(splitTime);
    }

    @Override
    public final @NonNull
    Material splitByTime(long splitTime) {
        return (FrameMaterial) super.splitByTimeMaterial(splitTime);
    }

    @Override
    public final @NonNull
    Material clone() {
        return (FrameMaterial) super.cloneMaterial();
    }
}
