/*
 * Routes a list-row click to one of two static handlers, picked by an integer tag fixed at
 * construction. It passes along the adapter, resource, position and view holder that were captured
 * when the listener was built. One class serves two unrelated adapters, so the tag and the stored
 * object types must agree.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.systextlib.adapter.TextFontAdapterNew;
import mobi.alriro.systextlib.src.FontRes;

public final class AdapterClickListener implements View.OnClickListener {
    public final int type;
    public final RecyclerView.Adapter adapter;
    public final WBRes res;
    public final int position;
    public final RecyclerView.ViewHolder viewHolder;

    /**
     * Nothing checks that the tag matches the classes here. A mismatch between the type and the
     * adapter, holder or resource only shows up as a ClassCastException when onClick runs.
     */
    public AdapterClickListener(RecyclerView.Adapter adapter, WBRes res, int position, RecyclerView.ViewHolder viewHolder, int type) {
        this.type = type;
        this.adapter = adapter;
        this.res = res;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        // type 0 belongs to the filter list, anything else to the font list
        switch (this.type) {
            case 0:
                FilterAdapter.handleItemClick((FilterAdapter) this.adapter, this.res, this.position, (FilterAdapter.MyHolder) this.viewHolder, view);
                return;
            default:
                TextFontAdapterNew.dispatchFontClick((TextFontAdapterNew) this.adapter, (FontRes) this.res, this.position, (TextFontAdapterNew.Holder) this.viewHolder, view);
                return;
        }
    }
}
