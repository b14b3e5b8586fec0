/*
 * An ImageView subclass built from a Context alone.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.widget.ImageView;

public class PullButtonView extends ImageView {
    public PullButtonView(Context context) {
        super(context);
        throw null;
    }
}
