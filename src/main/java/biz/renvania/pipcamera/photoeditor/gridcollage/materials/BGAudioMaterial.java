/*
 * Gives background audio its own AudioMaterial subtype. Cloning yields a fresh BGAudioMaterial, so
 * the type survives copies, and the class returns null where a memento part would be expected.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.materials;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

public class BGAudioMaterial extends AudioMaterial {
    @Override
    public Material instanceCloneMaterial() {
        return new BGAudioMaterial();
    }

    @Override
    public MaterialPartMeo instanceCreateMemento() {
        return null;
    }
}
