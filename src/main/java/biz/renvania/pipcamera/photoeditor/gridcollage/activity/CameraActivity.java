/*
 * Runs a camera and collage editor. onCreate connects the views and listeners to a MyProjectX
 * whose layout material holds the collage cells, then either enters the editor at once or finds
 * the device cameras and places a live CameraMediaPart in the next empty cell. A CameraStrategy,
 * picked from the capture type and the template's cell count, owns the shutter button and the
 * capture listener. Captured or picked files collect in inputMaterials, which iniOlineTemplate
 * feeds back in each time it rebuilds the template. Static bridge methods take the activity as an
 * argument so that dispatcher and runnable objects can call into it.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import app.rate.ExitDialog;
import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.view.panel.MaterialPanel;
import biz.renvania.sysadslib.lib.MaxAdManger;
import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.dialog.VideoExportDialog;
import biz.renvania.pipcamera.photoeditor.gridcollage.materials.MyLayoutMaterial;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.MagazinePuzzleManage;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.AddView;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.CameraSelector;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.FilterView;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.MagazineAdapter;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.MagazineView;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.MenuSelector;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.ShotView;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.VideoPlayViewX;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.SpacePanel;
import builder.MaterialFactory;
import camera.CameraMediaPart;
import camera.CameraUse;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.systextlib.RecordTextView;
import task.BackgroundTaskRunner;

/**
 * The camera and collage editor screen. HomeActivity opens it in camera mode (no extra), where the live
 * camera fills the cells of the layout one shot at a time, or in edit mode ("start_activity_key" =
 * {@link HomeActivity#EDIT_ACTIVITY}), where the pictures come from the gallery.
 */
public class CameraActivity extends FragmentActivityTemplate {

    /**
     * setupCameraStrategy reads this to choose between the picture and video strategies; it starts
     * as Picture.
     */
    public enum CaptureType { Picture, Video }

    /** one camera of the device that the switch button cycles through */
    public static final class ACameraData {
        /**
         * This is the position in the array from getCameraIdList, not the id string; it goes to
         * CameraMediaPart as the camera index.
         */
        public final int index;
        /**
         * A LENS_FACING constant: front-facing gives a 270 rotation in setupCameraPart, and
         * anything else gives 90.
         */
        public final int facing;

        public ACameraData(int index, int facing) {
            this.index = index;
            this.facing = facing;
        }
    }

    /**
     * Created in onCreate without a looper argument, so it posts to the main thread; the UI work
     * that bridges and callbacks hand off goes through it.
     */
    Handler handler;
    ImageView cameraButton;
    View switchCameraButton;
    View backButton;
    View recordUdButton;
    View recordDoneButton;
    View cameraProgress;
    View saveButton;
    View playButton;
    CameraSelector cameraSelector;
    MenuSelector menuSelector;
    TextView videoRecordingTime;
    TextView beautyText;
    TextView playTimeText;
    VideoPlayViewX playView;
    MagazineView gridView;
    MagazineView magazineView;
    FilterView filterView;
    ShotView shotView;
    RecordTextView recordTextView;
    /** The text editor's and the text panel's listener: one, so that they share its colour layer and animator. */
    final CameraTextListener textListener = new CameraTextListener(this);
    View cameraLayout;
    View editLayout;
    View beautyLayout;
    FrameLayout bottomLayout;
    FrameLayout textLayout;

    MyProjectX projectX;
    MyLayoutMaterial layoutMaterial;
    /**
     * Every captured or picked picture, in order. Its size picks the cell for the live camera, and
     * the template loader puts these back into the cells whenever the layout is rebuilt.
     */
    ArrayList<Material> inputMaterials = new ArrayList<>();
    /**
     * Only finishAfterDialog touches this list, clearing it when the exit asks to clear the cache.
     */
    ArrayList<String> recordedList = new ArrayList<>();
    MagazineTemplateLoader templateLoader;
    /**
     * A one-shot action for the next player size change: onPlayerSizeChanged sets it to null
     * before posting it.
     */
    Runnable playSizeChangeRun;
    /**
     * Runs loading work off the main thread: picked media, template views and the load task.
     */
    BackgroundTaskRunner disposeTask;

    /**
     * Null in edit mode, and null again after toEditPhoto(true) closes the camera; every use
     * checks for null first.
     */
    CameraUse cameraUse;
    List<ACameraData> aCameras = new ArrayList<>();
    ACameraData aCamera;
    CaptureType captureType = CaptureType.Picture;
    CameraStrategy cameraStrategy;
    /**
     * Set while the export dialog saves; setInExport also turns touches on the player off and on.
     */
    boolean inExport;
    /**
     * True only between onPlayClick and pause; updatePlayButtonVisibility hides the play button
     * while it is set.
     */
    boolean playing;
    boolean editMode;

