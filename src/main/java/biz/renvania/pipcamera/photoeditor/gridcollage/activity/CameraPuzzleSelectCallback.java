package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.widget.Toast;

import aspect.ScaleType;
import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.medias.base.GlMediaSource;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.MagazinePuzzleManage;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.OnLinePuzzleRes;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.PuzzleRes;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.MagazineView;
import camera.CameraVirtualSource;
import task.BackgroundTaskRunner;
import task.QueuedTask;

/**
 * Reacts to layout choices and to ratio and padding changes from the magazine picker.
 */
class CameraPuzzleSelectCallback implements MagazineView.MagazineListener {
    final CameraActivity this$0;

    public CameraPuzzleSelectCallback(CameraActivity this$0) {
        this.this$0 = this$0;
    }

    // Entry points used by the posted runnables
    public static void callSelectMagazineWait(CameraPuzzleSelectCallback listener, PuzzleRes puzzleRes) {
        listener.selectMagazineWait(puzzleRes);
    }

    public static void callRunPending(Runnable runnable) {
        runPending(runnable);
    }

    public static void callSelectMagazineDispose(CameraPuzzleSelectCallback listener, PuzzleRes puzzleRes) {
        listener.selectMagazineDispose(puzzleRes);
    }

    public static void callNotifyPadding(CameraPuzzleSelectCallback listener) {
        listener.notifyPadding();
    }

    public static void callApplyPadding(CameraPuzzleSelectCallback listener) {
        listener.applyPadding();
    }

    private void notifyPadding() {
        this.this$0.projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
    }

    private void applyPadding() {
        if (this.this$0.layoutMaterial.isUsePadding()) {
            this.this$0.useLayoutPadding();
        } else {
            this.this$0.unLayoutPadding();
        }
        // The follow-up runs 100 ms after the padding change has been applied.
        this.this$0.handler.postDelayed(new CameraSlideRunnable(this, 1), 100);
    }

    private void selectMagazineWait(PuzzleRes puzzleRes) {
        long oldTime = System.currentTimeMillis();
        // Polls every 200 ms while space drawing is in progress. After more than 5000 ms it goes
        // on anyway, so the worst case is about 5.2 s. An interrupted sleep is printed and the
        // loop continues.
        while (this.this$0.layoutMaterial.isSpaceDrawing()) {
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (System.currentTimeMillis() - oldTime > 5000) {
                break;
            }
        }
        this.this$0.iniOlineTemplate(MagazinePuzzleManage.getSingleManager(this.this$0).getIndex(puzzleRes));
        this.this$0.playView.disableSkipRendering();
        // Restores the camera's mediaTime, which onSelectMagazine set to null. The live camera
        // goes into the current cell of the new layout, with the strategy for its cell count.
        if (this.this$0.cameraUse != null) {
            this.this$0.moveCameraPart(this.this$0.inputMaterials.size());
            this.this$0.handler.post(this.this$0::setupCameraStrategy);
            CameraVirtualSource cameraVirtualSource = this.this$0.cameraUse.cameraPart.cameraSource;
            if (cameraVirtualSource != null) {
                GlMediaSource camera = cameraVirtualSource.camera;
                if (camera != null) {
                    camera.timeline = cameraVirtualSource.timeline;
                }
            }
        }
        this.this$0.projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
    }

    private void selectMagazineDispose(PuzzleRes puzzleRes) {
        this.this$0.disposeTask.execute(new CameraResourceRunnable(this, puzzleRes, 1));
    }

    /**
     * Runs the runnable on the caller's thread.
     */
    private static void runPending(Runnable runnable) {
        runnable.run();
    }

    public void onSelectMagazine(PuzzleRes puzzleRes) {
        // An online layout clears the grid selection. Any other layout clears the magazine
        // selection.
        if (puzzleRes instanceof OnLinePuzzleRes) {
            if (this.this$0.gridView != null) {
                this.this$0.gridView.unSelect();
            }
        } else if (this.this$0.magazineView != null) {
            this.this$0.magazineView.unSelect();
        }
        // Playback pauses and camera mediaTime is cleared while the layout switches.
        // selectMagazineWait restores it.
        this.this$0.pause();
        if (this.this$0.cameraUse != null) {
            CameraVirtualSource cameraVirtualSource = this.this$0.cameraUse.cameraPart.cameraSource;
            if (cameraVirtualSource != null) {
                GlMediaSource camera = cameraVirtualSource.camera;
                if (camera != null) {
                    camera.timeline = null;
                }
            }
        }
        this.this$0.playView.enableSkipRendering();
        Runnable runnable = new CameraResourceRunnable(this, puzzleRes, 0);
        boolean lowSpace = false;
        if (puzzleRes != null) {
            // Grid layouts take their ratio from gridView's scale. With no gridView, or with a
            // null puzzleRes, the ratio stays 1.0.
            float puzzleScale = 1.0f;
            if (puzzleRes instanceof OnLinePuzzleRes) {
                puzzleScale = ((OnLinePuzzleRes) puzzleRes).getScale();
            } else if (this.this$0.gridView != null) {
                puzzleScale = this.this$0.gridView.getScale().ratio;
            }
            // If the ratios differ by more than 0.1, the ratio change goes first and the runnable
            // waits in playSizeChangeRun. Example: a project at 1.0 and a layout at 0.75 differ by
            // 0.25, so the ratio changes first. At 1.0 and 0.95 the difference is 0.05, so the
            // runnable is posted after 50 ms.
            if (((double) Math.abs(this.this$0.projectX.getAspectRatio() - puzzleScale)) > 0.1d) {
                lowSpace = true;
                this.this$0.playSizeChangeRun = runnable;
                this.this$0.setLayoutRatio(puzzleScale);
            }
        }
        if (!lowSpace) {
            this.this$0.handler.postDelayed(new MultiTargetRunnable(runnable, 0), 50);
        }
    }

    public boolean onNextRatio(ScaleType scaleType) {
        // Only magazine numbers below the pip offset can change ratio. Higher numbers are frame
        // styles and get a long toast instead.
        if (this.this$0.projectX.getMagazineNumber() < MagazinePuzzleManage.getSingleManager(this.this$0.getApplicationContext()).getPipMagazineOffset()) {
            this.this$0.setLayoutRatio(scaleType.ratio);
            this.this$0.playView.unSelectMaterial();
            return true;
        }
        Toast.makeText(this.this$0, "Currently in Frame style, please select a Layout style.", 1).show();
        return false;
    }

    public boolean changePadding() {
        if (this.this$0.projectX.getMagazineNumber() < MagazinePuzzleManage.getSingleManager(this.this$0.getApplicationContext()).getPipMagazineOffset()) {
            // The flag flips at once, and the method returns true whether or not the apply task
            // was queued.
            this.this$0.layoutMaterial.setUsePadding(!this.this$0.layoutMaterial.isUsePadding());
            BackgroundTaskRunner runner = this.this$0.disposeTask;
            CameraSlideRunnable paddingTask = new CameraSlideRunnable(this, 0);
            // Skipped while a task is already running
            if (!runner.running) {
                runner.running = true;
                QueuedTask queuedTask = new QueuedTask(runner, paddingTask, 1);
                runner.executor.execute(queuedTask);
            }
            return true;
        }
        Toast.makeText(this.this$0, "Currently in Frame style, please select a Layout style.", 1).show();
        return false;
    }
}
