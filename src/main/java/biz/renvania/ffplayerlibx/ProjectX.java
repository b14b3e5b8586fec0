/*
 * Holds an editing project: a root material whose shape is rebuilt from the aspect ratio, a
 * listener list, and snapshot support. Ratio changes, destroy and restore announce themselves
 * through notifyProjectEvent. Subclasses add their own cleanup and snapshot data through the
 * abstract hooks, which the base methods call around their own work.
 */
package biz.renvania.ffplayerlibx;

import java.util.ArrayList;
import java.util.List;

import biz.renvania.ffplayerlibx.graphics.utils.RectVertexShape;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

/**
 * 编辑工程，持有素材树的根
 */
public abstract class ProjectX implements ObjectOriginator {

    /**
     * Guarded by synchronizing on the list itself; add, remove and the copy taken in
     * notifyProjectEvent all hold that lock.
     */
    protected final List<ProjectEventListener> listeners = new ArrayList<>();

    private final RootMaterial rootMaterial;

    // 画面宽高比
    private float aspectRatio = 1.0f;

    /**
     * Taken from System.nanoTime() once at construction and written into every snapshot this
     * project creates.
     */
    private final long originatorMark;

    public ProjectX() {
        rootMaterial = new RootMaterial();
        // 根素材的图形就是画布：长边 2000，宽高比与工程一致
        rootMaterial.setShape(new RectVertexShape(aspectRatio, 1));
        originatorMark = System.nanoTime();
    }

    public RootMaterial getRootMaterial() {
        return rootMaterial;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * 比例改变时通知 ASPECT_RATIO_CHANGE
     */
    public void setAspectRatio(float aspectRatio) {
        // Exact float comparison: setting the current value again rebuilds no shape and sends no
        // event.
        if (this.aspectRatio == aspectRatio) {
            return;
        }
        this.aspectRatio = aspectRatio;
        rootMaterial.setShape(new RectVertexShape(aspectRatio, 1));
        notifyProjectEvent(ProjectEvent.ASPECT_RATIO_CHANGE);
    }

    public void addProjectEventListener(ProjectEventListener listener) {
        synchronized (listeners) {
            // contains uses equals, so a listener registered twice still receives each event once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void delProjectEventListener(ProjectEventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * 在监听列表的副本上通知，监听者可以在回调中增删监听
     */
    public void notifyProjectEvent(ProjectEvent event) {
        List<ProjectEventListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        // Callbacks run outside the lock, so a slow listener does not block registration; a
        // listener removed during this loop still gets the current event because the copy was
        // taken first.
        for (ProjectEventListener listener : copy) {
            listener.onUpdate(this, event);
        }
    }

    /**
     * 销毁工程：释放素材树后通知 RESOURCE_DESTROYED
     */
    public void destroy() {
        // The subclass hook runs while the material tree is still intact; listeners hear
        // RESOURCE_DESTROYED only after release has finished.
        onDestroy();
        rootMaterial.release();
        notifyProjectEvent(ProjectEvent.RESOURCE_DESTROYED);
    }

    public abstract void onDestroy();

    @Override
    public ProjectXMeo createMemento() {
        // A subclass may return its own snapshot subtype; the common fields are written
        // afterwards, so they overwrite anything the hook set for them.
        ProjectXMeo memento = onCreateMemento();
        if (memento == null) {
            memento = new ProjectXMeo();
        }
        memento.setOriginatorMark(getOriginatorMark());
        memento.setAspectRatio(aspectRatio);
        memento.setRootMeo(rootMaterial.createMemento());
        return memento;
    }

    public abstract ProjectXMeo onCreateMemento();

    /**
     * 恢复前后分别通知 START_RESTORE_FROM_MEMENTO 和 FINISH_RESTORE_FROM_MEMENTO
     */
    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Any other memento type is ignored without sending any event.
        if (!(memento instanceof ProjectXMeo)) {
            return;
        }
        ProjectXMeo projectXMeo = (ProjectXMeo) memento;
        notifyProjectEvent(ProjectEvent.START_RESTORE_FROM_MEMENTO);
        if (projectXMeo.getRootMeo() != null) {
            rootMaterial.restoreFromMemento(projectXMeo.getRootMeo());
        }
        onRestoreFromMemento(projectXMeo);
        // The ratio is applied after the root restore and the subclass hook, so an
        // ASPECT_RATIO_CHANGE, sent only when the saved ratio differs, arrives between the start
        // and finish events.
        setAspectRatio(projectXMeo.getAspectRatio());
        notifyProjectEvent(ProjectEvent.FINISH_RESTORE_FROM_MEMENTO);
    }

    public abstract void onRestoreFromMemento(ProjectXMeo memento);

    @Override
    public long getOriginatorMark() {
        return originatorMark;
    }
}
