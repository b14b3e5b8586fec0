/*
 * Applies a frame index from XML attributes to an ImageView's image and background when they are
 * GifDrawables, and installs a GifDrawable loaded from a resource as the view's source or
 * background. initImageView reads the index from the j_2 it builds and hands it to
 * applyFrameIndex. setResource reports success as a boolean instead of throwing.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public abstract class GifViewUtils {
    /**
     * setResource returns false for any resource type not in this list, before any drawable is created.
     */
    public static final List<String> SUPPORTED_RESOURCE_TYPE_NAMES = Arrays.asList("raw", "drawable", "mipmap");

    public static void applyFrameIndex(int frameIndex, Drawable drawable) {
        // A null drawable, or any drawable that is not a GifDrawable, is left untouched, since
        // instanceof is false for both.
        if (drawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) drawable;
            gifDrawable.g.w(frameIndex);
        }
    }

    public static j_2 initImageView(ImageView view, AttributeSet attributeSet, int sourceNameAttrRes) {
        // Without attributes or in the layout editor, a j_2 from its no-argument constructor is
        // returned and no frame index is applied.
        if (attributeSet == null || view.isInEditMode()) {
            return new j_2();
        }
        j_2 viewAttributes = new j_2(view, attributeSet, sourceNameAttrRes);
        int frameIndex = viewAttributes.a;
        // A negative index skips this step; otherwise the same index goes to both the image and
        // the background drawable.
        if (frameIndex >= 0) {
            applyFrameIndex(frameIndex, view.getDrawable());
            applyFrameIndex(frameIndex, view.getBackground());
        }
        return viewAttributes;
    }

    public static boolean setResource(ImageView view, boolean isSrc, int resId) {
        final Resources res = view.getResources();

        if (res != null) {
            try {
                String resType = res.getResourceTypeName(resId);
                if (!SUPPORTED_RESOURCE_TYPE_NAMES.contains(resType)) {
                    return false;
                }

                // The view is changed only after this constructor succeeds, so a missing resource
                // or a read failure returns false and leaves the view as it was.
                Drawable drawable = new GifDrawable(res, resId);
                if (isSrc) {
                    view.setImageDrawable(drawable);
                } else {
                    view.setBackground(drawable);
                }

                return true;
            } catch (IOException | Resources.NotFoundException ignored) {
            }
        }

        return false;
    }
}
