/*
 * Performs one small action on its target, chosen by kind. The actions are: starting video
 * recording, clearing a double-tap flag, starting a Glide request manager, draining a task queue
 * without end, redrawing seek bars, stepping a progress bar down, returning an item to a pool,
 * decoding a bitmap, reporting a finished download, or re-laying out a list. Each kind casts
 * target to a different type, so kind and target have to be paired correctly when the runnable is
 * built.
 */
package camera;

import android.graphics.Bitmap;

import biz.renvania.camera2material.Camera2VideoFragment;
import biz.renvania.camera2material.R;
import biz.renvania.ffplayerlibx.view.panel.PanelTapListener;

import bitmap.PendingRecycle;

import download.DownloadTask;
import download.ImageDownloadListener;

import mobi.alriro.ffplayerlib.widgets.CropSeekBar;
import mobi.alriro.ffplayerlib.widgets.LifeCycleSeekBar;
import mobi.alriro.ffplayerlib.widgets.ProgressSeekBar;
import mobi.alriro.lib.ui.HorizontalListView;

import tasks.TaskManager;

import e0.LayoutUpdateRunnable;

import worker.QueuedTask;
import worker.TaskQueueWorker;

// Runs one of several small tasks, chosen by kind, on its target.
public final class UiRunnable implements Runnable {
   public final int kind;
   public final Object target;

   public UiRunnable(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      Object target = this.target;
      switch(kind) {
         case 0:
            ((Camera2VideoFragment)((CaptureSessionCallback)target).target).mButtonVideo.setText(R.string.stop);
            ((Camera2VideoFragment)((CaptureSessionCallback)target).target).mIsRecordingVideo = true;
            ((Camera2VideoFragment)((CaptureSessionCallback)target).target).mMediaRecorder.start();
            return;
         case 1:
            ((PanelTapListener)target).doubleTapped = false;
            return;
         case 2:
            // Glide's request manager joining its (started) lifecycle: the lifecycle starts it at once.
            ((com.bumptech.glide.RequestManager)target).onStart();
            return;
         case 3:
            TaskQueueWorker queueWorker = (TaskQueueWorker)target;
            // Kind 3 never returns. It keeps removing and processing queued tasks, and an
            // InterruptedException only restores the thread's interrupt flag before the outer loop
            // starts again.
            while(true) {
               try {
                  while(true) {
                     queueWorker.process((QueuedTask)queueWorker.queue.remove());
                  }
               } catch (InterruptedException e) {
                  Thread.currentThread().interrupt();
               }
            }
         case 4:
            ((CropSeekBar)target).invalidate();
            return;
         case 5:
            ((LifeCycleSeekBar)target).invalidate();
            return;
         case 6:
            ProgressSeekBar bar = (ProgressSeekBar)target;
            // Decrements, redraws, then reposts itself after 30 ms while progress is still at
            // least minProgress. For example, from progress 5 with minProgress 3 it draws 4, 3 and
            // 2, then stops.
            bar.progress--;
            bar.invalidate();
            if (bar.progress >= bar.minProgress) {
               bar.handler.postDelayed(this, 30L);
            }
            return;
         case 7:
            // The item is recycled and cleared only when a pool is set. The pool reference is
            // dropped either way, so a second run does nothing.
            if (((PendingRecycle)target).pool != null) {
               ((PendingRecycle)target).pool.recycle(((PendingRecycle)target).item);
               ((PendingRecycle)target).item = null;
            }

            ((PendingRecycle)target).pool = null;
            return;
          case 8:
            Bitmap bitmap;
            // Mode 2 decodes without the stored options, and other modes pass them. The bitmap is
            // delivered on the task's handler wrapped in a LayoutUpdateRunnable.
            if (((TaskManager)target).mode == 2) {
               bitmap = com.bumptech.glide.AppGlobals.decodeBitmap(((TaskManager)target).uri, ((TaskManager)target).maxSize);
            } else {
               bitmap = com.bumptech.glide.AppGlobals.decodeBitmap(((TaskManager)target).uri, ((TaskManager)target).options, ((TaskManager)target).maxSize);
            }

            ((TaskManager)target).handler.post(new LayoutUpdateRunnable(3, this, bitmap));
            return;
          // There is no case 9, so kind 9 and any kind above 10 fall to default and treat target
          // as a HorizontalListView.
          case 10:
            ImageDownloadListener imageDownloadListener = (ImageDownloadListener) (((DownloadTask)target).listener);
            if (imageDownloadListener != null) {
                imageDownloadListener.imageDownload((String)((DownloadTask)target).path);
            }
            return;
         default:
            ((HorizontalListView)target).requestLayout();
            return;
      }
   }
}
