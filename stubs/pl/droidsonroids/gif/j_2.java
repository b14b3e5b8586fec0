// Stand-in for android-gif-drawable's GifViewAttributes (R8 name j_2): the attributes a GIF view reads,
// here the frame index to show (-1: none), read from the integer attribute whose id the caller gives.
package pl.droidsonroids.gif;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class j_2 {
    /** frame index to show, -1 for none */
    public final int a;

    public j_2() {
        a = -1;
    }

    public j_2(ImageView view, AttributeSet attributeSet, int attrRes) {
        int index = -1;
        if (attrRes != 0) {
            TypedArray array = view.getContext().obtainStyledAttributes(attributeSet, new int[]{attrRes});
            index = array.getInt(0, -1);
            array.recycle();
        }
        a = index;
    }
}
