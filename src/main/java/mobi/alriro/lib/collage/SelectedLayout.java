/*
 * Draws the highlight border around the selected collage cell as its own View, placed through
 * RelativeLayout margins and size. setLocationRect copies the cell rectangle and grows it outward
 * by padding into paddedRect. The changeXxxMobile callbacks then move one edge of both rectangles
 * by the same delta. onDraw strokes the path of a selected LinePathImageLayout, scaled to fit, or
 * else a rectangle inset by half the stroke. setLocationRect must run before the edge callbacks,
 * setPaddingLayout or a draw, since all of them read the rectangles it creates.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.bumptech.glide.DisplayUtil;

import layout.HintLayoutListener;

import collage.puzzle.PuzzleLayoutType;

import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.LinePathImageLayout;

/**
 * 被选中的模块
 */
public class SelectedLayout extends View implements HintLayoutListener {

	/**
	 * 被选中模块的位置大小
	 */
	public RectF locationRect;
	/**
	 * locationRect widened by padding on every side in setLocationRect, or narrowed by it in
	 * setPaddingLayout; the view's margins and size, and the drawn rectangle, come from this one.
	 */
	public RectF paddedRect;// 填充后的位置
	/**
	 * Outward margin read by setLocationRect; setPaddingLayout stores it, so it takes effect on
	 * the next setLocationRect call.
	 */
	public float padding;

	public ViewGroup btnFather;

	public final Paint borderPaint;
	/**
	 * Integer stroke width from DisplayUtil.dip2px(2.25); onDraw also uses half of it, by integer
	 * division, as the inset that keeps the whole stroke inside the view.
	 */
	public final int borderWidth;

	/**
	 * 被选中的ImageLayout
	 */
	public ImageLayout selectedImageLayout;

