/*
 * Sends a row click to the matching adapter's static dispatch method, chosen by a type code. The
 * adapter and position are captured when the row is bound. Types 0 to 2 pick fixed adapters, and
 * any other value goes to the signature adapter. The adapter is cast to the class that matches its
 * type code, so a mismatched pair throws ClassCastException on click.
 */
package mobi.alriro.systextlib.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ClickDispatcher implements View.OnClickListener {
    public final int type;
    public final RecyclerView.Adapter adapter;
    public final int position;

    public ClickDispatcher(RecyclerView.Adapter adapter, int position, int type) {
        this.type = type;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                ColorChangeSelectorAdapterNew.dispatchSelectPositionClick((ColorChangeSelectorAdapterNew) adapter, position, view);
                return;
            case 1:
                TextBubbleAdapter.dispatchItemClick((TextBubbleAdapter) adapter, position, view);
                return;
            case 2:
                TextColorSelectorAdapter.dispatchPickerClick((TextColorSelectorAdapter) adapter, position, view);
                return;
            default:
                TextSignatureAdapter.dispatchSignatureClick((TextSignatureAdapter) adapter, position, view);
                return;
        }
    }
}
