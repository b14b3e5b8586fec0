/*
 * Builds and drives a GPU filter chain that draws a video frame, taken either from YUV420P plane
 * buffers or from an external OES texture, through optional pre, effect and vignette filters. When
 * the frame does not fill the display, the chain adds either a blurred pass or a bitmap
 * background, followed by a top layer. updateLayout derives the crop, background, orientation,
 * projection and overlay matrices from the video and display sizes, then queues a task on the
 * renderer. rebuild creates the filters once, pushes the current matrices into them through
 * applyTransforms, reassembles the group in rebuildFilterChain and hands the group to the
 * listener. Setters change fields on the calling thread and queue DispatchTask or
 * FilterDestroyTask work through runOnDraw.
 */
package app.filter2;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.util.Arrays;

import mobi.alriro.lib.filter.gpu.advance.GPUImageGaussianBlurFilter;
import mobi.alriro.lib.filter.gpu.core.GPUImageRenderer;
import mobi.alriro.lib.filter.gpu.effect.GPUImageHardLightTextureFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageSpotlightFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageExternalOES;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageVideoBgFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageYUV420PFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUVideoTopFilter;
import mobi.alriro.lib.filter.gpu.util.Rotation;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteFilter;

/**
 * All state is public and mutable, and several methods are synchronized on the instance.
 * updateLayout and the setters are not synchronized, and they replace fields that the synchronized
 * methods read.
 */
public final class MediaFilterPipeline {
    public GPUImageYUV420PFilter yuvFilter;
    public GPUImageExternalOES oesFilter;
    public GPUImageVideoBgFilter videoBgFilter;
    public GPUImageFilter beforeFilter;
    public GPUImageFilter effectFilter;
    public GPUVideoTopFilter videoTopFilter;
    public GPUImageVignetteFilter vignetteFilter;
    public GPUImageGaussianBlurFilter blurFilter;
    public GPUImageFilterGroup filterGroup;
    public GPUImageNoFilter passThroughA;
    public GPUImageNoFilter passThroughB;
    public GPUImageNoFilter passThroughC;
    public GPUImageNoFilter passThroughD;

    /**
     * Crop and aspect transform that updateLayout rebuilds from identity. updateOverlayMatrix uses
     * a copy of it as the starting point of the overlay matrix.
     */
    public float[] cropMatrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    /**
     * Extra x or y stretch used only on the blur path. applyTransforms gives it to passThroughA,
     * which sits in front of blurFilter in the chain.
     */
    public float[] filterTransform = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    /**
     * Maps the unit quad to the video's aspect, flips and rotation. updateModelMatrix multiplies
     * it after the gesture model matrix.
     */
    public float[] orientationMatrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    public float[] modelMatrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    /**
     * Places the square background inside the display aspect. applyTransforms hands it to
     * videoBgFilter.
     */
    public float[] bgTransform = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    /**
     * updateLayout resets it to null, and clone copies it only when it is set.
     */
    public float[] customMatrix;

    /**
     * Projection and view are filled by updateLayout. mvpMatrix and modelMatrix are replaced with
     * new arrays by updateModelMatrix rather than written in place.
     */
    public float[] projectionMatrix = new float[16];
    public float[] viewMatrix = new float[16];
    public float[] mvpMatrix = new float[16];
    public float[] orthoMatrix = new float[16];
    public float[] overlayViewMatrix = new float[16];
    public float[] overlayTransform = new float[16];

    /**
     * True when the display and frame aspects differ by more than 0.02. Only then are overlay
     * matrices computed and the background and top filters added.
     */
    public boolean letterboxed;
    public boolean usingYuv;
    public boolean useBlur;
    public boolean cropVertical;

    /**
     * Passed unchanged to oesFilter in applyTransforms, and copied by clone.
     */
    public float validWidthRange = 1.0f;
    public float validHeightRange = 1.0f;
    public float translateX, translateY;
    public float scale = 1.0f;
    public float rotation;
    public float rotateX, rotateY;
    public float overlayScale = 1.0f;
    public float overlayRotation;
    public float offsetX, offsetY;
    public float frameWidth, frameHeight;
    public float viewWidth, viewHeight;
    /**
     * Extra zoom from computeFitScale. It is multiplied with scale in the model matrix and stays
     * at its last value while a gesture is active.
     */
    public float fitScale = 1.0f;

    public Bitmap backgroundBitmap;
    public FilterUpdateListener listener;
    /**
     * Set from the isPlayer constructor argument. It changes the group's texture clearing, a
     * y-flip in the model matrix, the overlay rotation sign, the background save state and the
     * spotlight flip.
     */
    public boolean flipped = false;
    public GPUImageRenderer renderer;

