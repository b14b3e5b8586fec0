/*
 * Builds a list of the distinct, non-empty texts found in the current project's material tree and
 * shows each one as a padded text row. The list is filled once, in the constructor, from the text
 * view that RecordTextView.geNowTextView returns. Tapping a row writes that text into the material
 * being edited and asks the project to render. Subclasses can replace the contents of the
 * protected texts list before it is shown.
 */
package mobi.alriro.systextlib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.RecordTextView;

/**
 * History list of the record pager: the texts already entered in the project, newest last. A tap
 * writes the text into the text being edited.
 */
public class RecordHistoryAdapter extends RecyclerView.Adapter<RecordHistoryAdapter.Holder> {
    private final Context context;
    /**
     * Holds String copies, so the contains check finds duplicates by content rather than by span
     * or object.
     */
    protected final List<CharSequence> texts = new ArrayList<>();

    public RecordHistoryAdapter(Context context) {
        this.context = context;
        RecordTextView textView = RecordTextView.geNowTextView();
        // With no current text view or project, the list stays empty and getItemCount returns 0.
        if (textView != null && textView.getProjectX() != null) {
            collectTexts(textView.getProjectX().getRootMaterial(), textView.getTextMaterial());
        }
    }

    /**
     * Walks the material tree and keeps each distinct text, except the one being edited.
     */
    private void collectTexts(Material material, TextMaterial editing) {
        if (material == null) {
            return;
        }
        // This is an identity check, so only the material being edited is skipped. Other materials
        // with equal text are merged by the contains check below.
        if (material instanceof TextMaterial && material != editing) {
            CharSequence text = ((TextMaterial) material).text;
            if (!TextUtils.isEmpty(text) && !texts.contains(text.toString())) {
                texts.add(text.toString());
            }
        }
        // The walk is depth first, with children visited before nested materials, so rows follow
        // that order and the first occurrence of a text wins.
        for (int i = 0; i < material.getChildSize(); i++) {
            collectTexts(material.getChild(i), editing);
        }
        for (int i = 0; i < material.getMaterialSize(); i++) {
            collectTexts(material.getMaterial(i), editing);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        // Adds 12 dp of padding on every side, converted to pixels.
        int padding = com.bumptech.glide.DisplayUtil.dip2px(context, 12);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(context.getResources().getColor(R.color.text_lib_input_text_color));
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CharSequence text = texts.get(position);
        holder.textView.setText(text);
        // The listener captures this row's text, so a recycled holder is given a new listener on
        // each bind.
        holder.itemView.setOnClickListener(v -> applyText(text));
    }

    /**
     * Puts the text into the text material being edited and redraws.
     */
    protected void applyText(CharSequence text) {
        RecordTextView textView = RecordTextView.geNowTextView();
        // The text view is looked up again at tap time, so the text goes to whichever material is
        // being edited now, not the one seen in the constructor.
        if (textView == null || textView.getTextMaterial() == null) {
            return;
        }
        textView.getTextMaterial().setText(text);
        ProjectX projectX = textView.getProjectX();
        if (projectX != null) {
            projectX.notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        }
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public Holder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
