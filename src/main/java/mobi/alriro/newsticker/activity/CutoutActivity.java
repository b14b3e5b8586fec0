/*
 * Lets the user cut a shape out of an image and save it as a sticker. The image comes from a
 * shared image stream or from a "uri" string extra. Each onResume while imageUri is set hands the
 * image to the shared TaskManager's single worker thread. The draw, shape, back and cutout
 * buttons, plus a guide overlay shown on first use, send their clicks to listener classes that
 * hold this activity. initCutoutLayout and clearCutoutLayout add and remove the bottom shape
 * panel, and saveCutout writes the result and closes the screen with result 4098.
 */
package mobi.alriro.newsticker.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import app.render.TaggedDelegate;
import handlers.ActivityHandler;
import app.sticker2.CutoutActionClickListener;
import app.sticker2.CutoutShapeItemClickListener;
import app.sticker2.CutoutSlideInRunnable;
import app.sticker2.CutoutSlideOutClickListener;
import app.sticker2.CutoutToggleClickListener;
import camera.UiRunnable;
import tasks.TaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.alriro.cutoutlayout.widget.CutoutShapeLayout;
import mobi.alriro.cutoutlayout.widget.CutoutView;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.newsticker.R;

public class CutoutActivity extends FragmentActivityTemplate {
    public CutoutShapeLayout cutoutLayout;
    public FrameLayout contentLayout;

    public final ArrayList items = new ArrayList();
    public final HashMap itemMap = new HashMap();
    /**
     * Runs the slide-in runnable that initCutoutLayout posts 100 ms after adding the panel.
     */
    public final ActivityHandler handler = new ActivityHandler(this, 1);

    public static final int DEFAULT_STATE = 0;