    public MediaFilterPipeline() {
    }

    /**
     * Renderer is required by every setter that queues work, and by updateLayout. The listener may
     * be null.
     */
    public MediaFilterPipeline(GPUImageRenderer gpuImageRenderer, FilterUpdateListener fUL) {
        renderer = gpuImageRenderer;
        listener = fUL;
    }

    public MediaFilterPipeline(GPUImageRenderer gpuImageRenderer, boolean isPlayer, FilterUpdateListener fUL) {
        this(gpuImageRenderer, fUL);
        flipped = isPlayer;
    }

    /**
     * Plain Euclidean distance, computed in double. For example, (0,0) to (3,4) gives 5.
     */
    public static double distance(float x1, float y1, float x2, float y2) {
        double dx = Math.abs(x1 - x2);
        double dy = Math.abs(y1 - y2);
        return Math.sqrt(dy * dy + dx * dx);
    }

    // Distance from (x3, y3) to the segment (x1, y1)-(x2, y2).
    public static double triangleHeight(float x1, float y1, float x2, float y2, float x3, float y3) {
        // lenA is the segment length, lenB the distance from point 1 to the point, and lenC the
        // distance from point 2 to the point.
        float dxA = x1 - x2;
        float dyA = y1 - y2;
        double lenA = Math.sqrt(dyA * dyA + dxA * dxA);
        float dxB = x1 - x3;
        float dyB = y1 - y3;
        double lenB = Math.sqrt(dyB * dyB + dxB * dxB);
        float dxC = x2 - x3;
        float dyC = y2 - y3;
        double lenC = Math.sqrt(dyC * dyC + dxC * dxC);
        // If the point sits on either endpoint, the distance is 0.
        if (lenC <= 1.0E-6 || lenB <= 1.0E-6) {
            return 0.0;
        }
        // If the segment has collapsed to a point, the answer is the distance to that point.
        if (lenA <= 1.0E-6) {
            return lenB;
        }
        // The angle at point 1 is 90 degrees or more, so the closest spot on the segment is point
        // 1 itself.
        if (lenC * lenC >= lenA * lenA + lenB * lenB) {
            return lenB;
        }
        // Likewise, an obtuse angle at point 2 makes point 2 the closest spot.
        if (lenB * lenB >= lenA * lenA + lenC * lenC) {
            return lenC;
        }
        // Heron's formula gives the triangle area, and twice the area divided by the base lenA is
        // the height. For the segment (0,0)-(2,0) and the point (1,1): p = 2.414, the product
        // under the root is 1, and the result is 2·1/2 = 1.
        double p = (lenA + lenB + lenC) / 2.0;
        return Math.sqrt((p - lenC) * ((p - lenB) * ((p - lenA) * p))) * 2.0 / lenA;
    }

