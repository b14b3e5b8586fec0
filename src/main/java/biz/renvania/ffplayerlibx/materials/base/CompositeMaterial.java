/*
 * Holds two ordered lists of sub-materials, children and materials, under one parent material. It
 * passes time updates, moves, clones, releases and visitor calls down to every item in both lists.
 * Adding an item sets the item's node face to itself and its parent to this container, and
 * removing one clears that parent. Each change fires a count notification. iniMaterial must run
 * before any add, remove or index lookup. updatePlayTime and acceptAction reach the items only
 * when this container's time range (or the visit rules) admits the timestamp, and restoreItems
 * rebuilds either list from a memento, reusing items the memento matches.
 */
package biz.renvania.ffplayerlibx.materials.base;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 复合素材，存在子素材的父类素材
 * 
 * 
 */
public abstract class CompositeMaterial extends Material {

	// 孩子vector
	protected List<Material> children;

	// 素材列表
	protected List<Material> materials;

	/**
	 * Replaces both lists with empty ones. Most list methods below dereference them without a null
	 * check, so this has to run first.
	 */
	@Override
	public void iniMaterial() {
		children = new ArrayList<Material>();
		materials = new ArrayList<Material>();
		super.iniMaterial();
	}

	@Override
	public boolean addChild(Material child) {
		// Any existing parent rejects the item, including this container itself. An item therefore
		// sits in one list of one container and must be removed, which nulls its parent, before it
		// can be added elsewhere.
		if (child.getParent() != null) { // 连接父类的素材不能用在孩子数组上面
			return false;
		}
		children.add(child);
		child.setNodeFace(child);
		child.setParent(this);
		notifyUpdateChildCount();
		return true;
	}

	@Override
	public boolean addMaterial(Material material) {
		// Only this single-item overload turns a null argument into false.
		if (material == null) {
			return false;
		}
		if (material.getParent() != null) { // 连接父类的素材不能用在孩子数组上面
			return false;
		}
		materials.add(material);
		material.setNodeFace(material);// 由自己显示
		material.setParent(this);
		notifyUpdateMaterialCount();
		return true;
	}

