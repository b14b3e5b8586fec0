/*
 * Base for per-character text animations: it keeps an ordered list of CharAnim objects, lets
 * subclasses attach animators to each one, and draws them in layered passes. reBuilderAnimation
 * runs the subclass hooks for every character, and both initAnimText and setDuration call it. Size
 * and duration therefore need to be set through those two methods for the animators to pick the
 * new values up. CharAnim.onPreDraw reads startTime and endTime to decide which phase each
 * character is in.
 */
package mobi.alriro.animtext;

import android.graphics.Canvas;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AnimText {
    public long time = 1000L;// 动画持续时间
    protected List<CharAnim> charAnimList; // 保持每一个要动画的字符
    protected float width, height;
    protected boolean isClip;// 是否要Clip动画
    protected long startTime;// 绘图开始时间
    protected long endTime;// 绘图结束时间
    private boolean isShowAnimDefaultState = false;

    public AnimText() {
        // A copy-on-write list lets onDraw iterate over a snapshot even if characters are added or
        // cleared while it runs.
        charAnimList = new CopyOnWriteArrayList<>();
    }

    public void addCharAnim(CharAnim charAnim) {
        charAnimList.add(charAnim);
    }

    public void clearCharAnim() {
        charAnimList.clear();
    }

    /**
     * 清空历史动画，并重新添加新的动画
     */
    public void reBuilderAnimation() {
        // isClip is reloaded from the subclass here, so a value given to setClip lasts only until
        // the next rebuild.
        isClip = isClipAnimText();
        // The hooks run in a fixed order for each character, by ascending index, so subclasses can
        // carry state from one index to the next, as BorderChaseAnimText does with its delay.
        for (int i = 0; i < getCharSize(); i++) {
            CharAnim charAnim = getCharAnimFromIndex(i);
            // 清除动画
            charAnim.clearAnimators();
            // 动画之前的效果
            iniStartCharAnimState(charAnim);
            // 动画起始效果
            onBuilderStartAnimation(charAnim, i);
            // 动画结束效果
            onBuilderEndAnimation(charAnim, i);
        }
    }

    /**
     * 获得开始动画时长，建议值为{@link AnimText#getSuggestedTime}
     */
    public abstract long getStartAnimDuration();

    /**
     * 获得开始一个效果的中建议值动画时长
     */
    public long getSuggestedTime() {
        return 3000;
    }

    /**
     * 起始动画
     */
    public abstract void onBuilderStartAnimation(CharAnim charAnim, int index);

    /**
     * 结束动画
     */
    public abstract void onBuilderEndAnimation(CharAnim charAnim, int index);

    /**
     * 绘制前的初始化操作
     */
    public abstract void iniStartCharAnimState(CharAnim anim);

    /**
     * 恢复默认的状态
     */
    public abstract void iniDefaultCharAnimState(CharAnim anim);

    /**
     * 是否要Clip动画
     */
    public abstract boolean isClipAnimText();

    /**
     * 设置宽高
     */
    public void initAnimText(float width, float height) {
        this.width = width;
        this.height = height;
        reBuilderAnimation();
    }

    /**
     * 绘制操作
     */
    public void onDraw(Canvas canvas, long currentTime) {
        // Every character updates its state before anything is drawn; then all borders, all
        // shadows and all text are drawn in separate passes, so no character's border covers a
        // neighbour's glyph.
        for (CharAnim charAnim : charAnimList) {
            charAnim.setDefaultState(isShowAnimDefaultState);
            charAnim.onPreDraw(currentTime);
        }
        for (CharAnim charAnim : charAnimList) {
            charAnim.drawTextBorder(canvas);
        }
        for (CharAnim charAnim : charAnimList) {
            charAnim.drawShadow(canvas);
        }
        for (CharAnim charAnim : charAnimList) {
            charAnim.drawText(canvas);
        }
    }

    public int getCharSize() {
        return charAnimList.size();
    }

    public CharAnim getCharAnimFromIndex(int index) {
        // A negative index is not guarded here and throws from List.get.
        if (index < charAnimList.size()) {
            return charAnimList.get(index);
        }
        return null;
    }

    public boolean isClip() {
        return isClip;
    }

    public void setDuration(long time) {
        this.time = time;
        reBuilderAnimation();
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setShowAnimDefaultState(boolean showAnimDefaultState) {
        isShowAnimDefaultState = showAnimDefaultState;
    }

    public void setClip(boolean clip) {
        isClip = clip;
    }
}
