/*
 * Relays TextureView surface events to a target chosen by kind. With kind 0 the target is a
 * Camera2VideoFragment: a new surface opens the camera at the surface's size, and a size change
 * recomputes the preview transform. Other kinds lock a canvas on the new surface, ignore size
 * changes and report destroyed surfaces differently.
 */
package camera;

import android.graphics.SurfaceTexture;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;

import biz.renvania.camera2material.Camera2VideoFragment;

public final class CameraSurfaceListener implements TextureView.SurfaceTextureListener {
   public final int kind;
   public final Object target;

   public CameraSurfaceListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
      int kind = this.kind;
      Object target = this.target;
      switch(kind) {
         case 0:
            SparseIntArray orientations = Camera2VideoFragment.ORIENTATIONS;
            ((Camera2VideoFragment)target).openCamera(width, height);
            return;
         default:
            new Surface(surface).lockCanvas(null);
            androidx.activity.a_2.A(target);
            throw null;
      }
   }

   @Override
   public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
      switch(this.kind) {
         case 0:
            SparseIntArray localSparseIntArray = Camera2VideoFragment.ORIENTATIONS;
            ((Camera2VideoFragment)this.target).configureTransform(width, height);
         // The case-0 branch falls through into the empty default, so nothing more runs after
         // configureTransform.
         default:
      }
   }

   @Override
   public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
      // Returning true lets the TextureView release the SurfaceTexture itself. Returning false
      // leaves that release to whoever holds the texture.
      switch(this.kind) {
         case 0:
            return true;
         default:
            return false;
      }
   }

   @Override
   public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
   }
}
