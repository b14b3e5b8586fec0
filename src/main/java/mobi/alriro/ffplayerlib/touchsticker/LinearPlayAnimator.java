/*
 * Treats the child animators as one chained timeline. getDuration adds up every part's delay and
 * length. setCurrentPlayTime walks the parts with a running start and seeks the first part that
 * ends after the given time, or the last part.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ValueAnimator;

/**
 * 把几段动画首尾相接地播放：总时长是各段时长（含各自的 startDelay）之和，
 * 跳到某个时间时，交给时间所在的那一段；已经播完的段停在终点，还没轮到的段停在起点。
 */
public class LinearPlayAnimator extends ValueAnimator {
    private final ValueAnimator[] parts;

    public LinearPlayAnimator(ValueAnimator... parts) {
        this.parts = parts;
    }

    @Override
    public long getDuration() {
        long total = 0;
        for (ValueAnimator part : parts) {
            total += part.getStartDelay() + part.getDuration();
        }
        return total;
    }

    @Override
    public void setCurrentPlayTime(long playTime) {
        long partStart = 0;
        for (int i = 0; i < parts.length; i++) {
            ValueAnimator part = parts[i];
            long begin = partStart + part.getStartDelay();
            long end = begin + part.getDuration();
            boolean last = i == parts.length - 1;
            // Example with parts (delay 100, length 500) then (0, 300): time 700 gives the second
            // part begin 600, so it is seeked to 100. Time 50 lies in the first part's delay, so
            // that part is seeked to 0.
            if (playTime < end || last) {
                if (playTime >= begin) {
                    part.setCurrentPlayTime(Math.min(playTime, end) - begin);
                } else {
                    part.setCurrentPlayTime(0);
                }
                return;
            }
            partStart = end;
        }
    }
}
