/*
 * Holds an ordered list of child MediaObjects, sets each added child's parent to the group and
 * clears it on removal, and passes release, move and play-time updates to the children. The list
 * is created only in onIniPart, which therefore has to run before any add, remove or lookup.
 */
package biz.renvania.ffplayerlibx.medias.base;

import biz.renvania.ffplayerlibx.PlayTime;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 多媒体组抽象类
 *
 */
public abstract class MediaPartGroup extends MediaObject {
	
	protected List<MediaObject> children;

	public MediaPartGroup() {
	}

	public MediaPartGroup(MediaPath mediaPath) {
		super(mediaPath);
	}
	
	@Override
	public void onIniPart(MediaPath mediaLocal) {
		// A copy-on-write list lets the loops in release, move and updatePlayTime iterate a
		// snapshot, so changes to the list during those loops throw no
		// ConcurrentModificationException.
		children = new CopyOnWriteArrayList<>();
	}
	
	@Override
	public boolean addMedia(MediaObject media) {
		// No duplicate check: adding the same object twice lists it twice.
		children.add(media);
		media.setParent(this);
		return true;
	}
	
	
	public boolean addMedia(MediaObject... mediaParts) {
		children.addAll(Arrays.asList(mediaParts));
		for (MediaObject mediaObject : mediaParts) {
			mediaObject.setParent(this);
		}
		return true;
	}
	
	@Override
	public boolean delMedia(MediaObject media) {
		// Removes the first matching entry only; the parent is cleared only when something was
		// actually removed.
		boolean res = children.remove(media);
		if (res) {
			media.setParent(null);
			return true;
		} else {
			return false;
		}
	}

	public MediaObject delMedia(int index) {
		// An out-of-range index returns null instead of throwing.
		if (index < 0 || index >= children.size()){
			return null;
		}
		MediaObject mediaPart = children.remove(index);
		if (mediaPart == null){
			return null;
		}
		mediaPart.setParent(null);
		return mediaPart;
	}
	
	@Override
	public void release() {
		// 释放子对象
		for (MediaObject mediaObject : children) {
			mediaObject.release();
		}
		
	}
	

	@Override
	public int getChildSize() {
		return children.size();
	}

	@Override
	public MediaObject getMedia(int index) {
		if (index >= 0 && index < children.size()) {
			return children.get(index);
		}
		return null;
	}

	public int getIndexOfMedia(MediaObject media) {
		return children.indexOf(media);
	}

	public boolean addMedia(int index, MediaObject pMedia) {
		// index equal to size is accepted and appends at the end.
		if (index < 0 || index > children.size()) {
			return false;
		}
		children.add(index, pMedia);
		pMedia.setParent(this);
		return true;
	}

	@Override
	public void move(long pTime) {
		super.move(pTime);
		// 移动子对象
		for (MediaObject mediaObject : children) {
			mediaObject.move(pTime);
		}
	}
	
	@Override
	public void updatePlayTime(PlayTime pState) {
		long time = pState.getTimestamp();
		// Outside the group's own time range neither the group nor any child is updated.
		if (contains(time)) {
			// 自身更新
			super.updatePlayTime(pState);
			
			// 递归更新子对象的播放时间
			for (MediaObject groupPart : children) {
				groupPart.updatePlayTime(pState);
			}
		}
	}
	
}
