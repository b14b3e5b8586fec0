package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.d_2;
import com.google.android.gms.ads.internal.client.a_2;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

/**
 * Spawns rising, shrinking, frame-flipping pumpkin images while touched, with a throttle on how
 * often they are added.
 */
public class PumpkinFramePart extends AbsTouchAnimPart {

    private static String[] paths = {
            "frame/pumpkin/pumpkin_01.png",
            "frame/pumpkin/pumpkin_02.png",
    };

    /**
     * The bitmaps are shared by all instances and loaded and freed through the create-record
     * checks.
     */
    private static Bitmap[] bmps =new Bitmap[paths.length];
    private boolean isFirst = true;
    private int flag = 0;
    private long lastAddTime;

    public PumpkinFramePart(Context context, long j) {
        super(context, j);

        if (addCreateObjectRecord(PumpkinFramePart.class)){
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = d_2.n(context.getResources(), paths[i]);
            }
        }

    }

    private void addAnimImage(float f, float f2, long j) {
        if (bmps==null){
            return;
        }
        AnimImage animImage2 = new AnimImage(this.context);
        ArrayList<Bitmap> arrayList = new ArrayList<>();
        for (int i = 0; i < bmps.length; i++) {
            arrayList.add(bmps[i]);
        }
        animImage2.setImages(arrayList);
        // The start is jittered by 0 to 199 so that images do not begin in lockstep.
        long j2 = (long) j + ((long) this.random.nextInt(200));
        long j3 = j2 + this.duration;
        long firstAnimTime = a_2.g(j3, j2, animImage2, j2, j3);
        int i2 = (int) this.canvasWidth;
        // The width is clamped to at least 20, so i3 is at least 5. Random.nextInt throws on a
        // bound of zero or less.
        if (i2 < 20) {
            i2 = 20;
        }
        int i3 = i2 / 4;
        int iValueFromRelative = getIValueFromRelative(20.0f);
        int iValueFromRelative2 = getIValueFromRelative(150.0f);
        // The size is the 150 value plus a random amount below the 20 value.
        int nextInt = iValueFromRelative2 + this.random.nextInt(iValueFromRelative);
        // Spread the images over the four horizontal quarters in turn
        int i4 = this.flag;
        if (i4 == 0) {
            // Subtracting half the size centres the image on the chosen x.
            animImage2.setX(this.random.nextInt(i3) - (nextInt / 2));
            this.flag = 1;
        } else if (i4 == 1) {
            animImage2.setX(a_2.b(i2, 4, this.random, i2 / 2) - (nextInt / 2));
            this.flag = 2;
        } else if (i4 == 2) {
            animImage2.setX((i3 + this.random.nextInt(i3)) - (nextInt / 2));
            this.flag = 3;
        } else if (i4 == 3) {
            animImage2.setX(a_2.b(i2, 4, this.random, (i2 * 3) / 4) - (nextInt / 2));
            this.flag = 0;
        }
        ArrayList alpAnimator = a_2.o(animImage2, (float) nextInt);
        // The width shrinks by the 20 value over the animation.
        ObjectAnimator widthAnim = ObjectAnimator.ofFloat(animImage2, "showWidth", nextInt, nextInt - getIValueFromRelative(20.0f));
        setAnim(widthAnim, firstAnimTime);
        alpAnimator.add(widthAnim);
        // The image rises from the bottom edge to 300 relative units above the top, ending
        // off-screen.
        ObjectAnimator heightAnim = ObjectAnimator.ofFloat(animImage2, "y", this.canvasHeight, -getIValueFromRelative(300.0f));
        setAnim(heightAnim, firstAnimTime);
        alpAnimator.add(heightAnim);
        ObjectAnimator openAnim = ObjectAnimator.ofInt(animImage2, "bmpIndex", 0, 2);
        a_2.t(openAnim, 200L, -1, 1);
        a_2.z(alpAnimator, openAnim, animImage2, 255, alpAnimator);

        this.animImages.add(animImage2);
    }

    private void setAnim(ObjectAnimator objectAnimator, long j) {
        a_2.s(objectAnimator, j, 0);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(PumpkinFramePart.class)){
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i]=null;
            }
        }

    }

    @Override
    public void onTouch(float x, float y, long j) {
        // The first touch adds an image at once. After that, an image is added only when more than
        // duration/16 has passed, for example every 200 when duration is 3200.
        if (this.isFirst) {
            addAnimImage(0.0f, 0.0f, j - this.startTime);
            this.isFirst = false;
            this.lastAddTime = j;
        }
        if (Math.abs(j - this.lastAddTime) > this.duration / 16) {
            addAnimImage(0.0f, 0.0f, j - this.startTime);
            this.lastAddTime = j;
        }

    }

    @Override
    public int hashCode() {
        return -225085592;
    }


}
