/*
 * Lists three colour families as rows. Each row has a title, a selection icon and a nested
 * horizontal RecyclerView that shows that family's swatches through ColorChangeItemAdapterNew. The
 * selected row is kept in a static field, so every instance shares it. Both tapping a row and
 * tapping its swatch strip move the selection. Each selection change refreshes all rows with a
 * "payload" marker, which routes them through the payload overload of onBindViewHolder, so only
 * the icons are swapped and the nested lists are not rebuilt.
 */
package mobi.alriro.systextlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.systextlib.ColorChangeSelectorEntity;
import mobi.alriro.systextlib.R;

public class ColorChangeSelectorAdapterNew extends RecyclerView.Adapter<ColorChangeSelectorAdapterNew.ColorSelectViewHolder> {
    /**
     * Static and starting at 0, so the first family shows as selected until a tap, and all
     * instances read and write the same value.
     */
    private static int selectPosition;
    private final List<ColorChangeSelectorEntity> dataSource;
    private final Context mContext;

    public ColorChangeSelectorAdapterNew(Context context) {
        mContext = context;
        dataSource = new ArrayList<>();
        // The last argument is the colour set index passed to ColorChangeItemAdapterNew.setColors.
        // It matches the row position (0, 1, 2), which lets the nested adapter's click index be
        // used directly as a row position.
        dataSource.add(new ColorChangeSelectorEntity(R.string.basic_color, R.mipmap.text_color_system_btn, R.mipmap.text_color_system_btn_selected, 0));
        dataSource.add(new ColorChangeSelectorEntity(R.string.morandi, R.mipmap.text_color_system_btn, R.mipmap.text_color_system_btn_selected, 1));
        dataSource.add(new ColorChangeSelectorEntity(R.string.macaron, R.mipmap.text_color_system_btn, R.mipmap.text_color_system_btn_selected, 2));
    }

    private void applySelectPosition(int position) {
        selectPosition = position;
        // A non-empty payload makes RecyclerView call the three-argument onBindViewHolder, which
        // only updates the icon.
        notifyItemRangeChanged(0, dataSource.size(), "payload");
    }

    /**
     * Same effect as applySelectPosition; v is not used.
     */
    private void applySelectPositionClick(int position, View v) {
        selectPosition = position;
        notifyItemRangeChanged(0, dataSource.size(), "payload");
    }
    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @NonNull
    @Override
    public ColorSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_change_selector_item_new, parent, false);

        return new ColorSelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorSelectViewHolder holder, int position) {
        ColorChangeSelectorEntity item = dataSource.get(position);
        holder.titleTV.setText(item.getDisplayNameID());
        if (position == selectPosition) {
            holder.imgSelect.setImageResource(item.getSelectIconID());
        } else {
            holder.imgSelect.setImageResource(item.getIconID());
        }
        // A new nested adapter is made on every full bind. Its listener gets the colour set index:
        // tapping the macaron strip reports 2 and selects row 2.
        ColorChangeItemAdapterNew adapter = new ColorChangeItemAdapterNew();
        adapter.setClickListener((index)-> {
            applySelectPosition(index);
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.colorRecycler.setLayoutManager(layoutManager);
        holder.colorRecycler.setAdapter(adapter);
        // The nested row reads this index when it binds, so the family's colours are chosen here.
        adapter.setColors(item.getColorArrayIndex());
        // position is captured at bind time and used as the row to select.
        holder.itemView.setOnClickListener(v -> applySelectPositionClick(position, v));
    }

    @Override
    public void onBindViewHolder(@NonNull ColorSelectViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payloads (a normal bind) the full bind runs first. The icon code after it then
        // runs again and gives the same result.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
        // For payload binds only this part runs, so the nested list and listeners from the earlier
        // full bind are kept.
        ColorChangeSelectorEntity item = dataSource.get(position);
        if (position == selectPosition) {
            holder.imgSelect.setImageResource(item.getSelectIconID());
        } else {
            holder.imgSelect.setImageResource(item.getIconID());
        }
    }

    public static class ColorSelectViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imgSelect;
        public final TextView titleTV;
        public final RecyclerView colorRecycler;
        public ColorSelectViewHolder(View itemView) {
            super(itemView);
            imgSelect = (ImageView) itemView.findViewById(R.id.img_select);
            titleTV = (TextView) itemView.findViewById(R.id.title);
            colorRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_color);
        }
    }

    // Entry points of the merged click dispatchers; each forwards to this class's own handler.
    public static void dispatchSelectPositionClick(ColorChangeSelectorAdapterNew adapter, int position, View v) {
        adapter.applySelectPositionClick(position, v);
    }
}
