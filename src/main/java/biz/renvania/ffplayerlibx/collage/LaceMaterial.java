/*
 * Loads the first path element from an SVG asset and keeps it in the SVG's own units. It also
 * keeps a copy scaled to the parent material's interior size, which drawBorder fills onto a
 * cleared canvas. The clip texture is a deferred surface sized to this material's rounded
 * interior. Its updates are off by default, so setLaceBorder stamps it with setTime after each
 * border change. onIniMaterial must run before setLaceBorder or drawBorder, because it creates the
 * texture and both paints.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.RenderSizerHolder;
import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import render.BaseCanvasTexture;
import video.texture.DeferredSurfaceWrapper;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class LaceMaterial extends CompositeMaterial {

	/**
	 * 蕾丝svg矢量路径
	 */
	private String laceSVGPath;

	/**
	 * svg图的宽
	 */
	private float svgWidth;

	/**
	 * svg图的高
	 */
	private float svgHeight;

	/**
	 * 蕾丝边框路径
	 */
	private Path laceBorderPath;

	/**
	 * 绘制蕾丝边框路径
	 */
	private Path laceBorderDrawPath;

	/**
	 * Fill paint for the lace shape. Because of the order in onIniMaterial it ends up opaque
	 * black.
	 */
	protected Paint clipPaint;

	private Paint clearPaint;

	private BaseCanvasTexture clipTexture;

	/**
	 * Public entry point to the base render size held by RenderSizerHolder. The same private
	 * method is handed to the clip texture as its supplier.
	 */
	public static Point getBasePoint(){
		return resolveBasePoint();
	}

	/**
	 * @return 基准大小
	 */
	private static Point resolveBasePoint() {
		return RenderSizerHolder.getInstance().getBaseSize();
	}

	@Override
	public Material instanceCloneMaterial() {
		return null;
	}

	@Override
	public MaterialPartMeo instanceCreateMemento() {
		return null;
	}

	/**
	 * 绘制边框
	 *
	 * @param canvas 画面
	 */
	public void drawBorder(Canvas canvas) {
		// CLEAR mode wipes the whole canvas to transparent first, so an earlier lace shape does
		// not remain. With a null draw path the canvas is left empty.
		canvas.drawPaint(clearPaint);
		if (laceBorderDrawPath != null) {
			canvas.drawPath(laceBorderDrawPath, clipPaint);
		}
	}


	public BaseCanvasTexture getClipTexture() {
		return clipTexture;
	}

	/**
	 * @return 绘制蕾丝边框路径
	 */
	public Path getLaceBorderDrawPath() {
		return laceBorderDrawPath;
	}

	/**
	 * @return 蕾丝边框路径
	 */
	public Path getLaceBorderPath() {
		return laceBorderPath;
	}

	/**
	 * @return 蕾丝svg矢量路径
	 */
	public String getLaceSVGPath() {
		return laceSVGPath;
	}

	/**
	 * @return svg图的高
	 */
	public float getSvgHeight() {
		return svgHeight;
	}

	/**
	 * @return svg图的宽
	 */
	public float getSvgWidth() {
		return svgWidth;
	}

	@Override
	public void onAcceptAction(MaterialVisitor visitor) {
		visitor.onLaceMaterial(this);
	}

	@Override
	public void onIniMaterial() {
		// The surface is built with the base-size supplier. The size provider below rounds the
		// interior size, so 1079.6 x 1920.2 becomes 1080 x 1920.
		DeferredSurfaceWrapper wrapper = new DeferredSurfaceWrapper(LaceMaterial::resolveBasePoint);
		// 由 setTime 手动触发更新
		wrapper.autoUpdate = false;
		wrapper.setSizeProvider(() -> new Point(Math.round(getInteriorWidth()), Math.round(getInteriorHeight())));
		clipTexture = wrapper;
		clipPaint = new Paint();

		clipPaint.setStyle(Paint.Style.FILL);
		clipPaint.setAlpha(0);
		// setColor replaces the alpha set on the line before with black's full alpha, so the fill
		// is opaque.
		clipPaint.setColor(Color.BLACK);
		clipPaint.setAntiAlias(true);

		clearPaint = new Paint();

		// This paint writes transparent pixels over the whole canvas and is used only to reset it
		// in drawBorder.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

	}

	@Override
	public void onUpdatePlayTime(PlayTime playTime) {

	}

	/**
	 * 设置蕾丝边框
	 *
	 * @param laceBorder 蕾丝边框
	 */
	public void setLaceBorder(String laceBorder) {

		// A null asset name removes only the draw path. The stored SVG path, sizes and asset name
		// stay as they were, and the texture is still stamped so it redraws empty.
		if (laceBorder == null) {
			setLaceBorderDrawPath(null);
			clipTexture.setTime(System.currentTimeMillis());
			return;
		}

		float w;
		float h;
		Path scalePath;

		// Try-with-resources closes the asset stream. Any failure here returns early and leaves
		// all fields unchanged: a missing asset, bad XML, no path element or a size that is not a
		// number.
		try (InputStream is = com.bumptech.glide.AppGlobals.context.getAssets().open(laceBorder)) {

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder;
			builder = factory.newDocumentBuilder();

			Document document = builder.parse(is);
			Element root = document.getDocumentElement();

			String svgWidthS = root.getAttribute("width");
			// Strips a "px" suffix, so "300px" becomes 300. A missing attribute reads as an empty
			// string, and parseFloat then throws; the catch below handles it.
			svgWidthS = svgWidthS.replace("px", "");

			String svgHeightS = root.getAttribute("height");
			svgHeightS = svgHeightS.replace("px", "");

			w = Float.parseFloat(svgWidthS);
			h = Float.parseFloat(svgHeightS);

			// Only the first path element in document order is used; any others are ignored.
			Node pathNode = root.getElementsByTagName("path").item(0);
			NamedNodeMap attrs = pathNode.getAttributes();
			Node dNode = attrs.getNamedItem("d");
			String d = dNode.getNodeValue();

			scalePath = com.bumptech.glide.AppUtils.parsePath(d);

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// Rejects zero and negative sizes. NaN also fails this check, because every comparison
		// with NaN is false.
		if (!(w > 0 && h > 0)) {
			return;
		}

		// The source data is stored before the parent check, so it is kept even when no scaled
		// draw path can be built yet.
		setSvgWidth(w);
		setSvgHeight(h);

		setLaceBorderPath(scalePath);

		setLaceSVGPath(laceBorder);

		// Works on a copy so laceBorderPath stays in SVG units while the draw path is scaled.
		Path basePath = new Path(scalePath);

		Matrix matrix = new Matrix();

		Material mtl = getParent();

		// Without a parent the old draw path is kept and the texture is not stamped.
		if (mtl == null) {
			return;
		}

		// Maps SVG units onto the parent's interior. A 300x200 SVG in a 900x600 parent scales by 3
		// and 3, and different aspect ratios stretch the shape unevenly.
		matrix.postScale(mtl.getInteriorWidth() / w, mtl.getInteriorHeight() / h);

		basePath.transform(matrix);

		setLaceBorderDrawPath(basePath);

		// 更新一个时间戳
		clipTexture.setTime(System.currentTimeMillis());

	}

	/**
	 * 设置蕾丝绘制边框
	 *
	 * @param laceBorderDrawPath 绘制蕾丝边框
	 */
	public void setLaceBorderDrawPath(Path laceBorderDrawPath) {
		this.laceBorderDrawPath = laceBorderDrawPath;
	}

	/**
	 * 设置蕾丝边框
	 *
	 * @param laceBorderPath 蕾丝边框
	 */
	public void setLaceBorderPath(Path laceBorderPath) {
		this.laceBorderPath = laceBorderPath;
	}

	/**
	 * 设置蕾丝svg矢量路径
	 *
	 * @param laceSVGPath 设置蕾丝svg矢量路径
	 */
	public void setLaceSVGPath(String laceSVGPath) {
		this.laceSVGPath = laceSVGPath;
	}

	/**
	 * 设置svg图的高
	 *
	 * @param svgHeight svg图的高
	 */
	public void setSvgHeight(float svgHeight) {
		this.svgHeight = svgHeight;
	}

	/**
	 * 设置svg图的宽
	 *
	 * @param svgWidth svg图的宽
	 */
	public void setSvgWidth(float svgWidth) {
		this.svgWidth = svgWidth;
	}


}
