/*
 * Checks camera mode's controls on CameraActivity opened through CameraHost with two cameras. The
 * switch button replaces cameraUse and reopens the front lens while the back device closes. The
 * beauty seek bar sets the smoothing strength of every cell. The back button shows an ExitDialog
 * whose OK button finishes the activity and whose cancel button keeps it. An access error raised
 * through the camera's error listener shows a PermissionDialogFragment under the tag "Dialog",
 * which has to survive being rebuilt from its arguments.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Fragment;
import android.hardware.camera2.CameraCharacteristics;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.rate.ExitDialog;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import camera.Camera2Source;
import camera.CameraUse;
import camera.PermissionDialogFragment;
import camera.SkinSmoothMaterial;

/** Camera mode's controls: switching lens, beauty, leaving through the exit dialog, a camera error. */
@RunWith(RobolectricTestRunner.class)
public class CameraControlsTest {

    @Test
    public void switchReopensTheOtherLens() throws InterruptedException {
        CameraActivity activity = CameraHost.openWithTwoCameras();
        Camera2Source back = CameraHost.startPreview(activity);
        // Switching replaces cameraUse, so the await compares identity with this one.
        CameraUse before = activity.cameraUse;

        activity.switchCameraButton.performClick();
        // CameraHost.camera gives null while no cameraUse exists, so the lens is read only once
        // the new camera and its device are both up.
        CameraHost.await(() -> activity.cameraUse != before && CameraHost.camera(activity) != null
                && CameraHost.camera(activity).cameraDevice != null);
        assertEquals(CameraCharacteristics.LENS_FACING_FRONT, activity.aCamera.facing);
        assertEquals("1", CameraHost.camera(activity).cameraDevice.getId());
        // The back device is closed by the switch.
        assertTrue(back.cameraDevice == null);
    }

    @Test
    public void beautySetsTheSmoothingOfEveryCell() throws InterruptedException {
        CameraActivity activity = CameraHost.openWithTwoCameras();
        ((SeekBar) activity.findViewById(R.id.beauty_seek)).setProgress(40);
        ShadowLooper.idleMainLooper();
        // A progress of 40 shows as "40".
        assertEquals("40", activity.beautyText.getText().toString());
        int smoothed = 0;
        for (int i = 0; i < activity.layoutMaterial.getChildSize(); i++) {
            Material cell = activity.layoutMaterial.getChild(i);
            // Every material of each cell is scanned; the count must equal the number of cells,
            // one smoothing material per cell.
            for (int j = 0; j < cell.getMaterialSize(); j++) {
                if (cell.getMaterial(j) instanceof SkinSmoothMaterial) {
                    // skinSmoothStrength is read by reflection and must be exactly 40.
                    assertEquals(40f, (float) ReflectionHelpers.getField(cell.getMaterial(j), "skinSmoothStrength"), 0f);
                    smoothed++;
                }
            }
        }
        assertEquals(activity.layoutMaterial.getChildSize(), smoothed);
    }

    @Test
    public void backAsksThroughTheExitDialogAndLeaves() {
        CameraActivity activity = CameraHost.openWithTwoCameras();
        activity.findViewById(R.id.btn_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());

        ((ExitDialog) dialog).okButton.performClick();
        // Lets the dismissal and the finish run on the main looper.
        ShadowLooper.idleMainLooper();
        assertTrue(!dialog.isShowing() && activity.isFinishing());
    }

    @Test
    public void cancelKeepsTheCamera() {
        CameraActivity activity = CameraHost.openWithTwoCameras();
        activity.findViewById(R.id.btn_back).performClick();
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        dialog.cancelButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!dialog.isShowing() && !activity.isFinishing());
    }

    /**
     * Robolectric's camera manager never throws CameraAccessException, so the opened camera reports the
     * access error through its listener, as Camera2Source.openCameraDevice does when the open fails.
     */
    @Test
    public void cameraAccessErrorShowsTheErrorDialog() throws InterruptedException {
        CameraActivity activity = CameraHost.openWithTwoCameras();
        // Only the camera object is needed here; its device need not be open.
        CameraHost.await(() -> CameraHost.camera(activity) != null);
        CameraHost.camera(activity).errorListener.onCameraAccess();
        CameraHost.await(() -> activity.getFragmentManager().findFragmentByTag("Dialog") instanceof PermissionDialogFragment);

        // after a rotation the framework builds the showing dialog again from its class name
        Fragment shown = activity.getFragmentManager().findFragmentByTag("Dialog");
        // Rebuilt from the shown fragment's arguments alone, the access error's dialog must come
        // back with mode 1.
        Fragment again = Fragment.instantiate(activity, PermissionDialogFragment.class.getName(), shown.getArguments());
        assertEquals(1, ((PermissionDialogFragment) again).mode);
    }
}
