/*
 * Holds a Drawable as a Glide Resource and leaves the remaining Resource and Initializable methods
 * to subclasses.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.AppUtils;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

public abstract class DrawableWrapper implements Resource<Drawable>, Initializable {

  public final Drawable drawable;

  public DrawableWrapper(Drawable drawable) {
    AppUtils.checkNotNull(drawable);
    this.drawable = drawable;
  }

  @Override
  public final Drawable get() {
    Drawable toCopy = drawable;

    // When the drawable has a constant state, each call returns a new instance built from it;
    // otherwise the held instance itself is returned, so every caller gets the same object.
    Drawable.ConstantState constantState = toCopy.getConstantState();
    if (constantState != null) {
      toCopy = constantState.newDrawable();
    }

    return toCopy;
  }
}