    /**
     * For play times under a minute, formatter3 prints seconds and milliseconds: 45,250 ms gives
     * "45.250". For longer times, formatter2 prints minutes and seconds: 75,000 ms gives "01:15".
     * checkProjectTimeUse copies the right one into nowFormatter.
     */
    Format formatter3 = new SimpleDateFormat("s.SSS", Locale.US);
    Format formatter2 = new SimpleDateFormat("mm:ss", Locale.US);
    Format nowFormatter = new SimpleDateFormat("mm:ss", Locale.US);
    {
        // The formatters print play times, not clock times.
        for (Format format : new Format[]{formatter3, formatter2, nowFormatter}) {
            ((SimpleDateFormat) format).setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_camera);
        handler = new Handler();
        disposeTask = new BackgroundTaskRunner();
        cameraButton = findViewById(R.id.camera_button);
        switchCameraButton = findViewById(R.id.switch_camera);
        backButton = findViewById(R.id.btn_back);
        recordUdButton = findViewById(R.id.record_undo);
        recordDoneButton = findViewById(R.id.record_done);
        cameraProgress = findViewById(R.id.camera_progress);
        saveButton = findViewById(R.id.btn_save);
        playButton = findViewById(R.id.btn_play);
        cameraSelector = findViewById(R.id.camera_selector);
        menuSelector = findViewById(R.id.menu_selector);
        videoRecordingTime = findViewById(R.id.video_recording_time);
        beautyText = findViewById(R.id.beauty_text);
        playTimeText = findViewById(R.id.play_time);
        playView = findViewById(R.id.play_view);
        cameraLayout = findViewById(R.id.camera_layout);
        editLayout = findViewById(R.id.edit_layout);
        beautyLayout = findViewById(R.id.beauty_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        textLayout = findViewById(R.id.text_layout);

        backButton.setOnClickListener(new CameraClickDispatcher(this, 1));
        playButton.setOnClickListener(new CameraClickDispatcher(this, 2));
        saveButton.setOnClickListener(new CameraClickDispatcher(this, 3));
        playView.setOnClickListener(new CameraClickDispatcher(this, 4));
        switchCameraButton.setOnClickListener(new CameraSwitchCallback(this));
        recordDoneButton.setOnClickListener(new CameraMediaSwapCallback(this));
        cameraSelector.setSelectorListener(new CameraMediaSelectCallback(this));
        ((SeekBar) findViewById(R.id.beauty_seek)).setOnSeekBarChangeListener(new CameraBeautyCallback(this));
        menuSelector.setSelectorListener(new EditMenuListener());

        // The project must exist before playView.initialize, and layoutMaterial is the same object
        // the project draws, so changes to the cells show up in the player.
        projectX = new MyProjectX();
        layoutMaterial = projectX.getLayoutMaterial();
        projectX.addProjectEventListener(new ProjectUpdateDispatcher(this, 0));
        // One listener object receives the PIP, media, panel, size, layout, add-media and space
        // events, so they all share its state.
        CameraActivityListener listener = new CameraActivityListener(this);
        projectX.setPipChangeListener(listener);
        projectX.setMediaChangeListener(listener);
        playView.initialize(projectX);
        playView.setPanelChangeListener(listener);
        playView.setMaterialPlaySizeChangeListener(listener);
        playView.setLayoutPanelListener(listener);
        playView.setAddMediaListener(listener);
        playView.setSpacePanelListener(listener);
        playView.setTextPanelListener(textListener);
        playView.setVideoPlayListener(new CameraPlayTimeCallback(this));

        // The ad manager may be absent; an interstitial is loaded early so that finishAfterDialog
        // can show one on exit.
        MaxAdManger adManager = MaxAdManger.getInstance();
        if (adManager != null) {
            adManager.loadMaxInterAd(this);
        }

        // A missing extra defaults to CAMERA_ACTIVITY, so any caller that leaves it out gets
        // camera mode.
        editMode = getIntent().getIntExtra(GalleryActivity.START_ACTIVITY_KEY, HomeActivity.CAMERA_ACTIVITY)
                == HomeActivity.EDIT_ACTIVITY;
        if (editMode) {
            // Edit mode builds template 0 and opens the editor with false because there is no
            // camera to close; the follow-up action is posted so that it runs after onCreate
            // returns.
            iniOlineTemplate(0);
            toEditPhoto(false);
            handler.post(new CameraActionRunnable(this, 2));
        } else {
            // In camera mode the order matters: findCameras sets aCamera, which setupCameraPart
            // reads. setupCameraPart runs while cameraStrategy is still null, so
            // setupCameraStrategy is the step that attaches the capture listener.
            projectX.setCamera(true);
            findCameras();
            setupCameraPart();
            setupCameraStrategy();
        }
    }

    /** The gallery picks a picture; edit mode opens it for the first cell. */
    private void startGallery() {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra(GalleryActivity.START_ACTIVITY_KEY, GalleryActivity.SELECT_SINGLE);
        // The request code is the same SELECT_SINGLE that onActivityResult checks, so other
        // results are ignored.
        startActivityForResult(intent, GalleryActivity.SELECT_SINGLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data goes on. A missing URI or a URI that gives no file
        // path is dropped, and the path is handed to disposeTask so the work runs off the main
        // thread.
        if (requestCode == GalleryActivity.SELECT_SINGLE && resultCode == RESULT_OK && data != null) {
            String uri = data.getStringExtra(GalleryActivity.SELECT_SINGLE_RESULT_URI_KEY);
            String path = uri == null ? null : com.bumptech.glide.DisplayUtil.uriToPath(this, Uri.parse(uri));
            if (path != null) {
                disposeTask.execute(new MultiArgRunnable(5, this, path));
            }
        }
    }

    private void findCameras() {
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] ids = manager.getCameraIdList();
            // i is the position in the id list, and a null LENS_FACING counts as back-facing. For
            // example, ids ["0","1"] with back and front lenses give [(0,BACK),(1,FRONT)].
            for (int i = 0; i < ids.length; i++) {
                Integer facing = manager.getCameraCharacteristics(ids[i]).get(CameraCharacteristics.LENS_FACING);
                aCameras.add(new ACameraData(i, facing == null ? CameraCharacteristics.LENS_FACING_BACK : facing));
            }
        } catch (CameraAccessException | RuntimeException e) {
            e.printStackTrace();
        }
        // Makes sure aCamera is never null afterwards: with no camera found, index 0 counted as
        // back-facing is used.
        if (aCameras.isEmpty()) {
            aCameras.add(new ACameraData(0, CameraCharacteristics.LENS_FACING_BACK));
        }
        aCamera = aCameras.get(0);
    }

