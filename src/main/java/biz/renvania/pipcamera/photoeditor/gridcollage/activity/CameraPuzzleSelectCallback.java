/*
 * Reacts to the user choosing a collage layout, an aspect ratio or padding in the camera activity.
 * Picking a layout pauses playback, detaches the live camera's timeline and skips rendering. It
 * then runs a CameraResourceRunnable either 50 ms later or, when the aspect ratio must change
 * first, through playSizeChangeRun. Ratio and padding changes are refused with a toast once the
 * layout number reaches the frame-style offset. The static call methods let posted runnables reach
 * private steps such as selectMagazineWait, which waits for space drawing, loads the template and
 * reattaches the camera.
 */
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

class CameraPuzzleSelectCallback implements MagazineView.MagazineListener {
    final CameraActivity activity;

    public CameraPuzzleSelectCallback(CameraActivity activity) {
        this.activity = activity;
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
        this.activity.projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
    }

    private void applyPadding() {
        // Chooses the activity's padding call from the layout's current flag, then posts kind 1
        // after 100 ms.
        if (this.activity.layoutMaterial.isUsePadding()) {
            this.activity.useLayoutPadding();
        } else {
            this.activity.unLayoutPadding();
        }
        this.activity.handler.postDelayed(new CameraPaddingRunnable(this, 1), 100);
    }

    /**
     * Blocks the calling thread and polls isSpaceDrawing every 200 ms. It stops waiting once more
     * than 5000 ms have passed, so it returns after roughly five seconds even if drawing never
     * ends. An interrupted sleep is printed and polling continues.
     */
    private void selectMagazineWait(PuzzleRes puzzleRes) {
        long oldTime = System.currentTimeMillis();
        while (this.activity.layoutMaterial.isSpaceDrawing()) {
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (System.currentTimeMillis() - oldTime > 5000) {
                break;
            }
        }
        // The template is loaded by the index the puzzle manager gives for puzzleRes.
        this.activity.iniOlineTemplate(MagazinePuzzleManage.getSingleManager(this.activity).getIndex(puzzleRes));
        this.activity.playView.disableSkipRendering();
        // Restores the camera's mediaTime, which onSelectMagazine set to null. The live camera
        // goes into the current cell of the new layout, with the strategy for its cell count.
        if (this.activity.cameraUse != null) {
            // inputMaterials.size() is used as the cell index, as in the grid capture handling.
            // With two materials already captured, the camera moves to cell 2.
            this.activity.moveCameraPart(this.activity.inputMaterials.size());
            // Posted rather than called directly, so setupCameraStrategy runs on the handler's
            // thread.
            this.activity.handler.post(this.activity::setupCameraStrategy);
            CameraVirtualSource cameraVirtualSource = this.activity.cameraUse.cameraPart.cameraSource;
            if (cameraVirtualSource != null) {
                GlMediaSource camera = cameraVirtualSource.camera;
                if (camera != null) {
                    camera.timeline = cameraVirtualSource.timeline;
                }
            }
        }
        this.activity.projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
    }

    private void selectMagazineDispose(PuzzleRes puzzleRes) {
        // The dispose task runs kind 1 for the same puzzleRes.
        this.activity.disposeTask.execute(new CameraResourceRunnable(this, puzzleRes, 1));
    }

    private static void runPending(Runnable runnable) {
        runnable.run();
    }

    public void onSelectMagazine(PuzzleRes puzzleRes) {
        // For an OnLinePuzzleRes the gridView selection is cleared; for any other kind, the
        // magazineView selection is cleared. Either happens only if that view exists.
        if (puzzleRes instanceof OnLinePuzzleRes) {
            if (this.activity.gridView != null) {
                this.activity.gridView.unSelect();
            }
        } else if (this.activity.magazineView != null) {
            this.activity.magazineView.unSelect();
        }
        this.activity.pause();
        if (this.activity.cameraUse != null) {
            CameraVirtualSource cameraVirtualSource = this.activity.cameraUse.cameraPart.cameraSource;
            if (cameraVirtualSource != null) {
                GlMediaSource camera = cameraVirtualSource.camera;
                if (camera != null) {
                    // Cleared while the layout changes; selectMagazineWait copies
                    // cameraSource.timeline back.
                    camera.timeline = null;
                }
            }
        }
        this.activity.playView.enableSkipRendering();
        Runnable runnable = new CameraResourceRunnable(this, puzzleRes, 0);
        boolean lowSpace = false;
        if (puzzleRes != null) {
            // The target ratio defaults to 1.0. It comes from the online resource's own scale, or
            // else from gridView's current scale.
            float puzzleScale = 1.0f;
            if (puzzleRes instanceof OnLinePuzzleRes) {
                puzzleScale = ((OnLinePuzzleRes) puzzleRes).getScale();
            } else if (this.activity.gridView != null) {
                puzzleScale = this.activity.gridView.getScale().ratio;
            }
            // A project at 1.0 and a layout at 0.75 differ by 0.25, so the ratio changes first and
            // the task is parked in playSizeChangeRun. At 0.8 against 0.75 the gap is 0.05, so the
            // task is simply posted.
            if (((double) Math.abs(this.activity.projectX.getAspectRatio() - puzzleScale)) > 0.1d) {
                lowSpace = true;
                this.activity.playSizeChangeRun = runnable;
                this.activity.setLayoutRatio(puzzleScale);
            }
        }
        // Only one path schedules the task: it is either parked for the size change or posted
        // after 50 ms. A null puzzleRes always takes the posted path.
        if (!lowSpace) {
            this.activity.handler.postDelayed(new MultiTargetRunnable(runnable, 0), 50);
        }
    }

    public boolean onNextRatio(ScaleType scaleType) {
        // Ratio changes are allowed only while the current layout number is below the manager's
        // pip offset. At or above it, a toast is shown and false is returned.
        if (this.activity.projectX.getMagazineNumber() < MagazinePuzzleManage.getSingleManager(this.activity.getApplicationContext()).getPipMagazineOffset()) {
            this.activity.setLayoutRatio(scaleType.ratio);
            this.activity.playView.unSelectMaterial();
            return true;
        }
        Toast.makeText(this.activity, "Currently in Frame style, please select a Layout style.", Toast.LENGTH_LONG).show();
        return false;
    }

    public boolean changePadding() {
        if (this.activity.projectX.getMagazineNumber() < MagazinePuzzleManage.getSingleManager(this.activity.getApplicationContext()).getPipMagazineOffset()) {
            // The padding flag is flipped right away. CameraPaddingRunnable kind 0 then goes to
            // the dispose task's executor.
            this.activity.layoutMaterial.setUsePadding(!this.activity.layoutMaterial.isUsePadding());
            BackgroundTaskRunner runner = this.activity.disposeTask;
            CameraPaddingRunnable paddingTask = new CameraPaddingRunnable(this, 0);
            // Skipped while a task is already running
            if (!runner.running) {
                runner.running = true;
                QueuedTask queuedTask = new QueuedTask(runner, paddingTask, 1);
                runner.executor.execute(queuedTask);
            }
            return true;
        }
        Toast.makeText(this.activity, "Currently in Frame style, please select a Layout style.", Toast.LENGTH_LONG).show();
        return false;
    }
}