    /**
     * Works in normalized space. Takes the four corners of the square (-1,1), (1,1), (1,-1),
     * (-1,-1), stretches y by frameHeight/frameWidth, rotates them by -rotation degrees, and
     * measures how far original corners lie outside the rotated edges. It expects updateLayout to
     * have set frameWidth and frameHeight.
     */
    public final synchronized void computeFitScale() {
        float[] cornerInV = {-1.0f, 1.0f, 0.0f, 0.0f};
        float[] cornerInZ = {1.0f, 1.0f, 0.0f, 0.0f};
        float[] cornerInX = {1.0f, -1.0f, 0.0f, 0.0f};
        float[] cornerInY = {-1.0f, -1.0f, 0.0f, 0.0f};
        float[] cornerOutV = new float[4];
        float[] cornerOutZ = new float[4];
        float[] cornerOutX = new float[4];
        float[] cornerOutY = new float[4];
        float[] tempM = new float[16];

        Matrix.setIdentityM(tempM, 0);
        // The fourth component is 0, so only the scale and rotation act on these vectors.
        Matrix.scaleM(tempM, 0, 1.0f, frameHeight / frameWidth, 1.0f);
        Matrix.multiplyMV(cornerOutV, 0, tempM, 0, cornerInV, 0);
        Matrix.multiplyMV(cornerOutZ, 0, tempM, 0, cornerInZ, 0);
        Matrix.multiplyMV(cornerOutX, 0, tempM, 0, cornerInX, 0);
        Matrix.multiplyMV(cornerOutY, 0, tempM, 0, cornerInY, 0);

        float[] rotOutV = new float[4];
        float[] rotOutZ = new float[4];
        float[] rotOutX = new float[4];
        float[] rotOutY = new float[4];
        Matrix.setIdentityM(tempM, 0);
        Matrix.rotateM(tempM, 0, -rotation, 0, 0, 1.0f);
        Matrix.multiplyMV(rotOutV, 0, tempM, 0, cornerOutV, 0);
        Matrix.multiplyMV(rotOutZ, 0, tempM, 0, cornerOutZ, 0);
        Matrix.multiplyMV(rotOutX, 0, tempM, 0, cornerOutX, 0);
        Matrix.multiplyMV(rotOutY, 0, tempM, 0, cornerOutY, 0);

        double hLeft, hRight, wTop, wBottom;

        // The sign of the rotation picks which rotated edges pass over which unrotated corners, so
        // each branch measures a different pair of edges and corners.
        if (rotation > 0) {
            hLeft = triangleHeight(rotOutY[0], rotOutY[1], rotOutV[0], rotOutV[1], cornerOutV[0], cornerOutV[1]);
            hRight = triangleHeight(rotOutV[0], rotOutV[1], rotOutZ[0], rotOutZ[1], cornerOutZ[0], cornerOutZ[1]);
            wTop = distance(cornerOutY[0], cornerOutY[1], cornerOutV[0], cornerOutV[1]);
            wBottom = distance(cornerOutV[0], cornerOutV[1], cornerOutZ[0], cornerOutZ[1]);
        } else {
            hLeft = triangleHeight(rotOutV[0], rotOutV[1], rotOutZ[0], rotOutZ[1], cornerOutV[0], cornerOutV[1]);
            hRight = triangleHeight(rotOutZ[0], rotOutZ[1], rotOutX[0], rotOutX[1], cornerOutZ[0], cornerOutZ[1]);
            wTop = distance(cornerOutV[0], cornerOutV[1], cornerOutZ[0], cornerOutZ[1]);
            wBottom = distance(cornerOutZ[0], cornerOutZ[1], cornerOutX[0], cornerOutX[1]);
        }

        // Each ratio is (edge length + twice the measured gap) / edge length, and the larger ratio
        // wins. At rotation 0, every corner coincides with a rotated endpoint, both gaps are 0,
        // and fitScale becomes 1.
        float fitW = (float) ((hRight * 2.0 + wTop) / wTop);
        float fitH = (float) ((hLeft * 2.0 + wBottom) / wBottom);
        fitScale = Math.max(fitW, fitH);
    }

    /**
     * Must run where GL calls are allowed, since it creates filters and calls into the group.
     * Filters are created only on the first call, keyed on filterGroup being null.
     */
    public final void rebuild() {
        if (filterGroup == null) {
            filterGroup = new GPUImageFilterGroup();
            // The group does not destroy its children; destroyFilters destroys each one
            // separately.
            filterGroup.setDestroyChild(false);
            filterGroup.setClearTexture(!flipped);
            // sampler indices 5..7 match the texture units
            yuvFilter = new GPUImageYUV420PFilter(GLES20.GL_TEXTURE5, GLES20.GL_TEXTURE6, GLES20.GL_TEXTURE7, 5, 6, 7);
            oesFilter = new GPUImageExternalOES();
            videoTopFilter = new GPUVideoTopFilter();
            blurFilter = new GPUImageGaussianBlurFilter(6.0f);
            videoBgFilter = new GPUImageVideoBgFilter();
            passThroughA = new GPUImageNoFilter();
            passThroughB = new GPUImageNoFilter();
            passThroughC = new GPUImageNoFilter();
            passThroughD = new GPUImageNoFilter();
        }
        // Matrices go in before the chain is rebuilt. updateOverlayMatrix therefore reads the
        // merged filter count from the group's previous contents.
        applyTransforms();
        rebuildFilterChain();
        // The listener is read into a local once, so a concurrent reset to null cannot slip
        // between the check and the call.
        FilterUpdateListener updateListener = listener;
        if (updateListener != null) {
            updateListener.onUpdateFilter(filterGroup);
        }
    }

