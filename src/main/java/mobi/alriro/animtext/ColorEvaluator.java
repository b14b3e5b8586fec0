package mobi.alriro.animtext;

import android.animation.TypeEvaluator;
import android.graphics.Color;

/**
 * Interpolates between two "#RRGGBB" colours channel by channel and returns the result in the same
 * form.
 */
public class ColorEvaluator implements TypeEvaluator<String> {

    @Override
    public String evaluate(float fraction, String startValue, String endValue) {
        int start = Color.parseColor(startValue);
        int end = Color.parseColor(endValue);
        int red = (int) (Color.red(start) + fraction * (Color.red(end) - Color.red(start)));
        int green = (int) (Color.green(start) + fraction * (Color.green(end) - Color.green(start)));
        int blue = (int) (Color.blue(start) + fraction * (Color.blue(end) - Color.blue(start)));
        return String.format("#%02X%02X%02X", red, green, blue);
    }
}