	@Override
	public boolean delChild(Material child) {
		// Removal matches by equals, and the parent is cleared and the count notified only when
		// something was actually removed.
		synchronized (childrenLock) {
			if (children.remove(child)) {
				child.setParent(null);
				notifyUpdateChildCount();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean delMaterial(Material material) {
		synchronized (materialsLock) {
			if (materials.remove(material)) {
				material.setParent(null);
				notifyUpdateMaterialCount();
				return true;
			}
		}
		return false;
	}

	/**
	 * Guards index-checked reads and removals of children, so the size check and the get or remove
	 * act on the same list state.
	 */
	private final Object childrenLock = new Object();

	@Override
	public Material getChild(int index) {
		synchronized (childrenLock) {
			if (index < 0 || index >= children.size()) {
				return null;
			}
			return children.get(index);
		}
	}

	@Override
	public int getChildSize() {
		// The null check makes the count read 0 before iniMaterial has created the list.
		if (children != null) {
			return children.size();
		}
		return 0;
	}

	@Override
	public int getIndexOfChild(Material child) {
		// Gives -1 when the item is not in the list, as List.indexOf does.
		return children.indexOf(child);
	}

	@Override
	public int getIndexOfMaterial(Material material) {
		return materials.indexOf(material);
	}

	private final Object materialsLock = new Object();

	@Override
	public Material getMaterial(int index) {
		synchronized (materialsLock) {
			if (index < 0 || index >= materials.size()) {
				return null;
			}
			return materials.get(index);
		}
	}

	@Override
	public int getMaterialSize() {
		if (materials != null) {
			return materials.size();
		}
		return 0;
	}



	@Override
	public void updatePlayTime(PlayTime playTime) {
		long progressTime = playTime.getTimestamp();
		if (contains(progressTime)) {
			// 关键帧图层先于孩子更新
			Material keyframeLayer = null;
			// Only the first KeyframeLayerMaterial in the materials list is moved ahead. For
			// materials [A, K, B] with K a keyframe layer, the order is K, then all children, then
			// this container, then A, then B.
			for (int i = 0; i < getMaterialSize(); i++) {
				Material material = getMaterial(i);
				if(material instanceof KeyframeLayerMaterial){
					keyframeLayer = material;
					material.updatePlayTime(playTime);
					break;
				}
			}
			for (int i = 0; i < getChildSize(); i++) {
				Material childMaterial = getChild(i);
				if (childMaterial != null) {
					childMaterial.updatePlayTime(playTime);
				}
			}
			// This container's own update runs after its children and before the other materials.
			super.updatePlayTime(playTime);

			for (int i = 0; i < getMaterialSize(); i++) {
				Material material = getMaterial(i);
				if (material != null ) {
					// Skips the keyframe layer already updated above, so no item is updated twice
					// in one call.
					if(material != keyframeLayer){

						material.updatePlayTime(playTime);
					}
				}
			}
		}
		
	}

	@Override
	public void onMove(long offset) {
		// Every child and material is shifted by the same offset as this container, so the subtree
		// keeps its relative timing.
		super.onMove(offset);
		if (children != null) {
			for (Material material : children) {
				material.move(offset);
			}
		}
		if (materials != null) {
			for (Material material : materials) {
				material.move(offset);
			}
		}
	}

	/**
	 * Deep copy: each item is cloned with cloneMaterial and attached to the copy, which becomes the
	 * clone's parent.
	 */
	@Override
	public void onClone(Material copy) {
		super.onClone(copy);
		// Clones are attached through the copy's own add methods, so the copy's lists must already
		// exist.
		for (Material material : children) {
			Material materialClone = material.cloneMaterial();
			copy.addChild(materialClone);
		}
		for (Material material : materials) {
			Material materialClone = material.cloneMaterial();
			copy.addMaterial(materialClone);
		}
	}

	@Override
	public void onRelease() {

		// Releases the items but leaves them in the lists with their parent still set.
		for (Material material : children) {
			material.release();
		}

		for (Material material : materials) {
			material.release();
		}
	}

	@Override
	public boolean addChild(Material... child) {
		// The parent check covers the whole batch before anything is inserted. For (a, b) where b
		// already has a parent, the call returns false and a is not added either.
		for (Material material : child) {
			if (material.getParent() != null) {
				return false;
			}
		}
		List<Material> materialList = Arrays.asList(child);
		children.addAll(materialList);
		for (Material material : materialList) {
			material.setNodeFace(material);
			material.setParent(this);
		}
		// A batch fires one count notification, not one per item.
		notifyUpdateChildCount();
		return true;
	}

	@Override
	public boolean addMaterial(Material... material) {
		for (Material material1 : material) {
			if (material1.getParent() != null) {
				return false;
			}
		}
		materials.addAll(Arrays.asList(material));
		for (Material material1: material) {
			material1.setNodeFace(material1);// 由自己显示
			material1.setParent(this);
		}
		notifyUpdateMaterialCount();
		return true;
	}

	@Override
	public Material delChild(int childIndex) {
		synchronized (childrenLock) {
			// A bad index yields null rather than an exception.
			if (childIndex < 0 || childIndex >= children.size()) {
				return null;
			}
			Material remove = children.remove(childIndex);
			if (remove != null) {
				remove.setParent(null);

				notifyUpdateChildCount();

				return remove;
			}
		}
		return null;
	}

	@Override
	public Material delMaterial(int index) {
		synchronized (materialsLock) {
			if (index < 0 || index >= materials.size()) {
				return null;
			}
			Material remove = materials.remove(index);
			if (remove != null) {
				remove.setParent(null);
				notifyUpdateMaterialCount();
				return remove;
			}
		}
		return null;
	}

	@Override
	public boolean addMaterial(int index, Material material) {
		if (material.getParent() != null) { // 连接父类的素材不能用在孩子数组上面
			return false;
		}
		// Equal to size is allowed and appends: with three items, indexes 0 to 3 are accepted.
		if (index < 0 || index > materials.size()) {
			return false;
		}
		materials.add(index, material);
		material.setNodeFace(material);
		material.setParent(this);
		notifyUpdateMaterialCount();
		return true;
	}

	@Override
	public boolean addChild(int index, Material child) {

		if (child.getParent() != null) {
			// 连接父类的素材不能用在孩子数组上面
			return false;
		}

		if (index < 0 || index > children.size()) {
			return false;
		}

		children.add(index, child);

		// 修改父类
		child.setNodeFace(child);
		child.setParent(this);

		notifyUpdateChildCount();
		return true;
	}

	@Override
	public boolean addMaterial(int index, Material... material) {
		for (Material material1 : material) {
			if (material1.getParent() != null) { // 连接父类的素材不能用在孩子数组上面
				return false;
			}
		}
		List<Material> materialList = Arrays.asList(material);
		if (index >= 0 && index <= materials.size()) {
			materials.addAll(index, materialList);
			for (Material material1 : materialList) {
				material1.setNodeFace(material1);
				material1.setParent(this);
			}

			notifyUpdateMaterialCount();
		}
		return true;
	}

	@Override
	public boolean addChild(int index, Material... child) {
		for (Material material : child) {
			if (material.getParent() != null) {
				// 连接父类的素材不能用在孩子数组上面
				return false;
			}
		}
		List<Material> materialList = Arrays.asList(child);

		if (index >= 0 && index <= children.size()) {
			children.addAll(index, materialList);

			for (Material material : materialList) {
				// 修改父类
				material.setNodeFace(material);
				material.setParent(this);
			}
			notifyUpdateChildCount();
		}
		return true;
	}

	public final void restoreItems(MaterialPartMeo parent, boolean isMaterial) {

		// Empties the chosen list and keeps the removed items. Each memento entry, in order, then
		// either reuses the first removed item it contains or creates a new one, restores it and
		// re-adds it, so the final order follows the memento. Removed items that no entry matches
		// stay detached but are not released.
		List<Material> rootList = new ArrayList<>();
		List<MaterialPartMeo> metaList = isMaterial ? parent.getMaterialMeo() : parent.getChildrenMeo();

		// Read before the loop because each removal at index 0 shrinks the list.
		int size = isMaterial ? getMaterialSize() : getChildSize();

		for (int i = 0; i < size; i++) {
			if (isMaterial) {
				rootList.add(delMaterial(0));
			} else {
				rootList.add(delChild(0));
			}
		}

		for (MaterialPartMeo materialPartMeo : metaList) {

			boolean isExisted = false;
			for (Material root : rootList) {
				if (materialPartMeo.contains(root)) {
					root.restoreFromMemento(materialPartMeo);
					if (isMaterial) {
						addMaterial(root);
					} else {
						addChild(root);
					}
					isExisted = true;
					break;
				}
			}
			if (!isExisted) {
				Material root = materialPartMeo.instanceMaterialObject();
				// Entries that cannot create an object are skipped, and no placeholder is added.
				if (root == null) {
					continue;
				}
				root.restoreFromMemento(materialPartMeo);
				if (isMaterial) {
					addMaterial(root);
				} else {
					addChild(root);
				}
			}
		}
	}

	@Override
	public void acceptAction(MaterialVisitor action) {
		PlayTime visitTime = action.getVisitTime();
		// A null visit time skips this container and its whole subtree.
		if(visitTime==null) return;
		long timestamp = visitTime.getTimestamp();
		// A timestamp of -1 visits the subtree whatever the time range; MaterialVisitorAdapter's
		// default getVisitTime returns -1. The order is children, then this container's own
		// action, then materials.
		if (isInfinite() || timestamp == -1 || contains(timestamp)) {

			for (int i = 0; i < getChildSize(); i++) {
				Material childMaterial = getChild(i);
				if (childMaterial != null) {
					childMaterial.acceptAction(action);
				}
			}

			onAcceptAction(action);

			for (int i = 0; i < getMaterialSize(); i++) {
				Material material = getMaterial(i);
				if (material != null) {
					material.acceptAction(action);
				}
			}
		}

	}



	@Override
	public void restoreFromMemento(ObjectMemento memento) {

		super.restoreFromMemento(memento);
		// Other memento types restore only the superclass state and leave both lists untouched.
		if (!(memento instanceof MaterialPartMeo)) {
			return;
		}
		MaterialPartMeo data = (MaterialPartMeo) memento;

		// Children are rebuilt before materials.
		restoreItems(data, false);
		restoreItems(data, true);

	}
}
