/*
 * Routes a click on an item view back to the adapter that bound it. Each instance holds the
 * adapter, resource and position captured at bind time, plus a type code. onClick casts the
 * adapter and resource to the types that code implies, then calls that adapter's static dispatch
 * method.
 */
package mobi.alriro.animtext.widgets.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.animtext.resources.TextColorRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.systextlib.adapter.TextAnimItemAdapter;
import mobi.alriro.systextlib.adapter.TextColorSelectorAdapter;
import mobi.alriro.systextlib.adapter.TextLabelAdapter;
import mobi.alriro.systextlib.src.TextLabelRes;

/**
 * Shared click listener that forwards item clicks to the adapter selected by adapterType.
 */
public final class AdapterItemClickListener implements View.OnClickListener{
    public final WBRes res;
    public final RecyclerView.Adapter adapter;
    public final int position;
    /**
     * Code 0 is used by AnimTextAdapter and 1 by TextColorAdapter. 2 is set by the
     * TextAnimItemAdapter constructor and 3 picks the TextColorSelectorAdapter path. Any other
     * value takes the TextLabelAdapter path.
     */
    public final int adapterType;

    public AdapterItemClickListener(RecyclerView.Adapter adapter, WBRes res, int pos, int adapterType) {
        this.adapterType = adapterType;
        this.adapter = adapter;
        this.res = res;
        this.position = pos;
    }

    public AdapterItemClickListener(TextAnimItemAdapter adapter, int pos, AnimTextRes res) {
        this.adapterType = 2;
        this.adapter = adapter;
        this.position = pos;
        this.res = res;
    }


    @Override
    public final void onClick(View v) {
        // The casts must match the code given at construction, or a ClassCastException is thrown
        // on click. Position and resource are the final values from bind time.
        switch (adapterType) {
            case 3:
                TextColorSelectorAdapter.dispatchColorClick((TextColorSelectorAdapter) adapter, (mobi.alriro.systextlib.src.TextColorRes) res, position, v);
                break;
            case 2:
                TextAnimItemAdapter.dispatchItemClick((TextAnimItemAdapter) adapter, position, (AnimTextRes) res, v);
                break;
            default:
                TextLabelAdapter.dispatchLabelClick((TextLabelAdapter) adapter, (TextLabelRes) res, position, v);
                break;
            case 0:
                AnimTextAdapter.invokeItemClick((AnimTextAdapter) adapter, (AnimTextRes) res, position, v);
                break;
            case 1:
                TextColorAdapter.invokeColorClick((TextColorAdapter) adapter, (TextColorRes) res, position, v);
                break;
        }
    }
}
