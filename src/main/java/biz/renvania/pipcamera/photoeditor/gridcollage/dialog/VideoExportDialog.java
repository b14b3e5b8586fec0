/*
 * Dialog that exports a collage project as either a video or a single image, then shows progress
 * and the saved result. iniExport must run after onCreate, because it reads the formatters and
 * layouts set up there. Saving calls runCoding, which destroys the live project and lets
 * ExportStartListener launch codingVideo (a VideoRecorder) or startOutImage (a ThumbnailRequest
 * feeding ImageOutputCallback). Both paths end in destroyProjectX, which clears myProjectX,
 * restores the shared scale mode and sizer, and tells the activity that exporting stopped. The
 * back button raises stop flags and leaves dismissal to ExportCancelListener.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.RenderSizer;
import biz.renvania.ffplayerlibx.RenderSizerHolder;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.view.PlayRenderer;
import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.CameraActivity;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.MyProjectX;
import biz.renvania.pipcamera.photoeditor.gridcollage.utils.ImgUtils;
import biz.renvania.pipcamera.photoeditor.gridcollage.utils.SaveFileBean;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.VideoPlayViewX;

import export.ExportTask;
import export.MuxerEncoder;
import export.RecordConfig;
import export.ThumbnailRequest;
import export.VideoRecorder;

import app.render.TaggedDelegate;

import cache.FileHelper;

import render.ObjectPool;

import media.MediaWriter;
import media.SaveResult;
import media.SaveTarget;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.core.VideoCodingListener;
import mobi.alriro.ffplayerlib.core.VideoOutputSize;

/**
 * Video-Export Window
 */
public class VideoExportDialog extends Dialog {

    private TextView txtTitle;

    /**
     * Encoder settings written by DPIItem.select (output size, frame rate, bit rate) and handed to
     * the VideoRecorder in codingVideo.
     */
    private RecordConfig outputConfig = new RecordConfig();

    private ProgressBar progressBar;
    private TextView saveText;
    private TextView saveHintText;
    private VideoPlayViewX playView;
    /**
     * Path shown under the success message; taken from the recorder for video, or from the save
     * step for images.
     */
    private String sharePath;
    /**
     * Bound to the looper of the thread that builds the dialog; export threads and both listeners
     * use it to bring work back to that thread.
     */
    Handler handler = new Handler();

    private DPIItem dpiLow;
    private DPIItem dpiMedium;
    private DPIItem dpiHigh;

    /**
     * Item most recently selected; updateSelect compares the three items against it.
     */
    private DPIItem selectDPI;
    private View imgSaveOk;

    public VideoExportDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private View dipRootLayout;
    private View imgRootLayout;
    private View saveRootLayout;

    /**
     * Records the save outcome: true after a successful save or an encoder error, false after a
     * failed image save.
     */
    private boolean save;
    private boolean isSaving;

    /**
     * H:mm:ss is used for durations of an hour or more and mm:ss for shorter ones; both run in GMT
     * so a millisecond count formats as elapsed time.
     */
    private SimpleDateFormat formatter1;
    private SimpleDateFormat formatter2;

    /**
     * Makes runCoding start the teardown and export at most once per dialog.
     */
    private boolean isStartCoding = false;

    private CameraActivity activity;
    /**
     * Set by iniExport and cleared by destroyProjectX; the export steps check it and return early
     * once it is null.
     */
    MyProjectX myProjectX;

    /**
     * Image export request; it also keeps the previous global sizer so destroyProjectX can put it
     * back.
     */
    ThumbnailRequest pixelOut;

