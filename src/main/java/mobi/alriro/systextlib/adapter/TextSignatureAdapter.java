/*
 * Shows a fixed grid of 40 signature cells whose only state is which cell is selected. A tap goes
 * through ClickDispatcher (type 3) to setSelection, which marks the new cell and refreshes both
 * the old and the new row. Each cell's height is derived from the screen width.
 */
package mobi.alriro.systextlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DisplayUtil;

import mobi.alriro.systextlib.R;

public class TextSignatureAdapter extends RecyclerView.Adapter<TextSignatureAdapter.Holder> {

    private Context mContext;
    /**
     * -1 means no cell is selected yet.
     */
    private int selectionItem = -1;

    public TextSignatureAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public static void dispatchSignatureClick(TextSignatureAdapter adapter, int position, View v) {
        adapter.handleSignatureClick(position, v);
    }

    private void handleSignatureClick(int position, View v) {
        setSelection(position);
    }

    public void setSelection(int selection) {
        int oldSelection = this.selectionItem;
        this.selectionItem = selection;
        // The payload goes to RecyclerView's default payload bind, which calls the two-argument
        // onBindViewHolder, so the row is fully rebound.
        notifyItemChanged(oldSelection, 1);
        notifyItemChanged(this.selectionItem, 1);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The click listener carries the position of this bind.
        holder.itemView.setOnClickListener(new ClickDispatcher(this, position, 3));
        //选择状态
        holder.itemView.setSelected(selectionItem == position);

    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.text_signature_item, null);
        return new Holder(view);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 40 and does not depend on any data.
        return 40;
    }

    public class Holder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public Holder(View itemView) {
            super(itemView);
            // Seven cells share the screen width less 91dp. On a 1080px screen at density 3 that
            // gives (1080 − 273) / 7 = 115px, which is used as the height under a MATCH_PARENT
            // (-1) width.
            int width = (DisplayUtil.screenWidth(mContext) - DisplayUtil.dip2px(mContext, 91f)) / 7;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, width));
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
        }

    }
}