    public FrameLayout btnDraw;
    public FrameLayout btnShape;
    /**
     * When this is non-null, every onResume submits it to TaskManager again, not only the first
     * one.
     */
    public Uri imageUri;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only a share whose MIME type starts with "image/" reads the stream extra. A share of any
        // other type leaves imageUri null, so onResume loads nothing.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
                if (imageUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    // finish only schedules the close, so the rest of onCreate still runs and
                    // wires up the views.
                    finish();
                }
            }
        } else if ((action = intent.getStringExtra("uri")) != null) {
            imageUri = Uri.parse(action);
        }

        contentLayout = (FrameLayout) findViewById(R.id.cutout_content);

        boolean isFirstUse = false;
        // A missing key reads as null, which is not "1", so it counts as first use. "1" is written
        // at once, so the guide appears only on the first creation.
        String status = getApplicationContext().getSharedPreferences("diy", MODE_PRIVATE).getString("first", null);
        if (!"1".equals(status)) {
            isFirstUse = true;
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("diy", MODE_PRIVATE).edit();
            editor.putString("first", "1");
            editor.apply();
        }

        // The guide image is centred on the content frame, and a tap anywhere on the frame goes to
        // CutoutActionClickListener.
        if (isFirstUse) {
            contentLayout.setVisibility(View.VISIBLE);
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.guide);
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.gravity= Gravity.CENTER;
            contentLayout.addView(imageView,layoutParams1);
            contentLayout.setBackgroundColor(Color.parseColor("#99000000"));
            contentLayout.setOnClickListener(new CutoutActionClickListener(this, 2));
        }

        FrameLayout btnback = (FrameLayout) findViewById(R.id.btn_cutoutback);
        FrameLayout btnCutout = (FrameLayout) findViewById(R.id.btn_cutout);
        btnDraw = (FrameLayout) findViewById(R.id.btn_draw);
        btnShape = (FrameLayout) findViewById(R.id.btn_shape);

        // All four buttons get the ripple first. btnDraw's background is then replaced with the
        // selected colour, so drawing starts marked as the active mode.
        btnback.setBackgroundResource(R.drawable.ripple_bg);
        btnCutout.setBackgroundResource(R.drawable.ripple_bg);
        btnDraw.setBackgroundResource(R.drawable.ripple_bg);
        btnShape.setBackgroundResource(R.drawable.ripple_bg);
        btnDraw.setBackgroundResource(R.color.cutout_btn_selected);

        btnDraw.setOnClickListener(new CutoutToggleClickListener(this));
        btnShape.setOnClickListener(new CutoutActionClickListener(this, 0));
        btnback.setOnClickListener(new CutoutActionClickListener(this, 1));
        btnCutout.setOnClickListener(new CutoutSlideOutClickListener(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        hideSystemUI();
        if (imageUri != null) {
            showProcessDialog();
            Uri anImage = imageUri;

            TaggedDelegate callback = new TaggedDelegate(this, 24);

            // Restart the shared task's single worker thread and submit the image to it
            if (TaskManager.instance == null) {
                TaskManager.instance = new TaskManager();
            }
            TaskManager taskManager = TaskManager.instance;
            ExecutorService executor = taskManager.executor;
            // shutdown refuses new tasks but lets one already running finish. A load from an
            // earlier resume can therefore still complete while the new executor takes over the
            // shared fields.
            if (executor != null) {
                executor.shutdown();
                taskManager.context = null;
            }
            taskManager.executor = Executors.newFixedThreadPool(1);
            taskManager.context = this;
            taskManager.uri = anImage;
            taskManager.maxSize = 800;
            taskManager.mode = 1;
            taskManager.callback = new TaggedDelegate(callback, 21);
            taskManager.executor.submit(new UiRunnable(taskManager, 8));
        }
    }

    /**
     * The panel is built and added only while the reference is null; after clearCutoutLayout the
     * next call builds a new one. Every call hides it, posts the slide-in and reattaches the item
     * click listener.
     */
    public final void initCutoutLayout() {
        if (cutoutLayout == null) {
            cutoutLayout = new CutoutShapeLayout(this);
            FrameLayout.LayoutParams
                    layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            addContentView(cutoutLayout, layoutParams);
        }
        // The panel stays invisible until the runnable posted 100 ms later runs.
        cutoutLayout.setVisibility(View.INVISIBLE);
        CutoutSlideInRunnable r = new CutoutSlideInRunnable(this);
        handler.postDelayed(r, 100);
        cutoutLayout.OnItemClickListner(new CutoutShapeItemClickListener());
    }

    /**
     * Takes the layout off the screen (a slide-out that was just started still plays to its end)
     * and drops the reference, so the next initCutoutLayout builds a fresh layout.
     */
    public static void clearCutoutLayout(CutoutActivity param) {
        ((ViewGroup) param.cutoutLayout.getParent()).removeView(param.cutoutLayout);
        param.cutoutLayout = null;
    }

    /**
     * Saves the part of the picture inside the outline or shape as a new DIY sticker, a PNG in the
     * diySticker folder that the DIY pack lists, and closes the screen with result 4098. Without an
     * outline over the picture nothing is saved and the screen stays.
     */
    public final void saveCutout() {
        CutoutView cutoutView = (CutoutView) findViewById(R.id.cutout_view);
        Bitmap sticker = cutoutView.getCutoutBitmap();
        if (sticker == null) {
            Toast.makeText(this, R.string.cutout_warning_outline, Toast.LENGTH_LONG).show();
            return;
        }
        String packName = com.bumptech.glide.DisplayUtil.packageFolderName(getPackageName());
        // If mkdirs fails, opening the output stream throws. The catch branch then shows the save
        // warning and keeps the screen open.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + packName + "/diySticker");
        dir.mkdirs();
        // The name is the current time in milliseconds, so each save creates a new file unless two
        // saves fall within the same millisecond.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        // Try-with-resources closes the stream on success and on failure. PNG is lossless, so the
        // quality value 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            sticker.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.cutout_warning_save, Toast.LENGTH_LONG).show();
            return;
        }
        // Because 4098 is not RESULT_OK and the Intent is non-null,
        // StickerMenuActivity.onActivityResult handles this result in its else branch.
        setResult(4098, new Intent());
        finish();
    }

    /**
     * These static accessors hand the buttons and the panel to code that holds only an activity
     * reference.
     */
    public static FrameLayout getBtnDraw(CutoutActivity param) {
        return param.btnDraw;
    }

    public static FrameLayout getBtnShape(CutoutActivity param) {
        return param.btnShape;
    }

    public static CutoutShapeLayout getCutoutLayout(CutoutActivity param) {
        return param.cutoutLayout;
    }
}
