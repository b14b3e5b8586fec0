package mobi.alriro.systextlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * LinearLayout that reports the down and up (or cancel) of every touch that passes through it to
 * its OnTouchListener, before the children see them, so a tab can stop the pager from stealing a
 * drag that starts on its colour list.
 */
public class MyLinearLayout extends LinearLayout {
    private OnTouchListener onTouchListener;

    public interface OnTouchListener {
        void onDown(MotionEvent event);

        void onUp(MotionEvent event);
    }

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onTouchListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchListener.onDown(ev);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onTouchListener.onUp(ev);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
