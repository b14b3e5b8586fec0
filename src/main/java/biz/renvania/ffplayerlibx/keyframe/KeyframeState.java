/*
 * Base class for one keyframed property snapshot, which can be serialized as a memento and
 * interpolated toward the matching state of the next keyframe. iniState stamps the keyframe time
 * and builds the default and playback companion states through subclass factories. setToState
 * links the target and notifies the subclass, and getAnimState lets the subclass update the
 * playback state for a timestamp before returning it.
 */
package biz.renvania.ffplayerlibx.keyframe;

import android.view.animation.Interpolator;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public abstract class KeyframeState extends ObjectMemento {
    private static final long serialVersionUID = 1;
    
    /**
     * Stays -1 until iniState stamps a keyframe time; move then shifts it by a delta.
     */
    protected long keyTimestamp = -1;
    
    protected KeyframeState defValueSate;
    protected KeyframeState toState;
    protected KeyframeState animState;



    public KeyframeState getAnimState(long timestamp){
        onUpdateAnimTime(timestamp);
        return animState;
    }

    public abstract void onUpdateAnimTime(long timestamp);

    public long getKeyTimestamp(){
        return keyTimestamp;
    }

    public KeyframeState iniState(long timestamp){
        this.keyTimestamp = timestamp;
        defValueSate = createDefaultSate();
        animState = createPlaySate();
        return this;
    }


    public void move(long move){
        keyTimestamp += move;
    }

    public void setToState(KeyframeState toState) {
        this.toState = toState;
        onUpdateToState();
    }

    public abstract void onUpdateToState();

    public abstract KeyframeState createDefaultSate();
    public abstract KeyframeState createPlaySate();
    public abstract Interpolator createInterpolator();

    @Override
    public abstract KeyframeState clone();


}
