/*
 * Holds an animation for its parent material, loaded from an asset folder: config.json lists
 * curves, and each curve may take its shape from an SVG path. Curves are sorted into one list per
 * type, and each curve that names a GPU filter adds a FilterMaterial child. On every play-time
 * update, each type's active curve is evaluated at the time relative to this animation's start and
 * handed to an AnimatedStrategy, which is chosen on the first update. As an observer of its
 * parent, it re-places itself when the parent's timing changes and resets animated values when it
 * is detached. When its own start or end changes, it rescales all curves and children in
 * proportion.
 */
package biz.renvania.ffplayerlibx.animate;

import android.content.res.AssetManager;
import android.graphics.Matrix;
import android.graphics.Path;

import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.SyncType;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.base.MaterialDecorator;
import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.materials.base.MaterialChangeType;
import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.graphics.utils.MatrixTransform;
import biz.renvania.ffplayerlibx.mementos.materials.AnimationMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import com.bumptech.glide.AppGlobals;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.material.mask.MaskDecorPart;
import app.material.mask.ShapeDecor;
import app.material.RotateHolder;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.SvgPathLoader;
import finder.TypeFinder;

public class AnimateMaterial extends CompositeMaterial implements MaterialObserver {

    /**
     * IN is pinned to the main material's start and OUT to its end; FREE keeps its own start and
     * is fitted between sibling animations. LOOP has no placement branch in moveTimeFromParent.
     */
    public  enum AnimationType {
        IN,OUT,LOOP,FREE
    }

    protected AnimationType animationType;
    private String animatePath;
    /**
     * One list per curve type, kept in the order curves were added; findCurves depends on that
     * order. The lists are created in onIniMaterial.
     */
    private List<CurveAnimator> xCurves;
    private List<CurveAnimator> yCurves;
    private List<CurveAnimator> rotateCurves;
    private List<CurveAnimator> scaleCurves;
    private List<CurveAnimator> alphaCurves;
    private List<CurveAnimator> mixCurves;
    private List<CurveAnimator> filterTimeCurves;
    /**
     * Duration the curves are currently scaled to, used as the baseline by changeCurvesDur; zero
     * means no baseline and disables rescaling.
     */
    private long animateDuration;
    /**
     * Chosen in onUpdatePlayTime on the first update with a parent, unless setStrategy set one
     * earlier.
     */
    private AnimatedStrategy strategy;
    /**
     * Set from the config's MirroredRepeat flag; together with a VideoLayerMaterial grandparent it
     * selects CropStrategy.
     */
    private boolean isMirroredRepeat = false;


    /**
     * Picks the last curve in list order whose start time is <= ts, or the first curve when none
     * has started yet. For example, curves starting at 0, 500 and 1200 with ts 800 select the 500
     * curve. With an empty list it writes neutral values instead: 0 for X/Y/rotate, 1 for
     * alpha/scale, and 1 to every child for filter types. Without a parent nothing is written, not
     * even the neutral values.
     */
    private void findCurves(List<CurveAnimator> curves, long ts, CurveAnimator.CurveType curveType) {
        boolean isNoCurves = (curves.size() == 0);
        Material material = this.getParent();
        if (material == null) {
            return;
        }

        if (curves.size() > 0) {
            CurveAnimator use = curves.get(0);
            for (CurveAnimator c : curves) {
                if (c.getStartTime() <= ts) {
                    use = c;
                }
            }
            float xValue = use.getAnimatedValue(ts);
            Material matchMaterial = getMatchFilterMaterial(use); //防止滤镜应用多个

            // Non-filter curves, and filter curves without a matching child, fall back to the
            // parent's node face.
            if (matchMaterial == null) {
                matchMaterial = material.getNodeFace();
            }

            if (matchMaterial != null) {
                strategy.setAnimatedValue(matchMaterial, use, xValue, use.getCurveType());
            }
        }

        if (isNoCurves) {
            if (curveType == CurveAnimator.CurveType.FILTER_MIX || curveType == CurveAnimator.CurveType.FILTER_TIME) {
                for (int i = 0; i < this.getMaterialSize(); i++) {
                    strategy.setAnimatedValue(this.getMaterial(i), null, 1.0f, curveType);
                }
            }

            if (curveType == CurveAnimator.CurveType.X || curveType == CurveAnimator.CurveType.Y
                    || curveType == CurveAnimator.CurveType.ROTATE) {
                strategy.setAnimatedValue(material.getNodeFace(), null, 0.0f, curveType);
            }

            if (curveType == CurveAnimator.CurveType.ALPHA || curveType == CurveAnimator.CurveType.SCALE) {
                strategy.setAnimatedValue(material.getNodeFace(), null, 1.0f, curveType);
            }
        }
    }