    private String outputPath() {
        File dir = new File(com.bumptech.glide.AppGlobals.filesPath, "camera");
        // The directory is created if it is missing, and the path is returned whatever mkdirs
        // reports.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Builds the camera for aCamera in the next empty cell of the default layout. */
    void setupCameraPart() {
        // With no cells yet, the current template is built first, so moveCameraPart has a cell to
        // fill.
        if (layoutMaterial.getChildSize() == 0) {
            iniOlineTemplate(projectX.getMagazineNumber());
        }
        Integer rotation = aCamera.facing == CameraCharacteristics.LENS_FACING_FRONT ? 270 : 90;
        // Asks for an 800 by 800 preview at display rotation 0 from the camera at aCamera.index,
        // writing output under the camera directory.
        CameraMediaPart part = new CameraMediaPart(handler, new Size(800, 800), aCamera.index, rotation,
                Surface.ROTATION_0, outputPath());
        part.cameraSource.errorListener = new CameraErrorCallback(this);
        cameraUse = new CameraUse(part);
        // The camera goes into the cell after the last picture: after two shots inputMaterials has
        // size 2, so the third cell, index 2, gets the live camera.
        moveCameraPart(inputMaterials.size());
        cameraUse.openCamera(this);
    }

    /** Puts the live camera into the cell at index. */
    void moveCameraPart(int index) {
        // Does nothing without a camera or when every cell is already filled; with four cells,
        // index 4 returns here.
        if (cameraUse == null || index >= layoutMaterial.getChildSize()) {
            return;
        }
        Material child = layoutMaterial.getChild(index);
        // Only an empty-space cell takes the camera; any other kind of child is left alone.
        if (child instanceof SpaceMaterial) {
            Material media = MaterialFactory.createMaterial(cameraUse.cameraPart.getMediaPath());
            media.setMediaPart(cameraUse.cameraPart);
            // the live feed has no time range of its own: it shows at every play time
            media.setInfinite(true);
            // Deletes older camera children backwards, so removing one does not shift the indices
            // still to be checked and a cell never shows two live feeds.
            for (int i = child.getChildSize() - 1; i >= 0; i--) {
                if (child.getChild(i).getMediaPart() instanceof CameraMediaPart) {
                    child.delChild(i);
                }
            }
            child.addChild(media);
            // On the first call from setupCameraPart the strategy does not exist yet, and
            // setupCameraStrategy attaches the listener later.
            if (cameraStrategy != null) {
                cameraUse.cameraPart.setCaptureListener(cameraStrategy.captureListener);
            }
            projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
        }
    }

    /** Builds the strategy for the capture type: grid fills the cells one by one, slide collects shots. */
    void setupCameraStrategy() {
        // A template with more than one image is treated as a grid, filled cell by cell; a
        // single-image template uses the slide strategy.
        boolean grid = MagazinePuzzleManage.getSingleManager(this).getPuzzleRes(projectX.getMagazineNumber()).getImageNumber() > 1;
        if (captureType == CaptureType.Video) {
            cameraStrategy = grid ? new VideoGridStrategy(this) : new VideoSlideStrategy(this);
        } else {
            cameraStrategy = grid ? new PicGridStrategy(this) : new PicSlideStrategy(this);
        }
        // Rebinds the shutter button to the new strategy, so a leftover stop-recording listener
        // from a video strategy is replaced.
        CameraStrategy.resetCameraButtonListener(cameraStrategy);
        if (cameraUse != null) {
            cameraUse.cameraPart.setCaptureListener(cameraStrategy.captureListener);
        }
    }

    /** Leaves the capture screen for the editor. */
    void toEditPhoto(boolean fromCamera) {
        cameraLayout.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        menuSelector.showAdd();
        saveButton.setVisibility(View.VISIBLE);
        // Once camera mode is off, updatePlayButtonVisibility can show the play button for a video
        // project.
        projectX.setCamera(false);
        // Only a switch from the camera closes it and stops its thread; setting cameraUse to null
        // stops the click and move paths from using a closed camera.
        if (fromCamera && cameraUse != null) {
            cameraUse.closeCamera();
            cameraUse.stopBackgroundThread();
            cameraUse = null;
        }
        // posted: the slider goes under the grid tab once the tabs are laid out
        menuSelector.post(menuSelector::runGridSelect);
        // Shows the grid view straight away, without waiting for the posted tab selection above.
        new EditMenuListener().selectGrid();
    }

    /** Puts the captured or picked files into the layout: into the cell now, or into a full template on finish. */
    void swapMedia(SpaceMaterial space, List<String> paths, boolean finish) {
        // Each path becomes a material added to inputMaterials. When finish is false the cell is
        // emptied and refilled for each path, so with paths [a, b] the cell ends up holding b
        // while both are recorded.
        for (String path : paths) {
            Material material = MaterialFactory.createMaterial(MaterialFactory.createMediaPath(path));
            inputMaterials.add(material);
            if (!finish) {
                for (int i = space.getChildSize() - 1; i >= 0; i--) {
                    space.delChild(i);
                }
                space.addChild(material);
            }
        }
        // On finish the cell is left as it is and the whole template is rebuilt from every
        // recorded picture.
        if (finish) {
            iniOlineTemplate(projectX.getMagazineNumber());
        }
    }

    /** Rebuilds the layout from template index with the pictures already taken. */
    void iniOlineTemplate(int index) {
        // The number is stored before building, so later rebuilds and setupCameraStrategy read the
        // same template.
        projectX.setMagazineNumber(index);
        if (templateLoader == null) {
            // Built once with the application context and reused; it gets the current picture list
            // before every build.
            templateLoader = new MagazineTemplateLoader(getApplicationContext());
        }
        templateLoader.setInputMaterials(inputMaterials);
        templateLoader.buildLayout(layoutMaterial, 0, index);
        // the loader leaves no padding: a layout style takes the border that usePadding says
        if (layoutMaterial.isUsePadding() && index < MagazinePuzzleManage.getSingleManager(this).getPipMagazineOffset()) {
            useLayoutPadding();
        }
        // Tells the layout its child count changed before the project redraws, so the player sees
        // the new cells.
        layoutMaterial.notifyUpdateChildCount();
        projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
    }

    void pause() {
        if (playing) {
            playing = false;
            playView.pause();
        }
        // Runs even when nothing was playing, so the play button always matches the current state.
        updatePlayButtonVisibility(this);
    }

    void setLayoutRatio(float ratio) {
        projectX.setAspectRatio(ratio);
        projectX.notifyProjectEvent(ProjectEvent.ASPECT_RATIO_CHANGE);
    }

    void useLayoutPadding() {
        layoutMaterial.setUsePadding(true);
        // Layout and space padding both use 12; unLayoutPadding sets both back to 0.
        layoutMaterial.setLayoutPadding(12);
        layoutMaterial.setSpacePadding(12);
    }

    void unLayoutPadding() {
        layoutMaterial.setUsePadding(false);
        layoutMaterial.setLayoutPadding(0);
        layoutMaterial.setSpacePadding(0);
    }

    /** The export dialog is saving: playback and touches wait until it ends. */
    public void setInExport(boolean inExport) {
        this.inExport = inExport;
        // Playback stops before touches are turned off, so export never starts while the preview
        // plays.
        if (inExport) {
            pause();
        }
        playView.setTouchEnable(!inExport);
    }

    /** The export dialog finished or was cancelled. */
    public void stopExported() {
        setInExport(false);
        // Asks for a new frame once touches come back, so the preview shows the current project.
        projectX.notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
    }

    private void showBottom(View view) {
        // The bottom area holds one panel at a time, and the beauty controls are hidden unless
        // selectBeauty shows them again after this call.
        bottomLayout.removeAllViews();
        beautyLayout.setVisibility(View.GONE);
        if (view != null) {
            bottomLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** The editor's menu: grid layouts, PIP frames, filters, text and beauty. */
    final class EditMenuListener implements MenuSelector.MenuListener, AddView.AddListener {
        @Override
        public void selectGrid() {
            // The grid and frame views are built once and then reused, so each keeps its scroll
            // position and its listener.
            if (gridView == null) {
                gridView = new MagazineView(CameraActivity.this, disposeTask, MagazineAdapter.StyleType.GRID);
                gridView.setMagazineListener(new CameraPuzzleSelectCallback(CameraActivity.this));
            }
            showBottom(gridView);
        }

        @Override
        public void selectFrame() {
            if (magazineView == null) {
                magazineView = new MagazineView(CameraActivity.this, disposeTask, MagazineAdapter.StyleType.PIP);
                magazineView.setMagazineListener(new CameraPuzzleSelectCallback(CameraActivity.this));
            }
            showBottom(magazineView);
        }

        @Override
        public void selectFilter() {
            // The filter view is rebuilt on every selection, so it always reflects the current
            // project and layout.
            filterView = new FilterView(CameraActivity.this, projectX, layoutMaterial);
            showBottom(filterView);
        }

        @Override
        public void selectAdd() {
            // A new add view each time, with this listener receiving its addText call.
            AddView addView = new AddView(CameraActivity.this);
            addView.setAddListener(this);
            showBottom(addView);
        }

        @Override
        public void selectBeauty() {
            showBottom(null);
            beautyLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void addText() {
            // Goes through the listener shared with the text panel, so the editor and the panel
            // use the same state.
            textListener.openTextEditor(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key takes the same path as the on-screen back button, and
            // returning true stops the default finish.
            onBackClick(this, backButton);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops playback and brings the play button back.
        pause();
    }

    @Override
    public void onDestroy() {
        // The camera and its thread are released before the player and the project they feed.
        if (cameraUse != null) {
            cameraUse.closeCamera();
            cameraUse.stopBackgroundThread();
        }
        playView.release();
        projectX.destroy();
        super.onDestroy();
    }

    /** Asks through the exit dialog before leaving. */
    private void showExitDialog() {
        ExitDialog dialog = new ExitDialog(this);
        dialog.show();
        dialog.cancelButton.setOnClickListener(new ActivityClickDispatcher(dialog, 0));
        // The OK action is posted to the handler, so it runs after the click handling has
        // finished.
        dialog.okButton.setOnClickListener(v -> handler.post(new CameraExitDialogRunnable(this, dialog, 2)));
    }

    // ---- bridges that the dispatchers call ----

    static void onPauseClickPlay(CameraActivity activity, View view) {
        activity.pause();
    }

    static void onBackClick(CameraActivity activity, View view) {
        // An open text editor is closed first; the exit dialog only appears when no text layout is
        // showing.
        if (activity.textLayout.getVisibility() == View.VISIBLE) {
            clearRecordText(activity);
        } else {
            activity.showExitDialog();
        }
    }

    static void onPlayClick(CameraActivity activity, View view) {
        // playing is set before play, so the button update below hides the play button.
        activity.playing = true;
        // The project plays once: at its end the player seeks back to 0 and the play button returns.
        activity.playView.getMaterialPlayView().setLoopPlay(false);
        activity.playView.getMaterialPlayView().setPlayListener(new biz.renvania.ffplayerlibx.player.MaterialPlayer.PlayListener() {
            public void onPause() {
            }

            public void onPlay() {
            }

            public void onPlayBack() {
                // pause is posted to the handler, so playing and the button change on the main
                // thread.
                activity.handler.post(activity::pause);
            }
        });
        activity.playView.play();
        updatePlayButtonVisibility(activity);
    }

    static void onSaveClick(CameraActivity activity, View view) {
        // Playback stops before the export dialog opens; showing the dialog is posted for a later
        // turn of the handler.
        activity.pause();
        VideoExportDialog dialog = new VideoExportDialog(activity, R.style.ExportDialog);
        activity.handler.post(new MultiArgRunnable(6, activity, dialog));
    }

    static void clickPausePlay(CameraActivity activity, View view) {
        if (activity.playing) {
            onPauseClickPlay(activity, view);
        } else if (activity.projectX.isOutVideoProject()) {
            onPlayClick(activity, view);
        }
    }

    static void noopClick(View view) {
    }

    static void hidePlayMask(CameraActivity activity) {
        activity.playButton.setVisibility(View.GONE);
    }

    static void initPlayerNow(CameraActivity activity) {
        activity.playView.onResume();
    }

    static void onResumeLoadEdit(CameraActivity activity) {
        activity.startGallery();
    }

    static void onResumeLoadMagazine(CameraActivity activity) {
        activity.iniOlineTemplate(activity.projectX.getMagazineNumber());
    }

    static void showDownloadFailed(CameraActivity activity) {
        Toast.makeText(activity, R.string.download_fail, Toast.LENGTH_SHORT).show();
    }

    static void pausePlayIfPlaying(CameraActivity activity) {
        activity.pause();
    }

    static void pauseWaitSources(CameraActivity activity) {
        activity.projectX.waitPlaySources();
    }

    static void resumePlaySources(CameraActivity activity) {
        activity.projectX.unWaitPlaySources();
    }

    static void notifyRatioRender(CameraActivity activity) {
        activity.projectX.notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
    }

    static void postProgressDone(CameraActivity activity) {
        activity.dismissProcessDialog();
    }

    static void postDownloadDone(CameraActivity activity) {
        activity.handler.post(new CameraActionRunnable(activity, 12));
    }

    static void onDownloadComplete(CameraActivity activity) {
        activity.dismissProcessDialog();
        activity.iniOlineTemplate(activity.projectX.getMagazineNumber());
    }

    static void checkProjectTimeUse(CameraActivity activity) {
        // Under 60,000 ms the play time prints as seconds and milliseconds, and anything longer as
        // minutes and seconds; a 90,000 ms project gets formatter2.
        activity.nowFormatter = activity.projectX.getDuration() < 60000 ? activity.formatter3 : activity.formatter2;
        updatePlayButtonVisibility(activity);
    }

    static void showMagazineAfterInit(CameraActivity activity) {
        activity.menuSelector.runPIPSelect();
    }

    static void onDownloadFinished(CameraActivity activity) {
        activity.dismissProcessDialog();
    }

    static void refreshAfterActivityResult(CameraActivity activity) {
        activity.playView.unSelectMaterial();
        activity.projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
        checkProjectTimeUse(activity);
    }

    static void showPlayMask(CameraActivity activity) {
        activity.playButton.setVisibility(View.VISIBLE);
    }

    static void updatePlayButtonVisibility(CameraActivity activity) {
        // The button shows only for a video project outside camera mode while paused. A
        // picture-only project, camera mode, or playback in progress hides it.
        boolean video = activity.projectX.isOutVideoProject() && !activity.projectX.isCamera();
        activity.playButton.setVisibility(video && !activity.playing ? View.VISIBLE : View.GONE);
    }

    static void showNoInternet(CameraActivity activity) {
        Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
    }

    static void unselectIfNotDecor(CameraActivity activity) {
        activity.playView.unSelectMaterial();
    }

    static void toastNoInternet(CameraActivity activity) {
        Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
    }

    static void selectGridAfterLoad(CameraActivity activity) {
        activity.menuSelector.runGridSelect();
    }

    static void clearCacheAndExit(CameraActivity activity, ExitDialog dialog) {
        dialog.dismiss();
        // The exit is deferred with clearCache true so that finishAfterDialog empties
        // recordedList; dismissAndExit passes false.
        activity.handler.post(new DeferredAdRunnable(activity, true, dialog));
    }

    static void showProcessAfterDialog(CameraActivity activity, ExitDialog dialog) {
        dialog.dismiss();
        activity.showProcessDialog();
    }

    static void dismissAndExit(CameraActivity activity, ExitDialog dialog) {
        dialog.dismiss();
        activity.handler.post(new DeferredAdRunnable(activity, false, dialog));
    }

    static void finishAfterDialog(CameraActivity activity, boolean clearCache, ExitDialog dialog) {
        if (clearCache) {
            activity.recordedList.clear();
        }
        MaxAdManger adManager = MaxAdManger.getInstance();
        // Exactly one finish happens: through the ad's close or failure callback when an ad shows,
        // or directly when there is no manager or showMaxInter returns false.
        if (adManager == null || !adManager.showMaxInter(new MaxAdManger.InsertCloseListener() {
            @Override
            public void onClose() {
                activity.finish();
            }

            @Override
            public void onAdFailed() {
                activity.finish();
            }
        })) {
            activity.finish();
        }
    }

    static void dismissDialogOnClick(ExitDialog dialog, View view) {
        dialog.dismiss();
    }

    static void runLoadTask(CameraActivity activity, boolean showProcess) {
        if (showProcess) {
            activity.showProcessDialog();
        }
        activity.disposeTask.execute(new CameraActionRunnable(activity, 3));
    }

    static void onPanelChanged(CameraActivity activity, MaterialPanel panel) {
        activity.pause();
    }

    static void onPlayerSizeChanged(CameraActivity activity, int width, int height, int container, int content) {
        // The action is cleared before it is posted, so a second size change does not run it
        // again; the size arguments are not used.
        Runnable run = activity.playSizeChangeRun;
        activity.playSizeChangeRun = null;
        if (run != null) {
            activity.handler.post(new MultiTargetRunnable(run, 0));
        }
    }

    static void clearRecordText(CameraActivity activity) {
        // Releases the text view before removing it, then nulls the field and asks for a material
        // change so the player redraws without the editor.
        activity.recordTextView.release();
        activity.textLayout.removeAllViews();
        activity.textLayout.setVisibility(View.GONE);
        activity.recordTextView = null;
        activity.projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
    }

    static void onLayoutPanelCancelled(CameraActivity activity) {
        activity.playView.unSelectMaterial();
    }

    static void showSwapPanelFor(CameraActivity activity, SpacePanel panel, Material material) {
        activity.playView.showSwapPanel(material.getParent(), material, panel.getLongTouchPoint());
    }

    static void onAddMediaRequest(CameraActivity activity, Material material) {
        // Remembers the empty cell that asked, so the picked picture lands there; any other
        // material still opens the gallery but with no target cell.
        if (material instanceof SpaceMaterial) {
            activity.projectX.setAddMediaSpacePart((SpaceMaterial) material);
        }
        activity.startGallery();
    }

    static void onPipPartsChanged(CameraActivity activity, List addPartList, List removePartList) {
        activity.projectX.notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
    }

    static void postRecordRefresh(CameraActivity activity) {
        activity.handler.post(new CameraActionRunnable(activity, 13));
    }

    /** The picked picture goes into the cell that asked for it, or into the first cell. */
    static void swapPickedMedia(CameraActivity activity, String path) {
        SpaceMaterial space = activity.projectX.getAddMediaSpacePart();
        // When no cell was remembered, the first child is used, but only if it is an empty-space
        // cell.
        if (space == null && activity.layoutMaterial.getChildSize() > 0
                && activity.layoutMaterial.getChild(0) instanceof SpaceMaterial) {
            space = (SpaceMaterial) activity.layoutMaterial.getChild(0);
        }
        if (space != null) {
            List<String> paths = new ArrayList<>();
            paths.add(path);
            activity.swapMedia(space, paths, false);
            activity.layoutMaterial.notifyUpdateChildCount();
            activity.projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
            // The target is cleared after use, so the next pick does not go back into the same
            // cell without a new request.
            activity.projectX.setAddMediaSpacePart(null);
        }
        // The follow-up is posted whether or not a cell took the picture.
        activity.handler.post(new CameraActionRunnable(activity, 16));
    }

    static void showExportDialog(CameraActivity activity, VideoExportDialog dialog) {
        dialog.show();
        dialog.iniExport(activity.projectX, activity.playView, activity);
    }

    static void onProjectChanged(CameraActivity activity, ProjectX projectX, ProjectEvent event) {
        // Only material changes post the refresh; ratio and render events pass through without it.
        if (event == ProjectEvent.MATERIAL_CHANGE) {
            activity.handler.post(new CameraActionRunnable(activity, 13));
        }
    }

    static void updateVideoPlayBottomMargin(CameraActivity activity, RelativeLayout.LayoutParams params, ValueAnimator animator) {
        // The animated value is a Float: it is unboxed and then truncated, so 12.9 becomes a
        // margin of 12.
        params.bottomMargin = (int) (float) animator.getAnimatedValue();
        activity.findViewById(R.id.play_layout).setLayoutParams(params);
    }

    static void updateCameraButtonSize(CameraActivity activity, RelativeLayout.LayoutParams params, ValueAnimator animator) {
        // Width and height take the same truncated value, so the shutter button stays square while
        // it animates.
        int size = (int) (float) animator.getAnimatedValue();
        params.width = size;
        params.height = size;
        activity.cameraButton.setLayoutParams(params);
    }

    static void updateKeyboardTopMargin(CameraActivity activity, RelativeLayout.LayoutParams params, ValueAnimator animator) {
        params.topMargin = (int) (float) animator.getAnimatedValue();
        activity.textLayout.setLayoutParams(params);
    }

    static void updateKeyboardBottomMargin(CameraActivity activity, RelativeLayout.LayoutParams params, ValueAnimator animator) {
        params.bottomMargin = (int) (float) animator.getAnimatedValue();
        activity.textLayout.setLayoutParams(params);
    }

    /** Camera sizes by width. */
    public static int compareSizeWidth(Size a, Size b) {
        // Sorts in ascending order of width only; heights are ignored, and Integer.compare avoids
        // the overflow that subtracting widths could cause.
        return Integer.compare(a.getWidth(), b.getWidth());
    }

    /** What the shutter does: take pictures or record videos, into the cells one by one or as a strip of shots. */
    public abstract static class CameraStrategy {
        public final CameraActivity activity;
        /**
         * While set, onCameraButtonClick ignores the shutter, so a new capture cannot start while
         * one is still in progress.
         */
        public boolean processing;
        /**
         * Each concrete strategy's constructor sets it; setupCameraStrategy and moveCameraPart
         * hand it to the camera part.
         */
        camera.CaptureListener captureListener;

        CameraStrategy(CameraActivity activity) {
            this.activity = activity;
        }

        /** The capture has begun: show it on the screen. */
        public abstract Object runCaptureStart();

        /** The last shot's picture on the undo button. */
        public void setShotIcon(String path) {
            // The shot view is made on the first shot and then kept, so every later shot is added
            // to the same view.
            if (activity.shotView == null) {
                activity.shotView = new ShotView(activity);
            }
            activity.shotView.addShotMediaPath(path);
        }

        public static void onCameraButtonClick(CameraStrategy strategy, View view) {
            // Nothing happens while a capture is in progress or when there is no camera, as in
            // edit mode.
            if (!strategy.processing && strategy.activity.cameraUse != null) {
                strategy.activity.cameraUse.startCapture();
            }
        }

        public static void resetCameraButtonListener(CameraStrategy strategy) {
            strategy.activity.cameraButton.setOnClickListener(new ActivityClickDispatcher(strategy, 1));
        }

        public static void updateCameraButtonScale(CameraStrategy strategy, RelativeLayout.LayoutParams params, ValueAnimator animator) {
            // Only the scale is animated; the layout params passed in are not used.
            float scale = (float) animator.getAnimatedValue();
            strategy.activity.cameraButton.setScaleX(scale);
            strategy.activity.cameraButton.setScaleY(scale);
        }
    }

    /** Each picture fills the next empty cell. */
    public static class PicGridStrategy extends CameraStrategy {
        PicGridStrategy(CameraActivity activity) {
            super(activity);
            captureListener = new PicGridCaptureCallback(this);
        }

        @Override
        public Object runCaptureStart() {
            // Shows the progress indicator and returns null, because a picture capture has no
            // timer thread.
            activity.cameraProgress.setVisibility(View.VISIBLE);
            return null;
        }
    }

    /** Pictures are collected; Done puts them into the layout. */
    public static class PicSlideStrategy extends CameraStrategy {
        PicSlideStrategy(CameraActivity activity) {
            super(activity);
            captureListener = new PicSlideCaptureCallback(this);
        }

        @Override
        public Object runCaptureStart() {
            activity.cameraProgress.setVisibility(View.VISIBLE);
            return null;
        }
    }

    /** The shutter starts a recording and the button stops it. */
    public abstract static class VideoStrategy extends CameraStrategy {
        VideoStrategy(CameraActivity activity) {
            super(activity);
        }

        /** Shows the recording time, ticked on the returned thread's looper. */
        @Override
        public HandlerThread runCaptureStart() {
            activity.videoRecordingTime.setVisibility(View.VISIBLE);
            // Changes the shutter icon and rebinds the button to stop, so the next tap ends the
            // recording instead of starting another.
            activity.cameraButton.setImageResource(R.mipmap.ic_camera_shutter_video);
            activity.cameraButton.setOnClickListener(new VideoStrategyClickListener(this, 1));
            // The thread starts here and keeps running until whoever receives it quits it; nothing
            // in this class stops it.
            HandlerThread thread = new HandlerThread("RecordTime");
            thread.start();
            return thread;
        }

        public static void onVideoCameraClick(VideoStrategy strategy, View view) {
            onCameraButtonClick(strategy, view);
        }

        public static void onVideoStopClick(VideoStrategy strategy, View view) {
            if (strategy.activity.cameraUse != null) {
                strategy.activity.cameraUse.stopCapture();
            }
            // Binds the start action back, so the next tap begins a new recording.
            strategy.activity.cameraButton.setOnClickListener(new VideoStrategyClickListener(strategy, 0));
        }
    }

    public static class VideoGridStrategy extends VideoStrategy {
        VideoGridStrategy(CameraActivity activity) {
            super(activity);
            // Grid and slide recording share the same start and stop behaviour and differ only in
            // which capture listener they pass to the camera part.
            captureListener = new GridCaptureListener(this);
        }
    }

    public static class VideoSlideStrategy extends VideoStrategy {
        VideoSlideStrategy(CameraActivity activity) {
            super(activity);
            captureListener = new SlideCaptureListener(this);
        }
    }
}
