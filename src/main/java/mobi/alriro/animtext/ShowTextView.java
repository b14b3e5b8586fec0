/*
 * Draws the assigned charSequence three times in 40 px text. It appears in yellow at the top-left,
 * in black rotated 45 degrees about the point (540, 300), and in blue lower down after the
 * rotation is undone. Nothing is drawn while charSequence is null, and assigning the public field
 * does not by itself request a redraw.
 */
package mobi.alriro.animtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ShowTextView extends View {
    public ShowTextView(Context context) {
        super(context);
    }

    public ShowTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public CharSequence charSequence;
    public Paint paint=new Paint();
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        if (charSequence!=null) {
            paint.setColor(Color.YELLOW);
            canvas.drawText(charSequence,0,charSequence.length(),0,40,paint);

            canvas.rotate(45,540,300);
            paint.setColor(Color.BLACK);
            canvas.drawText(charSequence,0,charSequence.length(),0,40,paint);

            // Rotating by -45 about the same pivot undoes the earlier rotation, so the blue copy
            // is drawn unrotated at baseline y 130.
            canvas.rotate(-45,540,300);
            paint.setColor(Color.BLUE);
            canvas.drawText(charSequence,0,charSequence.length(),0,130,paint);
        }
    }
}