    /**
     * Initializes the export view.
     *
     * @param myProjectX Project to be exported.
     */
    public void iniExport(MyProjectX myProjectX, VideoPlayViewX playView, CameraActivity activity) {
        // Must run after onCreate, since it reads the formatters and the layouts looked up there.
        this.myProjectX = myProjectX;
        this.activity = activity;
        this.playView = playView;

        // Example: 75,000 ms is under 3,600,000 and shows as 01:15, while 3,725,000 ms shows as
        // 1:02:05.
        long d = myProjectX.getDuration();

        SimpleDateFormat format;
        if (d < 3600 * 1000) {
            format = formatter2;
        } else {
            format = formatter1;
        }
        String totalTime = format.format(d);
        TextView tv = findViewById(R.id.txt_total_time);
        String text = "Total time " + totalTime;
        tv.setText(text);

        // Video projects show the resolution choices and the total time; image projects hide both
        // and show the image panel with a different title.
        if (myProjectX.isOutVideoProject()) {
            // Video
            dipRootLayout.setVisibility(View.VISIBLE);
            imgRootLayout.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
        } else {
            text = "Export image ?";
            txtTitle.setText(text);
            dipRootLayout.setVisibility(View.GONE);
            imgRootLayout.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_vdieo_export);

        // Touch-outside and the back key cannot close the dialog, so closing goes through
        // onBackPressedClick, which stops a running encode first.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Determines DPI options based on screen width.
        int width = com.bumptech.glide.DisplayUtil.screenWidth(getContext());
        if (width>= 1080) {
            dpiLow = new DPIItem(R.id.btn_low_dpi, R.id.img_low_done, R.id.txt_low_dpi, VideoOutputSize.DPI_720, 8f);
            dpiMedium = new DPIItem(R.id.btn_medium_dpi, R.id.img_medium_done, R.id.txt_medium_dpi, VideoOutputSize.DPI_1080, 15f);
            dpiHigh = new DPIItem(R.id.btn_high_dpi, R.id.img_high_done, R.id.txt_high_dpi, VideoOutputSize.DPI_1440, 21f);
        } else if (width >= 720) {
            dpiLow = new DPIItem(R.id.btn_low_dpi, R.id.img_low_done, R.id.txt_low_dpi, VideoOutputSize.DPI_640, 6f);
            dpiMedium = new DPIItem(R.id.btn_medium_dpi, R.id.img_medium_done, R.id.txt_medium_dpi, VideoOutputSize.DPI_720, 8f);
            dpiHigh = new DPIItem(R.id.btn_high_dpi, R.id.img_high_done, R.id.txt_high_dpi, VideoOutputSize.DPI_1080, 15f);
        } else {
            dpiLow = new DPIItem(R.id.btn_low_dpi, R.id.img_low_done, R.id.txt_low_dpi, VideoOutputSize.DPI_480, 4f);
            dpiMedium = new DPIItem(R.id.btn_medium_dpi, R.id.img_medium_done, R.id.txt_medium_dpi, VideoOutputSize.DPI_720, 8f);
            dpiHigh = new DPIItem(R.id.btn_high_dpi, R.id.img_high_done, R.id.txt_high_dpi, VideoOutputSize.DPI_960, 10f);
        }

        // Medium is preselected, which also writes its size and bit rate into outputConfig before
        // any click.
        outputConfig.frameRate = 30f;
        dpiMedium.select();

        txtTitle = findViewById(R.id.txt_title);
        imgSaveOk = findViewById(R.id.img_save_ok);
        progressBar = findViewById(R.id.progress_bar);
        saveHintText = findViewById(R.id.save_hint_text);

        // Runs after the medium select so the low and high items show as unselected.
        updateSelect();

        // Each click selects its item and then clears the other two, since select alone never
        // unselects the previous choice.
        dpiLow.setOnClickListener(v -> {
            dpiLow.select();
            updateSelect();
        });
        dpiMedium.setOnClickListener(v -> {
            dpiMedium.select();
            updateSelect();
        });
        dpiHigh.setOnClickListener(v -> {
            dpiHigh.select();
            updateSelect();
        });

        saveText = findViewById(R.id.btn_save);
        findViewById(R.id.btn_back).setOnClickListener(this::onBackPressedClick);
        findViewById(R.id.btn_save).setOnClickListener(this::onSaveClicked);

        formatter1 = new SimpleDateFormat("H:mm:ss", Locale.US);
        formatter1.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        formatter2 = new SimpleDateFormat("mm:ss", Locale.US);
        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        // iniExport and onSaveClicked both need these layouts, so both must run after this point.
        dipRootLayout = findViewById(R.id.dip_root_layout);
        saveRootLayout = findViewById(R.id.save_root_layout);
        imgRootLayout = findViewById(R.id.image_root_layout);
    }

