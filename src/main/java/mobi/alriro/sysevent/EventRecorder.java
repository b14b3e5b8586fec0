/*
 * Keeps one FeatureEventFlags instance and an ordered list of event strings; the flag methods pass
 * straight through to that instance, and recordEvent appends to the list and writes the string to
 * the log.
 */
package mobi.alriro.sysevent;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件记录器: 观察者和收集器把作品用到的功能记成标记, 把素材记成事件
 */
public class EventRecorder {

    private final FeatureEventFlags featureEventFlags = new FeatureEventFlags();

    /**
     * Events in the order they were recorded, e.g. "模板#tag" or "画中画#COLOR".
     */
    private final List<String> events = new ArrayList<>();

    public void addFeatureEventFlags(FeatureEventFlags.EventType type) {
        featureEventFlags.addFlags(type);
    }

    public void delFeatureEventFlags(FeatureEventFlags.EventType type) {
        featureEventFlags.clearFlags(type);
    }

    public boolean hasFeatureFlags(FeatureEventFlags.EventType type) {
        return featureEventFlags.hasFlags(type);
    }

    /**
     * Returns the live instance, so changes made through it show in hasFeatureFlags.
     */
    public FeatureEventFlags getFeatureEventFlags() {
        return featureEventFlags;
    }

    public void recordEvent(String event) {
        events.add(event);
        Log.i("EventRecorder", event);
    }
}
