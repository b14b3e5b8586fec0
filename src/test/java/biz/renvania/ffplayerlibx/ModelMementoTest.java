/*
 * Builds a small tree, takes its memento, sends it through Java serialization, and restores it
 * either onto the edited original root or onto a fresh one. The checks cover which materials are
 * reused by identity and which are rebuilt with the same id. They also check that alpha, blend
 * mode, translation, filter mix and times come back.
 */
package biz.renvania.ffplayerlibx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.material.RotateHolder;
import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.ReplicaMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.RootMaterialMeo;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/** Memento round trip: the same tree comes back, reusing what still exists and rebuilding the rest. */
@RunWith(RobolectricTestRunner.class)
public class ModelMementoTest {

    /**
     * Set by buildTree, so each test can compare restored materials with the ones it built.
     */
    private RootMaterial root;
    private RotateHolder pip;
    private ColorMaterial color;
    private FilterMaterial filter;
    private ReplicaMaterial group;

    /**
     * The tree is a root ending at 5000 with two children. One is a half-transparent SCREEN pip at
     * (120, -40) holding a colour. The other is a 1000..3000 group whose material is a 1000..2000
     * blur at mix 0.25.
     */
    private void buildTree() {
        root = new RootMaterial();
        root.setEndTime(5000);
        color = new ColorMaterial("#3366CC");
        pip = new RotateHolder(color);
        pip.alpha = 0.5f;
        pip.blendMode = GLBlendMode.SCREEN;
        pip.getTransform().setTranslate(120, -40);
        group = new ReplicaMaterial();
        group.setStartTime(1000);
        group.setEndTime(3000);
        filter = new FilterMaterial(GPUFilterType.GAUSSIAN_BLUR);
        filter.setStartTime(1000);
        filter.setEndTime(2000);
        filter.setFilterMix(0.25f);
        root.addChild(pip, group);
        group.addMaterial(filter);
    }

    /**
     * Writes the object to bytes and reads it back. The restore then works from a deserialized
     * copy, not the memento objects made from the live tree, and this requires the memento to be
     * Serializable.
     */
    private static <T> T roundTrip(T memento) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(memento);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            @SuppressWarnings("unchecked") T copy = (T) in.readObject();
            return copy;
        }
    }

    @Test
    public void restoreBringsBackTheSameTreeAndReusesLiveMaterials() throws Exception {
        buildTree();
        RootMaterialMeo memento = roundTrip(root.createMemento());

        // edit: change the pip, take the group out, add another child
        pip.getTransform().setTranslate(0, 0);
        pip.alpha = 1f;
        root.delChild(group);
        FilterMaterial extra = new FilterMaterial(GPUFilterType.NOFILTER);
        root.addChild(extra);

        // Restoring onto the edited root is expected to undo all three edits.
        root.restoreFromMemento(memento);

        // There are two children again, the pip and a rebuilt group, and extra is dropped.
        assertEquals(2, root.getChildSize());
        // still attached: reused and restored in place
        assertSame(pip, root.getChild(0));
        assertSame(root, color.getParent());
        // Translation x and alpha return to 120 and 0.5 from the reset values 0 and 1.
        assertEquals(120f, pip.getTransform().getTranslate()[0], 0.001f);
        assertEquals(0.5f, pip.alpha, 0f);
        // taken out before the restore: built again with the same id, filter and times
        ReplicaMaterial groupAgain = (ReplicaMaterial) root.getChild(1);
        assertNotSame(group, groupAgain);
        assertEquals(group.getId(), groupAgain.getId());
        FilterMaterial filterAgain = (FilterMaterial) groupAgain.getMaterial(0);
        assertEquals(1000, filterAgain.getStartTime());
        assertEquals(2000, filterAgain.getEndTime());
        assertEquals(0.25f, filterAgain.getFilterMix(), 0f);
        // not in the memento: left detached
        assertNull(extra.getParent());
        // The root's own end time is restored too.
        assertEquals(5000, root.getEndTime());
    }

    @Test
    public void anEmptyRootRebuildsTheTreeFromTheMemento() throws Exception {
        buildTree();
        RootMaterialMeo memento = roundTrip(root.createMemento());

        RootMaterial other = new RootMaterial();
        // other has no children, so every material has to be built from the memento.
        other.restoreFromMemento(memento);

        RotateHolder pipCopy = (RotateHolder) other.getChild(0);
        assertNotSame(pip, pipCopy);
        // A rebuilt material keeps the id stored in the memento.
        assertEquals(pip.getId(), pipCopy.getId());
        assertEquals(GLBlendMode.SCREEN, pipCopy.blendMode);
        ColorMaterial colorCopy = (ColorMaterial) pipCopy.getMainMaterial();
        assertEquals(color.color, colorCopy.color);
        // The rebuilt colour is attached to the new root through its holder, as on the original
        // tree.
        assertSame(other, colorCopy.getParent());
        // a ReplicaMaterial has a memento type of its own, so it is rebuilt with its filter
        ReplicaMaterial groupCopy = (ReplicaMaterial) other.getChild(1);
        FilterMaterial filterCopy = (FilterMaterial) groupCopy.getMaterial(0);
        assertEquals(GPUFilterType.GAUSSIAN_BLUR, filterCopy.getFilterType());
        assertEquals(1000, filterCopy.getStartTime());
    }
}
