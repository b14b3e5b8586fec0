/*
 * Wraps another MediaObject and forwards child management, timing, parent, path, source and
 * release calls to it, so a decorator acts as the object it wraps while subclasses add behavior.
 * Mementos nest: the decorator's memento holds the wrapped object's memento. Restoring builds the
 * wrapped object from that memento if none exists yet, restores it, then passes the decorator
 * memento to onRestoreFromMemento.
 */
package biz.renvania.ffplayerlibx.medias.base;

import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXDecorMeo;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 多媒体对象装饰类
 *
 */
public abstract class MediaPartDecor extends MediaObject {

    /**
     * Wrapped object that receives the forwarded calls; it may be null only until
     * restoreFromMemento creates it.
     */
    public MediaObject content;

    public MediaPartDecor(MediaObject content) {
        this.content = content;
    }


    @Override
    public final boolean addMedia(MediaObject media) {
        return content.addMedia(media);
    }

    @Override
    public final boolean delMedia(MediaObject media) {
        return content.delMedia(media);
    }

    @Override
    public final int getChildSize() {
        return content.getChildSize();
    }

    @Override
    public final MediaObject getMedia(int index) {
        return content.getMedia(index);
    }

    /**
     * Unlike most forwarders these time methods are not final, so a subclass can change the timing
     * it reports.
     */
    @Override
    public long getStartSourceTime() {
        return content.getStartSourceTime();
    }

    @Override
    public long getEndSourceTime() {
        return content.getEndSourceTime();
    }

    @Override
    public void setSourceTimeRange(long pStartTime, long pEndTime) {
        this.content.setSourceTimeRange(pStartTime, pEndTime);
    }

    /**
     * Leaf children are added directly, children that have children of their own add whatever
     * their getMergeChild returns, and the decorator is appended last. Content with two leaf
     * children X and Y yields [X, Y, this]; content with no children yields [this].
     */
    @Override
    public final List getMergeChild() {
        List list = new ArrayList();
        for (int i = 0; i < getChildSize(); i++) {
            MediaObject child = getMedia(i);
            if (child.getChildSize() > 0) {
                list.addAll(child.getMergeChild());
            } else {
                list.add(child);
            }
        }
        list.add(this);
        return list;
    }

    @Override
    public final MediaPath getMediaPath() {
        return content.getMediaPath();
    }

    /**
     * The decorator keeps no parent of its own; parent reads and writes both go to the wrapped
     * object.
     */
    @Override
    public final MediaObject getParent() {
        return content.getParent();
    }

    /**
     * Returns the wrapped object's answer rather than the wrapped object, so nested decorators all
     * report the innermost object's content.
     */
    @Override
    public final MediaObject getContent() {
        return content.getContent();
    }

    @Override
    public final void setParent(MediaObject mediaObject) {
        this.content.setParent(mediaObject);
    }

    @Override
    public final long getMinTime() {
        return content.getMinTime();
    }

    @Override
    public final MediaSource getSource() {
        return content.getSource();
    }

    @Override
    public final void release() {
        content.release();
    }

    /**
     * Returns null: the decorator never builds a source of its own and reports the wrapped
     * object's source through getSource.
     */
    @Override
    public final MediaSource createMediaSource(MediaPath mediaPath) {
        return null;
    }

    public abstract MediaPartXDecorMeo createDecorMemento();

    @Override
    public final MediaPartXMeo createMemento() {
        // A subclass returning null means no memento at all, and the wrapped content is not saved
        // either.
        MediaPartXDecorMeo decorMemento = createDecorMemento();
        if (decorMemento == null) {
            return null;
        }
        decorMemento.setOriginatorMark(originatorMark);
        if (content != null) {
            MediaPartXMeo cMem = content.createMemento();
            decorMemento.setContentMeo(cMem);
        }

        return decorMemento;
    }


    /**
     * The cast assumes a decorator memento; any other memento type throws ClassCastException.
     */
    @Override
    public final void restoreFromMemento(ObjectMemento objectMemento) {
        MediaPartXDecorMeo partMeo = (MediaPartXDecorMeo) objectMemento;
        MediaObject mediaObject = content;
        MediaPartXMeo contentMeo = partMeo.getContentMeo();
        // A missing wrapped object is created from the nested memento and kept as content.
        if (mediaObject == null && contentMeo != null) {
            //如果内容对象为空创建一个
            mediaObject = contentMeo.instanceMediaObject();
            content = mediaObject;
        }
        // With neither content nor a nested memento there is nothing to restore, and
        // onRestoreFromMemento is not called.
        if (mediaObject == null) {
            return;
        }
        // The content is restored before the decorator's own state, so onRestoreFromMemento sees
        // restored content.
        mediaObject.restoreFromMemento(contentMeo);
        onRestoreFromMemento(partMeo);
    }
}
