package animtext.drawer;

import android.content.Context;

import mobi.alriro.lib.instatextview.text.TextDrawer;

public final class AnimTextDrawer extends TextDrawer {
    protected AnimTextDrawer(Context context, String text) {
        super(context, text);
    }

    // automatic updates are suppressed; refresh() runs the real update
    @Override
    public final void updateData() {
    }
    /**
     * This is the only path to the parent update, since updateData is overridden empty.
     */
    public final void refresh(){
        super.updateData();
    }
}
