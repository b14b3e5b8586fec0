/*
 * Slides the characters horizontally toward the middle. Characters left of the center start
 * further left and those right of it start further right. Each one moves to offset 0 over 1100 ms
 * while its alpha fades in over 100 ms, and no end animation is built. The suggested time grows
 * with the character count, and the start phase reports that time minus 100 ms.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * 文字从两侧向中间滑入
 */
public class LeftRigthSlideAdmissionAnimText extends AnimText{

        @Override
        public boolean isClipAnimText() {
            return false;
        }

        @Override
        public long getStartAnimDuration() {
            return getSuggestedTime()-100;
        }

        @Override
        public long getSuggestedTime() {
            // Example: 5 characters give 1200 + 5*200 + 100 = 2300 ms, so getStartAnimDuration
            // returns 2200.
            return 1200+ getCharSize()*200+100;
        }

        @Override
        public void iniDefaultCharAnimState(CharAnim charAnim) {
            charAnim.setOffsety(0);
        }

        @Override
        public void iniStartCharAnimState(CharAnim charAnim) {
            charAnim.setOffsety(0);
        }

        @Override
        public void onBuilderStartAnimation(CharAnim charAnim, int index) {
            // l is the index of the first character of the right half, and the start offset grows
            // by charSize*4 per step away from it. With 4 characters l is 2, so indices 0 to 3
            // start at -32, -16, +16 and +32.
            int l=getCharSize()/2;
            ValueAnimator animator=null;
            if (getCharSize()%2==0){
                if (index<l){
                    int d=l-index;
                    animator= ObjectAnimator.ofFloat(charAnim, "offsetx", -getCharSize()*4*d,0);
                }else {
                    animator=ObjectAnimator.ofFloat(charAnim, "offsetx", getCharSize()*4*(index-l+1),0);
                }
            }else {
                // With an odd count the middle character (index == l) gets a 0-to-0 animator and
                // stays put. For 3 characters l is 1, so index 0 starts at -12 and index 2 starts
                // at 3*4*2 = +24.
                if (index<l){
                    int d=l-index;
                    animator= ObjectAnimator.ofFloat(charAnim, "offsetx", -getCharSize()*4*d,0);
                }else {
                    if (index==l){
                        animator=ObjectAnimator.ofFloat(charAnim, "offsetx", 0,0);
                    }else {
                        if (index>=l){
                            animator=ObjectAnimator.ofFloat(charAnim, "offsetx", getCharSize()*4*(index-l+1),0);
                        }
                    }
                }
            }
            ValueAnimator alphaAnim= ObjectAnimator.ofInt(charAnim, "alpha", 0,255);
            alphaAnim.setDuration(100);
            charAnim.addStartAnim(alphaAnim);
            // The slide is added only when an offset animator was chosen, while the 100 ms fade is
            // always added.
            if (animator!=null){
                animator.setDuration(1100);
                charAnim.addStartAnim(animator);
            }
            charAnim.setStartAnimDuration(getStartAnimDuration());
        }

        @Override
        public void onBuilderEndAnimation(CharAnim charAnim, int index) {

        }

}
