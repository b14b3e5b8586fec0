/*
 * Reacts only to the done action of the dialog's hex field. It hides the keyboard, parses the
 * field's text as a colour and passes it to the dialog's picker view, restoring the field's normal
 * text colours. When the text has the wrong length or doesn't parse, it turns the field red
 * instead.
 */
package picker;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import mobi.alriro.lib.sysbackground.widget.colorpicker.ColorPickerDialogView;

/**
 * Applies the colour typed in the dialog's hex field ("#RRGGBB" or "#AARRGGBB") when the
 * keyboard's done key is pressed; a value that doesn't parse turns the field red.
 */
public class HexInputListener implements TextView.OnEditorActionListener {
    private final ColorPickerDialogView dialogView;

    public HexInputListener(ColorPickerDialogView dialogView) {
        this.dialogView = dialogView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        String s = dialogView.hexEdit.getText().toString();
        // Lengths 6 to 9 pass: "RRGGBB" (6), "#RRGGBB" (7) and the 8- and 9-character ARGB forms;
        // a missing # is added first, and Color.parseColor throws IllegalArgumentException for
        // anything else in range, such as "#12345".
        if (s.length() > 5 && s.length() < 10) {
            try {
                int color = Color.parseColor(s.startsWith("#") ? s : "#" + s);
                dialogView.colorPickerView.updateColor(color, true);
                dialogView.hexEdit.setTextColor(dialogView.hexTextColors);
            } catch (IllegalArgumentException e) {
                dialogView.hexEdit.setTextColor(Color.RED);
            }
        } else {
            dialogView.hexEdit.setTextColor(Color.RED);
        }
        // Returning true marks the done action as consumed, even when the text was rejected.
        return true;
    }
}
