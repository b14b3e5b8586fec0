package mobi.alriro.systextlib.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import mobi.alriro.lib.sysbackground.widget.colorpicker.ColorPickerView;
import mobi.alriro.systextlib.R;

/**
 * Custom colour panel shown over the editor by the colour, stroke, shadow and label tabs: a colour
 * picker and a done button. Every move of the picker is reported through onColorChanged; done
 * closes it.
 */
public class ColorPickerPanelView extends LinearLayout {
    private final ColorPickerView colorPickerView;
    private ColorPickerPanelViewListener panelViewListener;

    public interface ColorPickerPanelViewListener {
        void onColorChanged(int color);

        void done();
    }

    public ColorPickerPanelView(FragmentActivity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.text_lib_edit_text_bg_color));
        // Swallows clicks so they don't reach the views behind the panel
        setOnClickListener(ColorChangeSelectorViewNew::ignoreClick);

        int padding = com.bumptech.glide.DisplayUtil.dip2px(activity, 10);
        TextView doneView = new TextView(activity);
        doneView.setText(R.string.text_lib_done);
        doneView.setTextColor(Color.WHITE);
        doneView.setGravity(Gravity.CENTER);
        doneView.setPadding(padding, padding, padding, padding);
        doneView.setOnClickListener(v -> forwardDoneClick(this, v));
        addView(doneView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f));
        ((LayoutParams) doneView.getLayoutParams()).gravity = Gravity.END;

        colorPickerView = new ColorPickerView(activity);
        colorPickerView.setOnColorChangedListener(color -> {
            if (panelViewListener != null) {
                panelViewListener.onColorChanged(color);
            }
        });
        addView(colorPickerView, new LayoutParams(LayoutParams.MATCH_PARENT, com.bumptech.glide.DisplayUtil.dip2px(activity, 220)));
    }

    /**
     * Places the picker on the start colour without reporting it as a change.
     */
    public void setColor(int color) {
        colorPickerView.updateColor(color, false);
    }

    public int getColor() {
        return colorPickerView.getColor();
    }

    public void setPanelViewListener(ColorPickerPanelViewListener panelViewListener) {
        this.panelViewListener = panelViewListener;
    }

    public static void forwardDoneClick(ColorPickerPanelView panelView, View view) {
        panelView.onDoneClick(view);
    }

    private void onDoneClick(View view) {
        if (panelViewListener != null) {
            panelViewListener.done();
        }
    }
}
