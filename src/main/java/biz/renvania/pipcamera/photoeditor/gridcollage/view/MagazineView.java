/*
 * Shows the collage layout resources as a horizontal strip and turns each tap into either a
 * download or a selection. Tapping an online resource whose file is not on disk starts
 * PuzzleDownloader with three MagazineViewTask callbacks. Each callback only re-posts another
 * MagazineViewTask to this view. That second task clears the item's downloading flag, redraws its
 * row and may show a toast on the UI thread. Tapping a local or already downloaded resource goes
 * to MagazineListener and moves the adapter's highlight.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aspect.ScaleType;
import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.OnLinePuzzleRes;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.PuzzleDownloader;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.PuzzleRes;
import biz.renvania.pipcamera.photoeditor.gridcollage.utils.FileUtils;
import task.BackgroundTaskRunner;

import mobi.alriro.systextlib.HorizontalItemDecoration;

public class MagazineView extends FrameLayout {

    private MagazineAdapter adapter;
    private RecyclerView recyclerView;
    private BackgroundTaskRunner disposeTask;

    /**
     * Runnable that picks one of six private methods by StepInfo, so one class serves both the
     * downloader callbacks and the posted follow-ups. Codes 2, 3 and 4 are handed to the
     * downloader, and they post codes 5, 0 and 1 in that order. For example, a code 3 callback
     * posts code 0, which shows the download-failure toast. Renumbering a case means both ends of
     * each pair must change together.
     */
    private static class MagazineViewTask implements Runnable {
        private MagazineView magazineView;
        private OnLinePuzzleRes onLinePuzzleRes;
        private int positionInfo;
        private int StepInfo;

        MagazineViewTask(MagazineView magazineView, OnLinePuzzleRes onLinePuzzleRes, int positionInfo, int StepInfo) {
            this.magazineView = magazineView;
            this.onLinePuzzleRes = onLinePuzzleRes;
            this.positionInfo = positionInfo;
            this.StepInfo = StepInfo;
        }

        @Override
        public void run() {
            switch (StepInfo) {
                case 0:
                    magazineView.showDownloadFailure(onLinePuzzleRes, positionInfo);
                    break;
                case 1:
                    magazineView.resetDownloadState(onLinePuzzleRes, positionInfo);
                    break;
                case 2:
                    magazineView.postNoNetworkError(onLinePuzzleRes, positionInfo);
                    break;
                case 3:
                    magazineView.postDownloadFailure(onLinePuzzleRes, positionInfo);
                    break;
                case 4:
                    magazineView.postResetDownloadState(onLinePuzzleRes, positionInfo);
                    break;
                case 5:
                    magazineView.showNoNetworkError(onLinePuzzleRes, positionInfo);
                    break;
            }
        }
    }

    /**
     * Must be set before initView runs, because initView passes it to the MagazineAdapter
     * constructor.
     */
    private MagazineAdapter.StyleType styleType;

    private MagazineListener magazineListener;
    /**
     * Defaults to the PIP style. disposeTask is only stored here and is first used when a download
     * starts.
     */
    public MagazineView(@NonNull Context context,BackgroundTaskRunner disposeTask) {
        super(context);
        this.disposeTask=disposeTask;
        styleType= MagazineAdapter.StyleType.PIP;
        initView();
    }

    public MagazineView(@NonNull Context context,BackgroundTaskRunner disposeTask, MagazineAdapter.StyleType style) {
        super(context);
        styleType=style;
        this.disposeTask=disposeTask;
        initView();
    }

    // 重置下载状态
    private void resetDownloadState(OnLinePuzzleRes onLinePuzzleRes, int position) {
        // Reached only through a posted task, so it runs on the UI thread; unlike the failure
        // paths it shows no toast and only redraws the row.
        onLinePuzzleRes.setDownloading(false);
        // 更新Item显示
        adapter.notifyItemChanged(position);
    }

    // 下载失败
    private void showDownloadFailure(OnLinePuzzleRes onLinePuzzleRes, int position) {
        onLinePuzzleRes.setDownloading(false);
        // 更新Item显示
        adapter.notifyItemChanged(position);
        Toast.makeText(getContext(), R.string.download_fail, Toast.LENGTH_SHORT).show();
    }

    private void showNoNetworkError(OnLinePuzzleRes onLinePuzzleRes, int position) {
        onLinePuzzleRes.setDownloading(false);
        adapter.notifyItemChanged(position);
        Toast.makeText(getContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each post method queues the matching display step on this view's message queue, so the
     * downloader may invoke its callbacks from any thread.
     */
    private void postResetDownloadState(final OnLinePuzzleRes onLinePuzzleRes, final int position) {
        post(new MagazineViewTask(MagazineView.this, onLinePuzzleRes, position, 1));
    }

    private void postNoNetworkError(final OnLinePuzzleRes onLinePuzzleRes, final int position) {
        post(new MagazineViewTask(MagazineView.this, onLinePuzzleRes, position, 5));
    }

    private void postDownloadFailure(final OnLinePuzzleRes onLinePuzzleRes, final int position) {
        post(new MagazineViewTask(MagazineView.this, onLinePuzzleRes, position, 0));
    }

    /**
     * Sets the downloading flag before the request so the adapter can draw that state; only one of
     * the three callbacks clears it. None of them selects the item or calls the listener, so once
     * the file exists a later tap is what selects it.
     */
    private void download(final int position, final OnLinePuzzleRes onLinePuzzleRes) {
        onLinePuzzleRes.setDownloading(true);
        PuzzleDownloader.download(
                getContext(),
                onLinePuzzleRes,
                disposeTask,
                new MagazineViewTask(MagazineView.this,
                        onLinePuzzleRes,
                        position,
                        2),
                new MagazineViewTask(MagazineView.this,
                        onLinePuzzleRes,
                        position,
                        3),
                new MagazineViewTask(MagazineView.this,
                        onLinePuzzleRes,
                        position,
                        4)
                );

    }

    /**
     * Delegates to the adapter, which both constructors create through initView.
     */
    public ScaleType getScale(){
        return adapter.getScale();
    }

    public void initView(){
        LayoutInflater li= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.magazine_view,this,true);
        recyclerView=findViewById(R.id.recycler_magazine);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new HorizontalItemDecoration(8,12,getContext()));
        adapter=new MagazineAdapter(getContext(),styleType);
        recyclerView.setAdapter(adapter);
        if(adapter!=null){
            adapter.setOnItemClickListener(new MagazineAdapter.OnClickResListener() {
                @Override
                public void onClick(int position, PuzzleRes item) {
                    // Only online resources can be missing locally; any other PuzzleRes goes
                    // straight to selection.
                    if (item instanceof OnLinePuzzleRes) {
                        OnLinePuzzleRes onLinePuzzleRes = (OnLinePuzzleRes) item;
                        // 判断是否需要下载--------------------------------------------------------------
                        if (!FileUtils.isExists(onLinePuzzleRes.getSaveOriginPath(), onLinePuzzleRes.getSaveOriginFilePath())) {
                            // Returns without selecting, so a tap on a missing resource never
                            // reaches the listener.
                            download(position, onLinePuzzleRes);
                            return;
                        }
                    }
                    // The highlight moves only when a listener is set, so with no listener a tap
                    // on a local item changes nothing visible.
                    if(magazineListener!=null) {
                        magazineListener.onSelectMagazine(item);
                        adapter.setSelect(position);
                    }

                }
                @Override
                public boolean onClickPadding() {
                    // With no listener, both padding and ratio taps report false back to the
                    // adapter.
                    if(magazineListener!=null){
                        return magazineListener.changePadding();
                    }
                    return false;
                }

                @Override
                public boolean onClickRatio(ScaleType ratio) {
                    if(magazineListener!=null){
                        return magazineListener.onNextRatio(ratio);
                    }
                    return false;
                }
            });
        }
    }
    public void selectPos(int pos){
        if(adapter!=null){
            adapter.setSelect(pos);
        }
    }
    public void setMagazineListener(MagazineListener magazineListener) {
        this.magazineListener = magazineListener;
    }
    public void unSelect(){
        // Passes -1 to setSelect, the value this view uses to clear the highlight.
        adapter.setSelect(-1);
    }

    /**
     * Implemented by the host; the two boolean methods supply the result returned to the adapter
     * for padding and ratio clicks.
     */
    public  interface MagazineListener{
        public void onSelectMagazine(PuzzleRes puzzleRes);
        public boolean changePadding();
        public boolean onNextRatio(ScaleType scale);

    }
}
