/*
 * Builds the color picker dialog content: a picker view, a panel showing the starting color, a
 * panel showing the current pick, and an optional hex text field. The picker reports changes to
 * this view through onColorChanged, which refreshes the new-color panel and, when hex display is
 * on, the hex text. The hex field's length limit and text format depend on whether the picker's
 * alpha slider is visible, so toggling either setting reapplies both. Hex edits are handed to a
 * HexInputListener bound to this view.
 */
package mobi.alriro.lib.sysbackground.widget.colorpicker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Locale;

import mobi.alriro.lib.sysbackground.R;

import picker.HexInputListener;

import app.listener.ColorChangeListener;

public class ColorPickerDialogView extends LinearLayout implements ColorChangeListener {

    public ColorPickerView colorPickerView;
    public ColorPanelView oldColorPanel;
    public ColorPanelView newColorPanel;

    public EditText hexEdit;
    /**
     * Text colors captured at setup and reapplied by updateHexText, so rewriting the text also
     * resets its color.
     */
    public ColorStateList hexTextColors;

    /**
     * Off by default. onColorChanged and setAlphaSliderVisible refresh the hex field only while
     * this is on.
     */
    public boolean hexValueEnabled = false;


    public ColorPickerDialogView(Context context, int color) {
        super(context);
        setUp(color);
    }


    private void setUp(int color) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_dialog_colorpicker, this, true);

        colorPickerView = (ColorPickerView) findViewById(R.id.color_picker_view);
        oldColorPanel = (ColorPanelView) findViewById(R.id.old_color_panel);
        newColorPanel = (ColorPanelView) findViewById(R.id.new_color_panel);

        hexEdit = (EditText) findViewById(R.id.hex_val);
        hexEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        hexTextColors = hexEdit.getTextColors();
        hexEdit.setOnEditorActionListener(new HexInputListener(this));

        // Pads the row holding the panels by the picker's drawing offset on both sides, so the
        // panels line up with the area the picker draws in.
        LinearLayout parent = (LinearLayout) oldColorPanel.getParent();
        parent.setPadding(
                Math.round(colorPickerView.getDrawingOffset()),
                0,
                Math.round(colorPickerView.getDrawingOffset()),
                0
        );

        // Registered before updateColor so that, if that call reports the color, the new-color
        // panel picks it up.
        colorPickerView.setOnColorChangedListener(this);

        // The old panel keeps the starting color while the picker moves. setColor repeats these
        // same two steps.
        oldColorPanel.setColor(color);
        colorPickerView.updateColor(color, true);
    }

    public final void updateHexFilter() {

        if (getAlphaSliderVisible()) {
            // 9 characters fit '#AARRGGBB' and 7 fit '#RRGGBB', matching the two formats written
            // by updateHexText.
            hexEdit.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(9)
            });
        }
        else {
            hexEdit.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(7)
            });
        }

    }

    public final void updateHexText(int color) {

        // Each channel is two zero-padded hex digits, upper-cased: 0x80FF0000 becomes '#80FF0000'
        // with the alpha slider shown and '#FF0000' without it.
        if (getAlphaSliderVisible())
            hexEdit.setText(String.format("#%02x%02x%02x%02x",
                    Color.alpha(color),
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color)).toUpperCase(Locale.getDefault()));
        else
            hexEdit.setText(String.format("#%02x%02x%02x",
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color)).toUpperCase(Locale.getDefault()));

        hexEdit.setTextColor(hexTextColors);
    }

    public boolean getAlphaSliderVisible() {
        return colorPickerView.getAlphaSliderVisible();
    }

    public int getColor() {
        return colorPickerView.getColor();
    }

    public boolean getHexValueEnabled() {
        return hexValueEnabled;
    }

    @Override
    public final void onColorChanged(int newColor) {

        newColorPanel.setColor(newColor);

        if (hexValueEnabled)
            updateHexText(newColor);
    }

    public void setAlphaSliderVisible(boolean visible) {
        colorPickerView.setAlphaSliderVisible(visible);
        // Alpha visibility changes the text length, so the filter and the text are redone
        // together.
        if (hexValueEnabled)
        {
            updateHexFilter();
            updateHexText(getColor());
        }
    }


    public void setColor(int color) {
        oldColorPanel.setColor(color);
        colorPickerView.updateColor(color, true);
    }

    public void setHexValueEnabled(boolean enable) {
        hexValueEnabled = enable;

        // When disabled, the field is set to GONE, so it takes no space in the layout.
        if (enable)
        {
            hexEdit.setVisibility(View.VISIBLE);
            updateHexFilter();
            updateHexText(getColor());
        }
        else
            hexEdit.setVisibility(View.GONE);
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {

    }

}