    /**
     * Handles Back button press/click.
     *
     * @param v The clicked view.
     */
    private void onBackPressedClick(View v) {

        // While a video encode is running, the renderer, encoder and recorder are all flagged to
        // stop. Dismissal then waits for the project's destroy event through ExportCancelListener,
        // and destroyProjectX is posted after 1000 ms to trigger that destroy. Before saving,
        // during image export, or after a finished export (when destroyProjectX has nulled both
        // fields), the dialog closes at once.
        if (recorder != null && myProjectX != null) {
            PlayRenderer rd = recorder.renderer;
            if (rd != null) {
                rd.setExportStopFlag(true);
            }
            MuxerEncoder encoder = recorder.encoder;
            if (encoder != null) {
                encoder.stopRequested = true;
            }
            recorder.discarded = true;
            recorder.recording = false;
            myProjectX.addProjectEventListener(new ExportCancelListener(this, myProjectX));
            // destroyProjectX is synchronized and returns once myProjectX is null, so its teardown
            // runs only once even if the encoder's stop or error callback also calls it.
            handler.postDelayed(this::destroyProjectX, 1000);
        } else {
            dismiss();
        }
    }

    /**
     * Starts saving the exported media once save button is clicked.
     *
     * @param v The clicked view.
     */
    private void onSaveClicked(View v) {
        // Dropping the listener makes the save button one-shot; runCoding adds its own guard
        // through isStartCoding.
        v.setOnClickListener(null);

        handler.post(() -> {

                    // runCoding only starts the teardown; the export itself begins later on
                    // another thread, from ExportStartListener.
                    runCoding();
                    txtTitle.setText("Saving…");
                    dipRootLayout.setVisibility(View.GONE);
                    imgRootLayout.setVisibility(View.GONE);
                    saveRootLayout.setVisibility(View.VISIBLE);
                    if (myProjectX.isOutVideoProject()) {
                        String text = "Please do not leave during the saving process！";
                        saveHintText.setText(text);
                    }
                    // Dimmed to show that the button no longer responds.
                    findViewById(R.id.btn_save).setAlpha(0.5f);

                }
        );
    }

    /**
     * Created once in codingVideo and cleared in destroyProjectX; the back handler uses it to tell
     * whether a video encode is under way.
     */
    private VideoRecorder recorder;

    /**
     * Releases the project resources and starts exporting once they are destroyed.
     */
    private void runCoding() {
        // The flag is set before the null check, so even a call without a project blocks later
        // attempts.
        if (isStartCoding) return;
        isStartCoding = true;
        if (myProjectX == null) return;
        myProjectX.disableAutoNotifyChange();
        // Marks the activity as exporting; destroyProjectX later posts activity.stopExported to
        // end that state.
        activity.setInExport(true);
        // Registered before destroy is called, so the destroy event that starts the export cannot
        // fire before the listener exists.
        myProjectX.addProjectEventListener(new ExportStartListener(this, myProjectX));
        myProjectX.destroy();
    }

