/*
 * Shows a colour strip built from a TextColorRes list. The first item opens a colour picker, the
 * last item switches colour sets, and every item between them is a swatch tinted with its own
 * colour. getItemViewType picks the holder type by position. onBindViewHolder builds each swatch
 * background from a shape drawable chosen by the swatch's place in the strip and enlarges the
 * selected one. Taps go to a TextColorSelectorListener. The picker and the swatches also move the
 * selection through setSelectPos, which redraws the old row while the click handlers redraw the
 * new one.
 */
package mobi.alriro.systextlib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.src.TextColorRes;

public class TextColorSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_TYPE_FIRST = 0;
    private static final int ITEM_TYPE_MIDDLE = 1;
    private static final int ITEM_TYPE_LAST = 2;

    private final Context mContext;
    /**
     * -1 means none. It can point at the picker item (position 0) as well as at a swatch.
     */
    private int selectedPosition = -1;
    private List<TextColorRes> dataList;
    private TextColorSelectorListener colorSelectorListener;

    /**
     * Unlike handleColorClick, the selection here moves even when no listener is set.
     */
    private void handlePickerClick(int position, View v) {
        if (colorSelectorListener != null) {
            colorSelectorListener.onShowColorPicker();
        }
        setSelectPos(position);
        // setSelectPos only redraws the previous row, so the newly selected row is redrawn here.
        notifyItemChanged(position);
    }

    /**
     * With no listener the tap changes nothing, not even the selection.
     */
    private void handleColorClick(TextColorRes colorRes, int position, View v) {
        if (colorSelectorListener != null) {
            colorSelectorListener.onSelectColor(colorRes.getColor());
            setSelectPos(position);
            notifyItemChanged(position);
        }
    }

    /**
     * Leaves the selection as it is.
     */
    private void handleColorChangeClick(View v) {
        if (colorSelectorListener != null) {
            colorSelectorListener.onSelectColorChange();
        }
    }
    public interface TextColorSelectorListener {
        void onShowColorPicker();
        void onSelectColor(int color);
        void onSelectColorChange();
    }
    public TextColorSelectorAdapter(@NonNull Context context, List<TextColorRes> dataList) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so a one-item list holds only the picker. With two items,
        // position 1 is the last item and there are no swatches.
        if (position == 0) {
            return ITEM_TYPE_FIRST;
        } else if (position == dataList.size() - 1) {
            return ITEM_TYPE_LAST;
        } else {
            return ITEM_TYPE_MIDDLE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The entry is read for every view type, though only swatches use its colour.
        TextColorRes textColorRes = dataList.get(position);
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case ITEM_TYPE_FIRST:
                FirstViewHolder firstViewHolder = (FirstViewHolder) holder;
                firstViewHolder.view.setSelected(selectedPosition == position);
                // The position is captured when the row is bound. setDataList calls
                // notifyDataSetChanged, so rebinding refreshes it.
                firstViewHolder.view.setOnClickListener(v -> handlePickerClick(position, v));
                break;
            case ITEM_TYPE_MIDDLE:
                MiddleViewHolder middleViewHolder = (MiddleViewHolder) holder;
                middleViewHolder.itemView.setOnClickListener(v -> handleColorClick(textColorRes, position, v));
                Drawable backgroundDrawable;
                if (selectedPosition == position) {
                    // Selected swatch: the shared selected-item layer drawable, with its first
                    // layer tinted to this swatch's colour.
                    backgroundDrawable = ContextCompat.getDrawable(mContext, mobi.alriro.systextlib.R.drawable.text_color_item_selected);
                    if (backgroundDrawable instanceof LayerDrawable) {
                        // mutate gives this drawable its own state, so tinting it does not change
                        // other drawables loaded from the same resource.
                        backgroundDrawable = backgroundDrawable.mutate();
                        LayerDrawable layerDrawable = (LayerDrawable) backgroundDrawable;
                        if (layerDrawable.getNumberOfLayers() > 0) {
                            Drawable firstLayer = layerDrawable.getDrawable(0);
                            if (firstLayer instanceof GradientDrawable) {
                                GradientDrawable gradientDrawable = (GradientDrawable) firstLayer;
                                gradientDrawable.setColor(textColorRes.getColor());
                            }
                        }
                    }
                    // Enlarged by 10% and shifted 3 px left. The else branch resets these values
                    // because holders are reused.
                    middleViewHolder.itemView.setScaleX(1.1f);
                    middleViewHolder.itemView.setScaleY(1.1f);
                    middleViewHolder.itemView.setTranslationX(-3);
                }else {
                    // With 10 items: position 1 uses the first-item shape, 8 the last-item shape,
                    // and 2 to 7 the middle shape. With 3 items, position 1 matches both checks
                    // and gets the first-item shape.
                    int drawable = mobi.alriro.systextlib.R.drawable.text_color_middle_item;
                    if (position == 1) {
                        drawable = mobi.alriro.systextlib.R.drawable.text_color_first_item;
                    } else if (position == dataList.size()-2) {
                        drawable = mobi.alriro.systextlib.R.drawable.text_color_last_item;
                    }
                    backgroundDrawable = ContextCompat.getDrawable(mContext, drawable);
                    // Only a GradientDrawable is tinted; any other drawable type keeps the colours
                    // from its resource.
                    if (backgroundDrawable instanceof GradientDrawable) {
                        backgroundDrawable = backgroundDrawable.mutate();
                        GradientDrawable gradientDrawable = (GradientDrawable) backgroundDrawable;
                        gradientDrawable.setColor(textColorRes.getColor());
                    }
                    middleViewHolder.itemView.setScaleX(1);
                    middleViewHolder.itemView.setScaleY(1);
                    middleViewHolder.itemView.setTranslationX(0);
                }
                // The background goes on the inner colour view, while scale and translation apply
                // to the whole row.
                middleViewHolder.view.setBackground(backgroundDrawable);
                break;
            case ITEM_TYPE_LAST:
                LastViewHolder lastViewHolder = (LastViewHolder) holder;
                lastViewHolder.view.setOnClickListener(v -> handleColorChangeClick(v));
                break;
            default:
                // Reached only for a type other than the three constants, which getItemViewType
                // never returns.
                throw new IllegalArgumentException("Invalid view type: "
                        + holder.getItemViewType());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM_TYPE_FIRST:
                View firstItemView = inflater.inflate(mobi.alriro.systextlib.R.layout.item_first, parent, false);
                return new FirstViewHolder(firstItemView);
            case ITEM_TYPE_MIDDLE:
                View middleItemView = inflater.inflate(mobi.alriro.systextlib.R.layout.item_middle, parent, false);
                return new MiddleViewHolder(middleItemView);
            case ITEM_TYPE_LAST:
                View lastItemView = inflater.inflate(mobi.alriro.systextlib.R.layout.item_last, parent, false);
                return new LastViewHolder(lastItemView);
            default:
                throw new IllegalArgumentException("Invalid view type: " + viewType);
        }
    }

    public static class FirstViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public FirstViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView.findViewById(mobi.alriro.systextlib.R.id.color_disk);
        }
    }

    public static class MiddleViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public MiddleViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView.findViewById(mobi.alriro.systextlib.R.id.color);
        }
    }

    public static class LastViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public LastViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView.findViewById(mobi.alriro.systextlib.R.id.color_changer);
        }
    }
    public void setDataList(List<TextColorRes> dataList) {
        // The list is stored by reference. selectedPosition is not reset, so the same position
        // stays selected in the new list.
        this.dataList = dataList;
        notifyDataSetChanged();
    }
    public void setSelectPos(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // The range check stops -1, or a position past the end of a shorter list, from being
        // notified. The new position is not redrawn here, so callers notify it themselves.
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
    }
    public void setColorSelectorListener(TextColorSelectorListener listener) {
        colorSelectorListener = listener;
    }

    // Entry points of the merged click dispatchers; each forwards to this class's own handler.
    public static void dispatchPickerClick(TextColorSelectorAdapter adapter, int position, View v) {
        adapter.handlePickerClick(position, v);
    }

    public static void dispatchColorClick(TextColorSelectorAdapter adapter, TextColorRes colorRes, int position, View v) {
        adapter.handleColorClick(colorRes, position, v);
    }

    public static void dispatchColorChangeClick(TextColorSelectorAdapter adapter, View v) {
        adapter.handleColorChangeClick(v);
    }
}
