/*
 * Wraps a color picker and a cancel button in one inflated layout and relays the picker's
 * selection callbacks and the cancel click to one optional ColorSelectListener; events are dropped
 * while no listener is set. It keeps an isColorSelected flag, set by a user pick or by
 * initTextColor and cleared only by unSelect. Once laid out, the picker is told the cancel
 * button's left edge as its drawing start. Every invalidate of this view also recomputes the
 * picker's selection rect and redraws it.
 */
package mobi.alriro.systextlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import mobi.alriro.systextlib.R;

public class ColorSelectViewNew extends ConstraintLayout {

    private TextColorSelectView colorSelectView;
    private FrameLayout cancelBtn;
    private boolean isColorSelected;
    private ColorSelectListener listener;

    public interface ColorSelectListener {
        void onSelectColor(int color);

        void onSelectColorChange();

        void onCancel();
    }

    public ColorSelectViewNew(Context context) {
        this(context, null);
    }

    public ColorSelectViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.color_select_view, this, true);
        colorSelectView = findViewById(R.id.select_color);
        cancelBtn = findViewById(R.id.cancel_button);
        // Posting defers the read of getLeft until layout has given the button a position; read
        // directly here it would still be 0.
        cancelBtn.post(ColorSelectViewNew.this::updateDrawStart);

        cancelBtn.setOnClickListener(ColorSelectViewNew.this::cancelClick);
        colorSelectView.setListener(new TextColorSelectView.TextColorSelectListener() {
            @Override
            public void onSelectColor(int color) {
                isColorSelected = true;
                if (listener != null) {
                    listener.onSelectColor(color);
                }
            }

            @Override
            public void onSelectColorChange() {
                if (listener != null) {
                    listener.onSelectColorChange();
                }
            }
        });
    }

    private void updateDrawStart() {
        colorSelectView.setDrawStart(cancelBtn.getLeft());
    }

    private void cancelClick(View v) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Marks the color as selected without calling the listener, unlike a pick made by the user.
     */
    public void initTextColor(int color) {
        isColorSelected = true;
        colorSelectView.initColor(color);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // colorSelectView is still null if invalidate is reached before initView has assigned it,
        // so the picker update is skipped in that case.
        if (colorSelectView != null) {
            colorSelectView.setSelectRect();
            colorSelectView.invalidate();
        }
    }

    public boolean isColorSelected() {
        return isColorSelected;
    }

    public void setColors(int color) {
        colorSelectView.setColors(color);
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    public void unSelect() {
        isColorSelected = false;
        colorSelectView.unSelect();
    }

    // Entry points of the merged click dispatchers; each forwards to this class's own handler.
    public static void onCancelClick(ColorSelectViewNew view, View v) {
        view.cancelClick(v);
    }
}
