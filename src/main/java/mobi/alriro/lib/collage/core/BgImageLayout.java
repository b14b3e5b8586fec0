/*
 * Background layer of the collage: an ImageView placed once from a rectangle. Every
 * HintLayoutListener add and change callback here is empty, so neighbouring cells never move or
 * resize it. It also keeps a layer name and an image path string.
 */
package mobi.alriro.lib.collage.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import layout.HintLayoutListener;

/**
 * 显示背景
 */
public class BgImageLayout extends ImageView implements HintLayoutListener {

	/**
	 * 原始的位置矩形范围
	 */
	public RectF locationRect;

	public String imagePathFile;// 图片的地址
	public String layoutName;// 图层名字

	/**
	 * 增加左侧布局
	 * 
	 * @param layout
	 */
	@Override
	public final void addLeftLayout(HintLayoutListener layout) {

	}

	/**
	 * 增加顶部布局
	 * 
	 * @param layout
	 */
	@Override
	public final void addTopLayout(HintLayoutListener layout) {

	}

	/**
	 * 增加右侧布局
	 * 
	 * @param layout
	 */
	@Override
	public final void addRightLayout(HintLayoutListener layout) {

	}

	/**
	 * 增加底部布局
	 * 
	 * @param layout
	 */
	@Override
	public final void addBottomLayout(HintLayoutListener layout) {

	}

	/**
	 * @param dx
	 */
	@Override
	public final void changeLeftMobile(float dx) {

	}

	/**
	 * @param dy
	 */
	@Override
	public final void changeTopMobile(float dy) {
	}

	/**
	 * 
	 * @param dx
	 */
	@Override
	public final void changeRightMobile(float dx) {
	}

	/**
	 * 
	 * @param dy
	 */
	@Override
	public final void changeBottomMobile(float dy) {
	}

	/**
	 * 原来的位置矩形范围
	 * 
	 * @return
	 */
	public RectF getLocationRect() {
		// Returns the stored rectangle itself, so edits by the caller change this layer's recorded
		// position.
		return locationRect;
	}

	public Bitmap getBitmap() {
		// Always returns null.
		return null;
	}

	public String getLayoutName() {
		return layoutName;
	}

	public void setLayoutName(String layoutName) {
		this.layoutName = layoutName;
	}

	public String getImagePathFile() {
		return imagePathFile;
	}

	public void setImagePathFile(String imagePathFile) {
		this.imagePathFile = imagePathFile;
	}

	/**
	 * 设置原始的位置矩形
	 * 
	 * @param locationRect
	 */
	@Override
	public void setLocationRect(RectF locationRect) {
		// New params are built here, so this works before the view has any. Sizes are truncated
		// while margins are rounded: (0.6, 10.4, 100.9, 50) gives width 100, height 39, leftMargin
		// 1 and topMargin 10.
		this.locationRect = new RectF(locationRect);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) this.locationRect.width(), (int) this.locationRect.height());
		lp.leftMargin = (int) (this.locationRect.left + 0.5f);
		lp.topMargin = (int) (this.locationRect.top + 0.5f);
		setLayoutParams(lp);
	}

	/**
	 * 获取原始的位置矩形范围
	 * 
	 * @param locationRect
	 */
	@Override
	public final void getLocationRect(RectF locationRect) {
		// A null target is ignored; otherwise the stored rectangle is copied into it.
		if (locationRect != null) {
			locationRect.set(this.locationRect);
		}
	}

	public BgImageLayout(Context context) {
		super(context);

	}
	@Override
	public String getName() {
		// Always null, and setName does nothing, so this layer never has a name.
		return null;
	}

	public void setName(String name) {
		
	}

}
