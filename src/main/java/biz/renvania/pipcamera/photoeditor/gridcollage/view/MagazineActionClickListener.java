/*
 * Click listener that forwards a click, with the clicked view, to one of two static
 * MagazineAdapter handlers, along with the adapter and a position fixed at construction.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import android.view.View;

public final class MagazineActionClickListener implements View.OnClickListener {
    public final int type;
    public final MagazineAdapter magazineAdapter;
    public final int position;

    public MagazineActionClickListener(MagazineAdapter magazineAdapter, int position, int type) {
        this.type = type;
        this.magazineAdapter = magazineAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Tag 0 selects onPositionClick; every other value, not just 1, goes to
        // onPositionViewClick.
        switch (this.type) {
            case 0:
                MagazineAdapter.onPositionClick(this.magazineAdapter, this.position, view);
                return;
            default:
                MagazineAdapter.onPositionViewClick(this.magazineAdapter, this.position, view);
                return;
        }
    }
}
