/*
 * Image button that repeats its click while held down. A touch down starts a background thread,
 * which posts performClick to the main thread about every 50 ms once the press has lasted over 300
 * ms. A release within 300 ms gives a single click instead. The volatile isPress flag is set on
 * down and cleared on up or cancel, and it is the only signal that ends the thread.
 */
package mobi.alriro.systextlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class CustomerBtn extends AppCompatImageView {
    /**
     * Wall-clock time of the latest ACTION_DOWN; both the repeat loop and the release branch
     * measure the hold against it.
     */
    private long lastTimeStamp;
    /**
     * Volatile so the loop thread sees the false written on release and leaves its loop.
     */
    private volatile boolean isPress;
    /**
     * Bound to the main looper so clicks posted from the loop thread run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CustomerBtn(@NonNull Context context) {
        this(context, null);
    }

    public CustomerBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void pressLoop() {
        while (isPress) {
            if (System.currentTimeMillis() - lastTimeStamp > 300) {
                // For a press at t=0, the first repeated click is posted just after 300 ms and the
                // next ones follow at about 350, 400 and so on.
                handler.post(this::performClick);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    // Entry point of CustomerBtnRunnable: the repeat loop of a held button.
    static void repeatWhilePressed(CustomerBtn btn) {
        btn.pressLoop();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSelected(true);
                setPressed(true);
                isPress = true;
                lastTimeStamp = System.currentTimeMillis();
                // The repeat loop runs off the UI thread while the button is held
                Thread thread = new Thread(this::pressLoop);
                thread.start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setSelected(false);
                setPressed(false);
                // A release at 200 ms yields exactly one click here; a release at 500 ms adds
                // none, because the loop has already clicked.
                if (System.currentTimeMillis() - lastTimeStamp <= 300) {
                    performClick();
                }
                isPress = false;
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture, including the up that stops the
        // loop, coming to this view.
        return true;
    }
}
