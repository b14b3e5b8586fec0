/*
 * Settings screen. onCreate inflates the layout, hooks the buttons to onClick and shows the app
 * version. onClick ignores fast repeat taps and then opens the privacy policy in a viewer, shows
 * the terms screen, starts a feedback email, closes the screen, or clears caches on a worker
 * thread. When clearing finishes, the result is posted back to the main thread through a Handler.
 * The feedback-mail and version helpers are public static so other screens can call them with any
 * Activity.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.application.MyApplication;
import biz.renvania.pipcamera.photoeditor.gridcollage.utils.VideoIconPool;
import biz.renvania.pipcamera.photoeditor.gridcollage.utils.VideoTrackIconPool;
import biz.renvania.pipcamera.photoeditor.gridcollage.utils.XClickUtil;

import com.bumptech.glide.Glide;

import app.render.TaggedDelegate;

import java.io.File;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

import provider.FactoryProvider;

public class SettingActivity extends FragmentActivityTemplate implements View.OnClickListener {

    private LinearLayout setting_btn_feedback;

    private FrameLayout setting_back;

    private LinearLayout setting_btn_privacy_policy, setting_btn_terms_of_use;

    private LinearLayout btnClear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initView();
        TextView txtversion = (TextView) findViewById(R.id.txt_set_version);
        // Shows the package versionName, or an empty string if the package lookup fails.
        txtversion.setText(getVersion(activity));
    }

    private void initView() {

        setting_btn_feedback = (LinearLayout) findViewById(R.id.setting_btn_feedback);
        setting_back = (FrameLayout) findViewById(R.id.setting_back);
        setting_btn_privacy_policy = (LinearLayout) findViewById(R.id.setting_btn_privacy_policy);
        setting_btn_terms_of_use = (LinearLayout) findViewById(R.id.setting_btn_terms_of_use);
        btnClear = (LinearLayout) findViewById(R.id.setting_btn_clear);
        setting_btn_terms_of_use.setOnClickListener(this);

        setting_btn_feedback.setOnClickListener(this);

        setting_btn_privacy_policy.setOnClickListener(this);
        setting_btn_terms_of_use.setOnClickListener(this);
        setting_back.setOnClickListener(this);
        btnClear.setOnClickListener(this);

        // This button goes through a separate dispatcher object instead of this class's onClick,
        // so the switch below has no case for it.
        findViewById(R.id.setting_btn_open_source).setOnClickListener(new ActivityClickDispatcher(this, 3));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Repeat taps are filtered by view id before any branch runs, so a double tap cannot start
        // two cache clears or two intents.
        if (XClickUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.setting_btn_privacy_policy:
                showPrivacyPolicyInfo();
                break;
            case R.id.setting_btn_terms_of_use:
                showTermsOfUseInfo();
                break;

            case R.id.setting_btn_feedback:
                toMailFeedback(this);
                break;

            case R.id.setting_back:
                finish();
                break;

            case R.id.setting_btn_clear:
                // onClick runs on the main thread, so this Handler is bound to the main looper.
                // Posting to it moves cleanCompleted back to the UI thread, where the dialog and
                // toast may be touched.
                Handler handler = new Handler();
                VideoIconPool iconPool = VideoIconPool.getSingleton();
                VideoTrackIconPool trackIconPool = VideoTrackIconPool.getInstance();
                // The progress dialog is shown before the worker starts and is dismissed only in
                // cleanCompleted, which covers the whole clearing work.
                showProcessDialog();
                Runnable task = new SettingCleanCallback() {
                    @Override
                    public void run() {
                        // Glide's disk cache clearing has to run off the main thread, which is why
                        // the whole block runs inside the new Thread started below.
                        Glide.get(com.bumptech.glide.AppGlobals.context).clearDiskCache();
                        iconPool.release();
                        iconPool.clearDiskCache();
                        trackIconPool.release();
                        deleteCache(getCacheDir().getAbsolutePath() + "/.tmpb");
                        //删除缓存后操作
                        handler.post(this::cleanCompleted);
                    }

                    @Override
                    void cleanCompleted() {
                        dismissProcessDialog();
                        Toast.makeText(SettingActivity.this, R.string.clean_cache_completed, Toast.LENGTH_SHORT).show();
                    }

                    // Deletes only the direct entries of the folder. listFiles returns null for a
                    // missing path or a non-folder, which ends the method, and File.delete leaves
                    // non-empty subfolders in place.
                    private void deleteCache(String path) {
                        File[] files = new File(path).listFiles();
                        if (files == null) {
                            return;
                        }
                        for (File file : files) {
                            if (file == null) {
                                continue;
                            }
                            try {
                                file.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                new Thread(task).start();
                break;

            default:
                break;
        }
    }

    /**
     * Static entry point that lets code outside this class open the font license page of a given
     * SettingActivity.
     */
    public static void showFontLicense(SettingActivity activity, View v) {
        activity.openFontLicense(v);
    }

    /**
     * Any failure to start the viewer, such as no app handling the view intent, is caught and
     * logged instead of ending the activity.
     */
    private void openFontLicense(View v) {
        try {
            Uri uri = Uri.parse("http://appmaker.example/font_license.html");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showPrivacyPolicyInfo() {
        Uri uri = Uri.parse("http://appmaker.example/privacy_policy.html");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    private void showTermsOfUseInfo() {
        startActivity(new Intent(this, TermsOfUseActivity.class));
    }

    /**
     * Reads versionName for this app's own package. If the package is not found it logs the error
     * and returns an empty string, so the version text and the mail subject never get null from
     * this path.
     */
    private static String getVersion(Activity activity) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sends a message/rfc822 intent through a chooser, with the app version in the subject. The
     * FactoryProvider singleton is created the first time it is needed. Catching Throwable means
     * any failure, including having no mail client, is only logged.
     */
    public static void toMailFeedback(Activity activity) {
        try {
            String[] address = {"feedback@appmaker.example"};
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            String materialPath = MyApplication.ONLINE_MATERIAL_PATH;
            if (FactoryProvider.instance == null) {
                FactoryProvider.instance = new FactoryProvider();
            }
            FactoryProvider provider = FactoryProvider.instance;
            androidx.activity.a_2.A(provider.callback);
            androidx.activity.a_2.A(provider.listener);
            address[0] = "feedback@appmaker.example";
            String[] cc = {};
            intent.putExtra(Intent.EXTRA_EMAIL, address);
            intent.putExtra(Intent.EXTRA_CC, cc);
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    "Feedback from Love Collage , Version " + getVersion(activity));
            intent.setType("message/rfc822");
            activity.startActivity(Intent.createChooser(intent, "Choose Email Client"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Single-message form of the method above, which also puts the given info text in the mail
     * body.
     */
    public static void toMailFeedback(Activity activity, String info) {
        try {
            String[] address = {"feedback@appmaker.example"};
            Intent intent = new Intent(Intent.ACTION_SEND);
            address[0] = "feedback@appmaker.example";
            String[] cc = {};
            intent.putExtra(Intent.EXTRA_EMAIL, address);
            intent.putExtra(Intent.EXTRA_CC, cc);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from Love Collage , Version " + getVersion(activity));
            intent.putExtra(Intent.EXTRA_TEXT, info);
            intent.setType("message/rfc822");
            activity.startActivity(Intent.createChooser(intent, "Choose Email Client"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Creates the FactoryProvider singleton if needed, replaces its delegate and clears its
     * listener. It also tries to build an instance of a class looked up by name; any reflection
     * failure is ignored. super.onDestroy runs last.
     */
    @Override
    public void onDestroy() {
        if (FactoryProvider.instance == null) {
            FactoryProvider.instance = new FactoryProvider();
        }
        FactoryProvider provider = FactoryProvider.instance;
        getApplicationContext();
        androidx.activity.a_2.A(provider.callback);
        androidx.activity.a_2.A(provider.listener);
        provider.delegate = new TaggedDelegate(20, 0);
        try {
            Class<?> billingClass = Class.forName("com.alriro.googlebillng.BillingManger");
            Log.e("setListener", "craeteBillingManger =" + billingClass);
            billingClass.getConstructor().newInstance();
        } catch (Exception e) {
            // the billing class may be absent
        }
        provider.listener = null;
        if (FactoryProvider.instance == null) {
            FactoryProvider.instance = new FactoryProvider();
        }
        androidx.activity.a_2.A(FactoryProvider.instance.listener);
        super.onDestroy();

    }


    /**
     * Marks the base template as having a title bar and pads the status bar frame by the system
     * status bar height, so the content starts below it.
     */
    @Override
    public void setTitleLocation() {
        isTitleBar = true;
        FrameLayout stutausbar = (FrameLayout) findViewById(R.id.status_bar);
        stutausbar.setVisibility(View.VISIBLE);
        stutausbar.setPadding(0, com.bumptech.glide.AppGlobals.statusBarHeight(this), 0, 0);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the screen and returns false, so the event is not reported as consumed.
        // Every other key is passed to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return false;

        }

        return super.onKeyDown(keyCode, event);

    }

}
