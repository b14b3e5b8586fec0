package mobi.alriro.systextlib.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.adapter.ColorChangeSelectorAdapterNew;

/**
 * Palette chooser shown over the editor: lists the palettes (basic, morandi, macaron) and, on
 * done, tells the listener which one is selected.
 */
public class ColorChangeSelectorViewNew extends LinearLayout {
    private final ColorChangeSelectorAdapterNew adapter;
    private ColorChangeSelectorListener selectorListener;

    public interface ColorChangeSelectorListener {
        void onClick(int position);
    }

    public ColorChangeSelectorViewNew(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.text_lib_edit_text_bg_color));
        // Swallows clicks so they don't reach the views behind the selector
        setOnClickListener(ColorChangeSelectorViewNew::ignoreClick);

        int padding = com.bumptech.glide.DisplayUtil.dip2px(context, 10);
        TextView doneView = new TextView(context);
        doneView.setText(R.string.text_lib_done);
        doneView.setTextColor(Color.WHITE);
        doneView.setGravity(Gravity.CENTER);
        doneView.setPadding(padding, padding, padding, padding);
        doneView.setOnClickListener(v -> forwardClick(this, v));
        LayoutParams doneParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        doneParams.gravity = Gravity.END;
        addView(doneView, doneParams);

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ColorChangeSelectorAdapterNew(context);
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSelectorListener(ColorChangeSelectorListener selectorListener) {
        this.selectorListener = selectorListener;
    }

    /**
     * Reports the palette that is selected in the list.
     */
    public static void forwardClick(ColorChangeSelectorViewNew view, View v) {
        if (view.selectorListener != null) {
            view.selectorListener.onClick(view.adapter.getSelectPosition());
        }
    }

    /**
     * Click handler of the panel background: it only consumes the click.
     */
    public static void ignoreClick(View view) {
    }
}
