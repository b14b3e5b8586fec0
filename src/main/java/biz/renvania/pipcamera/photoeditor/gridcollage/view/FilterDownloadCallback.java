/*
 * An OkHttp callback for one filter download, tied to a row position. Both outcomes post onto the
 * adapter's handler and rebind that row, which hides the progress bar and checks again whether the
 * file now exists. A failure also shows a download_fail toast.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import android.widget.Toast;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class FilterDownloadCallback implements Callback {

    final FilterAdapter adapter;
    /**
     * The position is fixed when the download starts; the row at that index is the one refreshed.
     */
    final int position;

    public FilterDownloadCallback(FilterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        adapter.mHandler.post(() -> handleDownloadFailed(position));
    }

    @Override
    public void onResponse(Call call, Response response) {
        adapter.mHandler.post(() -> handleDownloadSucceeded(position));
    }

    private void handleDownloadFailed(int pos) {
        adapter.notifyItemChanged(pos);
        Toast.makeText(adapter.mContext, R.string.download_fail, Toast.LENGTH_SHORT).show();
    }

    private void handleDownloadSucceeded(int pos) {
        adapter.notifyItemChanged(pos);
    }
}
