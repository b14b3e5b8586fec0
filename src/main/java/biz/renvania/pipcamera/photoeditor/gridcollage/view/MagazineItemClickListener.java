/*
 * Click listener that forwards a click to one of two static MagazineAdapter handlers. It passes
 * the adapter, position and puzzle resource captured at construction, plus the clicked view.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import android.view.View;

import biz.renvania.pipcamera.photoeditor.gridcollage.resource.PuzzleRes;

public final class MagazineItemClickListener implements View.OnClickListener {
    public final int type;
    public final MagazineAdapter magazineAdapter;
    public final int position;
    public final PuzzleRes puzzleRes;

    public MagazineItemClickListener(MagazineAdapter magazineAdapter, int position, PuzzleRes puzzleRes, int type) {
        this.type = type;
        this.magazineAdapter = magazineAdapter;
        this.position = position;
        this.puzzleRes = puzzleRes;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 picks onResClick; any other tag reaches onResViewClick, so an unexpected value is
        // never rejected.
        switch (this.type) {
            case 0:
                MagazineAdapter.onResClick(this.magazineAdapter, this.position, this.puzzleRes, view);
                return;
            default:
                MagazineAdapter.onResViewClick(this.magazineAdapter, this.position, this.puzzleRes, view);
                return;
        }
    }
}
