/*
 * Wraps a RecyclerView and a position in a Runnable, so that one of two fragments' static scroll
 * helpers can be posted and run later.
 */
package mobi.alriro.systextlib.fragment;

import androidx.recyclerview.widget.RecyclerView;

// Runs one of the list scroll actions chosen by kind
public final class RecyclerPositionTask implements Runnable {
    public final int kind;
    public final RecyclerView view;
    public final int position;

    public RecyclerPositionTask(RecyclerView viewarg, int positionarg, int kindarg) {
        kind = kindarg;
        view = viewarg;
        position = positionarg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                TextAnimEditFragment.smoothScrollToPosition(view, position);
                break;
            // Every kind other than 0, not just 1, goes to the font fragment's helper.
            default:
                TextFontEditFragment.scrollToPosition(view, position);
        }
    }
}
