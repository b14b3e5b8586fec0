/*
 * Builds a frame overlay of swinging stickers plus a row of tiled strip stickers along the top.
 * iniData switches off the loop, clip, padding-scale and shadow options and creates the shared
 * Random. Both iniData and loadImages must have run before createFrameSticker, because the sticker
 * builders read the Random and the bitmaps. The bitmaps are static and reference-counted through
 * createSum: the first loadImages loads them, and the onRelease that brings the count back to zero
 * frees them.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;

import com.google.android.gms.ads.internal.client.PlayerTask;

import java.util.ArrayList;
import java.util.Random;

public class FireworksHWMaskFramePart extends HWMaskFramePart {
    private static Bitmap bmp1;//蜘蛛1
    private static Bitmap bmp2;//蜘蛛2
    private static Bitmap bmp3;//蜘蛛3
    private static Bitmap bmp4;//蜘蛛4
    private static Bitmap bmp5;//蜘蛛5
    private static Bitmap bmp6;//蜘蛛6
    private static Bitmap bmp7;//蜘蛛7
    private static Bitmap topBmp;//绳子
    private static Random random;
    /**
     * Count of loadImages calls minus onRelease calls across all instances of this class.
     */
    protected static int createSum;


    public FireworksHWMaskFramePart(){
        super();
    }
    public FireworksHWMaskFramePart(int phoneWidth, long start, long end, float frameW, float frameH) {
        super(phoneWidth, start, end, frameW, frameH);
    }
    /**
     * Same as the five-argument constructor but keeps path, which both copy methods pass on.
     */
    public FireworksHWMaskFramePart(int phoneWidth, long start, long end, float frameW, float frameH, String path) {
        super(phoneWidth, start, end, frameW, frameH);
        this.path = path;
    }

    @Override
    public void createBorderPrimitives() {

    }


    @Override
    public void createFrameSticker() {
        frameStickers.clear();

        //蜘蛛
        frameStickers.add(getSpiderSticker(51, 38, 124, 1, 3, bmp1));
        frameStickers.add(getSpiderSticker(51, 38, 124, 48, 6, bmp2));
        frameStickers.add(getSpiderSticker(51, 54, 124, 103, 16, bmp3));
        // The fourth swinging sticker is added only to square or portrait frames.
        if (frameHeight >= frameWidth) {
            frameStickers.add(getSpiderSticker(51, 38, 107, 159, 0, bmp4));
        }

        frameStickers.add(getSpiderSticker(53, 70, 124, 93, 6, bmp5));
        frameStickers.add(getSpiderSticker(53, 48, 132, 45, -2, bmp6));
        frameStickers.add(getSpiderSticker(53, 43, 110, 0, 6, bmp7));

        // Strips are 360 wide and placed at 360*i, so the count covers the width plus one. If
        // getScreenValue(360) is 540 and frameWidth is 1080, 2 + 1 = 3 strips are added.
        int createCount = (int) (frameWidth / getScreenValue(360)) + 1;
        for (int i = 0; i < createCount; i++) {
            frameStickers.add(getSticker(51, 360, 22, 360 * i, -1, topBmp));
        }

    }




    @Override
    public void loadImages() {
        // Only the first load reads the assets; later instances reuse the static bitmaps and only
        // raise the count.
        if (createSum == 0) {
            bmp1 = getImageFromAssets("frame/hw_2020_2/04.webp");
            bmp2 = getImageFromAssets("frame/hw_2020_2/02.webp");
            bmp3 = getImageFromAssets("frame/hw_2020_2/05.webp");
            bmp4 = getImageFromAssets("frame/hw_2020_2/07.webp");
            bmp5 = getImageFromAssets("frame/hw_2020_2/01.webp");
            bmp6 = getImageFromAssets("frame/hw_2020_2/06.webp");
            bmp7 = getImageFromAssets("frame/hw_2020_2/03.webp");
            topBmp = getImageFromAssets("frame/hw_2020_2/23.webp");
        }
        createSum++;
    }
    @Override
    public void onRelease() {
        // Calls must pair with loadImages; the release that brings the count to zero frees and
        // nulls all eight bitmaps.
        createSum--;
        if (createSum == 0) {
            releaseBitmaps(bmp1,bmp2,bmp3,bmp4,bmp5,bmp6,bmp7,topBmp);
            bmp1 = null;
            bmp2 = null;
            bmp3 = null;
            bmp4 = null;
            bmp5 = null;
            bmp6 = null;
            bmp7 = null;
            topBmp = null;
        }
    }

    @Override
    public FramePart copy(long start, long end) {
        // Copies keep size and path but take new times; the static bitmaps stay shared.
        return new FireworksHWMaskFramePart(phoneWidth, start, end, frameWidth, frameHeight,path);
    }
    @Override
    public FramePart copy() {
        return new FireworksHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight,path);
    }

    @Override
    public void iniData() {
        isLoopBorder =false;
        isClipBorder =false;
        isScalePadding =false;
        isShadowBorder = false;
        // Replaced on each iniData call and shared by all instances.
        random = new Random();
    }

    private FrameSticker getSpiderSticker(int index,int stickerW,int stickerH,int x ,int y,Bitmap bmp){
        FrameSticker fs = new FrameSticker();
        int offX = getScreenValue(x);
        int offY = getScreenValue(y);
        fs.setImage(bmp, getScreenValue(stickerW), getScreenValue(stickerH))
                .setFatherSize(frameWidth, frameHeight).setGravity(index, offX,offY)
                .setRotateCent(bmp.getWidth() / 2, -getScreenValue(15)).build();
        ArrayList<ValueAnimator> anim = new ArrayList<ValueAnimator>();
        // rSize is 5, 6 or 7, so each sticker swings between -rSize and rSize.
        int rSize =random.nextInt(3)+5;
        ObjectAnimator rotate1 = ObjectAnimator.ofInt(fs, "rotate", -rSize, rSize);
        // Cycle length is drawn from 400 to 599 and passed with INFINITE repeat and REVERSE mode.
        PlayerTask.setLoopTiming(rotate1, random.nextInt(200) + 400, ValueAnimator.INFINITE, ValueAnimator.REVERSE);
        anim.add(rotate1);
        fs.setAnimators(anim);
        return fs;
    }

    private FrameSticker getSticker(int index, int w, int h, int x, int y, Bitmap bmp) {
        FrameSticker fs = new FrameSticker();
        int offX = getScreenValue(x);
        int offY = getScreenValue(y);
        fs.setImage(bmp, getScreenValue(w), getScreenValue(h))
                .setFatherSize(frameWidth, frameHeight).setGravity(index, offX, offY).build();
        return fs;
    }

    private FrameSticker getSticker(int index, int w, int h, int offX, int offY, int waitTime, int rotate, Bitmap... b) {
        FrameSticker fs = new FrameSticker();
        offX = getScreenValue(offX);
        offY = getScreenValue(offY);
        // Output size is in screen units while the source size comes from the first frame, so b
        // needs at least one bitmap.
        fs.setImageFrames(b).setImageSize(getScreenValue(w), getScreenValue(h), b[0].getWidth(), b[0].getHeight()).
                setFatherSize(frameWidth, frameHeight).setGravity(index, offX, offY).setFrameWaitTime(waitTime).setRotate(rotate).build();

        return fs;
    }

}
