/*
 * Serializable snapshot of a touch animation part: animation type, time bounds, the canvas size
 * the touches were made on, and the recorded TouchData list. Each TouchData must itself be
 * serializable for writing this memento to succeed.
 */
package mobi.alriro.ffplayerlib.mementos;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.TouchData;

/**
 * 触摸动画片段的备忘录：类型、时间、画布大小和全部触摸记录，恢复时按触摸记录重放
 */
public class TouchAnimPartMemento extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private TouchStickerAnimType touchStickerAnimType;
    private long startTime;
    private long endTime;
    /**
     * Recorded alongside the touches; the memento itself never rescales them.
     */
    private float canvasWidth;
    private float canvasHeight;
    /**
     * Starts empty rather than null. setTouchDataList replaces the reference, so passing null
     * makes the getter return null.
     */
    private List<TouchData> touchDataList = new ArrayList<>();

    public TouchStickerAnimType getTouchStickerAnimType() {
        return touchStickerAnimType;
    }

    public void setTouchStickerAnimType(TouchStickerAnimType touchStickerAnimType) {
        this.touchStickerAnimType = touchStickerAnimType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public float getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(float canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public float getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(float canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public List<TouchData> getTouchDataList() {
        return touchDataList;
    }

    public void setTouchDataList(List<TouchData> touchDataList) {
        this.touchDataList = touchDataList;
    }
}
