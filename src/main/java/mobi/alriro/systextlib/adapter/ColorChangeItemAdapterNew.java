/*
 * Shows one row holding a TextColorSelectViewNew for the colour set picked by setColors, sizes
 * that row to fit its swatches, and reports taps on it. The index given to setColors is handed to
 * the view on bind and is also the value sent through OnClickListener.click, so a parent can tell
 * which set was tapped. Until setColors is called the index is 0.
 */
package mobi.alriro.systextlib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.view.TextColorSelectViewNew;

public class ColorChangeItemAdapterNew extends RecyclerView.Adapter<ColorChangeItemAdapterNew.MyHolder> {
    /**
     * Colour set index. This, not the adapter position, is what the listener receives.
     */
    private int colorArrayIndex;
    private OnClickListener clickListener;
    /**
     * Root view from the latest onCreateViewHolder call. With getItemCount fixed at 1 this is the
     * root of the holder being bound, and onBindViewHolder resizes it.
     */
    private View view;

    /**
     * v is ignored and colorArrayIndex is reported. Without a listener a tap does nothing.
     */
    private void handleClick(View v) {
        if (null != clickListener) {
            clickListener.click(colorArrayIndex);
        }
    }

    public interface OnClickListener {
        void click(int index);
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
    @Override
    public int getItemCount() {
        // One row only: the whole colour set is drawn inside a single TextColorSelectViewNew.
        return 1;
    }

    public void setColors(int colorArrayIndex) {
        this.colorArrayIndex = colorArrayIndex;
    }

    @Override
    public void onBindViewHolder(ColorChangeItemAdapterNew.MyHolder holder, int position) {
        holder.colorSelectView.setColors(colorArrayIndex);
        // Width holds every colour item plus one extra item slot
        float size=holder.colorSelectView.getColorSize()+1;
        // For example, 8 colours with an item width of 40.5 px give size 9 and round(364.5) = 365
        // px.
        int colorWidth= Math.round(holder.colorSelectView.getItemWidth()*size);
        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(colorWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        holder.itemView.setOnClickListener(v -> handleClick(v));
    }

    @NonNull
    @Override
    public ColorChangeItemAdapterNew.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_color_selector_new, parent, false);
        ColorChangeItemAdapterNew.MyHolder holder = new ColorChangeItemAdapterNew.MyHolder(view);
        return holder;
    }

    public static class MyHolder extends RecyclerView.ViewHolder{
        public TextColorSelectViewNew colorSelectView;
        public MyHolder(View itemView) {
            super(itemView);
            colorSelectView = (TextColorSelectViewNew) itemView.findViewById(R.id.select_color);
        }
    }

    // Entry points of the merged click dispatchers; each forwards to this class's own handler.
    public static void dispatchClick(ColorChangeItemAdapterNew adapter, View v) {
        adapter.handleClick(v);
    }
}