    /**
     * Runs on the thread started by ExportStartListener once the project's resources are
     * destroyed. It builds a VideoRecorder from outputConfig if none exists, switches the shared
     * scale mode to nearest, asks the project for export render sizes and starts recording. The
     * anonymous listener then reports progress and the result back to the dialog's views.
     */
    final void codingVideo() {

        try {
            // Short pause before building the recorder; any exception, including an interrupted
            // sleep, goes to the catch, which posts a failure toast and tears the project down.
            Thread.sleep(100);

            if (myProjectX == null) {
                return;
            }
            if (recorder == null && outputConfig != null) {
                recorder = new VideoRecorder(myProjectX, outputConfig, handler);
            }
            if (recorder == null) return;

            // Image export switches this to linear instead, and destroyProjectX sets it back to
            // nearest.
            ObjectPool.getInstance().videoScaleMode = GLES20.GL_NEAREST;
            RenderSizer sizer = myProjectX.getExportRenderOptions(recorder);

            recorder.start(new VideoCodingListener() {
                long sTime;

                // Formats with two decimals and a percent sign; for example, 45.5 becomes "45.50
                // %".
                private void updateProgressText(float value) {
                    saveText.setText(String.format(Locale.US, "%.2f", value) + " %");
                }

                @Override
                public void start() {
                    // The recorder may already have been cleared by destroyProjectX before this
                    // callback arrives.
                    if (recorder == null) return;
                    shareUri = recorder.outputUri;
                    sharePath = recorder.outputPath;
                    sTime = System.currentTimeMillis();
                }

                @Override
                public void stop() {
                    // A null project means destroyProjectX has already run, for example after a
                    // cancel, so no success is shown.
                    if (myProjectX == null)
                        return;


                    destroyProjectX();
                    save = true;
                    // showSaveSuccess posts every view change to its view, so it may be called
                    // from this callback's thread.
                    showSaveSuccess();

                }

                @Override
                public void codingProgress(int progress) {
                    // progress is read as tenths of a percent: BigDecimal.valueOf(455, 1) is 45.5,
                    // which shows as 45.50 %.
                    float result = BigDecimal.valueOf(progress, 1)
                            .setScale(2, BigDecimal.ROUND_UP)
                            .floatValue();
                    saveText.post(() -> {
                                updateProgressText(result);
                            }
                    );
                }

                @Override
                public void onError() {
                    // An encoding error still marks save and tears the project down, then shows a
                    // failure label on the save button through a post.
                    save = true;
                    destroyProjectX();
                    saveText.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          saveText.setText("Save Failure");
                                      }
                                  }
                    );
                }
            }, sizer);
        } catch (
                Exception e) {
            e.printStackTrace();
            // The toast is posted to the handler because this catch runs on the export thread.
            handler.postDelayed(this::toastSaveFailure, 100);
            destroyProjectX();
        }


    }

    /**
     * Tells the activity that exporting has stopped.
     */
    private void stopActivityExport() {
        activity.stopExported();
    }

    /**
     * Displays failure toast.
     */
    private void toastSaveFailure() {
        Toast.makeText(getContext(),
                getContext().getResources().getString(R.string.warning_failed_save), Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Largest child count of any layout material, passed to the export render options; it is only
     * ever raised, never reset.
     */
    int inputSpaceSize = 0;

    /**
     * Starts image exporting from project.
     */
    final void startOutImage() {
        // Runs on the ExportStartListener thread. It picks image dimensions from available RAM and
        // the aspect ratio, and records the largest layout child count. It then swaps export
        // render options into the global sizer holder and starts an ExportTask for the
        // ThumbnailRequest, whose ImageOutputCallback receives the bitmap.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Base size of the shorter side and cap of the longer side, chosen by available RAM.
        int imageSize = 1660;
        int imageMaxSize;
        if (myProjectX == null) {

            return;
        }
        // Example: a value of 600 falls in the 500 to 700 band, giving a 1440 base and a 2160 cap.
        // Above 700 the base stays 1660 with a 2660 cap. At 320 or less, or on a low-memory
        // device, the base is 1080 with a 1660 cap.
        long ram = myProjectX.getAvailRam();
        boolean ram_320_500 = 320 < ram && ram <= 500 ? true : false;
        boolean ram_500_700 = 500 < ram && ram <= 700 ? true : false;
        boolean ram_320 = ram <= 320 ? true : false;

        if (ram_320 || com.bumptech.glide.AppGlobals.isLowMemoryDevice) {
            imageSize = 1080;
            imageMaxSize = 1660;
        } else if (ram_320_500) {
            imageSize = 1280;
            imageMaxSize = imageSize * 3 / 2;
        } else if (ram_500_700) {
            imageSize = 1440;
            imageMaxSize = imageSize * 3 / 2;
        } else {
            imageMaxSize = 2660;
        }

        int exportWidth;
        int exportHeight;
        float ratio = myProjectX.getAspectRatio();
        // The ratio acts as height over width: base 1660 with ratio 1.5 gives 1660 wide by 2490
        // high, and ratio 0.5 gives 3320 wide by 1660 high.
        if (ratio > 1) {
            exportWidth = imageSize;
            exportHeight = (int) (exportWidth * ratio);
        } else {
            exportHeight = imageSize;
            exportWidth = (int) (exportHeight / ratio);
        }

        // Clamps the longer side to the cap and keeps the ratio: with a 2660 cap and ratio 0.5,
        // 3320 by 1660 becomes 2660 by 1330.
        if (Math.max(exportHeight, exportWidth) > imageMaxSize) {
            if (exportHeight > exportWidth) {
                exportHeight = imageMaxSize;
                exportWidth = (int) (exportHeight / ratio);
            } else {
                exportWidth = imageMaxSize;
                exportHeight = (int) (exportWidth * ratio);
            }
        }

        ObjectPool.getInstance().videoScaleMode = GLES20.GL_LINEAR;
        // Walks the material tree at timestamp -1 to find the largest child count among layout
        // materials.
        MaterialVisitorAdapter adapter = new MaterialVisitorAdapter() {
            @Override
            public void onLayoutMaterial(LayoutMaterial layoutMaterial) {
                super.onLayoutMaterial(layoutMaterial);
                if (layoutMaterial.getChildSize() > inputSpaceSize) {
                    inputSpaceSize = layoutMaterial.getChildSize();
                }
            }
        };
        PlayTime playTime = new PlayTime().setTimestamp(-1);
        adapter.setVisitTime(playTime);
        myProjectX.getRootMaterial().acceptAction(adapter);


        // Both size arguments receive the longer export side.
        RenderSizer sizer = myProjectX.getExportRenderOptions(inputSpaceSize, Math.max(exportHeight, exportWidth), Math.max(exportHeight, exportWidth));

        // Height is passed before width here.
        pixelOut = new ThumbnailRequest(myProjectX,
                handler,
                exportHeight,
                exportWidth,
                new ImageOutputCallback(this));
        pixelOut.running = true;
        // The current global sizer is saved in the request before it is replaced, and
        // destroyProjectX restores it when the export ends.
        pixelOut.sizeProvider = RenderSizerHolder.getInstance().sizer;
        RenderSizerHolder.getInstance().sizer = sizer;

        // Runs on its own thread over the root material's full duration, starting from 0.
        new Thread(new ExportTask(pixelOut,
                myProjectX.getRootMaterial().getDuration(),
                0
        )).start();

    }

    /**
     * Single teardown point for both export paths, the catch block and the back handler. It
     * restores nearest scaling and the previous global sizer, drops the image renderer, buffer and
     * recorder, and posts stopActivityExport to the handler.
     */
    final synchronized void destroyProjectX() {
        if (myProjectX == null) {
            return;
        }
        ProjectX projectX = myProjectX;
        // Cleared before destroy, so any other caller, including one reached during destroy,
        // returns at the null check.
        myProjectX = null;
        ObjectPool.getInstance().videoScaleMode = GLES20.GL_NEAREST;
        projectX.destroy();
        if (pixelOut != null) {
            RenderSizerHolder.getInstance().sizer = pixelOut.sizeProvider;
            pixelOut.renderer = null;
            pixelOut.buffer = null;
        }
        recorder = null;
        handler.post(this::stopActivityExport);
    }

    /**
     * Shows success message.
     */
    public void showSaveSuccess() {
        // Each update is posted to its own view, so this can be called from export or callback
        // threads.
        progressBar.post(this::hideProgress);

        txtTitle.post(this::setSavedTitleText);

        imgSaveOk.post(this::showSaveOkImageView);

        saveText.post(this::setSavedTextView);

        saveHintText.post(new Runnable() {
            @Override
            public void run() {
                // sharePath is read when the post runs, after the save step has set it.
                saveHintText.setText(sharePath);
            }
        });
    }

    /**
     * Sets saved title once save is complete.
     */
    private void setSavedTitleText() {
        txtTitle.setText("Saved successfully");
    }

    /**
     * Shows when save is complete.
     */
    private void showSaveOkImageView() {
        imgSaveOk.setVisibility(View.VISIBLE);
    }

    /**
     * Displays saved text once save is complete.
     */
    private void setSavedTextView() {
        saveText.setText("Saved");
    }

    /**
     * Hides progress bar once save is complete.
     */
    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Clears every item other than selectDPI, so select must have set selectDPI before this runs.
     */
    private void updateSelect() {
        if (dpiLow != selectDPI) {
            dpiLow.unSelect();
        }
        if (dpiMedium != selectDPI) {
            dpiMedium.unSelect();
        }
        if (dpiHigh != selectDPI) {
            dpiHigh.unSelect();
        }
    }

    /***
     * 根据图片文件获取图片的uri
     */
    public Uri getImageContentUri(Context context, File imageFile) {
        // Looks up the MediaStore image row whose DATA matches the file path. If it is found, the
        // row id is appended to this app's FileProvider uri for the file; otherwise a new row with
        // that path is inserted and its uri returned. A result without an _ID column returns null.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        Uri uri = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                // Closes the cursor before the early return.
                if (id < 0) {
                    cursor.close();
                    return null;
                }
                int baseId = cursor.getInt(id);
                uri = Uri.withAppendedPath(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile), baseId + "");
            }
            cursor.close();
        }

        // Also reached when the cursor is null or has no rows.
        if (uri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            uri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return uri;

    }

    /**
     * Uri of the saved file, taken from the recorder, the media record or the gallery save.
     */
    private Uri shareUri;

    /**
     * Holds one output resolution option.
     */
    public class DPIItem {

        /**
         * Views are found in the dialog's content, so items can only be built after
         * setContentView.
         */
        private View bgView;
        private TextView dipText;
        private View doneView;

        private VideoOutputSize size;
        /**
         * Bit rate in Mbps; select multiplies it by 1,000,000, so 15 becomes 15,000,000.
         */
        private float bitMultiple;

        /**
         * Ctor.
         *
         * @param bgViewId   Resource ID to background view.
         * @param doneViewId Resource ID to done view.
         * @param txtId      Resource ID to text view.
         * @param size       Video size object.
         * @param m          the multiple of Bit rate(X Mbps)
         */
        public DPIItem(int bgViewId, int doneViewId, int txtId, VideoOutputSize size, float m) {
            bgView = findViewById(bgViewId);
            doneView = findViewById(doneViewId);

            dipText = findViewById(txtId);
            this.size = size;
            bitMultiple = m;

            int dpi = size.width;
            // DPI_1440 is labelled 2K; every other size shows its width followed by P.
            if (size == VideoOutputSize.DPI_1440) {
                dipText.setText("2K");
            } else {
                dipText.setText(dpi + "P");
            }

        }

        /**
         * Selects this item in the list.
         */
        public void select() {
            bgView.setSelected(true);
            doneView.setVisibility(View.VISIBLE);
            // Only this item is marked here; callers run updateSelect to clear the others.
            selectDPI = this;
            outputConfig.outputSize = this.size;
            outputConfig.frameRate = 30f;

            outputConfig.bitRate = (int) (bitMultiple * 1000000);
        }

        /**
         * Sets a click listener for this item.
         *
         * @param l Click view listener.
         */
        public void setOnClickListener(@Nullable View.OnClickListener l) {
            bgView.setOnClickListener(l);
        }

        public void unSelect() {
            bgView.setSelected(false);
            doneView.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the exported bitmap, choosing the method by API level.
     */
    public void toSaveImage(Bitmap bitmap) {
        // Runs on the thread started by ImageOutputCallback. API 30 (R) and above use saveImage
        // with a media record; lower versions use ImgUtils.
        int sdkVersion = Build.VERSION.SDK_INT;

        if (sdkVersion >= Build.VERSION_CODES.R) {
            saveImage(bitmap);
        } else {
            saveImageToLowVersion(bitmap);
        }
    }


    /**
     * Saves an image.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void saveImage(Bitmap bitmap) {


        // The date and time fields are appended unpadded in the order year, month, day, hour,
        // minute, second, millisecond, with the month made 1-based.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int Hour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);
        int mSecond = c.get(Calendar.SECOND);
        int mMillisecond = c.get(Calendar.MILLISECOND);


        String name = new StringBuffer(getContext().getString(R.string.path))
                .append("_").append(year).append(month).append(day).append(Hour).append(mMinute).append(mSecond).append(mMillisecond)
                .append(".png")
                .toString();

        // sharePath is the relative path shown to the user after saving.
        sharePath = new StringBuffer("Images/")
                .append(getContext().getString(R.string.path)).append("/")
                .append(name).toString();

        // A relative file holding only the name; since the name ends in .png, the folder checks
        // below resolve to Pictures.
        File recorderPath = new File(name);


        SaveTarget target = new SaveTarget(recorderPath);
        String namespace = getContext().getString(R.string.app_name);

        MediaWriter writer = null;
        if (Build.VERSION.SDK_INT >= 30) {

            if (recorderPath.getAbsolutePath().endsWith(".mp3") || recorderPath.getAbsolutePath().endsWith(".wav"))
                target.folder = "Audio";
            else if (recorderPath.getAbsolutePath().startsWith("Video") || recorderPath.getAbsolutePath().endsWith(".mp4") ||
                    recorderPath.getAbsolutePath().endsWith(".rmvb") || recorderPath.getAbsolutePath().endsWith(".avi"))
                target.folder = "Video";
            else if (recorderPath.getAbsolutePath().startsWith("Pictures") || recorderPath.getAbsolutePath().endsWith(".jpg") ||
                    recorderPath.getAbsolutePath().endsWith(".png"))
                target.folder = "Pictures";
            else
                target.folder = "Downloads";

            // Lazily created shared writer.
            if (TaggedDelegate.instance == null) {
                // Checked again inside the lock in case another thread created the writer
                // meanwhile.
                synchronized (TaggedDelegate.class) {
                    if (TaggedDelegate.instance == null) {
                        TaggedDelegate.instance = new TaggedDelegate(0);
                    }
                }
            }
            writer = TaggedDelegate.instance;
        } else {
            writer = new FileHelper(1);
        }

        // Creates the media entry and returns its uri and a success flag; the bitmap is written to
        // that uri afterwards.
        SaveResult result = writer.insertMediaRecord(getContext(), target);

        OutputStream outputStream = null;
        try {

            outputStream = getContext().getContentResolver().openOutputStream(result.uri);

            // Lossless PNG, where the quality value of 100 is ignored; an IOException is only
            // printed.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The outcome depends on result.success alone, not on whether the write succeeded.
        if (result.success) {
            // Posted because this runs on a worker thread and the handler updates the views.
            handler.post(() -> handleSaveImageResult(result));
        } else {
            save = false;
        }

    }

    /**
     * Handles save image results.
     */
    private void handleSaveImageResult(SaveResult result) {
        shareUri = result.uri;

        showSaveSuccess();
        save = true;
    }

    /**
     * Save image on lower API devices.
     */
    private void saveImageToLowVersion(Bitmap bitmap) {
        Log.e("MyCollage", "saveImageToLowVersion: ");

        // Saves on the calling worker thread, then handles the result on the handler.
        SaveFileBean fileBean = ImgUtils.saveImageToGallery(getContext(), bitmap);
        handler.post(() -> handleLowVersionSave(fileBean));
    }

    /**
     * Handles lower API save result.
     */
    private void handleLowVersionSave(SaveFileBean fileBean) {
        // A success without a uri leaves save unchanged and shows nothing.
        if (fileBean.isSuccess()) {
            shareUri = fileBean.getUri();
            sharePath = fileBean.getPath();
            if (shareUri != null) {
                save = true;
                // Replaces the returned uri with one resolved from MediaStore for the saved path.
                shareUri = getImageContentUri(activity, new File(sharePath));
                showSaveSuccess();
            }
        } else {
            save = false;
        }
    }
}