    public final synchronized void updateModelMatrix() {
        // fitScale is recomputed only while scale, pan and the x and y tilts are all at rest.
        // In-plane rotation alone still updates it.
        if (scale == 1.0f && translateY == 0.0f && translateX == 0.0f && rotateX == 0.0f && rotateY == 0.0f) {
            computeFitScale();
        }
        float[] modelM = new float[16];
        float[] tempMvp = new float[16];

        Matrix.setIdentityM(modelM, 0);
        Matrix.setIdentityM(tempMvp, 0);

        // The player variant mirrors y first, so the mirror applies after every other model step.
        if (flipped) {
            Matrix.scaleM(modelM, 0, 1.0f, -1.0f, 1.0f);
        }
        // Matrix calls post-multiply, so a vertex is tilted about x, then about y, then rotated in
        // plane, then scaled, then translated.
        Matrix.translateM(modelM, 0, translateX, translateY, 0.0f);
        Matrix.scaleM(modelM, 0, scale * fitScale, scale * fitScale, 1.0f);
        Matrix.rotateM(modelM, 0, -rotation, 0.0f, 0.0f, 1.0f);
        Matrix.rotateM(modelM, 0, rotateY, 0.0f, 1.0f, 0.0f);
        Matrix.rotateM(modelM, 0, rotateX, 1.0f, 0.0f, 0.0f);

        float[] combineModel = new float[16];
        Matrix.setIdentityM(combineModel, 0);
        Matrix.setIdentityM(tempMvp, 0);
        // The final product is projection · view · model · orientation, so the orientation stretch
        // acts on the quad before the gesture model.
        Matrix.multiplyMM(combineModel, 0, modelM, 0, orientationMatrix, 0);
        Matrix.multiplyMM(tempMvp, 0, viewMatrix, 0, combineModel, 0);
        Matrix.multiplyMM(tempMvp, 0, projectionMatrix, 0, tempMvp, 0);

        // The combined matrix goes to both source filters at once, and is skipped until rebuild
        // has created them.
        if (oesFilter != null && yuvFilter != null) {
            oesFilter.setTransform(tempMvp);
            yuvFilter.setTransform(tempMvp);
        }

        modelMatrix = modelM;
        mvpMatrix = tempMvp;
    }

    public final synchronized void updateOverlayMatrix() {
        // Without letterboxing no overlay is drawn, so overlayTransform keeps its last value.
        if (!letterboxed) {
            return;
        }
        float[] orthoProj = new float[16];
        Matrix.setIdentityM(orthoProj, 0);
        float[] mvpOverlay = cropMatrix.clone();
        Matrix.setIdentityM(new float[16], 0);
        float[] overlayResult = new float[16];
        Matrix.setIdentityM(overlayResult, 0);
        // offset is the vertical centre of the cropped space. For a 1080×1920 view, aspect is
        // 0.5625 and offset is 0.889, so rotation and scale pivot about (0.5, 0.889).
        float aspectRatio = viewWidth / viewHeight;
        float offset = 0.5f / aspectRatio;
        float flipConst = flipped ? -1.0f : 1.0f;
        boolean shouldFlip = false;
        // An odd number of merged filters flips the sign once more, on top of the player flip.
        // With flipped false and three merged filters, flipConst becomes -1.
        if (filterGroup != null && filterGroup.getMergedFilters() != null) {
            shouldFlip = filterGroup.getMergedFilters().size() % 2 != 0;
        }
        if (shouldFlip) {
            flipConst = flipConst * -1.0f;
        }
        // Translate, rotate, scale, then translate back, so the overlay turns and zooms about the
        // pivot instead of the origin. Dividing by overlayScale makes a larger value shrink the
        // sampled area.
        Matrix.translateM(mvpOverlay, 0, 0.5f, offset, 0.0f);
        Matrix.rotateM(mvpOverlay, 0, -overlayRotation * flipConst, 0.0f, 0.0f, 1.0f);
        Matrix.scaleM(mvpOverlay, 0, 1.0f / overlayScale, 1.0f / overlayScale, 1.0f);
        Matrix.translateM(mvpOverlay, 0, -0.5f, -offset, 0.0f);
        Matrix.setIdentityM(overlayResult, 0);
        Matrix.setIdentityM(orthoProj, 0);
        // The result is crop-based transform · (overlay view · ortho), followed by the user
        // offset. The y offset takes the same sign as the rotation.
        Matrix.multiplyMM(orthoProj, 0, overlayViewMatrix, 0, orthoMatrix, 0);
        Matrix.multiplyMM(overlayResult, 0, mvpOverlay, 0, orthoProj, 0);
        Matrix.translateM(overlayResult, 0, -offsetX, -offsetY * flipConst, 0.0f);
        if (videoTopFilter != null) {
            videoTopFilter.setTransformMatrix2(overlayResult);
        }
        overlayTransform = overlayResult;
    }

