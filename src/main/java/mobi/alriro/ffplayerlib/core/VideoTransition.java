/*
 * Wraps one transition kind as a GPU transition filter, together with its icon asset paths, and
 * saves or restores that state through a VideoTransitionMemento. buildVideoTransition maps a
 * VideoTransitionType to a filter instance. For some kinds it also sets a direction vector or
 * colour. It falls back to a GPUImageWipeDownFilter and fixes the duration at 1000 ms.
 * getTransitionFilter rebuilds the filter from the stored type on every call, so each caller gets
 * a new filter object. The icons are decoded lazily from their asset paths and decoded again after
 * they have been recycled.
 */
package mobi.alriro.ffplayerlib.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.mementos.VideoTransitionMemento;
import mobi.alriro.ffplayerlib.mementos.VideoTransitionType;
import mobi.alriro.ffplayerlib.resource.TransRes;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageColourDistanceFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageCrossZoomFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageDirectionalFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageDirectionalwarpFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageFadeColorFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageFadeFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageInvertedPageCurlFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageMosaicFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImagePolkaDotsCurtainFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageRotateScaleFadeFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageTransitionFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageWipeDownFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageWipeLeftFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageWipeRightFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageWipeUpFilter;

/***
 * 视频转场效果类
 *
 */

public class VideoTransition implements ObjectOriginator {

    /**
     * Filter made by the most recent buildVideoTransition call; it stays null until the first
     * build.
     */
    private GPUImageTransitionFilter transitionFilter;

    // 过度的时间
    private long duration;

    private Bitmap icon;

    private Bitmap selectIcon;

    private String iconPath;

    private String selectIconPath;

    private VideoTransitionType videoTransType;
    //特效对应的资源
    private TransRes transRes;

    /**
     * A null type skips the switch and leaves the filter as it was before the call.
     */
    private void buildVideoTransition(VideoTransitionType type) {
        if (type != null) {
            switch (type) {
                case WIPE_DOWN:  //上转下
                    // WIPE_DOWN keeps the directional filter's own default direction; only the
                    // other three directional cases set a vector.
                    transitionFilter = new GPUImageDirectionalFilter();
                    break;
                case WIPE_LEFT:  //右转左
                    GPUImageDirectionalFilter directionalFilter1 = new GPUImageDirectionalFilter();
                    // Direction is an {x, y} vector: {-1, 0} points left, {1, 0} points right and
                    // {0, -1} points up.
                    directionalFilter1.setDirection(new float[]{-1f, 0f});
                    transitionFilter = directionalFilter1;
                    break;
                case WIPE_RIGHT: //左转右
                    GPUImageDirectionalFilter directionalFilter2 = new GPUImageDirectionalFilter();
                    directionalFilter2.setDirection(new float[]{1f, 0f});
                    transitionFilter = directionalFilter2;
                    break;
                case WIPE_UP:  //下转上
                    GPUImageDirectionalFilter directionalFilter3 = new GPUImageDirectionalFilter();
                    directionalFilter3.setDirection(new float[]{0f, -1f});
                    transitionFilter = directionalFilter3;
                    break;
                case SLIDE_DOWN: //上挤下
                    transitionFilter = new GPUImageWipeDownFilter();
                    break;
                case SLIDE_LEFT: //右挤左
                    transitionFilter = new GPUImageWipeLeftFilter();
                    break;
                case SLIDE_RIGHT: //左挤右
                    transitionFilter = new GPUImageWipeRightFilter();
                    break;
                case SLIDE_UP: //下挤上
                    transitionFilter = new GPUImageWipeUpFilter();
                    break;
                case MOSAIC:     //马赛克
                    transitionFilter = new GPUImageMosaicFilter();
                    break;
                case CROSS_ZOOM: //交叉缩放
                    transitionFilter = new GPUImageCrossZoomFilter();
                    break;
                case ROTATE_SCALE: //旋转缩放
                    transitionFilter = new GPUImageRotateScaleFadeFilter();
                    break;
                case GRADIENT_BLACK: //黑渐变
                    // GRADIENT_BLACK keeps the filter's default colour, while GRADIENT_WHITE sets
                    // RGB to 1, 1, 1.
                    transitionFilter = new GPUImageFadeColorFilter();
                    break;
                case GRADIENT_WHITE://白渐变
                    GPUImageFadeColorFilter fadeColorFilter = new GPUImageFadeColorFilter();
                    fadeColorFilter.setColor(1.0f, 1.0f, 1.0f);
                    transitionFilter = fadeColorFilter;
                    break;
                case FADE:     //渐显
                    transitionFilter = new GPUImageFadeFilter();
                    break;
                case COLOUR_DISTANCE:
                    transitionFilter = new GPUImageColourDistanceFilter();
                    break;
                case DIRECTION_ALWARP:
                    transitionFilter = new GPUImageDirectionalwarpFilter();
                    break;
                case INVERTED_PAGE_CURL:
                    transitionFilter = new GPUImageInvertedPageCurlFilter();
                    break;
                case POLKA_DOTS_CURTAIN:
                    transitionFilter = new GPUImagePolkaDotsCurtainFilter();
                    break;
                default:
                    break;
            }
        }

        // The filter is not cleared at the start, so a null or unmatched type keeps a filter from
        // an earlier build. The wipe-down fallback is used only when no filter exists yet.
        if (transitionFilter == null) {
            //设置默认为上挤下
            transitionFilter = new GPUImageWipeDownFilter();
        }
        // The filter and the duration field are both set to 1000 ms, which replaces any duration
        // assigned before this call.
        transitionFilter.setDuration(1000L);
        duration = 1000L;
        // The type is stored exactly as passed, null included, and createMemento saves it in that
        // form.
        videoTransType = type;

    }

