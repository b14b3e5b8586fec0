/*
 * Cycles each character through random colors while its alpha and borderAlpha change, using a
 * ColorEvaluator over seven colors picked from a fixed table of fourteen. Each character gets its
 * own random length, animTime minus a random offset below animTime/2, so characters finish at
 * different moments. reBuilderAnimation must set animTime before the base rebuild. Both builders
 * read it and return early, adding nothing, when it is below 2.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Random;

public class HypercolorAnimText extends AnimText {
    private long animTime;
    @Override
    public void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setColorGradual(null);
        charAnim.setAlpha(255);
        charAnim.setBorderAlpha(255);
    }

    @Override
    public long getSuggestedTime() {
        return 2000;
    }
    @Override
    public void onBuilderStartAnimation(CharAnim charAnim, int index) {
        String[] colors = {"#008DFA","#0003FF","#9000FF","#FE00FF","#FF0093","#FF3027","#FF6926"
                ,"#FFC157","#FFFF67","#00FF39","#00EC47","#00F8B8","#00F6E7","#00CCF0"};
        ArrayList<String> colorList = new ArrayList<>();
        Random random = new Random();
        // Picks seven colors, repeats allowed. The picks differ per character because each call
        // creates a new Random.
        for (int i = 0; i < 7; i++) {
            int ran = random.nextInt(14);
            String color = colors[ran];
            colorList.add(color);
        }

        String[] arr = colorList.toArray(new String[colorList.size()]);
        // Guards nextInt, which throws for a bound of zero. animTime/2 is zero when animTime is 0
        // or 1.
        if(animTime<2){
            return;
        }
        // With animTime 1000, offset falls in 0..499, so the start animators last between 501 and
        // 1000 ms.
        long offset = random.nextInt((int) (animTime / 2));

        ValueAnimator gradual = ObjectAnimator.ofObject(charAnim, "colorGradual", new ColorEvaluator(), ((Object[]) arr));
        gradual.setDuration(animTime-offset);
        charAnim.addStartAnim(gradual);

        ValueAnimator animator1 = ObjectAnimator.ofInt(charAnim,"alpha",0,255);
        animator1.setDuration(animTime-offset);
        charAnim.addStartAnim(animator1);

        ValueAnimator animator5 = ObjectAnimator.ofInt(charAnim,"borderAlpha",0,255);
        animator5.setDuration(animTime-offset);
        charAnim.addStartAnim(animator5);

        charAnim.setStartAnimDuration(animTime-offset);
    }

    @Override
    public void iniStartCharAnimState(CharAnim charAnim) {
        // Clears the gradual color and keeps full alpha, so the start state matches the resting
        // state set in iniDefaultCharAnimState.
        charAnim.setColorGradual(null);
        charAnim.setAlpha(255);
        charAnim.setBorderAlpha(255);

    }

    @Override
    public void reBuilderAnimation() {
        // Half of the smaller of time and 2000, so never more than 1000 ms.
        animTime = Math.min(time/2,getSuggestedTime()/2);
        super.reBuilderAnimation();
    }

    @Override
    public long getStartAnimDuration() {
        return animTime;
    }

    @Override
    public boolean isClipAnimText() {
        return false;
    }

    @Override
    public void onBuilderEndAnimation(CharAnim charAnim, int index) {
        String[] colors = {"#008DFA","#0003FF","#9000FF","#FE00FF","#FF0093","#FF3027","#FF6926"
                ,"#FFC157","#FFFF67","#00FF39","#00EC47","#00F8B8","#00F6E7","#00CCF0"};
        ArrayList<String> colorList = new ArrayList<>();
        Random random = new Random();
        for (int i = 0; i < 7; i++) {
            String color = colors[random.nextInt(14)];
            colorList.add(color);
        }

        String[] arr = colorList.toArray(new String[colorList.size()]);
        if(animTime<2){
            return;
        }
        long offset = random.nextInt((int) (animTime / 2));

        ValueAnimator gradual = ObjectAnimator.ofObject(charAnim, "colorGradual", new ColorEvaluator(), ((Object[]) arr));
        gradual.setDuration(animTime-offset);
        // On exit the offset becomes a start delay, so each animator ends exactly at animTime. For
        // example, offset 300 with animTime 1000 gives a 300 ms wait and then 700 ms of change.
        gradual.setStartDelay(offset);
        charAnim.addEndAnim(gradual);

        ValueAnimator animator1 = ObjectAnimator.ofInt(charAnim,"alpha",255,0);
        animator1.setDuration(animTime-offset);
        animator1.setStartDelay(offset);
        charAnim.addEndAnim(animator1);

        ValueAnimator animator5 = ObjectAnimator.ofInt(charAnim,"borderAlpha",255,0);
        animator5.setDuration(animTime-offset);
        animator5.setStartDelay(offset);
        charAnim.addEndAnim(animator5);

        charAnim.setEndAnimDuration(animTime);
    }
}
