package biz.renvania.pipcamera.photoeditor.gridcollage.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.material.RotateHolder;
import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.collage.RectSpace;
import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;
import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.MyProjectX;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.ProjectTime;
import biz.renvania.pipcamera.photoeditor.gridcollage.materials.MyLayoutMaterial;
import biz.renvania.pipcamera.photoeditor.gridcollage.materials.MySpaceMaterial;
import builder.MaterialFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * The editor's model job, driven as the editor drives MyProjectX: a layout of spaces filled with
 * pictures, materials added, moved and removed, project events reaching a listener, and a memento
 * taken and restored to the same tree.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelProjectJobTest {

    private static File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "space.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void editorBuildsEditsAndRestoresAProject() throws Exception {
        File picture = picture();
        MyProjectX project = new MyProjectX();
        List<ProjectEvent> events = new ArrayList<>();
        project.addProjectEventListener((p, event) -> events.add(event));

        // a layout of two spaces, each filled with the picture
        MyLayoutMaterial layout = project.getLayoutMaterial();
        List<MySpaceMaterial> spaces = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            MySpaceMaterial space = new MySpaceMaterial();
            space.setName("space" + i);
            layout.addChild(space);
            space.setSpaceStyle(new RectSpace());
            BaseCoverMaterial media = MaterialFactory.createMaterial(MaterialFactory.createMediaPath(picture.getPath()));
            space.addChild(media);
            spaces.add(space);
        }

        // a picture-in-picture on the root: the project re-times itself and tells its listeners
        RotateHolder pip = new RotateHolder(new ColorMaterial("#FF0000"));
        project.getRootMaterial().addChild(pip);
        assertTrue(events.contains(ProjectEvent.MATERIAL_CHANGE));
        assertEquals(ProjectTime.ProjectOutType.PHOTO, project.getProjectTime().getProjectType());
        assertEquals(ProjectTime.DEF_DURATION, layout.getEndTime());
        for (MySpaceMaterial space : spaces) {
            assertEquals(ProjectTime.DEF_DURATION, space.getEndTime());
            assertEquals(ProjectTime.DEF_DURATION, space.getChild(0).getEndTime());
        }
        assertEquals(0, pip.getStartTime());
        assertEquals(project.getRootMaterial().getEndTime(), pip.getEndTime());

        // a filter on the first space, moved in time
        FilterMaterial filter = new FilterMaterial(GPUFilterType.GAUSSIAN_BLUR);
        filter.setStartTime(0);
        filter.setEndTime(4000);
        spaces.get(0).addMaterial(filter);
        filter.move(2000);
        assertEquals(2000, filter.getStartTime());
        assertEquals(6000, filter.getEndTime());

        // memento, then edits: the pip removed, the filter moved again
        ProjectXMeo memento = project.createMemento();
        events.clear();
        project.getRootMaterial().delChild(pip);
        filter.move(1000);
        assertTrue(events.contains(ProjectEvent.MATERIAL_CHANGE));
        assertNull(pip.getParent());

        events.clear();
        project.restoreFromMemento(memento);

        // the same tree: the layout and spaces are the same objects, the filter is back in place
        assertSame(layout, project.getLayoutMaterial());
        assertSame(spaces.get(0), layout.getChild(0));
        assertSame(spaces.get(1), layout.getChild(1));
        assertSame(filter, spaces.get(0).getMaterial(0));
        assertEquals(2000, filter.getStartTime());
        assertEquals(6000, filter.getEndTime());
        RotateHolder pipAgain = null;
        for (int i = 0; i < project.getRootMaterial().getChildSize(); i++) {
            if (project.getRootMaterial().getChild(i) instanceof RotateHolder) {
                pipAgain = (RotateHolder) project.getRootMaterial().getChild(i);
            }
        }
        assertEquals(pip.getId(), pipAgain.getId());
        // listeners are kept through the restore and hear the events raised after it
        project.notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        assertTrue(events.contains(ProjectEvent.REQUEST_RENDER));
    }
}