    /**
     * Resets every layout matrix to identity and rebuilds it from the video size (after rotation),
     * the display size and the flip flags. Gesture values are kept.
     */
    public final void updateLayout(float videoWidth, float videoHeight, float displayWidth, float displayHeight, int rotDeg, int orientation, boolean flipH, boolean flipV) {
        customMatrix = null;
        cropMatrix = new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
        filterTransform = new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
        orientationMatrix = new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
        bgTransform = new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

        viewWidth = displayWidth;
        viewHeight = displayHeight;

        float texWidth = videoWidth;
        float texHeight = videoHeight;
        // Only quarter turns swap width and height: 90 and 270 swap, 0 and 180 do not. An
        // orientation of 90 or 270 swaps again, so 90 plus 90 restores the original sizes.
        if (rotDeg != 0 && rotDeg % 180 != 0) {
            texWidth = videoHeight;
            texHeight = videoWidth;
        }
        if (orientation == 90 || orientation == 270) {
            float temp = texWidth;
            texWidth = texHeight;
            texHeight = temp;
        }
        float targetRatio = texHeight / texWidth;
        float contentAspect = displayHeight / displayWidth;
        boolean prevLayout = letterboxed;
        // The 0.02 tolerance keeps near-matching aspects from toggling the letterbox chain. The
        // previous value is kept for the queued task.
        letterboxed = Math.abs(contentAspect - targetRatio) > 0.02f;
        // Fits the frame inside the display. For a 1080×1920 frame on a 1080×2340 display,
        // contentAspect is 2.167 and the target is 1.778, so scaleFactor = 1 and the frame stays
        // 1080×1920.
        float scaleFactor = contentAspect > targetRatio ? (texWidth / displayWidth) : (texHeight / displayHeight);
        frameWidth = texWidth / scaleFactor;
        frameHeight = texHeight / scaleFactor;
        RectF cropRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
        if (contentAspect > targetRatio) {
            float heightRatio = frameHeight / displayHeight;
            float yOffset = displayHeight - frameHeight;
            float yPos = yOffset - yOffset / 2.0f;
            // In the example above, the 420-pixel gap splits into 210 above, and top = 210 / 2340
            // / 0.8205 = 0.109. The divisor falls back to 1 when the frame nearly fills the
            // height.
            cropRect.top = yPos / displayHeight / ((1.0f - heightRatio) < 0.001f ? 1.0f : heightRatio);
        } else {
            float widthRatio = frameWidth / displayWidth;
            float xOffset = displayWidth - frameWidth;
            float xPos = xOffset - xOffset / 2.0f;
            cropRect.left = xPos / displayWidth / ((1.0f - widthRatio) < 0.001f ? 1.0f : widthRatio);
        }
        cropVertical = contentAspect > targetRatio;
        // Both branches shift by the crop origin. They then stretch the cropped axis by
        // display/frame, for example y by 2340/1920 = 1.219 in the example.
        if (cropVertical) {
            Matrix.translateM(cropMatrix, 0, -cropRect.left, -cropRect.top, 0.0f);
            Matrix.scaleM(cropMatrix, 0, 1.0f, displayHeight / frameHeight, 1.0f);
        } else {
            Matrix.translateM(cropMatrix, 0, -cropRect.left, -cropRect.top, 0.0f);
            Matrix.scaleM(cropMatrix, 0, displayWidth / frameWidth, 1.0f, 1.0f);
        }
        // Folds the display aspect into y. In the example, y is further scaled by 1080/2340 =
        // 0.462.
        Matrix.scaleM(cropMatrix, 0, 1.0f, displayWidth / displayHeight, 1.0f);
        // The background fills the shorter display side, centred. With an aspect of 2.167, x is
        // scaled by 0.462 and shifted by 0.583.
        if (contentAspect > 1.0f) {
            Matrix.scaleM(bgTransform, 0, 1.0f / contentAspect, 1.0f, 1.0f);
            Matrix.translateM(bgTransform, 0, (contentAspect - 1.0f) / 2.0f, 0.0f, 0.0f);
        } else {
            Matrix.scaleM(bgTransform, 0, 1.0f, contentAspect, 1.0f);
            Matrix.translateM(bgTransform, 0, 0.0f, (1.0f / contentAspect - 1.0f) / 2.0f, 0.0f);
        }
        // finalScale stretches the unit quad to the video aspect. It also widens the frustum by
        // the same factor, so the quad spans the view exactly.
        float finalScale = texWidth / texHeight;
        Matrix.scaleM(orientationMatrix, 0, finalScale, 1.0f, 1.0f);
        if (flipH) {
            Matrix.scaleM(orientationMatrix, 0, -1.0f, 1.0f, 1.0f);
        }
        if (flipV) {
            Matrix.scaleM(orientationMatrix, 0, 1.0f, -1.0f, 1.0f);
        }
        Matrix.rotateM(orientationMatrix, 0, -(rotDeg + orientation), 0.0f, 0.0f, 1.0f);
        // The blur pass gets an extra stretch along the axis the frame does not fill. This is only
        // prepared when blur is on at layout time.
        if (useBlur) {
            if (cropVertical) {
                Matrix.scaleM(filterTransform, 0, displayHeight / targetRatio / displayWidth, 1.0f, 1.0f);
            } else {
                Matrix.scaleM(filterTransform, 0, 1.0f, displayWidth / (displayHeight / targetRatio), 1.0f);
            }
        }
        Matrix.setIdentityM(projectionMatrix, 0);
        Matrix.setIdentityM(viewMatrix, 0);
        // With the eye at z 2.5 and a near plane of 1, the ±0.4 near bounds grow to ±1 at z 0. A
        // quad spanning ±finalScale by ±1 therefore fills the viewport.
        Matrix.frustumM(projectionMatrix, 0, -finalScale * 0.4f, finalScale * 0.4f, -0.4f, 0.4f, 1.0f, 50.0f);
        Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 2.5f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        Matrix.setIdentityM(orthoMatrix, 0);
        Matrix.setIdentityM(overlayViewMatrix, 0);
        Matrix.setLookAtM(overlayViewMatrix, 0, 0.0f, 0.0f, 3.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        // The ortho y range follows the display aspect. The eye at z 3 keeps z 0 inside the 1 to 7
        // depth range.
        float orthoHalf = displayWidth / displayHeight;
        if (orthoHalf != 0.0f) {
            Matrix.orthoM(orthoMatrix, 0, -1.0f, 1.0f, -orthoHalf, orthoHalf, 1.0f, 7.0f);
        }
        // The renderer gets a task carrying this pipeline and the letterboxed value from before
        // this layout. Matrices computed here reach the filters only through later GL-thread work.
        renderer.runOnDraw(new ConditionalTask(this, prevLayout));
    }

    @Override
    public final MediaFilterPipeline clone() {
        // Copies layout, gesture and flag state with independent matrix arrays. The renderer and
        // background bitmap are shared by reference. Filters, the group and the listener are not
        // copied, so the copy's first rebuild creates its own filter instances.
        MediaFilterPipeline newPipe = new MediaFilterPipeline();
        newPipe.renderer = this.renderer;
        newPipe.cropMatrix = Arrays.copyOf(this.cropMatrix, this.cropMatrix.length);
        newPipe.filterTransform = Arrays.copyOf(this.filterTransform, this.filterTransform.length);
        newPipe.orientationMatrix = Arrays.copyOf(this.orientationMatrix, this.orientationMatrix.length);
        newPipe.modelMatrix = Arrays.copyOf(this.modelMatrix, this.modelMatrix.length);
        newPipe.bgTransform = Arrays.copyOf(this.bgTransform, this.bgTransform.length);
        newPipe.projectionMatrix = Arrays.copyOf(this.projectionMatrix, this.projectionMatrix.length);
        newPipe.viewMatrix = Arrays.copyOf(this.viewMatrix, this.viewMatrix.length);
        newPipe.mvpMatrix = Arrays.copyOf(this.mvpMatrix, this.viewMatrix.length);
        newPipe.orthoMatrix = Arrays.copyOf(this.orthoMatrix, this.orthoMatrix.length);
        newPipe.overlayViewMatrix = Arrays.copyOf(this.overlayViewMatrix, this.overlayViewMatrix.length);
        newPipe.overlayTransform = Arrays.copyOf(this.overlayTransform, this.overlayTransform.length);
        if (this.customMatrix != null) {
            newPipe.customMatrix = Arrays.copyOf(this.customMatrix, this.customMatrix.length);
        }
        newPipe.letterboxed = this.letterboxed;
        newPipe.usingYuv = this.usingYuv;
        newPipe.useBlur = this.useBlur;
        newPipe.cropVertical = this.cropVertical;
        newPipe.validWidthRange = this.validWidthRange;
        newPipe.validHeightRange = this.validHeightRange;
        newPipe.flipped = this.flipped;
        newPipe.fitScale = this.fitScale;
        newPipe.rotation = this.rotation;
        newPipe.rotateY = this.rotateY;
        newPipe.rotateX = this.rotateX;
        newPipe.translateX = this.translateX;
        newPipe.translateY = this.translateY;
        newPipe.scale = this.scale;
        newPipe.overlayScale = this.overlayScale;
        newPipe.offsetX = this.offsetX;
        newPipe.offsetY = this.offsetY;
        newPipe.overlayRotation = this.overlayRotation;
        newPipe.viewWidth = this.viewWidth;
        newPipe.viewHeight = this.viewHeight;
        newPipe.frameWidth = this.frameWidth;
        newPipe.frameHeight = this.frameHeight;
        newPipe.backgroundBitmap = this.backgroundBitmap;
        return newPipe;
    }

    /**
     * Order matters: updateModelMatrix may refresh fitScale before the matrices are pushed, and
     * the overlay is computed last. Each filter is skipped while it is still null.
     */
    public final synchronized void applyTransforms() {
        if (videoTopFilter != null) {
            videoTopFilter.setSwapxy(1);
        }
        updateModelMatrix();
        if (oesFilter != null) {
            oesFilter.setValidWidthPixelRange(validWidthRange);
            oesFilter.setValidHeightPixelRange(validHeightRange);
        }
        if (passThroughA != null) {
            passThroughA.setTransform(filterTransform);
        }
        if (videoBgFilter != null) {
            videoBgFilter.setTransform2(bgTransform);
        }
        updateOverlayMatrix();
    }

    /**
     * Clears both the group's filter list and its merged list, then re-adds filters in a fixed
     * order under the group's lock. The order is: source, passThroughB, pre, effect, vignette,
     * then the letterbox layers.
     */
    public final synchronized void rebuildFilterChain() {
        if (filterGroup == null) {
            return;
        }
        synchronized (filterGroup) {
            if (filterGroup.getFilters() != null) {
                filterGroup.getFilters().clear();
            }
            if (filterGroup.getMergedFilters() != null) {
                filterGroup.getMergedFilters().clear();
            }
            if (videoTopFilter != null) {
                videoTopFilter.setFilterGroup(filterGroup);
            }
            if (videoBgFilter != null) {
                videoBgFilter.setFilterGroup(filterGroup);
                videoBgFilter.setSaveState(flipped);
            }
            // Exactly one source feeds the chain, chosen by usingYuv. updateYuvFrame and stopYuv
            // switch that flag.
            if (usingYuv) {
                filterGroup.addFilter(yuvFilter);
            } else {
                filterGroup.addFilter(oesFilter);
            }
            // The same pass-through instance is added on every rebuild.
            filterGroup.addFilter(passThroughB);

            if (beforeFilter != null) {
                filterGroup.addFilter(beforeFilter);
            }
            if (effectFilter != null) {
                // The spotlight flip depends on how many filters precede it. With the source and
                // passThroughB only, size is 2; with a pre filter it is 3. The parity rule is
                // inverted when letterboxed.
                if (effectFilter instanceof GPUImageSpotlightFilter) {
                    GPUImageTwoInputFilter spotFilter = (GPUImageSpotlightFilter) effectFilter;
                    int size = filterGroup.getFilters().size();
                    if (letterboxed) {
                        if (size % 2 == 0) {
                            spotFilter.setRotation(Rotation.NORMAL, false, flipped);
                        } else {
                            spotFilter.setRotation(Rotation.NORMAL, false, !flipped);
                        }
                    } else {
                        if (size % 2 == 0) {
                            spotFilter.setRotation(Rotation.NORMAL, false, !flipped);
                        } else {
                            spotFilter.setRotation(Rotation.NORMAL, false, flipped);
                        }
                    }
                }
                filterGroup.addFilter(effectFilter);
            }
            if (vignetteFilter != null) {
                filterGroup.addFilter(vignetteFilter);
            }
            // Letterbox layers: blur mode adds the stretched pass-through and blur; otherwise, the
            // bitmap background is added. The top filter is added in both cases.
            if (letterboxed) {
                if (useBlur) {
                    filterGroup.addFilter(passThroughA);
                    filterGroup.addFilter(blurFilter);
                } else if (videoBgFilter != null) {
                    // A null bitmap leaves whatever bitmap the background filter already holds.
                    if (backgroundBitmap != null) {
                        videoBgFilter.setBitmap(backgroundBitmap);
                    }
                    filterGroup.addFilter(videoBgFilter);
                }
                if (videoTopFilter != null) {
                    filterGroup.addFilter(videoTopFilter);
                }
            }
        }
    }

    /**
     * Safe to call repeatedly: the recycle happens only for a live bitmap, and the field always
     * ends null.
     */
    public final void recycleBitmap() {
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
        backgroundBitmap = null;
    }

    /**
     * Destroys each filter and the group separately, because the group was told not to destroy its
     * children. Fields are not cleared, so rebuild will not recreate these filters.
     */
    public final void destroyFilters() {
        if (beforeFilter != null) {
            beforeFilter.destroy();
        }
        if (effectFilter != null) {
            effectFilter.destroy();
        }
        if (yuvFilter != null) {
            yuvFilter.destroy();
        }
        if (oesFilter != null) {
            oesFilter.destroy();
        }
        if (videoTopFilter != null) {
            videoTopFilter.destroy();
        }
        if (blurFilter != null) {
            blurFilter.destroy();
        }
        if (videoBgFilter != null) {
            videoBgFilter.destroy();
        }
        if (filterGroup != null) {
            filterGroup.destroy();
        }
        if (passThroughA != null) passThroughA.destroy();
        if (passThroughB != null) passThroughB.destroy();
        if (passThroughC != null) passThroughC.destroy();
        if (passThroughD != null) passThroughD.destroy();
    }

    /**
     * Recycles the previous bitmap before storing the new one, so callers must not keep using the
     * old bitmap. Blur is turned off, with a rebuild task 4 queued, only when the background
     * filter exists.
     */
    public final void setBackgroundBitmap(Bitmap bitmap) {
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
        backgroundBitmap = bitmap;
        if (videoBgFilter != null) {
            videoBgFilter.setBitmap(bitmap);
            if (useBlur) {
                useBlur = false;
                renderer.runOnDraw(new DispatchTask(this, 4));
            }
        }
    }

    /**
     * Only stores the values. They take effect at the next updateModelMatrix, reached through
     * applyTransforms or rebuild.
     */
    public final void setTransformParams(float s, float tx, float ty, float rot, float rx, float ry) {
        scale = s;
        translateX = tx;
        translateY = ty;
        rotation = rot;
        rotateX = rx;
        rotateY = ry;
    }

    /**
     * Passing the current filter again does nothing. A replaced filter is destroyed later on the
     * draw thread rather than here.
     */
    public final void setEffectFilter(GPUImageFilter filter) {
        if (effectFilter != filter) {
            if (effectFilter != null) {
                renderer.runOnDraw(new FilterDestroyTask(effectFilter, 1));
            }
            effectFilter = filter;
            // Children of a group effect that are hard-light texture filters are linked to this
            // pipeline's group. If the group is not built yet, they receive null.
            if (filter instanceof GPUImageFilterGroup) {
                for (GPUImageFilter child : ((GPUImageFilterGroup) filter).getFilters()) {
                    if (child instanceof GPUImageHardLightTextureFilter) {
                        ((GPUImageHardLightTextureFilter) child).setGroup(filterGroup);
                    }
                }
            }
            // Without a group, no rebuild is queued; the new effect is picked up by the next
            // rebuild.
            if (filterGroup != null) {
                renderer.runOnDraw(new DispatchTask(this, 3));
            }
        }
    }

    /**
     * Any change in blur mode drops and recycles the background bitmap. The rebuild task 5 is
     * queued only once the blur filter exists.
     */
    public final void setBlurEnabled(boolean enabled) {
        if (useBlur != enabled) {
            useBlur = enabled;
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
            }
            backgroundBitmap = null;
            if (blurFilter != null) {
                renderer.runOnDraw(new DispatchTask(this, 5));
            }
        }
    }

