/*
 * Fits a rectangular collage space to the aspect ratio of the first child's GL texture when free
 * location is on, so the media is letterboxed inside the requested rect. setLocationRect stores
 * the requested rect in oriRect and hands the fitted, centred rect to the parent class.
 * scalingToXY scales the stored rect rather than the fitted one, so the fit is redone from the
 * full area, and it needs an earlier setLocationRect call that set oriRect.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import biz.renvania.ffplayerlibx.medias.base.GlMediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;

public class ScrapSpace extends RectSpace {

  /**
   * 原始矩形
   */
  private RectF oriRect;

  public ScrapSpace() {
    setFreedomLocation(true);
  }

  @Override
  public void scalingToXY(float xScale, float yScale) {
    // Starts from oriRect, the unfitted rect, so the scaled rect is fitted again from its full
    // area inside setLocationRect.
    RectF rectF = new RectF(oriRect);
    Matrix matrix = new Matrix();
    matrix.setScale(xScale, yScale);
    matrix.mapRect(rectF);
    setLocationRect(rectF);
  }

  @Override
  public void setLocationRect(RectF locationRect) {

    RectF dRect;

    if (isFreedomLocation() && spaceMaterial.getChildSize() >= 1) {

      MediaObject mediaObject = spaceMaterial.getChild(0).getMediaPart();

      GlMediaSource source = null;

      if (mediaObject != null && mediaObject.getSource() instanceof GlMediaSource) {
        source = (GlMediaSource) mediaObject.getSource();
      }

      if (source != null) {

        float width;
        float height;
        // When the texture depth is non-zero, width and height are swapped before the ratio is
        // taken.
        if (source.getTextureDepth() == 0) {
          width = source.getTextureWidth();
          height = source.getTextureHeight();
        } else {
          width = source.getTextureHeight();
          height = source.getTextureWidth();
        }

        float ratio = width / height;

        float locationRatio = locationRect.width() / locationRect.height();

        Rect locationDrawRect = new Rect();
        Rect locationOuterRect = new Rect(Math.round(locationRect.left), Math.round(locationRect.top),
                Math.round(locationRect.right), Math.round(locationRect.bottom));

        int drawWidth;
        int drawHeight;
        // Example: a 1920x1080 texture (ratio about 1.78) in a 400x400 rect (ratio 1) keeps the
        // full width 400 and gets height round(400/1.78)=225, which Gravity.apply then centres
        // vertically.
        if (ratio > locationRatio) {
          drawWidth = Math.round(locationRect.width());
          drawHeight = Math.round(drawWidth / ratio);

        } else {
          drawHeight = Math.round(locationRect.height());
          drawWidth = Math.round(drawHeight * ratio);
        }

        Gravity.apply(
                Gravity.CENTER, drawWidth, drawHeight, locationOuterRect, locationDrawRect);

        oriRect = new RectF(locationRect);

        dRect = new RectF(locationDrawRect);

      } else {
        // Without a GL source the rect is used as given and oriRect keeps its previous value.
        dRect = locationRect;
      }

    } else {
      oriRect = new RectF(locationRect);
      dRect = locationRect;
    }

    super.setLocationRect(dRect);
  }

}
