/*
 * Exercises the material tree through RootMaterial, ReplicaMaterial, FilterMaterial, ColorMaterial
 * and the RotateHolder wrapper. The checks cover single parenthood, a wrapper forwarding to its
 * content, observer notification, the order and time filter of acceptAction visits, play-time
 * delivery to keyframe layers, and the shape a clone keeps. Each test builds its own tree, so none
 * depends on another.
 */
package biz.renvania.ffplayerlibx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.material.RotateHolder;
import biz.renvania.ffplayerlibx.graphics.utils.RectVertexShape;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.ReplicaMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialChangeType;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/** The parent and child rules of CompositeMaterial, the wrapper forwarding and the visit order. */
@RunWith(RobolectricTestRunner.class)
public class ModelCompositeRulesTest {

    /**
     * Builds a blur filter spanning start..end, for any test that needs a plain timed material.
     */
    private static FilterMaterial filter(long start, long end) {
        FilterMaterial filter = new FilterMaterial(GPUFilterType.GAUSSIAN_BLUR);
        filter.setStartTime(start);
        filter.setEndTime(end);
        return filter;
    }

    @Test
    public void aMaterialHasOneParentAndAllOrNothingAdds() {
        RootMaterial root = new RootMaterial();
        ReplicaMaterial other = new ReplicaMaterial();
        FilterMaterial a = filter(0, 10);
        FilterMaterial b = filter(0, 10);

        assertTrue(root.addChild(a));
        assertSame(root, a.getParent());
        // attached elsewhere: refused until it is removed from its parent
        assertFalse(other.addChild(a));
        assertFalse(other.addMaterial(a));
        // varargs add is all or nothing
        assertFalse(other.addChild(b, a));
        assertEquals(0, other.getChildSize());
        assertNull(b.getParent());

        assertTrue(root.delChild(a));
        assertNull(a.getParent());
        // Once root lets go of a, both are accepted and kept in argument order.
        assertTrue(other.addChild(b, a));
        assertEquals(Arrays.asList(b, a), Arrays.asList(other.getChild(0), other.getChild(1)));

        // materials list: null refused, index range 0..size
        assertFalse(root.addMaterial((Material) null));
        // root has no materials at this point, so index 2 lies past size 0.
        assertFalse(root.addMaterial(2, filter(0, 1)));
        // root has no children left after a was removed, so index 5 returns null.
        assertNull(root.delChild(5));
        // b belongs to other, so root cannot delete it.
        assertFalse(root.delChild(b));
    }

