/*
 * Lets the user pick a font for the current text material from a three-column grid. onCreateView
 * first gets the shared download manager, then on its first call inflates the view, builds the
 * adapter, preselects and scrolls to the material's current font, and registers the selection
 * listener. Picking an item writes the typeface and its path into the material and requests a
 * render. The fragment pauses, resumes and cancels download tasks with its lifecycle, and releases
 * the adapter on destroy.
 */
package mobi.alriro.systextlib.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.materials.TextMaterial;

import mobi.alriro.sysdownloader.DownloadManager;
import mobi.alriro.systextlib.GridSpaceItemDecoration;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.adapter.TextFontAdapterNew;
import mobi.alriro.systextlib.src.TextFontManager;

public class TextFontEditFragment extends BaseFragment {

    /**
     * Created only once and kept across view creations.
     */
    private TextFontAdapterNew adapter;
    private View rootView;

    /**
     * Obtained once by initDownloadManager and passed into the adapter.
     */
    private DownloadManager downloadManager;

    public static TextFontEditFragment newInstance() {
        TextFontEditFragment fragment = new TextFontEditFragment();
        return fragment;
    }

    private void initDownloadManager(){
        if(downloadManager != null){
            return;
        }
        downloadManager = DownloadManager.getDownloadManager();
    }

    private void initialize(View rootView){
        if(rootView == null){
            return;
        }

        // Consume clicks on the panel background
        rootView.findViewById(R.id.root_layout).setOnClickListener(view -> {
        });

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        if(adapter == null){
            // The adapter takes downloadManager, so onCreateView calls initDownloadManager before
            // initialize.
            adapter = new TextFontAdapterNew(activity, downloadManager);
        }
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),3);
        // The three columns match the GridLayoutManager's span count; both spacings are 15 dp
        // converted to pixels.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, com.bumptech.glide.DisplayUtil.dip2px(activity, 15.0F),
                com.bumptech.glide.DisplayUtil.dip2px(activity, 15.0F)));
        recyclerView.setLayoutManager(layoutManager);

        if(getTextMaterial() == null){
            return;
        }

        String fontName = getTextMaterial().fontName;

        int position = TextFontManager.getInstance(getContext()).indexOf(fontName);

        // A font name that is not in the manager's list leaves the grid with no selection and no
        // scroll.
        if(position == -1){
            return;
        }

        adapter.setSelection(position);
        adapter.notifyItemChanged(position);

        // The scroll is posted instead of run at once; position is effectively final, so the
        // lambda can capture it.
        recyclerView.post(() -> recyclerView.smoothScrollToPosition(position));

    }

    private void setFont(Typeface typeface, String path) {

        if(getTextMaterial() == null){
            return;
        }

        TextMaterial textMaterial = getTextMaterial();
        textMaterial.typeface = typeface;
        // fontName stores the path reported by the adapter, and initialize later looks this value
        // up with indexOf to reselect it.
        textMaterial.fontName = path;

        textMaterial.invalidateText();
        getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);

    }

    private void setListener(){
        // The adapter is non-null here because initialize creates it whenever the view has just
        // been inflated.
        adapter.setOnItemPositionListener(((typeface, path) -> {

            setFont(typeface, path);

        }));
    }

    @Override
    public View getTab() {
        Context context = com.bumptech.glide.AppGlobals.context;
        if(context == null) {
            return null;
        }
        View icon_view = LayoutInflater.from(context).inflate(R.layout.icon_view, null);
        ImageView icon = icon_view.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.text_font_bg);
        return icon_view;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initDownloadManager();
        if(rootView == null){
            rootView = inflater.inflate(R.layout.text_font_view,container,false);
            initialize(rootView);
            setListener();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels all download tasks before releasing the adapter, which also took this manager.
        if(downloadManager != null){
            downloadManager.cancelAllDownloadTasks();
        }
        if(adapter != null){
            adapter.release();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused tasks are resumed in onResume with the same manager.
        if(downloadManager != null){
            downloadManager.pauseAllDownloadTasks();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(downloadManager != null){
            downloadManager.resumeAllDownloadTasks();
        }
    }

    /**
     * Click handler of the page background (TextToolClickListener): it only consumes the click, so
     * it doesn't reach the views below.
     */
    public static void onRootClick(View view) {
    }

    // Entry point of RecyclerPositionTask: the posted scroll to the selected font.
    static void scrollToPosition(RecyclerView view, int position) {
        view.smoothScrollToPosition(position);
    }
}
