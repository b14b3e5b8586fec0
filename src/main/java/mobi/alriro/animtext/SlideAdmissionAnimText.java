/*
 * Drops the characters in from above one after another and lifts them out the same way. Each
 * character fades in, grows its offsetSize from minus its size to 0 and moves its offsety from
 * -1.5 × height to 0, all over 300 ms and delayed by index × 300 ms. The end build mirrors this
 * with the same delays. Both the suggested duration and the start duration equal the character
 * count × 300 ms.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;

/**
 * 文字从上面滑入，向上滑出
 */
public class SlideAdmissionAnimText extends AnimText{

        @Override
        public boolean isClipAnimText() {
            return false;
        }

        @Override
        public long getSuggestedTime() {
            return getCharSize()*300;
        }

        @Override
        public void iniDefaultCharAnimState(CharAnim charAnim) {
            charAnim.setAlpha(255);
        }

        @Override
        public void iniStartCharAnimState(CharAnim charAnim) {
            charAnim.setAlpha(0);
        }

        @Override
        public void onBuilderStartAnimation(CharAnim charAnim,int i) {
            ValueAnimator alpha= ObjectAnimator.ofInt(charAnim, "alpha", 0,255);
            alpha.setDuration(300);
            // Index 2 starts at 600 ms and finishes at 900 ms, which matches the start duration
            // set below.
            alpha.setStartDelay(i*300);
            charAnim.addStartAnim(alpha);


            ValueAnimator offset= ObjectAnimator.ofFloat(charAnim,"offsetSize",-charAnim.getSize(),0);
            offset.setStartDelay(i*300);
            offset.setDuration(300);
            charAnim.addStartAnim(offset);

            // height/2f + height places the character one and a half view heights above its
            // resting position, e.g. -150 when height is 100.
            ValueAnimator offsety=ObjectAnimator.ofFloat(charAnim, "offsety", -(height/2f+height), 0);
            offsety.setStartDelay(i*300);
            offsety.setDuration(300);
            charAnim.addStartAnim(offsety);
            charAnim.setStartAnimDuration(i*300+300);
        }

        @Override
        public void onBuilderEndAnimation(CharAnim charAnim,int i) {
            Log.e("TAG"," charAnim="+charAnim.getaChar()+" index="+i);
            ValueAnimator offset= ObjectAnimator.ofFloat(charAnim,"offsetSize",0,-charAnim.getSize());
            offset.setDuration(300);
            offset.setStartDelay(i*300);
            charAnim.addEndAnim(offset);

            ValueAnimator alpha= ObjectAnimator.ofInt(charAnim, "alpha", 255,0);
            alpha.setDuration(300);
            alpha.setStartDelay(i*300);
            charAnim.addEndAnim(alpha);

            ValueAnimator offsety=ObjectAnimator.ofFloat(charAnim, "offsety", 0,-(height/2f+height));
            offsety.setStartDelay(i*300);
            offsety.setDuration(300);
            charAnim.addEndAnim(offsety);

            // Later characters leave later, so each one's end duration covers its own delay plus
            // its 300 ms.
            charAnim.setEndAnimDuration(i*300+300);
        }

        @Override
        public long getStartAnimDuration() {
            return getCharSize()*300;
        }

}
