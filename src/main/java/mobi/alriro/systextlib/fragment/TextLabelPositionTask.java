/*
 * Packages a TextLabelFragment and a position as a Runnable, so that one of its two static scroll
 * helpers can be posted and run later.
 */
package mobi.alriro.systextlib.fragment;

// Runs one of the TextLabelFragment scroll actions chosen by kind
public final class TextLabelPositionTask implements Runnable {
    public final int kind;
    public final TextLabelFragment fragment;
    public final int position;

    public TextLabelPositionTask(final TextLabelFragment fragment, final int positionarg, final int kindarg) {
        kind = kindarg;
        this.fragment = fragment;
        position = positionarg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                TextLabelFragment.scrollColorBar(fragment, position);

                return;
            // Any kind other than 0 scrolls the label list instead of the color bar.
            default:
                TextLabelFragment.scrollLabelListTo(fragment, position);
        }
    }
}
