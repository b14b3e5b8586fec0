/*
 * Supplies an AnimText with no per-character effect: every builder and state hook is empty, the
 * start duration is zero and clipping is off, so it adds no animators and sets no CharAnim state.
 */
package mobi.alriro.animtext;

public class DefaultAnimText extends AnimText {
    @Override
    public void onBuilderStartAnimation(CharAnim charAnim, int index) {

    }

    @Override
    public void iniStartCharAnimState(CharAnim charAnim) {

    }

    @Override
    public void iniDefaultCharAnimState(CharAnim charAnim) {

    }

    @Override
    public void onBuilderEndAnimation(CharAnim charAnim, int index) {

    }

    @Override
    public long getStartAnimDuration() {
        return 0;
    }

    @Override
    public boolean isClipAnimText() {
        return false;
    }
}