    /**
     * Mirrors setEffectFilter for the pre filter. The old filter is destroyed on the draw thread,
     * and task 2 is queued only after the group exists.
     */
    public final void setPreFilter(GPUImageFilter filter) {
        if (beforeFilter != filter) {
            if (beforeFilter != null) {
                renderer.runOnDraw(new FilterDestroyTask(beforeFilter, 0));
            }
            beforeFilter = filter;
            if (filterGroup != null) {
                renderer.runOnDraw(new DispatchTask(this, 2));
            }
        }
    }

    /**
     * Switches the chain back to the OES source by queuing task 1. It does nothing if YUV was not
     * active.
     */
    public final void stopYuv() {
        if (usingYuv) {
            usingYuv = false;
            renderer.runOnDraw(new DispatchTask(this, 1));
        }
    }

    /**
     * Expects at least three plane buffers, in index order 0, 1, 2. Frames are ignored until
     * rebuild has created yuvFilter.
     */
    public final void updateYuvFrame(ByteBuffer[] yuvBuffers, int srcWidth, int lineStride, int bufferSize) {
        if (yuvFilter != null) {
            // Locking on yuvFilter keeps the source switch and the texture upload together for
            // each frame.
            synchronized (yuvFilter) {
                // The first YUV frame switches the source and queues task 0. Later frames only
                // upload new plane data.
                if (!usingYuv) {
                    usingYuv = true;
                    renderer.runOnDraw(new DispatchTask(this, 0));
                }
                yuvFilter.buildTextures(yuvBuffers[0], yuvBuffers[1], yuvBuffers[2], srcWidth, lineStride, bufferSize);
            }
        }
    }
}
