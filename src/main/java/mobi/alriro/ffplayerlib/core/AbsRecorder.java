/*
 * Composes each output frame of a video project and runs GPU filters over frame bitmaps. onDraw
 * paints the overlays that are active at nowTime onto a canvas, and onDrawBgInCanvas center-crops
 * a background bitmap so it fills the canvas. onDrawFilter and onDrawFilterEffect filter a bitmap
 * on a worker thread while the caller waits on that thread's monitor for up to three seconds. The
 * effect filter for nowTime comes from a FilterPartHandler, which is created lazily once the
 * project has filter parts. updateEffect pushes that filter to the preview pipeline instead of
 * filtering a bitmap, and release destroys the handler.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.AppGlobals;

import java.util.List;

import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.FilterPartHandler;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.lib.filter.gpu.AsyncGpuFliterUtil;
import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.blend.GPUImageAddMatBlendFilter;
import mobi.alriro.lib.filter.gpu.effect.FilterTimeChangeListener;
import mobi.alriro.lib.filter.gpu.effect.GPUImageSwirlBulgeFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageSwirlFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;

import app.filter.SwirlCenterPart;
import app.filter.CenterKeyframePart;

import app.filter2.MediaFilterPipeline;

public abstract class AbsRecorder implements Recorder {
    /**
     * Preview pipeline that receives the pre-filter from changeVideoFilter and the effect filter
     * from updateEffect; while it is null those pushes are skipped.
     */
    protected  MediaFilterPipeline showVideoHandler;
    protected  GPUImageFilterGroup filterGroup;
    private  Rect dstRect = new Rect();
    private RectF showRect = new RectF();

    protected VideoProject videoProject;

    /**
     * Keeps the group for later onDrawFilter calls and, if a pipeline exists, applies it there at
     * once.
     */
    public void changeVideoFilter(GPUImageFilterGroup group){
        filterGroup = group;
        if(showVideoHandler!=null){
            showVideoHandler.setPreFilter(this.filterGroup);
        }
    }


    /**
     * Layers are painted in this order: frame-part list, touch animations, then stickers, so later
     * layers cover earlier ones; all are tested against nowTime truncated to a long.
     */
    public void onDraw(Canvas canvas){
        //增加抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        // This list may hold both FramePart and AbsTouchAnimPart entries; entries of any other
        // type are skipped.
        List<PartInterface> parts = videoProject.getFramePartList();
        if(parts!=null) {
            for (PartInterface pi : parts) {
                if(pi instanceof FramePart){
                    if(pi.contains((long) nowTime)) {
                        ((FramePart)pi).draw(canvas, (long) nowTime);
                    }
                }else if(pi instanceof AbsTouchAnimPart){
                    if(pi.contains((long) nowTime)) {
                        ((AbsTouchAnimPart)pi).onDraw(canvas, (long) nowTime);
                    }
                }
            }
        }

        //循环显示附加的点击动画效果
        List<PartInterface> allTouchPart = videoProject.getTouchAnimPartList();
        if(allTouchPart!=null) {
            for (PartInterface pi : allTouchPart) {
                if(pi instanceof AbsTouchAnimPart){
                    if(pi.contains((long) nowTime)) {
                        ((AbsTouchAnimPart)pi).onDraw(canvas, (long) nowTime);
                    }
                }
            }
        }

        //加贴图
        if(videoProject.getVideoStickerList()!=null){
            for(VideoSticker vs:videoProject.getVideoStickerList()){
                // Both ends are inclusive, so a sticker spanning 0 to 1000 is still drawn at
                // exactly 1000.
                if(vs.getStartTime()<=nowTime&&nowTime<=vs.getEndTime()){
                    vs.drawInBitmapCanvas(canvas,(long) nowTime);
                }
            }
        }

        //水印不在这里绘制
        WatermarkHandler wmh = videoProject.getWatermarkHandler();
        if(wmh!=null){
            Bitmap wb = wmh.getWatermarkBitmap();
            if(wb!=null&&!wb.isRecycled()) {
            }
        }
        //结束画图，去掉抗锯齿
        canvas.setDrawFilter(null);
    }

    /**
     * Crops the bitmap to the canvas aspect ratio and scales the crop over the whole canvas.
     * Example: a 1000x1000 bitmap on a 500-wide, 1000-tall canvas gives 1 > 2 as false, so clipw =
     * 1000 / 2 = 500, cliph = 1000, clipx = 250 and clipy = 0, keeping the middle vertical strip.
     */
    public void onDrawBgInCanvas(Canvas canvas, Bitmap bitmap) {
        int cliph, clipw, bh = bitmap.getHeight(), bw = bitmap.getWidth();

        //按画布比例居中裁剪，并铺满整个画布
        if (bh / (float) bw > canvas.getHeight() / ((float) canvas.getWidth())) {
            cliph = (int) (bw * (canvas.getHeight() / ((float) canvas.getWidth())));
            clipw = bw;
        } else {
            clipw = (int) (bh / (canvas.getHeight() / ((float) canvas.getWidth())));
            cliph = bh;
        }

        //实现切图的部分
        int clipx = (bw-clipw)/2;
        int clipy = (bh-cliph)/2;

        // dstRect holds the source crop in bitmap coordinates, and showRect is the full-canvas
        // destination.
        dstRect.set(clipx,clipy,clipw+clipx,cliph+clipy);
        showRect.set(0,0,canvas.getWidth(),canvas.getHeight());
        canvas.drawBitmap(bitmap, dstRect, showRect, null);
    }

    protected Bitmap cacheBitamp;
    /**
     * Bitmap handed to blendFilter before each onDrawFilter run.
     */
    protected Bitmap blendCacheFrame;
    /**
     * Result slot written by the worker thread and read by the caller after its wait; both filter
     * methods reset it to null first.
     */
    Bitmap filterBmp;
    /**
     * The thread object also serves as the monitor for the wait/notify handshake between caller
     * and worker.
     */
    Thread filterThread;
    /**
     * 对帧图片加滤镜效果
     * @param b 原始帧画面
     * @param createBm 滤镜处理成功时是否回收原始帧画面
     * @return 处理过的Bitmap
     */
    public Bitmap onDrawFilter(final Bitmap b, final boolean createBm){
        // The caller holds the monitor while starting the worker, and wait releases it. The worker
        // can enter its synchronized block only after the caller is waiting, so its notify cannot
        // be lost. If filtering takes longer than 3000 ms, the wait returns with filterBmp still
        // null and the original frame is used.
        filterBmp = null;
        if(filterGroup!=null) {
            if(blendFilter!=null)
                blendFilter.setBitmap(blendCacheFrame);
            filterThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (filterThread){
                        // A null or recycled input, or a group cleared meanwhile, leaves filterBmp
                        // null; the worker then just sleeps 20 ms and wakes the caller.
                        if(b!=null&&!b.isRecycled()&&filterGroup!=null){
                            filterBmp = AsyncGpuFliterUtil.filter(b,filterGroup,false);
                            filterThread.notify();
                        }else{
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            filterThread.notify();
                        }
                    }
                }
            });
            synchronized (filterThread){
                filterThread.start();
                try {
                    filterThread.wait(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The original is recycled only when a filtered bitmap came back and createBm is
                // true, so in that case the caller must not touch b afterwards.
                if(filterBmp==null){
                    filterBmp = b;
                }else{
                    if(createBm){
                        if(b!=null&&!b.isRecycled()) {
                            b.recycle();
                        }
                    }
                }
                return filterBmp;
            }
        }
        return b;
    }

    protected FilterPartHandler filterPartHandler;
    /**
     * Part last applied by updateEffect; comparing against it avoids rebuilding the filter while
     * the same part stays active.
     */
    FilterPart nowFilterPart;
    protected int outImageWidth,outImageHeight;
    protected GPUImageFilter videoFilter;
    protected GPUImageAddMatBlendFilter blendFilter;
    protected double nowTime = 0;
    /**
     * Recycles the input whenever filtering produced a new bitmap.
     */
    public Bitmap onDrawFilterEffect(Bitmap b){
        return onDrawFilterEffect(b,true);
    }
    /**
     * The worker thread is created up front but started only when a filter part is active at
     * nowTime; otherwise b is returned unfiltered.
     */
    public Bitmap onDrawFilterEffect(final Bitmap b, final boolean createBm){
        filterBmp = null;
        filterThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (filterThread){
                    if(videoFilter!=null){
                        filterBmp = AsyncGpuFliterUtil.filter(b,videoFilter,false);
                    }else{
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    filterThread.notify();
                }
            }
        });

        synchronized (filterThread){
            // Lazy creation needs a non-null videoProject; the canvas height is refreshed on every
            // call.
            if(filterPartHandler == null&&videoProject.getFilterPartSize()>0){
                filterPartHandler = new FilterPartHandler(videoProject,AppGlobals.context);
            }
            if(filterPartHandler!=null){
                filterPartHandler.setCanvasHeight(outImageHeight);
            }
            boolean needBuilt = false;
            FilterPart nowFP = null;
            if(filterPartHandler!=null){

                // Moves the handler to nowTime before asking which part is active.
                filterPartHandler.playTime((long) nowTime);
                nowFP = filterPartHandler.getNowFilterPart();
                if(nowFP==null){
                    needBuilt = false;
                }else{
                    needBuilt = true;
                }
            }
            if(needBuilt) {
                GPUImageFilter tempF = null;
                //滤镜组中含有随时间变化的滤镜时直接使用当前滤镜
                boolean anim = false;
                // If the handler's current filter is a group containing any
                // FilterTimeChangeListener, that same instance is reused so its time-dependent
                // state carries on. Otherwise a fresh filter is built: spotlight parts create and
                // advance their own filter to nowTime, and any other part gets one from the
                // factory by type.
                if(filterPartHandler.getNowFilter() instanceof GPUImageFilterGroup){
                    List<GPUImageFilter> filterList = ((GPUImageFilterGroup) filterPartHandler.getNowFilter()).getFilters();
                    for(GPUImageFilter fl:filterList){
                        if(fl instanceof FilterTimeChangeListener){
                            anim = true;
                            break;
                        }
                    }
                }
                if(anim){
                    tempF = filterPartHandler.getNowFilter();
                }else{
                    if(nowFP instanceof SpotlightFilterPart){
                        ((SpotlightFilterPart) nowFP).createFilter();
                        ((SpotlightFilterPart) nowFP).onDrawBitmap((long) nowTime);
                        tempF = ((SpotlightFilterPart) nowFP).getFilter();
                    }else{
                        tempF = GPUFilterFactory.createFilterForType(AppGlobals.context,nowFP.getFilterType());
                    }
                }
                // Stored in the field so the worker reads it; updateEffect also falls back to this
                // value when no part is active.
                this.videoFilter = tempF;

                // Same handshake and 3000 ms timeout as onDrawFilter.
                filterThread.start();
                try {
                    filterThread.wait(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(filterBmp==null){
                    filterBmp = b;
                }else{
                    if(createBm){
                        if(b!=null&&!b.isRecycled()) {
                            b.recycle();
                        }
                    }
                }
                return filterBmp;
            }
        }
        return b;
    }

    public void release(){
        if(filterPartHandler!=null){
            filterPartHandler.destroy();
        }
    }

    /**
     * 更新滤镜效果
     */
    public void updateEffect(){
        // Changes only the preview pipeline. With no active part, the pipeline gets videoFilter,
        // meaning the last filter built by onDrawFilterEffect, which may be null. When the active
        // part differs from nowFilterPart, the filter is rebuilt. When it is unchanged, nothing
        // happens.
        if(filterPartHandler == null&&videoProject.getFilterPartSize()>0){
            filterPartHandler = new FilterPartHandler(videoProject,AppGlobals.context);
        }
        if(filterPartHandler!=null){
            filterPartHandler.setCanvasHeight(outImageHeight);
        }
        if(filterPartHandler!=null){
            filterPartHandler.playTime((long) nowTime);
            FilterPart nowFP = filterPartHandler.getNowFilterPart();
            if(nowFP==null){
                if(showVideoHandler!=null){
                    showVideoHandler.setEffectFilter(videoFilter);
                }
                nowFilterPart = null;
            }else if(nowFilterPart!=nowFP){
                if(nowFP instanceof CenterKeyframePart){
                    // The variant chooses how swirlFilter is cast: variant 0 as
                    // GPUImageSwirlBulgeFilter with a null check, any other value as
                    // GPUImageSwirlFilter. Either one gets setFlip(1) before the effect filter is
                    // chosen.
                    switch (((SwirlCenterPart) nowFP).variant){
                        case 0:
                            if(((GPUImageSwirlBulgeFilter)(((SwirlCenterPart)nowFP).swirlFilter))!=null){
                                ((GPUImageSwirlBulgeFilter)(((SwirlCenterPart)nowFP).swirlFilter)).setFlip(1);
                            }
                            break;
                        default:
                            ((GPUImageSwirlFilter)((SwirlCenterPart)nowFP).swirlFilter).setFlip(1);
                            break;
                    }
                }
                GPUImageFilter tempF = null;
                //滤镜组中含有随时间变化的滤镜时直接使用当前滤镜
                boolean anim = false;
                if(filterPartHandler.getNowFilter() instanceof GPUImageFilterGroup){
                    List<GPUImageFilter> filterList = ((GPUImageFilterGroup) filterPartHandler.getNowFilter()).getFilters();
                    for(GPUImageFilter fl:filterList){
                        if(fl instanceof FilterTimeChangeListener){
                            anim = true;
                            break;
                        }
                    }
                }
                if(anim){
                    tempF = filterPartHandler.getNowFilter();
                }else{
                    if(nowFP instanceof SpotlightFilterPart){
                        ((SpotlightFilterPart) nowFP).createFilter();
                        ((SpotlightFilterPart) nowFP).onDrawBitmap((long) nowTime);
                        tempF = ((SpotlightFilterPart) nowFP).getFilter();
                    }else{
                        tempF = GPUFilterFactory.createFilterForType(AppGlobals.context,nowFP.getFilterType());
                    }
                }
                if(showVideoHandler!=null){
                    showVideoHandler.setEffectFilter(tempF);
                }
                // Remembered so the next call with the same part skips the rebuild.
                nowFilterPart = nowFP;
            }
        }
    }
}
