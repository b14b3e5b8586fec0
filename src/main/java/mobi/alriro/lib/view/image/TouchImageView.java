/*
 * An ImageView whose touch handler claims every event and never calls super.onTouchEvent, so the
 * base ImageView touch handling is bypassed.
 */
package mobi.alriro.lib.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import imageview.OnDownListener;

public class TouchImageView extends ImageView {

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setOnDownListener(OnDownListener onDownListener) {

    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            System.currentTimeMillis();
        }
        // Returning true for every action keeps the rest of each gesture coming to this view and
        // stops it reaching parents; click and long-click listeners are not fired from here.
        return true;
    }
}
