/*
 * Launches HomeActivity from the package's launch intent, clicks its settings button and builds
 * SettingActivity from the intent that click started, so every test reaches the screen as the app
 * does. Each test then clicks buttons and reads the next started intent from the shadow activity.
 * It checks the version label, view intents for two web pages, TermsOfUseActivity, and a chooser
 * wrapping a multi-send mail intent. The cache test plants files in VideoIconPool's two folders
 * and in a .tmpb folder under the cache dir, clears them, and waits for the toast. Back is checked
 * both by its button and by the key.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.HomeActivity;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.SettingActivity;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.TermsOfUseActivity;
import biz.renvania.pipcamera.photoeditor.gridcollage.utils.VideoIconPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The settings screen, opened from the launcher's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

    private SettingActivity openFromHome() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        home.findViewById(R.id.layout_setting).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Checks the target class before building it, so a wrong intent fails here with the class
        // name.
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    @Test
    public void opensAndShowsTheVersion() {
        SettingActivity setting = openFromHome();
        assertEquals("1.0", ((TextView) setting.findViewById(R.id.txt_set_version)).getText().toString());
    }

    @Test
    public void linksStartTheirPages() {
        SettingActivity setting = openFromHome();

        setting.findViewById(R.id.setting_btn_privacy_policy).performClick();
        // getNextStartedActivity takes started intents in order, so each click must be followed by
        // its own read.
        Intent privacy = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://appmaker.example/privacy_policy.html", privacy.getDataString());

        setting.findViewById(R.id.setting_btn_open_source).performClick();
        Intent font = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, font.getAction());
        assertEquals("http://appmaker.example/font_license.html", font.getDataString());

        setting.findViewById(R.id.setting_btn_terms_of_use).performClick();
        Intent terms = shadowOf(setting).getNextStartedActivity();
        assertEquals(TermsOfUseActivity.class.getName(), terms.getComponent().getClassName());

        setting.findViewById(R.id.setting_btn_feedback).performClick();
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent itself travels in the chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"feedback@appmaker.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        // Only the prefix and the version suffix are fixed; the text between them is not checked.
        assertTrue(subject, subject.startsWith("Feedback from ") && subject.endsWith(", Version 1.0"));
    }

    private static File write(File dir, String name) throws IOException {
        // A false result from mkdirs, as when the folder already exists, is ignored; the three
        // bytes only make the file non-empty.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    @Test
    public void clearEmptiesTheCachesAndTellsSo() throws Exception {
        SettingActivity setting = openFromHome();
        VideoIconPool pool = VideoIconPool.getSingleton();
        // the pool's two folders: the frames and the scaled thumbnails, side by side
        File frame = new File(pool.getBigBitmapCachePath("/sdcard/Movies/clip.mp4"));
        // The thumbnail path is the frame's grandparent folder, then ThumbnailCacheFolder, then
        // the same file name; e.g. .../root/a/f gives .../root/ThumbnailCacheFolder/f.
        File thumbnail = new File(new File(frame.getParentFile().getParentFile(), "ThumbnailCacheFolder"), frame.getName());
        write(frame.getParentFile(), frame.getName());
        write(thumbnail.getParentFile(), thumbnail.getName());
        File tmpFrame = write(new File(setting.getCacheDir(), ".tmpb"), "frame");

        setting.findViewById(R.id.setting_btn_clear).performClick();
        // Up to 500 rounds of a 10 ms sleep and a looper idle, ending early at the first toast; a
        // toast that never comes fails at the text check.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(setting.getString(R.string.clean_cache_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(frame.exists());
        assertFalse(thumbnail.exists());
        assertFalse(tmpFrame.exists());
    }

    @Test
    public void backCloses() {
        SettingActivity setting = openFromHome();
        setting.findViewById(R.id.setting_back).performClick();
        assertTrue(setting.isFinishing());

        // A second screen is opened because the first is already finishing.
        SettingActivity other = openFromHome();
        // The key handler finishes the screen yet returns false.
        assertFalse(other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(other.isFinishing());
    }
}