    /***
     * 获取转换时长的毫秒数
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Decodes only when there is no usable bitmap and a path is set; otherwise it returns the
     * cached bitmap, which may be null.
     */
    public Bitmap getIcon(Context context) {
        if ((icon == null || icon.isRecycled()) && iconPath != null) {
            icon = DisplayUtil.decodeAsset(context.getResources(), iconPath);
        }
        return icon;
    }

    /**
     * @return the iconPath
     */
    public String getIconPath() {
        return iconPath;
    }

    /**
     * Unlike getIcon, this does not check for a null path before decoding.
     */
    public Bitmap getSelectIcon(Context context) {
        if (selectIcon == null || selectIcon.isRecycled()) {
            selectIcon = DisplayUtil.decodeAsset(context.getResources(), selectIconPath);
        }
        return selectIcon;
    }

    public TransRes getTransRes() {
        return transRes;
    }

    public GPUImageTransitionFilter getTransitionFilter() {
        // The filter is rebuilt from videoTransType on every call, so a type set with
        // setVideoTransType takes effect here.
        buildVideoTransition(videoTransType);
        return transitionFilter;
    }

    public VideoTransitionType getVideoTransType() {
        return videoTransType;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Mementos of any other type are ignored and leave this object unchanged.
        if (memento instanceof VideoTransitionMemento) {
            VideoTransitionMemento videoTransitionMemento = (VideoTransitionMemento) memento;
            iconPath = videoTransitionMemento.getIconPath();
            selectIconPath = videoTransitionMemento.getSelectIconPath();
            duration = videoTransitionMemento.getDuration();
            // The filter and type are rebuilt only when the memento carries a type, and that
            // rebuild sets duration back to 1000 ms.
            if (videoTransitionMemento.getVideoTransitionType()!=null) {
                buildVideoTransition(videoTransitionMemento.getVideoTransitionType());
            }

        }
    }

    /**
     * @param iconPath the iconPath to set
     */
    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setSelectIconPath(String selectIconPath) {
        this.selectIconPath = selectIconPath;
    }

    public void setTransRes(TransRes transRes) {
        this.transRes = transRes;
    }

    public void setVideoTransType(VideoTransitionType videoTransType) {
        // Only stores the type; the filter changes on the next getTransitionFilter call.
        this.videoTransType = videoTransType;
    }

    /**
     * Leaves the filter, type and duration unset until a build or a restore.
     */
    public VideoTransition() {
    }

    public VideoTransition(VideoTransitionType type) {
        buildVideoTransition(type);
    }

    @Override
    public VideoTransitionMemento createMemento() {
        // Only the duration, the two paths and the type are saved; the bitmaps and transRes are
        // not.
        VideoTransitionMemento memento = new VideoTransitionMemento();
        memento.setDuration(duration);
        memento.setIconPath(iconPath);
        memento.setSelectIconPath(selectIconPath);
        memento.setVideoTransitionType(videoTransType);
        return memento;
    }

    @Override
    public long getOriginatorMark() {
        // Returns 0 for every instance.
        return 0;
    }

}
