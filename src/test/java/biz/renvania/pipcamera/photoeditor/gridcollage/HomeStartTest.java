/*
 * Checks the application's start through Robolectric. It verifies the globals MyApplication sets
 * up, then drives HomeActivity's page dots and its start and edit buttons through granted,
 * requested and refused permissions. Each test reads which activity was left started from the
 * shadow's queue of started intents. The terms screen is checked for its text and for closing on
 * its back button.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;


import androidx.viewpager.widget.ViewPager;

import biz.renvania.pipcamera.photoeditor.gridcollage.activity.CameraActivity;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.HomeActivity;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.TermsOfUseActivity;
import biz.renvania.pipcamera.photoeditor.gridcollage.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The program's start: the application from the manifest, the launcher and what its buttons open. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    /**
     * Serves two purposes: it is granted on the shadow application, and it is passed as the
     * permission list to onRequestPermissionsResult.
     */
    private static final String[] MEDIA = {Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};

    /**
     * Also asserts that the manifest's launcher is HomeActivity, so every test that starts here
     * fails early if the launcher changes. The launch intent is passed on, so the activity sees
     * the same intent as on a real start.
     */
    private HomeActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
    }

    @Test
    public void appStartsWithItsGlobals() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertNotNull(MyApplication.context);
        assertTrue(MyApplication.ONLINE_MATERIAL_PATH.endsWith("/online_resource/"));
        // The Glide global must hold the same path string the application computed.
        assertEquals(MyApplication.ONLINE_MATERIAL_PATH, com.bumptech.glide.AppGlobals.onlineMaterialPath);
        // Counts how many of the three memory flags are set, and exactly one must be. For example,
        // low false, middle true and large false gives 0+1+0 = 1.
        int tiers = (MyApplication.isLowMemoryDevice ? 1 : 0) + (MyApplication.isMiddleMemoryDevice ? 1 : 0)
                + (MyApplication.islargeMemoryDevice ? 1 : 0);
        assertEquals(1, tiers);
    }

    @Test
    public void launcherShowsItsPages() {
        HomeActivity home = launch();
        ViewPager pager = home.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Moving to page index 1 must make dot position_2 fully opaque and dim position_1 to 0.33,
        // so dots are numbered from 1 while pages count from 0.
        pager.setCurrentItem(1);
        assertEquals(1f, home.findViewById(R.id.position_2).getAlpha(), 0f);
        assertEquals(0.33f, home.findViewById(R.id.position_1).getAlpha(), 0.001f);
    }

    @Test
    public void startOpensTheCameraOnceGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // Both groups are granted before launch, so the click needs no permission request and goes
        // straight to the camera.
        shadowOf(app).grantPermissions(MEDIA);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = launch();
        home.findViewById(R.id.start).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        // A plain start carries no start_activity_key extra; the edit path below sets it.
        assertFalse(next.hasExtra("start_activity_key"));
    }

    @Test
    public void editOpensTheEditorAfterTheRequestIsGranted() {
        HomeActivity home = launch();
        home.findViewById(R.id.edit).performClick();
        // Without grants the click first requests permissions, and the request code shows which
        // button asked.
        assertEquals(HomeActivity.PERMISSION_EDIT_REQ_CODE,
                shadowOf(home).getLastRequestedPermission().requestCode);
        // Grants on the shadow as well, so any later check of granted permissions agrees with the
        // result array passed next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        home.onRequestPermissionsResult(HomeActivity.PERMISSION_EDIT_REQ_CODE, MEDIA,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Lets work posted by the result callback run before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is missing, so a missing extra fails here
        // unless EDIT_ACTIVITY is 0.
        assertEquals(HomeActivity.EDIT_ACTIVITY, next.getIntExtra("start_activity_key", 0));
    }

    @Test
    public void refusedPermissionShowsTheToast() {
        HomeActivity home = launch();
        home.findViewById(R.id.start).performClick();
        // Delivers a denial for the camera request code.
        home.onRequestPermissionsResult(HomeActivity.PERMISSION_CAM_REQ_CODE, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals(home.getString(R.string.toast_add_permissions), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(home).getNextStartedActivity();
        // Passes either when no activity was started or when the started one is not the camera; a
        // null component is compared as null.
        assertTrue(next == null || !CameraActivity.class.getName().equals(
                next.getComponent() == null ? null : next.getComponent().getClassName()));
    }

    @Test
    public void termsScreenShowsItsText() {
        TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class).setup().get();
        assertEquals(terms.getString(R.string.terms_of_use_content),
                ((TextView) terms.findViewById(R.id.tv_content)).getText().toString());
        terms.findViewById(R.id.btn_back).performClick();
        // The back button must end the activity.
        assertTrue(terms.isFinishing());
    }
}
