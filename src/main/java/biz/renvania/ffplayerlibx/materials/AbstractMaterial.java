package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;

/**
 * 美工基础类
 */
public abstract class AbstractMaterial extends CompositeMaterial {

}
