package mobi.alriro.cutoutlayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.cutoutlayout.widget.adapter.CutoutShapeAdapter;

/**
 * The bottom sheet of shape mode: a row of shapes to cut the sticker out in. While it is shown,
 * the cut-out view of its screen keeps the shape picked here; once it is taken off the screen,
 * that view goes back to draw mode.
 */
public class CutoutShapeLayout extends FrameLayout {
    public final RecyclerView shapeList;
    public final CutoutShapeAdapter adapter;
    public CutoutView target;

    public CutoutShapeLayout(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#cc000000"));
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        shapeList = new RecyclerView(context);
        shapeList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new CutoutShapeAdapter(context);
        shapeList.setAdapter(adapter);
        addView(shapeList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // taps on the sheet stay on it
        setClickable(true);
    }

    /** Sets who is told about a tapped shape (sic, the name the screens call). */
    public void OnItemClickListner(CutoutShapeAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        target = CutoutView.find(getRootView());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (target != null) {
            target.setDrawMode();
        }
    }
}
