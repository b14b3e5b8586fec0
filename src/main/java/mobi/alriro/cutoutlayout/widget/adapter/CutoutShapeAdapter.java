/*
 * Supplies the list of shape icons for the cut-out screen and the shape outlines themselves. A
 * list position is the shape number, so positions 0 to SHAPE_COUNT - 1 map straight onto the
 * constants. createShape builds a shape's path inside any rectangle; the icons use it in their own
 * pixels and CutoutView uses it in picture pixels when cutting. A tap moves the selection, redraws
 * the old and new icons, then calls the listener, whose default method puts the shape on the
 * cut-out view. With no listener set, a tap only changes the selection.
 */
package mobi.alriro.cutoutlayout.widget.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.cutoutlayout.widget.CutoutView;

/**
 * The shapes a sticker can be cut out in, one icon each; a tap selects the shape and tells the
 * listener.
 */
public class CutoutShapeAdapter extends RecyclerView.Adapter<CutoutShapeAdapter.ShapeHolder> {
    /**
     * These numbers are also the icons' list positions, so reordering them reorders the list.
     */
    public static final int CIRCLE = 0;
    public static final int SQUARE = 1;
    public static final int ROUND_SQUARE = 2;
    public static final int HEART = 3;
    public static final int STAR = 4;
    public static final int TRIANGLE = 5;
    /**
     * Item count; it must stay one above the highest shape number so that every shape gets a row.
     */
    public static final int SHAPE_COUNT = 6;

    /**
     * Told about a tapped shape. By default the shape is laid over the picture of the cut-out view
     * of the screen the list is shown in.
     */
    public interface OnItemClickListener {
        /**
         * Searches from the root of the tapped icon's own view tree, so only a CutoutView in the
         * same window is found; if there is none, the tap does nothing.
         */
        default void onItemClick(View view, int shape) {
            CutoutView target = CutoutView.find(view.getRootView());
            if (target != null) {
                target.setShape(shape);
            }
        }
    }

    public final Context context;
    public OnItemClickListener listener;
    /**
     * -1 until the first tap; only this icon is drawn filled.
     */
    public int selectedPosition = -1;

    public CutoutShapeAdapter(Context context) {
        this.context = context;
    }

    /** The outline of a shape filling bounds. */
    public static Path createShape(int shape, RectF bounds) {
        // The path is in the same coordinate space as bounds, whatever that is.
        Path path = new Path();
        float l = bounds.left;
        float t = bounds.top;
        float w = bounds.width();
        float h = bounds.height();
        switch (shape) {
            case CIRCLE:
                path.addOval(bounds, Path.Direction.CW);
                break;
            case ROUND_SQUARE:
                // Corner radii are a sixth of each side: a 60 by 60 rectangle gets 10-pixel
                // corners.
                path.addRoundRect(bounds, w / 6f, h / 6f, Path.Direction.CW);
                break;
            case HEART:
                // Starts at the notch, a quarter of the way down the middle; the left curve runs
                // to the bottom point and the right curve comes back. Control points placed
                // outside bounds round the lobes.
                path.moveTo(l + w / 2f, t + h * 0.25f);
                path.cubicTo(l + w * 0.15f, t - h * 0.1f, l - w * 0.2f, t + h * 0.45f, l + w / 2f, t + h);
                path.cubicTo(l + w * 1.2f, t + h * 0.45f, l + w * 0.85f, t - h * 0.1f, l + w / 2f, t + h * 0.25f);
                path.close();
                break;
            case STAR:
                // Ten points, 36 degrees apart, alternating between radius 0.5 and 0.2 of the
                // width and height. Point 0 is at -90 degrees, which is the top middle (l + w/2,
                // t) because y grows downward.
                for (int i = 0; i < 10; i++) {
                    double angle = Math.PI / 5 * i - Math.PI / 2;
                    float r = (i % 2 == 0 ? 0.5f : 0.2f);
                    float x = l + w / 2f + (float) Math.cos(angle) * w * r;
                    float y = t + h / 2f + (float) Math.sin(angle) * h * r;
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                path.close();
                break;
            case TRIANGLE:
                // Apex at the top middle, base along the bottom edge.
                path.moveTo(l + w / 2f, t);
                path.lineTo(l + w, t + h);
                path.lineTo(l, t + h);
                path.close();
                break;
            default:
                // SQUARE has no case of its own and ends up here, as does any unknown number: the
                // whole rectangle.
                path.addRect(bounds, Path.Direction.CW);
                break;
        }
        return path;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return SHAPE_COUNT;
    }

    @NonNull
    @Override
    public ShapeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Square 56 dp cells with an eighth of that (7 dp) as margin on every side.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        ShapeIconView view = new ShapeIconView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        int margin = size / 8;
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        return new ShapeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShapeHolder holder, int position) {
        ShapeIconView view = (ShapeIconView) holder.itemView;
        // The position is the shape number.
        view.shape = position;
        view.setSelected(position == selectedPosition);
        // The holder's current position is read at tap time, not the one bound here.
        view.setOnClickListener(v -> {
            int previous = selectedPosition;
            selectedPosition = holder.getAdapterPosition();
            // Both rows are rebound, so the old icon goes back to an outline and the new one is
            // filled.
            notifyItemChanged(previous);
            notifyItemChanged(selectedPosition);
            if (listener != null) {
                listener.onItemClick(v, selectedPosition);
            }
        });
        // Setting the shape field does not redraw the view by itself.
        view.invalidate();
    }

    public static class ShapeHolder extends RecyclerView.ViewHolder {
        public ShapeHolder(View itemView) {
            super(itemView);
        }
    }

    /** The icon of one shape: its outline, filled when selected. */
    public static class ShapeIconView extends View {
        public int shape;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public ShapeIconView(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Insets a sixth of the width on every side; the cells are square, so the shape fills
            // the middle two thirds.
            float inset = getWidth() / 6f;
            RectF bounds = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
            // Filled when selected, otherwise a 2 dp outline.
            paint.setStyle(isSelected() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawPath(createShape(shape, bounds), paint);
        }
    }
}