    /**
     * Only FILTER_MIX and FILTER_TIME curves look for a target here. They get the first child
     * FilterMaterial of the same GPU filter type; any other case returns null.
     */
    private FilterMaterial getMatchFilterMaterial(CurveAnimator curveAnimator) {
        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.FILTER_MIX || curveAnimator.getCurveType() == CurveAnimator.CurveType.FILTER_TIME) {
            for (int i = 0; i < this.getMaterialSize(); i++) {
                Material material = this.getMaterial(i);
                if (material instanceof FilterMaterial) {
                    FilterMaterial filterMaterial = (FilterMaterial) material;
                    if (filterMaterial.getFilterType() == curveAnimator.getGpuFilterType()) {
                        return filterMaterial;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Visitors coming through the normal traversal stop here when the parent's node face decorates
     * or wraps another material. callAcceptAction is the path that reaches the children
     * regardless.
     */
    @Override
    public void acceptAction(MaterialVisitor materialVisitor) {
        if (getParent() != null) {
            Material parentFace = getParent().getNodeFace();
            if (parentFace instanceof MaterialDecorator) { //在修饰器里不处理
                return;
            }

            if (parentFace instanceof MaterialWrapper) { //在包装器里不处理
                return;
            }
        }

        super.acceptAction(materialVisitor);
    }

    /**
     * Each curve goes into the list for its type. NONE, which buildAnimateFromPath uses for an
     * unrecognised CurveType, matches no list, so such a curve is silently dropped.
     */
    public void addCurveAnimator(CurveAnimator curveAnimator) {
        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.X) {
            xCurves.add(curveAnimator);
        }

        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.Y) {
            yCurves.add(curveAnimator);
        }

        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.ROTATE) {
            rotateCurves.add(curveAnimator);
        }

        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.SCALE) {
            scaleCurves.add(curveAnimator);
        }

        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.ALPHA) {
            alphaCurves.add(curveAnimator);
        }

        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.FILTER_MIX) {
            mixCurves.add(curveAnimator);
        }

        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.FILTER_TIME) {
            filterTimeCurves.add(curveAnimator);
        }
    }


    /**
     * Rebuilds from assetPath/config.json after clearing all curves and children. If reading or
     * parsing the file fails, this returns with everything cleared and type, duration and
     * mirroring unchanged. If a later step throws, for example with a missing extras object or a
     * bad anim entry, curves added so far stay but type, end time and mirroring are not set.
     */
    public AnimateMaterial buildAnimateFromPath(AnimationType animationType, String assetPath) {
        // The path is stored before loading, so onCreateMemento and onClone see it even when
        // loading fails.
        animatePath = assetPath;
        clearAnimate();
        JSONObject animateJsonObject = null;
        AssetManager assetManager = AppGlobals.context.getAssets();

        try {
            StringBuilder stringBuilder = new StringBuilder();

            // Lines are joined without separators; JSON parsing does not need the line breaks.
            try (InputStream inputStream = assetManager.open(animatePath + "/config.json");
                 BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream), 4096)) {

                String line = bf.readLine();

                while (line != null) {
                    stringBuilder.append(line);
                    line = bf.readLine();
                }
            }

            animateJsonObject = new JSONObject(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (animateJsonObject == null) {
            return this;
        }

        try {
            // getJSONObject throws when extras is missing, which skips the whole anim array
            // through the catch below.
            JSONObject extras = animateJsonObject.getJSONObject("extras");
            long duration = 0;
            if (!extras.isNull("Duration")) {
                duration = extras.getLong("Duration");
            }

            boolean mirroredRepeat = false;
            if (!extras.isNull("MirroredRepeat")) {
                mirroredRepeat = extras.getBoolean("MirroredRepeat");
            }

            if (!animateJsonObject.isNull("anim")) {
                JSONArray jsonArray = animateJsonObject.getJSONArray("anim");

                for (int i = 0; i < jsonArray.length(); i++) {
                    CurveAnimator.CurveType curveType = CurveAnimator.CurveType.NONE;

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (!jsonObject.isNull("CurveType")) {
                        String curveTypeString = jsonObject.getString("CurveType");

                        for (CurveAnimator.CurveType type : CurveAnimator.CurveType.values()) {
                            // The config value must be the lowercase enum name, for example
                            // "filter_mix" for FILTER_MIX. Unknown or differently cased text
                            // leaves NONE.
                            if (type.name().toLowerCase(Locale.ROOT).equals(curveTypeString)) {
                                curveType = type;
                                break;
                            }
                        }
                    }

                    long startTime = 0;
                    if (!jsonObject.isNull("StartTime")) {
                        startTime = jsonObject.getLong("StartTime");
                    }

                    long endTime = 0;
                    if (!jsonObject.isNull("EndTime")) {
                        endTime = jsonObject.getLong("EndTime");
                    }

                    float[] rotateCentre = null;
                    if (!jsonObject.isNull("RotateCentre")) {
                        JSONArray rotateCentreJsonArray = jsonObject.getJSONArray("RotateCentre");
                        // Holds exactly two values; an array with more entries throws on the third
                        // and ends loading through the outer catch.
                        rotateCentre = new float[2];

                        for (int j = 0; j < rotateCentreJsonArray.length(); j++) {
                            rotateCentre[j] = (float) rotateCentreJsonArray.getDouble(j);
                        }
                    }

                    GPUFilterType gpuFilterType = null;

                    if (!jsonObject.isNull("GPUFilterType")) {
                        String gpuFilterTypeString = jsonObject.getString("GPUFilterType");

                        for (GPUFilterType f : GPUFilterType.values()) {
                            // Unlike CurveType, the GPU filter name must match the enum name
                            // exactly, case included. No match leaves null, so no FilterMaterial
                            // is added for that curve.
                            if (f.name().equals(gpuFilterTypeString)) {
                                gpuFilterType = f;
                                break;
                            }
                        }
                    }

                    float valueRange = 0;

                    if (!jsonObject.isNull("CurveValueRange")) {
                        valueRange = (float) jsonObject.getDouble("CurveValueRange");
                    }

                    Path path = null;
                    if (!jsonObject.isNull("CurvePath")) {
                        String svgName = jsonObject.getString("CurvePath");
                        SvgPathLoader loader = new SvgPathLoader(AppGlobals.context, animatePath + "/" + svgName);
                        loader.load();

                        Path animPath = loader.path;
                        float originalWidth = loader.width;
                        float originalHeight = loader.height;


                        // The SVG path is scaled by 1/width and 1/height into a unit square. For
                        // example, point (100,50) of a 200x100 SVG becomes (0.5,0.5), so curve
                        // shapes do not depend on the SVG's size.
                        path = new Path();
                        Matrix matrix = new Matrix();
                        matrix.postScale(1.0f / originalWidth, 1.0f / originalHeight);
                        path.addPath(animPath, matrix);
                    }

                    // A curve is built even without a CurvePath, in which case path is null.
                    CurveAnimator curveAnimator = new CurveAnimator(path, curveType);

                    curveAnimator.setStartTime(startTime);
                    curveAnimator.setEndTime(endTime);
                    curveAnimator.setValueRange(valueRange);

                    curveAnimator.setGpuFilterType(gpuFilterType);
                    curveAnimator.setRotateCentre(rotateCentre);
                    curveAnimator.buildCurve();

                    // Each filter curve adds its own FilterMaterial spanning the curve's times.
                    // getMatchFilterMaterial returns the first child of a type, so two curves with
                    // the same filter both drive the first of them.
                    if (gpuFilterType != null) {
                        FilterMaterial filterMaterial = new FilterMaterial(gpuFilterType);

                        filterMaterial.setStartTime(startTime);
                        filterMaterial.setEndTime(endTime);

                        addMaterial(filterMaterial);
                    }

                    addCurveAnimator(curveAnimator);
                }
            }

            setAnimationType(animationType);
            // The config duration becomes the end time; the start time is left unchanged here.
            setEndTime(duration);
            setMirroredRepeat(mirroredRepeat);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Runs the composite traversal without the decorator/wrapper check of acceptAction;
     * AnimateActorTransmit reaches the children through this.
     */
    public void callAcceptAction(MaterialVisitor materialVisitor) {
        super.acceptAction(materialVisitor);
    }

    /**
     * Scales every curve and child by new duration over animateDuration, then makes the new
     * duration the baseline. For example, going from 1000 to 1500 gives 1.5, so a child at 200–400
     * moves to 300–600, and the next change is measured against 1500.
     */
    public void changeCurvesDur() {
        if (animateDuration == 0) {
            return;
        }

        long newAnimateDuration = getDuration();
        double scale = ((double) newAnimateDuration) / animateDuration;
        animateDuration = newAnimateDuration;

        List<CurveAnimator> allCurves = new ArrayList<>();

        allCurves.addAll(xCurves);
        allCurves.addAll(yCurves);
        allCurves.addAll(rotateCurves);
        allCurves.addAll(scaleCurves);
        allCurves.addAll(alphaCurves);
        allCurves.addAll(mixCurves);
        allCurves.addAll(filterTimeCurves);

        for (CurveAnimator curveAnimator : allCurves) {
            curveAnimator.postAnimTimeScale((float) scale);
        }

        for (int i = 0; i < getMaterialSize(); i++) {
            Material material = getMaterial(i);
            // The duration is read before the start moves, so the end is rebuilt as the scaled
            // start plus the scaled original length.
            long duration = material.getDuration();

            material.setStartTime((long) (material.getStartTime() * scale));
            material.setEndTime(material.getStartTime() + (long) (duration * scale));
        }
    }

    public void clearAnimate() {
        xCurves.clear();
        yCurves.clear();
        rotateCurves.clear();
        scaleCurves.clear();
        alphaCurves.clear();
        mixCurves.clear();
        filterTimeCurves.clear();

        // Removing at index 0 until empty drops the FilterMaterial children left by a previous
        // build.
        while (getMaterialSize() > 0) {
            delMaterial(0);
        }
    }

    public String getAnimatePath() {
        return animatePath;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public AnimatedStrategy getStrategy() {
        return strategy;
    }

    @Override
    public Material instanceCloneMaterial() {
        // Returns a bare instance; onClone fills it by reloading the same asset path.
        return new AnimateMaterial();
    }

    @Override
    public MaterialPartMeo instanceCreateMemento() {
        return new AnimationMaterialMeo();
    }

    /**
     * Re-anchors this animation inside the parent's main material and trims it against sibling
     * animations. IN is moved so its start equals the main start, and OUT so its end equals the
     * main end. Whenever the available room falls below MIN_DUR, this is deleted from the main
     * material. LOOP is neither moved nor trimmed.
     */
    public void moveTimeFromParent(Material parent) {
        Material mainMaterial = parent.getMainMaterial();

        if (animationType == AnimationType.IN) {
            move(mainMaterial.getStartTime() - getStartTime());
        }

        if (animationType == AnimationType.OUT) {
            move(mainMaterial.getEndTime() - getEndTime());
        }

        //自动矩正
        final long MIN_DUR = 100;
        long parentDuration =  mainMaterial.getDuration();
        // Starting from the main duration means an IN or OUT animation is never left longer than
        // the main material.
        long minDuration = parentDuration;

        // Room for IN runs from the main start to the earliest-starting sibling animation. With
        // main 0–5000 and a sibling starting at 800, this is cut to 0–800. Another IN already at
        // the main start gives 0 and removes this one.
        if (animationType == AnimationType.IN) {
            //计算最小持续时间
            for (int i = 0; i < mainMaterial.getMaterialSize(); i++) {
                Material material = mainMaterial.getMaterial(i);

                if (material instanceof AnimateMaterial && material != this) {
                    if ((material.getStartTime() - mainMaterial.getStartTime()) < minDuration) {
                        minDuration = (material.getStartTime() - mainMaterial.getStartTime());
                    }
                }
            }

            //长度小于一定值时就全删了
            if (minDuration < MIN_DUR) {
                mainMaterial.delMaterial(this);
            } else if (getDuration() > minDuration) {
                setEndTime(getStartTime() + minDuration);
            }
        }

        // Room for OUT runs from the latest-ending sibling animation to the main end. With main
        // 0–5000 and a sibling ending at 4200, this becomes 4200–5000.
        if (animationType == AnimationType.OUT) {
            //计算最小持续时间
            for (int i = 0; i < mainMaterial.getMaterialSize(); i++) {
                Material material = mainMaterial.getMaterial(i);

                if (material instanceof AnimateMaterial && material != this) {
                    if ((mainMaterial.getEndTime() - material.getEndTime()) < minDuration) {
                        minDuration = (mainMaterial.getEndTime() - material.getEndTime());
                    }
                }
            }

            if (minDuration < MIN_DUR) {
                mainMaterial.delMaterial(this);
            } else if (getDuration() > minDuration) {
                setStartTime(getEndTime() - minDuration);
            }
        }


        // FREE keeps its start and clamps its end to the main end. If a sibling animation contains
        // the start, this is removed. If a sibling contains the end, the end is pulled to 1 before
        // that sibling's start. For example, this at 1000–3000 with a sibling at 2500–4000 becomes
        // 1000–2499. If several siblings contain the end, the last one in child order decides.
        if (animationType == AnimationType.FREE) {
            List<AnimateMaterial> animateMaterialList = new ArrayList<>();

            for (int i = 0; i < mainMaterial.getMaterialSize(); i++) {
                Material material = mainMaterial.getMaterial(i);

                if (material instanceof AnimateMaterial && material != this) {
                    animateMaterialList.add((AnimateMaterial) material);
                }
            }

            long st = getStartTime();
            long et = getEndTime();

            if (et > mainMaterial.getEndTime()) {
                et = mainMaterial.getEndTime();
            }

            for (AnimateMaterial animateMaterial : animateMaterialList) {
                if (animateMaterial.contains(st) && animateMaterial != this) {
                    mainMaterial.delMaterial(this);
                    return;
                }
            }

            for (AnimateMaterial animateMaterial : animateMaterialList) {
                if (animateMaterial.contains(et) && animateMaterial != this) {
                    et = (animateMaterial.getStartTime() - 1);
                }
            }

            // The span that remains must be positive, at least MIN_DUR and end no later than the
            // main end; otherwise this is removed.
            if (et > st && (et - st) >= MIN_DUR && et <= mainMaterial.getEndTime()) {
                setStartTime(st);
                setEndTime(et);
            } else {
                mainMaterial.delMaterial(this);
            }
        }
    }

    @Override
    public void onAcceptAction(MaterialVisitor materialVisitor) {
        materialVisitor.onAnimationMaterial(this);
    }

    @Override
    public void onClone(Material newMaterial) {
        // A clone is rebuilt from the asset path and type, and only when both are set; curves are
        // not copied. The base onClone runs afterwards.
        if (newMaterial instanceof AnimateMaterial) {
            AnimateMaterial newAnimateMaterial = (AnimateMaterial) newMaterial;

            if (animatePath != null && animationType != null) {
                newAnimateMaterial.buildAnimateFromPath(this.animationType, this.animatePath);
            }
        }

        super.onClone(newMaterial);
    }

    @Override
    public void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);

        if (memento instanceof AnimationMaterialMeo) {
            AnimationMaterialMeo animateMaterialMeo = (AnimationMaterialMeo) memento;

            animateMaterialMeo.setAnimatePath(animatePath);
            animateMaterialMeo.setAnimationType(animationType);
        }
    }

    /**
     * Creates the seven curve lists. They must exist before addCurveAnimator, clearAnimate or
     * buildAnimateFromPath run.
     */
    @Override
    public void onIniMaterial() {
        xCurves = new ArrayList<>();
        yCurves = new ArrayList<>();
        rotateCurves = new ArrayList<>();
        scaleCurves = new ArrayList<>();
        alphaCurves = new ArrayList<>();
        mixCurves = new ArrayList<>();
        filterTimeCurves = new ArrayList<>();
    }

    /**
     * Parent change resets animated values, and a timing change re-places this animation. A change
     * in child count checks whether this is still a child of the observed material. If it is not,
     * its values are reset and observation stops, so a removed animation leaves no transform
     * behind.
     */
    @Override
    public void onMaterialUpdated(Material material, MaterialChangeType changeType) {
        if (changeType == MaterialChangeType.PARENT_CHANGE) {
            resetAnimateValues(material);
        }

        if (changeType == MaterialChangeType.TIMING_CHANGE) {
            moveTimeFromParent(material);
        }

        if (changeType == MaterialChangeType.MATERIALS_COUNT_CHANGE) {
            boolean contained = false;

            for (int i = 0; i < material.getMaterialSize(); i++) {
                if (material.getMaterial(i) == this) {
                    contained = true;
                    break;
                }
            }

            if (!contained) {
                resetAnimateValues(material);
                material.delObserver(this);
            }
        }
    }

    /**
     * Only an instance that has no path or type loads from the memento, and it records the config
     * duration as the baseline. After the base restore, changeCurvesDur rescales the curves from
     * that baseline to the current duration.
     */
    @Override
    public void onRestoreFromMemento(MaterialPartMeo memento) {
        if (memento instanceof AnimationMaterialMeo) {
            AnimationMaterialMeo animateMaterialMeo = (AnimationMaterialMeo) memento;

            if (!(animatePath != null && animationType != null)) {
                buildAnimateFromPath(animateMaterialMeo.getAnimationType(), animateMaterialMeo.getAnimatePath());
                animateDuration = getDuration();
            }
        }

        super.onRestoreFromMemento(memento);
        changeCurvesDur();
    }

    /**
     * Without a parent the curves are not rescaled, and animateDuration keeps its previous value.
     */
    @Override
    public void onSetEndTime(long endTime) {
        super.onSetEndTime(endTime);

        if (getParent() != null) {
            changeCurvesDur();
        }
    }

    @Override
    public void onSetStartTime(long startTime) {
        super.onSetStartTime(startTime);

        if (getParent() != null) {
            changeCurvesDur();
        }
    }

    /**
     * ts is relative to this animation's start; for example, playback at 3200 with start 3000
     * gives 200. The seven types are then applied in a fixed order through one strategy.
     */
    @Override
    public void onUpdatePlayTime(PlayTime playTime) {
        if (getParent() == null) {
            return;
        }

        //还没有初始化时设置一次策略
        if (strategy == null) {
            // The grandparent check means CropStrategy is used only when the animated material
            // sits in a VideoLayerMaterial and the config set MirroredRepeat. Once chosen, the
            // strategy stays unless setStrategy replaces it.
            if (isMirroredRepeat && (getParent().getParent() instanceof VideoLayerMaterial)) { //循环播放时使用
                setStrategy(new CropStrategy(this));
            } else {
                setStrategy(new TransStrategy(this));
            }
        }

        long ts = playTime.getTimestamp() - getStartTime();
        findCurves(xCurves, ts, CurveAnimator.CurveType.X);
        findCurves(yCurves, ts, CurveAnimator.CurveType.Y);
        findCurves(rotateCurves, ts, CurveAnimator.CurveType.ROTATE);
        findCurves(scaleCurves, ts, CurveAnimator.CurveType.SCALE);
        findCurves(alphaCurves, ts, CurveAnimator.CurveType.ALPHA);
        findCurves(mixCurves, ts, CurveAnimator.CurveType.FILTER_MIX);
        findCurves(filterTimeCurves, ts, CurveAnimator.CurveType.FILTER_TIME);
    }

    /**
     * Clears animated values on the transform, on the RotateHolder, ShapeDecor and MaskDecorPart
     * returned by TypeFinder visits of the material, and on a BaseCoverMaterial or SpaceMaterial
     * main material. Each part that is not found is skipped.
     */
    public void resetAnimateValues(Material material) {
        //还原变换、各修饰部件及主素材上的动画值
        MatrixTransform transform = material.getTransform();
        if (transform != null) {
            transform.getAnimated().resetAnimateValues();
        }

        TypeFinder rotateFinder = new TypeFinder(RotateHolder.class, material);
        material.acceptAction(rotateFinder);
        RotateHolder rotateHolder = (RotateHolder) rotateFinder.result;

        if (rotateHolder != null) {
            rotateHolder.animated.resetAnimateValues();
        }

        TypeFinder shapeDecorFinder = new TypeFinder(ShapeDecor.class, material);
        material.acceptAction(shapeDecorFinder);
        ShapeDecor shapeDecor = (ShapeDecor) shapeDecorFinder.result;

        if (shapeDecor != null) {
            shapeDecor.alphaAnimated.resetAnimateValues();
        }

        TypeFinder playerTaskFinder = new TypeFinder(MaskDecorPart.class, material);
        material.acceptAction(playerTaskFinder);
        MaskDecorPart playerTask = (MaskDecorPart) playerTaskFinder.result;

        if (playerTask != null) {
            playerTask.alphaAnimated.resetAnimateValues();
        }

        if (material.getMainMaterial() instanceof BaseCoverMaterial) {
            BaseCoverMaterial baseCoverMaterial = (BaseCoverMaterial) material.getMainMaterial();
            baseCoverMaterial.getAnimated().resetAnimateValues();
        }

        if (material.getMainMaterial() instanceof SpaceMaterial) {
            SpaceMaterial spaceMaterial = (SpaceMaterial) material.getMainMaterial();
            spaceMaterial.getAnimated().resetAnimateValues();
        }
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    public void setMirroredRepeat(boolean mirroredRepeat) {
        isMirroredRepeat = mirroredRepeat;
    }

    /**
     * Attaching with a known type subscribes to the parent's changes, places this through
     * moveTimeFromParent, and records the resulting duration as the rescaling baseline. Without a
     * type, nothing is observed or placed.
     */
    @Override
    public void setParent(Material parent) {
        super.setParent(parent);

        if (parent != null) {
            if (animationType != null) {
                parent.addObserver(this);
                moveTimeFromParent(parent);
                animateDuration = getDuration();
            }
        }
    }

    public void setStrategy(AnimatedStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * On a frame sync, if no AnimateMaterial child of the parent contains the timestamp, only the
     * last such child in order resets the node face. This way the values are reset once per sync
     * rather than by every sibling.
     */
    @Override
    public void updatePlayTime(PlayTime playTime) {
        super.updatePlayTime(playTime);

        Material parent = getParent();
        if (parent == null) {
            return;
        }

        // 帧同步的时候还原状态
        if (playTime.getSyncType() == SyncType.FRAME) {
            boolean contained = false;
            Material nearBy = null;

            for (int i = 0; i < parent.getMaterialSize(); i++) {
                Material material = parent.getMaterial(i);

                if (material instanceof AnimateMaterial) {
                    // After one child is found to contain the timestamp, containment is not
                    // checked again, but the loop keeps going to find the last AnimateMaterial.
                    if (!contained) {
                        contained = material.contains(playTime.getTimestamp());
                    }

                    nearBy = material;
                }
            }

            if (!contained) {
                if (nearBy == this) {
                    resetAnimateValues(parent.getNodeFace());
                }
            }
        }
    }
}
