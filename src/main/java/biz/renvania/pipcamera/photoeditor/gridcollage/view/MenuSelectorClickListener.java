/*
 * Click listener that forwards each click, with the clicked view, to one of five static
 * MenuSelector handlers picked by the tag fixed at construction.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import android.view.View;

public final class MenuSelectorClickListener implements View.OnClickListener {
    public final int type;
    public final MenuSelector menuSelector;

    public MenuSelectorClickListener(MenuSelector menuSelector, int type) {
        this.type = type;
        this.menuSelector = menuSelector;
    }

    @Override
    public final void onClick(View view) {
        // Tags 0 through 3 each have their own handler; 4 and every other value, negative ones
        // too, go to onMenuIconClick.
        switch (this.type) {
            case 0:
                MenuSelector.onMenuItemClick(this.menuSelector, view);
                return;
            case 1:
                MenuSelector.onMenuButtonClick(this.menuSelector, view);
                return;
            case 2:
                MenuSelector.onMenuOptionClick(this.menuSelector, view);
                return;
            case 3:
                MenuSelector.onMenuTabClick(this.menuSelector, view);
                return;
            default:
                MenuSelector.onMenuIconClick(this.menuSelector, view);
                return;
        }
    }
}
