/*
 * Collage cell that shows one zoomable photo. setLocationRect records the cell rectangle, insets
 * it by paddingLayout into paddedRect, positions the view with RelativeLayout params, and passes
 * the rectangle on to layoutListener. The changeXxxMobile callbacks move one edge of both
 * rectangles, resize the view while the inset rectangle is still non-empty, and relay the same
 * delta to the listener. Drawing goes through layoutDraw when one is set, otherwise through the
 * base image view plus optional tint and mask. freeMove lowers the zoom floor and turns panning
 * into a direct translate, and onTouch adds two-finger scaling.
 */
package mobi.alriro.lib.collage.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import collage.LayoutConfig;
import collage.LayoutDrawable;
import collage.SpecialShapeDrawer;

import listener.FrameTask;
import collage.CollageViewRef;
import layout.HintLayoutListener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ShapeViewTouch;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

import collage.puzzle.PuzzleLayoutType;

import android.view.View.OnTouchListener;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType;

/**
 * 显示图片
 */
public class ImageLayout extends ShapeViewTouch implements HintLayoutListener, OnTouchListener {

	public LayoutConfig imageExtras;
	/**
	 * When non-null, this draws the whole cell in place of the base image view; the tint and mask
	 * overlays are then skipped.
	 */
	public LayoutDrawable layoutDraw;
	/**
	 * Chooses a zoom floor of 0.1 instead of 1.0 in setImageBitmap and setImageWithMatrix, and a
	 * direct translate in panBy.
	 */
	public boolean freeMove = false;

	public String name = null;

	public GPUFilterType gpuFilterType = GPUFilterType.NOFILTER;
	public GPUFilterType fxGpuFilterType = GPUFilterType.NOFILTER;
	/**
	 * 位置矩形范围
	 */
	public RectF locationRect;
	/**
	 * Copy of the rectangle from the first setLocationRect call; later calls never replace it.
	 */
	public RectF originalRect;// 原始的位置
	/**
	 * locationRect inset by paddingLayout on every side; the view's margins and size come from
	 * this one.
	 */
	public RectF paddedRect;// 填充后的位置
	/**
	 * Inset used by setLocationRect and setPaddingLayout; a value set before the first
	 * setLocationRect applies to the first layout.
	 */
	public float paddingLayout;

	public Uri oriImageUri;
	public String oriImagePath;
	public int imageSize;// 图片的大小
	/**
	 * Receives the relayed add, edge-change and setLocationRect calls; when it is null, those
	 * calls stop here.
	 */
	public HintLayoutListener layoutListener; // 布局监听
	public CollageViewRef selectedLayoutListener; // 选中监听
	public int maskColor;
	public boolean maskEnabled;
	public boolean avoid = false;

	/**
	 * Last bitmap given to the four-argument setImageBitmap or to setmBitmap; onTouch uses its
	 * width to scale pinch distances.
	 */
	public Bitmap bitmap;
	
	public int point=0;

	public void setFreeMove(boolean freeMove) {
		this.freeMove = freeMove;
	}

	public void setLayoutListener(HintLayoutListener listener) {
		layoutListener = listener;
	}

	public void setSelectedLayoutListener(CollageViewRef listener) {
		selectedLayoutListener = listener;
	}

	public ImageLayout(Context context) {
		super(context, null);
		new FrameTask(this, 0);
		point=0;
		setSingleTapListener(this);
	}

