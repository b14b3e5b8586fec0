/*
 * Builds the ordered list of materials that the chooser hit-tests, based on the project's touch
 * mode. RotateHolder children of the root come first, scanned from the last index down. In LAYOUT
 * or SCRAP mode a freedom layout then adds each layer's children last to first, while a template
 * layout adds the layer materials themselves. MATERIAL mode adds every layer child in forward
 * order, and any other mode, or no project, gives an empty list.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch;

import app.material.RotateHolder;
import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.BaseProjectX;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.MyProjectX;

import java.util.ArrayList;
import java.util.List;

import shape.MaterialSequence;

/**
 * 自定义的素材序列
 */
public class MyMaterialSequence extends MaterialSequence {

    /**
     * Null until setMyProjectX, and while null every update returns an empty list.
     */
    private BaseProjectX myProjectX;

    @Override
    public List<Material> onUpdateSequence() {
        // 返回值
        List<Material> returnMaterials = new ArrayList<>();

        if (this.myProjectX != null) {
            // 根素材
            CompositeMaterial rootMaterial = this.myProjectX.getRootMaterial();

            // 当前触摸模式
            MyProjectX.TouchMode nowMode = MyProjectX.TouchMode.MATERIAL;
            if (myProjectX instanceof MyProjectX) {
                nowMode = ((MyProjectX) this.myProjectX).getTouchMode();
            }

            // 布局或裁剪模式
            if (nowMode == MyProjectX.TouchMode.LAYOUT
                    || nowMode == MyProjectX.TouchMode.SCRAP) {
                // 从上到下找出根素材中的 RotateHolder
                for (int i = rootMaterial.getChildSize() - 1; i >= 0; i--) {
                    Material childMaterial = rootMaterial.getChild(i);
                    if (childMaterial instanceof RotateHolder) {
                        returnMaterials.add(childMaterial);
                    }
                }

                // 视频图层里面的【图层素材】
                CompositeMaterial videoLayer = this.myProjectX.getVideoLayer();
                int videoLayerChildSize = videoLayer.getChildSize();
                // Stays false for a plain BaseProjectX, which takes the template branch.
                boolean isFreedom = false;
                if (this.myProjectX instanceof MyProjectX) {
                    isFreedom = ((MyProjectX) this.myProjectX).isFreedomLayout();
                }
                for (int i = 0; i < videoLayerChildSize; i++) {
                    Material childMaterial = videoLayer.getChild(i);

                    if (isFreedom) {
                        // 自由布局是从上到下遍历
                        for (int j = childMaterial.getChildSize() - 1; j >= 0; j--) {
                            Material orderedChild = childMaterial.getChild(j);
                            returnMaterials.add(orderedChild);
                        }
                    } else {
                        // 模版点哪个就是哪个
                        returnMaterials.add(childMaterial);
                    }

                }
            } else if (nowMode == MyProjectX.TouchMode.MATERIAL) {

                // 从上到下找出根素材中的 RotateHolder
                for (int i = rootMaterial.getChildSize() - 1; i >= 0; i--) {
                    Material childMaterial = rootMaterial.getChild(i);
                    if (childMaterial instanceof RotateHolder) {
                        returnMaterials.add(childMaterial);
                    }
                }

                // 视频图层里面的【图层素材】
                CompositeMaterial videoLayer = this.myProjectX.getVideoLayer();
                int videoLayerChildSize = videoLayer.getChildSize();

                // 遍历视频图层
                for (int i = 0; i < videoLayerChildSize; i++) {
                    Material childMaterial = videoLayer.getChild(i);

                    // 遍历图层素材
                    for (int j = 0; j < childMaterial.getChildSize(); j++) {
                        returnMaterials.add(childMaterial.getChild(j));
                    }
                }
            }
        }

        return returnMaterials;
    }

    public void setMyProjectX(BaseProjectX myProjectX) {
        this.myProjectX = myProjectX;
    }
}
