/*
 * A test visitor that appends one text label per material callback to a shared list, so a test can
 * compare the order in which a material tree dispatches its nodes at one chosen time. The tree
 * reads that time through getVisitTime, and setVisitTime replaces the PlayTime built by the
 * constructor.
 */
package biz.renvania.ffplayerlibx;

import java.util.ArrayList;
import java.util.List;

import app.material.RotateHolder;
import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.ReplicaMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

/** Test visitor: records the order in which the tree hands it materials at one visit time. */
class ModelVisitRecorder extends MaterialVisitorAdapter {
    /**
     * Each label joins a kind prefix and the material's id, such as "filter:" followed by the
     * filter's id; the root adds plain "root". Within this class, only the four overridden
     * callbacks append to it.
     */
    final List<String> visited = new ArrayList<>();
    private PlayTime time;

    ModelVisitRecorder(long timestamp) {
        // setTimestamp returns the PlayTime itself, so the new object and its timestamp are set in
        // one expression.
        time = new PlayTime().setTimestamp(timestamp);
    }

    @Override
    public void setVisitTime(PlayTime playTime) {
        time = playTime;
    }

    @Override
    public PlayTime getVisitTime() {
        return time;
    }

    @Override
    public void onRootMaterial(RootMaterial rootMaterial) {
        visited.add("root");
    }

    @Override
    public void onReplicaMaterial(ReplicaMaterial replicaMaterial) {
        visited.add("replica:" + replicaMaterial.getId());
    }

    @Override
    public void onFilterMaterial(FilterMaterial filterMaterial) {
        visited.add("filter:" + filterMaterial.getId());
    }

    @Override
    public void onPIPWrapper(RotateHolder holder) {
        visited.add("pip:" + holder.getId());
    }
}