	public ImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		new FrameTask(this, 0);
		point=0;
		setSingleTapListener(this);
	}

	/**
	 * 增加左侧布局
	 * 
	 * @param layout
	 */
	@Override
	public final void addLeftLayout(HintLayoutListener layout) {
		// Dropped silently when no listener is attached.
		if (layoutListener != null) {
			layoutListener.addLeftLayout(layout);
		}
	}

	/**
	 * 增加顶部布局
	 * 
	 * @param layout
	 */
	@Override
	public final void addTopLayout(HintLayoutListener layout) {
		if (layoutListener != null) {
			layoutListener.addTopLayout(layout);
		}
	}

	/**
	 * 增加右侧布局
	 * 
	 * @param layout
	 */
	@Override
	public final void addRightLayout(HintLayoutListener layout) {
		if (layoutListener != null) {
			layoutListener.addRightLayout(layout);
		}
	}

	/**
	 * 增加底部布局
	 * 
	 * @param layout
	 */
	@Override
	public final void addBottomLayout(HintLayoutListener layout) {
		if (layoutListener != null) {
			layoutListener.addBottomLayout(layout);
		}
	}

	/**
	 * 
	 * @param dx
	 */
	@Override
	public void changeLeftMobile(float dx) {
		// Both rectangles always follow the drag, but the params change only while paddedRect has
		// a positive width. Example: left 10, right 50 and dx = 45 give left 55, so the params
		// keep their last values; dragging back restores a valid width and the params follow
		// again.
		locationRect.left = locationRect.left + dx;
		paddedRect.left = paddedRect.left + dx;
		if (paddedRect.left < paddedRect.right) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.leftMargin = Math.round(paddedRect.left);
			params.width = Math.round(paddedRect.width());
		}
		if (layoutListener != null) {
			// The listener receives the raw delta even when the params were left unchanged.
			layoutListener.changeLeftMobile(dx);
		}
		
		
	}

	/**
	 * @param dy
	 */
	@Override
	public void changeTopMobile(float dy) {
		locationRect.top = locationRect.top + dy;
		paddedRect.top = paddedRect.top + dy;
		if (paddedRect.top < paddedRect.bottom) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.topMargin = Math.round(paddedRect.top);
			params.height = Math.round(paddedRect.height());
		}
		if (layoutListener != null) {
			layoutListener.changeTopMobile(dy);
		}
	}

	/**
	 * 
	 * @param dx
	 */
	@Override
	public void changeRightMobile(float dx) {

		locationRect.right = locationRect.right + dx;
		paddedRect.right = paddedRect.right + dx;
		// The left margin does not depend on the right edge, so only the width is updated.
		if (paddedRect.left < paddedRect.right) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.width = Math.round(paddedRect.width());
		}
		if (layoutListener != null) {
			layoutListener.changeRightMobile(dx);
		}
	}

	/**
	 * 
	 * @param dy
	 */
	@Override
	public void changeBottomMobile(float dy) {
		locationRect.bottom = locationRect.bottom + dy;
		paddedRect.bottom = paddedRect.bottom + dy;
		if (paddedRect.top < paddedRect.bottom) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.height = Math.round(paddedRect.height());
		}
		if (layoutListener != null) {
			layoutListener.changeBottomMobile(dy);
		}
	}

	public GPUFilterType getGpuFilterType() {
		return gpuFilterType;
	}

	public void setGpuFilterType(GPUFilterType gpuFilterType) {
		this.gpuFilterType = gpuFilterType;
	}

	public GPUFilterType getFxGpuFilterType() {
		return fxGpuFilterType;
	}

	public void setFxGpuFilterType(GPUFilterType fxGpuFilterType) {
		this.fxGpuFilterType = fxGpuFilterType;
	}

	public int getImageSize() {
		return imageSize;
	}

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}

	public void setImageExtras(LayoutConfig imageExtras) {
		this.imageExtras = imageExtras;
	}

	public LayoutConfig getImageExtras() {
		return imageExtras;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// freeMove allows a minimum zoom of 0.1 instead of 1.0; the maximum is 4.0 either way.
		if (freeMove) {
			setImageBitmap(bm, null, 0.1f, 4.0f);
		} else {
			setImageBitmap(bm, null, 1.0f, 4.0f);
		}
	}

	public final void setImageWithMatrix(Bitmap bm, Matrix matrix) {
		if (freeMove) {
			setImageBitmap(bm, matrix, 0.1f, 4.0f);
		} else {
			setImageBitmap(bm, matrix, 1.0f, 4.0f);
		}
	}

	@Override
	public final void setImageBitmap(Bitmap bitmap, Matrix initial_matrix, float min_zoom, float max_zoom) {
		// Storing the bitmap here lets getmBitmap and the pinch code read it; display type NONE is
		// set before the base class receives the image.
		this.bitmap = bitmap;
		setDisplayType(DisplayType.NONE);
		super.setImageBitmap(bitmap, initial_matrix, min_zoom, max_zoom);
	}

	public LayoutDrawable getLayoutDraw() {
		return layoutDraw;
	}

	public void setLayoutDraw(LayoutDrawable layoutDraw) {
		this.layoutDraw = layoutDraw;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// With both flags on, the mask color is painted over the translucent tint.
		if (layoutDraw != null) {
			layoutDraw.draw(canvas);
		} else {
			super.onDraw(canvas);
			if (avoid) {
				canvas.drawColor(Color.parseColor("#99B6FA2D"));
			}
			if (maskEnabled) {
				canvas.drawColor(maskColor);
			}
		}

	}

	/**
	 * 设置原始的位置矩形
	 * 
	 * @param locationRect
	 */
	@Override
	public void setLocationRect(RectF locationRect) {
		if (originalRect == null) {
			// 原始的位置
			originalRect = new RectF(locationRect);
		}
		// 位置
		this.locationRect = new RectF(locationRect);

		// 填充
		paddedRect = new RectF();
		// Example: locationRect (0, 0, 200, 100) with paddingLayout 4 gives paddedRect (4, 4, 196,
		// 96), then leftMargin 4, topMargin 4, width 192 and height 92.
		paddedRect.left = this.locationRect.left + paddingLayout;
		paddedRect.right = this.locationRect.right - paddingLayout;
		paddedRect.top = this.locationRect.top + paddingLayout;
		paddedRect.bottom = this.locationRect.bottom - paddingLayout;

		// 设置参数
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) paddedRect.width(), (int) paddedRect.height());
		// The params were created with truncated sizes, and these lines replace them with rounded
		// values. Because the params are new, this method can run before the view has any.
		params.leftMargin = (int) (paddedRect.left + 0.5f);
		params.topMargin = (int) (paddedRect.top + 0.5f);
		params.width = (int) (paddedRect.width() + 0.5f);
		params.height = (int) (paddedRect.height() + 0.5f);
		setLayoutParams(params);
		Log.e("createViewLocation", "width=" + params.width + "------height=" + params.height);
		if (layoutListener != null) {
			// Passes the caller's rectangle, since the parameter shadows the field, so the
			// listener gets the unpadded cell rather than paddedRect.
			layoutListener.setLocationRect(locationRect);
		}
	}

	/**
	 * 设置布局间隔
	 * 
	 * @param padding
	 */
	public void setPaddingLayout(float padding) {
		// For a SpecialShapeDrawer the gap becomes a stroke twice the padding, and paddingLayout
		// keeps its old value, so the inset recomputed below stays the same for such cells.
		if (layoutDraw instanceof SpecialShapeDrawer) {
			SpecialShapeDrawer drawer = (SpecialShapeDrawer) layoutDraw;
			drawer.strokePaint.setStrokeWidth(padding * 2.0f);
		} else
			this.paddingLayout = padding;
		// Before the first setLocationRect there is nothing to resize; a stored padding is applied
		// by that call.
		if (paddedRect == null) {
			return;
		}
		paddedRect.left = this.locationRect.left + paddingLayout;
		paddedRect.right = this.locationRect.right - paddingLayout;
		paddedRect.top = this.locationRect.top + paddingLayout;
		paddedRect.bottom = this.locationRect.bottom - paddingLayout;
		// An inset larger than half the cell inverts paddedRect, and then the params keep their
		// last values; a 10 px wide cell with padding 6 gives left + 6 > right - 6.
		if (paddedRect.left <= paddedRect.right && paddedRect.top <= paddedRect.bottom) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.leftMargin = (int) (paddedRect.left + 0.5f);
			params.topMargin = (int) (paddedRect.top + 0.5f);
			params.width = (int) (paddedRect.width() + 0.5f);
			params.height = (int) (paddedRect.height() + 0.5f);
			Log.e("changeViewLocation", "width=" + paddedRect.width() + "------height=" + paddedRect.height());
			setLayoutParams(params);
		}

	}

	public float getPaddingLayout() {
		return paddingLayout;
	}

	@Override
	public final void getLocationRect(RectF locationRect) {
		locationRect.set(this.locationRect);
	}

	public String getOriImagePath() {
		return oriImagePath;
	}

	public void setOriImagePath(String oriPath) {
		this.oriImagePath = oriPath;
	}

	public Uri getOriImageUri() {
		return oriImageUri;
	}

	public void setOriImageUri(Uri uri) {
		this.oriImageUri = uri;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
	
	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	/**
	 * 判断是否同一个面板
	 */
	@Override
	public final boolean equals(Object o) {
		// Any HintLayoutListener with an equal non-null name counts as equal. A layout without a
		// name, and any other object, is equal only by identity.
		if (o instanceof HintLayoutListener) {
			HintLayoutListener hintLayoutListener = (HintLayoutListener) o;
			return name != null ? name.equals(hintLayoutListener.getName()) : this == o;
		} else {
			return this == o;
		}
	}

	/**
	 * 设置是否在图片上叠加半透明颜色
	 */
	public void setIsAvoid(boolean is) {
		avoid = is;
	}

	/**
	 * 给图片填充蒙版
	 * 
	 * @param boo
	 */
	public void setIsMaskColor(boolean boo) {
		maskEnabled = boo;
	}

	/**
	 * 设置蒙版颜色
	 * 
	 * @param color
	 */
	public void setMaskColor(int color) {
		maskColor = color;
	}

	public int getMaskColor() {
		return maskColor;
	}


	/***
	 * 设置拼图
	 */
	public void setLayoutPuzzle(PuzzleLayoutType mediaSource) {
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		throw null;
	}

	/**
	 * 
	 * method description 多点触控:适应捏拉操作
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		int pointerCount = event.getPointerCount();
		Log.e("onTouch", "pointerCount=" + pointerCount);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// The start distance and scale are recorded only when the second finger lands; fingers
			// beyond the second are ignored.
			if (pointerCount == 2) {
				pinchStartDistance = ImageViewTouch.pointerDistance(event);
				pinchStartScale = getScale();
				Log.e("ACTION_MOVE", " ACTION_POINTER_DOWN----oldDist=" + pinchStartDistance);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (pointerCount == 2) {
				pinchDistance = ImageViewTouch.pointerDistance(event);
				// When the start values still read scale 1.0 and distance 0, the current distance
				// and scale become the start, so this move serves as the baseline.
				if (pinchStartScale == 1.0f && pinchStartDistance == 0) {
					pinchStartDistance = pinchDistance;
					pinchStartScale = getScale();
				}
				double l = pinchDistance - pinchStartDistance;
				// Distance changes smaller than 10 px in either direction cause no zoom.
				if (l >= 10 || l <= -10) {
					if (bitmap != null && !bitmap.isRecycled()) {
						// Scale rises by twice the distance change divided by the bitmap width:
						// start scale 1.0, a 100 px spread and a 1000 px wide bitmap give 1.2.
						float p = (float) (pinchStartScale + 2 * (l / bitmap.getWidth()));
						Log.e("ACTION_MOVE", "----oldDist=" + pinchStartDistance + "---moveDist=" + pinchDistance);

						// Clamped between 0.1 below the minimum scale and the maximum scale; with
						// a minimum of 1.0, the floor is 0.9.
						float targetScale = Math.min(getMaxScale(), Math.max(p, getMinScale() - 0.1f));
						Log.e("ACTION_MOVE", "current_Scale=" + pinchStartScale + "-------scale=" + p + "-------targetScale=" + targetScale + "-------space=" + l + "-------width=" + bitmap.getWidth());
						zoomTo(targetScale);
					}

				}
			}
			break;

		default:
			break;
		}
		// Returns false, so this listener does not consume the touch.
		return false;
	}

	@Override
	public final void panBy(double distanceX, double distanceY) {
		if (freeMove) {
			// scrollRect only holds the two deltas here, and they are applied as a plain
			// translation.
			scrollRect.set((float) distanceX, (float) distanceY, 0, 0);
			postTranslate(scrollRect.left, scrollRect.top);
		} else {
			super.panBy(distanceX, distanceY);
		}
	}

	public Bitmap getmBitmap() {
		return bitmap;
	}

	public void setmBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Matrix getTranslateMatrix() {
		// Returns the userMatrix field itself, not a copy.
		return userMatrix;
	}

	public void setRound(boolean round) {
	}

}