	public SelectedLayout(Context context) {
		super(context);

		borderWidth = DisplayUtil.dip2px(context, 2.25f);
		borderPaint = new Paint();
		borderPaint.setColor(context.getResources().getColor(R.color.select_border_color));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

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
	 * 
	 * @参数：dx:是正数缩小，反之扩大
	 */
	@Override
	public final void changeLeftMobile(float dx) {
		// Both rectangles move by the same dx, so the gap between them stays equal to the padding.
		// The margin is truncated and the width gets one extra pixel: paddedRect left 10.6 and
		// right 109.3 give leftMargin 10 and width 99. The params object is edited in place.
		locationRect.left = locationRect.left + dx;
		paddedRect.left = paddedRect.left + dx;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.leftMargin = (int) (paddedRect.left);
		params.width = (int) (paddedRect.width() + 1f);
	}

	/**
	 * @参数：dy:是正数缩小，反之扩大 向上放大，向下缩小
	 */
	@Override
	public final void changeTopMobile(float dy) {
		locationRect.top = locationRect.top + dy;
		paddedRect.top = paddedRect.top + dy;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.topMargin = (int) (paddedRect.top);
		params.height = (int) (paddedRect.height() + 1f);
	}

	/**
	 * @参数：dx:是正数扩大，反之缩小
	 */
	@Override
	public final void changeRightMobile(float dx) {
		// Only the width changes, because the left margin does not depend on the right edge.
		locationRect.right = locationRect.right + dx;
		paddedRect.right = paddedRect.right + dx;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.width = (int) (paddedRect.width() + 1f);
	}

	/**
	 * @参数：dy:是正数扩大，反之缩小 向上缩小，向下放大
	 */
	@Override
	public final void changeBottomMobile(float dy) {
		locationRect.bottom = locationRect.bottom + dy;
		paddedRect.bottom = paddedRect.bottom + dy;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.height = (int) (paddedRect.height() + 1f);
	}

	/**
	 * 设置原始的位置矩形范围
	 * 
	 * @param locationRect
	 */
	@Override
	public void setLocationRect(RectF locationRect) {
		// Copies the argument, so later edits by the caller do not move this border. The view must
		// already hold RelativeLayout.LayoutParams, or the cast below fails.
		this.locationRect = new RectF(locationRect);

		// 向外扩展
		paddedRect = new RectF();
		// Example: locationRect (10, 20, 110, 220) with padding 3 gives paddedRect (7, 17, 113,
		// 223), then leftMargin 7, topMargin 17, width 106 and height 206 after the +0.5 rounding.
		paddedRect.left = this.locationRect.left - padding;
		paddedRect.right = this.locationRect.right + padding;
		paddedRect.top = this.locationRect.top - padding;
		paddedRect.bottom = this.locationRect.bottom + padding;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.leftMargin = (int) (paddedRect.left + 0.5f);
		params.topMargin = (int) (paddedRect.top + 0.5f);
		params.width = (int) (paddedRect.width() + 0.5f);
		params.height = (int) (paddedRect.height() + 0.5f);
		setLayoutParams(params);
	}

	public void setPaddingLayout(float padding) {
		// Unlike setLocationRect, this insets paddedRect inside locationRect: (0, 0, 100, 100)
		// with padding 5 gives (5, 5, 95, 95), leftMargin 5 and width 90. It needs an earlier
		// setLocationRect, because paddedRect is not created here.
		this.padding = padding;

		// 填充
		paddedRect.left = this.locationRect.left + padding;
		paddedRect.right = this.locationRect.right - padding;
		paddedRect.top = this.locationRect.top + padding;
		paddedRect.bottom = this.locationRect.bottom - padding;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.leftMargin = (int) (paddedRect.left + 0.5f);
		params.topMargin = (int) (paddedRect.top + 0.5f);
		params.width = (int) (paddedRect.width() + 0.5f);
		params.height = (int) (paddedRect.height() + 0.5f);

		// Fades the border in from 10% to full opacity over 300 ms each time the padding is set.
		Animation alphaAnimation = new AlphaAnimation(0.1f, 1);
		alphaAnimation.setDuration(300);
		startAnimation(alphaAnimation);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	public void setSelectedImageLayout(ImageLayout selectedImageLayout) {
		this.selectedImageLayout = selectedImageLayout;
	}

	public ImageLayout getSelectedImageLayout() {
		return selectedImageLayout;
	}

	/**
	 * 设置拼图
	 */
	public void setLayoutPuzzle(PuzzleLayoutType mediaSource) {

	}

	/**
	 * 获取选中布局的范围
	 */
	@Override
	public final void getLocationRect(RectF selectRect) {
		selectRect.set(locationRect);
	}

	public void setName(String name) {
	};

	@Override
	public String getName() {
		return null;
	}

	/**
	 * 绘制选中区域的边框线
	 * 
	 * @param canvas
	 *            画布
	 */
	@Override
	public final void onDraw(Canvas canvas) {
		// The stroke is centred on the path, so the path is scaled about the origin by (w -
		// borderWidth) / w and shifted by half the stroke. With w = 200 and borderWidth 6, this
		// gives scale 0.97 and a 3 px shift, so the edges move from 0 and 200 to 3 and 197.
		if (selectedImageLayout instanceof LinePathImageLayout) {
			// 关闭硬件加速
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			borderPaint.setStyle(Paint.Style.STROKE);
			LinePathImageLayout linePathImageLayout = (LinePathImageLayout) selectedImageLayout;
			// A copy of the layout's path is transformed, leaving the layout's own path unchanged.
			Path path = new Path();
			path.addPath(linePathImageLayout.getPath());
			Matrix matrix = new Matrix();
			float w, h;
			w = locationRect.width();
			h = locationRect.height();
			matrix.setScale((w - borderWidth) / w, (h - borderWidth) / h);
			matrix.postTranslate(borderWidth / 2, borderWidth / 2);
			path.transform(matrix);
			canvas.drawPath(path, borderPaint);
		} else {
			// setLocationRect sets both rectangles together, so this check also covers paddedRect.
			// The rectangle is in view coordinates, inset by half the stroke so the whole stroke
			// stays visible.
			if (locationRect != null) {
				canvas.drawRect(new RectF(borderWidth / 2, borderWidth / 2, paddedRect.width() - borderWidth / 2,
						paddedRect.height() - borderWidth / 2), borderPaint);
			}
		}

	}

	public void setShowButton(PuzzleLayoutType mediaSource) {
		throw null;
	}

	public void setBtnFather(ViewGroup btnFather) {
		this.btnFather = btnFather;
		this.btnFather.addView(null);
		this.btnFather.addView(null);
		this.btnFather.addView(null);
		this.btnFather.addView(null);
	};

}