    @Test
    public void wrapperForwardsTreeToItsContentAndFacesIt() {
        RootMaterial root = new RootMaterial();
        ColorMaterial color = new ColorMaterial("#FF8000");
        RotateHolder holder = new RotateHolder(color);

        assertTrue(root.addChild(holder));
        // Adding the holder also gives its content the same parent. The content names the holder
        // as the face it shows in the tree.
        assertSame(root, color.getParent());
        assertSame(root, holder.getParent());
        assertSame(holder, color.getNodeFace());
        assertSame(color, holder.getMainMaterial());
        assertEquals(0, root.getIndexOfChild(holder));
        // a wrapper cannot wrap a wrapper
        try {
            new RotateHolder(holder);
            throw new AssertionError("wrapping a wrapper must throw");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void observersHearCountChangesAndMayLeaveWhileNotified() {
        RootMaterial root = new RootMaterial();
        List<MaterialChangeType> heard = new ArrayList<>();
        MaterialObserver[] self = new MaterialObserver[1];
        // The array lets the lambda refer to itself, so it can unsubscribe while it is being
        // notified.
        self[0] = (sender, type) -> {
            heard.add(type);
            sender.delObserver(self[0]);
        };
        MaterialObserver stays = (sender, type) -> heard.add(type);
        root.addObserver(self[0]);
        root.addObserver(stays);
        // Adding the same observer twice is ignored, hence a count of 2.
        root.addObserver(stays);
        assertEquals(2, root.getObserverCount());

        root.addChild(filter(0, 10));
        // One add gives two notices, one per distinct observer. The self-removing observer is then
        // gone.
        assertEquals(Arrays.asList(MaterialChangeType.CHILD_COUNT_CHANGE, MaterialChangeType.CHILD_COUNT_CHANGE), heard);
        assertEquals(1, root.getObserverCount());

        heard.clear();
        root.addMaterial(filter(0, 10));
        // Only the remaining observer hears this one. A material add reports a materials count
        // change rather than a child count change.
        assertEquals(Arrays.asList(MaterialChangeType.MATERIALS_COUNT_CHANGE), heard);
    }

    @Test
    public void visitGoesChildrenThenSelfThenMaterialsInsideTheTimeRange() {
        RootMaterial root = new RootMaterial();
        root.setStartTime(0);
        root.setEndTime(1000);
        FilterMaterial early = filter(0, 400);
        early.setId("early");
        FilterMaterial late = filter(500, 1000);
        late.setId("late");
        RotateHolder pip = new RotateHolder(new ColorMaterial("#000000"));
        pip.setId("pip");
        FilterMaterial overlay = filter(0, 1000);
        overlay.setId("overlay");
        root.addChild(early, late, pip);
        root.addMaterial(overlay);

        // At 300, late (500..1000) is skipped, while early (0..400) and the full-length overlay
        // are kept. The order is children, then the root, then its materials.
        ModelVisitRecorder at300 = new ModelVisitRecorder(300);
        root.acceptAction(at300);
        // the colour is infinite, so its holder is visited at every time
        assertEquals(Arrays.asList("filter:early", "pip:pip", "root", "filter:overlay"), at300.visited);

        // A time of -1 applies no time filter, so every node is visited.
        ModelVisitRecorder unbound = new ModelVisitRecorder(-1);
        root.acceptAction(unbound);
        assertEquals(Arrays.asList("filter:early", "filter:late", "pip:pip", "root", "filter:overlay"), unbound.visited);

        // 2000 is outside the root's 0..1000, so the root and its whole subtree are skipped, even
        // the holder of the infinite colour.
        ModelVisitRecorder outside = new ModelVisitRecorder(2000);
        root.acceptAction(outside);
        assertTrue(outside.visited.isEmpty());
    }

    @Test
    public void playTimeReachesEveryKeyframeLayerFirstOneFirst() {
        RootMaterial root = new RootMaterial();
        root.setStartTime(0);
        root.setEndTime(1000);
        List<String> heard = new ArrayList<>();
        root.addMaterial(new KeyframeLayerMaterial() {
            @Override
            public void onUpdatePlayTime(PlayTime playTime) {
                heard.add("first:" + playTime.getTimestamp());
            }
        });
        root.addMaterial(new KeyframeLayerMaterial() {
            @Override
            public void onUpdatePlayTime(PlayTime playTime) {
                heard.add("second:" + playTime.getTimestamp());
            }
        });
        root.addChild(new FilterMaterial(GPUFilterType.GAUSSIAN_BLUR) {
            @Override
            public void onUpdatePlayTime(PlayTime playTime) {
                heard.add("child:" + playTime.getTimestamp());
            }
        });

        // The first keyframe layer is updated before the children and the second one after, all
        // with the same timestamp.
        root.updatePlayTime(new PlayTime().setTimestamp(300));
        assertEquals(Arrays.asList("first:300", "child:300", "second:300"), heard);
    }

    @Test
    public void aCloneKeepsTheShapeItsSourceWasSizedTo() {
        ColorMaterial color = new ColorMaterial("#FF8000");
        color.setShape(new RectVertexShape(1080, 1920));

        // the rectangle rounds its size up by one on each update
        Material copy = color.cloneMaterial();
        // The 1f tolerance covers that rounding of both width and height.
        assertEquals(color.getShapeWidth(), copy.getShapeWidth(), 1f);
        assertEquals(color.getShapeHeight(), copy.getShapeHeight(), 1f);
    }
}
