/*
 * Plays an animated GIF as a frame overlay during a time window, cropping the centre of each
 * decoded frame and stretching it over the whole canvas. A static table keyed by path lets every
 * part showing the same GIF share one FrameSequenceHolder decoder. loadResource registers this
 * part in that table and release unregisters it, so each load should be paired with one release.
 * The holder is released only when its last user leaves. Mementos store timing, size and path, and
 * restoring one reloads the GIF through loadResource.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.rastermill.FrameSequenceHolder;

import com.bumptech.glide.AppGlobals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.FramePartType;
import mobi.alriro.ffplayerlib.mementos.GifFramePartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public class GifFramePart extends FramePart {
    /**
     * Shared by all instances: maps a GIF path to its decoder and the list of parts currently
     * using it.
     */
    protected static HashMap<String,GifUseTable> gifUseTable = new HashMap<String,GifUseTable>();
    protected Context context;
    protected String gifPath;
    protected FrameSequenceHolder frameSequenceHolder;

    protected int gifNumber;
    protected double waitGifFrameTime;
    /**
     * gifNumber is the frame count, waitGifFrameTime the per-frame delay, and gifDuration their
     * rounded product; all three stay 0 until loadResource succeeds.
     */
    protected long gifDuration;

    /**
     * Index of the frame currently held in frameBmp; it starts at 0 because loadResource decodes
     * that frame first.
     */
    protected int gifCurrentIndex = 0;

    /**
     * Loads nothing, so gifNumber and waitGifFrameTime stay 0 and draw does nothing until
     * loadResource runs.
     */
    public GifFramePart(Context context) {
        super(0,0,0,0,0);
        this.context = context;
    }

    public GifFramePart(int phoneWidth, Context context, String gifPath, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        this.context = context;
        this.gifPath = gifPath;
        loadResource();
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        // The copy runs loadResource in its constructor, so it becomes one more user of the shared
        // decoder.
        return new GifFramePart(phoneWidth, context, new String(gifPath), startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public void draw(Canvas canvas, long time){

        // Both ends of the window are inclusive.
        if(time < startTime || time > endTime){
            return;
        }


        // A zero frame count or zero delay means nothing was loaded, and this check also keeps the
        // division and modulo below from seeing zero.
        if(waitGifFrameTime != 0 && gifNumber != 0){
            // Example: startTime 1000, time 1350, delay 100 and 3 frames gives 350/100 = 3, and 3
            // % 3 = 0, so playback wraps back to frame 0.
            int currentIndex = (int)((time - startTime)/Math.round(waitGifFrameTime)) % gifNumber;

            if(frameSequenceHolder == null)
                return;

            // Frames are decoded only on an index change, and the bitmap is cleared first so
            // transparent pixels do not keep the previous frame's content.
            if(currentIndex != gifCurrentIndex){
                gifCurrentIndex = currentIndex;
                Canvas canvas1 = new Canvas(frameBmp);
                canvas1.drawColor(0, PorterDuff.Mode.CLEAR);
                frameSequenceHolder.getFrame(frameBmp, gifCurrentIndex);
            }

            if(frameBmp != null && !frameBmp.isRecycled()) {
                // frameWidth and frameHeight are in phone-width units, and ratio converts them to
                // bitmap pixels.
                float ratio = frameBmp.getWidth() / (float) phoneWidth;
                float rectW = frameWidth * ratio;
                float rectH = frameHeight * ratio;
                // Crop the centered region that matches the frame's aspect
                int dstLeft = 0;
                int dstTop = 0;
                int dstRight = 0;
                int dstBottom = 0;
                // Example: bitmap 540x1200, phoneWidth 1080 and frame 1080x1920 give a ratio of
                // 0.5 and a 540x960 rect. The width is not larger than 540, so the full width is
                // kept, and the top is (1200-960)/2 = 120, with the bottom at 1080.
                if (frameBmp.getWidth() > rectW) {
                    dstLeft = (frameBmp.getWidth() - (int) rectW) / 2;
                    dstRight = dstLeft + (int) rectW;
                } else {
                    dstRight = frameBmp.getWidth();
                }
                if (frameBmp.getHeight() > rectH) {
                    dstTop = (frameBmp.getHeight() - (int) rectH) / 2;
                    dstBottom = dstTop + (int) rectH;
                } else {
                    dstBottom = frameBmp.getHeight();
                }
                Rect src = new Rect(dstLeft, dstTop, dstRight, dstBottom);
                RectF dst = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
                canvas.drawBitmap(frameBmp, src, dst, mPaint);
            }
        }
    }

    public String getGifPath() {
        return gifPath;
    }

    @Override
    public int hashCode() {
        // Parts with the same path share a hash code, and gifPath must be non-null here.
        return gifPath.hashCode();
    }

    public void loadResource() {
        // There are three cases: no entry, an entry with no users, or an entry already in use.
        GifUseTable gUseTable = gifUseTable.get(gifPath);
        // The first user creates the decoder with this part's context and registers the new table
        // entry.
        if(gUseTable == null){
            frameSequenceHolder = new FrameSequenceHolder(context, gifPath);
            frameSequenceHolder.createFrameSequence();
            gUseTable = new GifUseTable(frameSequenceHolder);
            gUseTable.addUsePart(this);
            gifUseTable.put(gifPath, gUseTable);
        }else if(gUseTable.size() == 0){
            frameSequenceHolder = new FrameSequenceHolder(AppGlobals.context, gifPath);
            frameSequenceHolder.createFrameSequence();
            gUseTable.setFrameSequenceHolder(frameSequenceHolder);
            gUseTable.addUsePart(this);
        }else{
            // Otherwise this part joins the existing users and reuses their decoder.
            gUseTable.addUsePart(this);
            frameSequenceHolder = gUseTable.getFrameSequenceHolder();
        }

        if(frameSequenceHolder != null){
            waitGifFrameTime = frameSequenceHolder.getWaitGifFrameTime();
            gifNumber = frameSequenceHolder.getFrameCount();
            if(waitGifFrameTime > 0 && gifNumber > 0){
                // The delay is normalised with long division, for example 7 frames at 66.6 gives
                // 466 total and then 466/7 = 66 per frame.
                gifDuration = Math.round(gifNumber * waitGifFrameTime);
                waitGifFrameTime = gifDuration / gifNumber;
                // The bitmap is sized to the GIF and reused by every draw, which decodes into it
                // in place.
                frameBmp = Bitmap.createBitmap(frameSequenceHolder.getWidth(),
                        frameSequenceHolder.getHeight(), Bitmap.Config.ARGB_8888);
                // draw decodes only when the index changes, so the starting index is decoded here.
                frameSequenceHolder.getFrame(frameBmp, gifCurrentIndex);
            }
        }
    }

    @Override
    public void release(){
        super.release();
        GifUseTable gUseTable = gifUseTable.get(gifPath);
        if(gUseTable != null){
            // delUsePart returns the number of users left. At zero the entry is removed and the
            // decoder released, so the next load builds a new one.
            if(gUseTable.delUsePart(this) == 0){
                gifUseTable.remove(gifPath);
                gUseTable.release();
            }
        }
        // This part drops its reference even while other parts keep using the shared decoder.
        frameSequenceHolder = null;
    }

    @Override
    public void restoreFromMemento(ObjectMemento momento) {
        // Mementos of any other type are ignored.
        if(momento instanceof GifFramePartMemento){
            GifFramePartMemento gifFramePartMemento = (GifFramePartMemento)momento;
            this.phoneWidth = gifFramePartMemento.getPhoneWidth();
            this.setStartTime(gifFramePartMemento.getStartTime());
            this.setEndTime(gifFramePartMemento.getEndTime());
            this.frameWidth = gifFramePartMemento.getFrameWidth();
            this.frameHeight = gifFramePartMemento.getFrameHeight();
            gifPath = gifFramePartMemento.getGifPath();
            // Reloading registers this part under the restored path.
            loadResource();
        }
    }

    @Override
    public FramePart copy() {
        return new GifFramePart(phoneWidth, context, new String(gifPath), startTime, endTime,frameWidth, frameHeight);
    }

    @Override
    public GifFramePartMemento createMemento() {
        GifFramePartMemento mem = new GifFramePartMemento();
        mem.setStartTime(this.startTime);
        mem.setEndTime(this.endTime);
        mem.setFrameWidth(frameWidth);
        mem.setFrameHeight(frameHeight);
        mem.setPhoneWidth(phoneWidth);
        // The type is chosen by exact runtime class, so any other subclass stores a null type.
        FramePartType type = null;
        Class clazz = this.getClass();
        if(clazz == GifFramePart.class){
            type = FramePartType.GIF_FRAME;
        }else if(clazz == MonochGifFramePart.class){
            type = FramePartType.MONOCH_GIF_FRAME;
        }else if(clazz == DropGifFramePart.class){
            type = FramePartType.DROP_GIF_FRAME;
        }
        mem.setFramePartType(type);
        mem.setGifPath(gifPath);
        return mem;
    }

    @Override
    public long getOriginatorMark() {
        return 0;
    }

    /**
     * gif图片使用表
     */
    public class GifUseTable{
        /**
         * The decoder shared by every part in useList; it is null after release.
         */
        private FrameSequenceHolder holder;
        /**
         * ArrayList keeps duplicates, and delUsePart removes only one occurrence, so registering a
         * part twice needs two deletions.
         */
        private List<GifFramePart> useList = new ArrayList<GifFramePart>();

        public GifUseTable(FrameSequenceHolder holder) {
            this.holder = holder;
        }

        public void setFrameSequenceHolder(FrameSequenceHolder holder){
            this.holder = holder;
        }

        public void addUsePart(GifFramePart part){
            useList.add(part);
        }

        public int delUsePart(GifFramePart part){
            useList.remove(part);
            return useList.size();
        }

        public int size(){
            return useList.size();
        }

        public FrameSequenceHolder getFrameSequenceHolder(){
            return holder;
        }

        /**
         * Nulling the holder after releasing it means a second call releases nothing.
         */
        public void release(){
            if(holder != null)
                holder.release();
            holder = null;
        }

    }

}
