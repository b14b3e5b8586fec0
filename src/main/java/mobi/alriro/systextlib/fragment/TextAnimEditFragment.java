/*
 * Shows the animation presets from AnimTextManager in a six-column grid and ties them to the text
 * currently being edited. When the view is built, the preset whose animation class matches the
 * text's current animation is selected, reapplied and scrolled into view. Tapping a preset applies
 * it to the current RecordTextView and plays a preview. The inflated view is kept in rootView and
 * reused, so the list and listener are set up only once; onResume recomputes whether presets can
 * be clicked, and onDestroy releases the adapter.
 */
package mobi.alriro.systextlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

import animtext.drawer.CurvedTextDrawer;
import animtext.drawer.TextAnimLayer;
import animtext.drawer.TextLayer;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import mobi.alriro.animtext.AnimText;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.systextlib.GridSpaceItemDecoration;
import mobi.alriro.systextlib.PreviewAnim;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.RecordTextView;
import mobi.alriro.systextlib.adapter.TextAnimItemAdapter;
import mobi.alriro.animtext.resources.AnimTextManager;

public class TextAnimEditFragment extends BaseFragment {

    private TextAnimItemAdapter animAdapter;
    private View rootView;

    public static TextAnimEditFragment newInstance() {
        return new TextAnimEditFragment();
    }

    private void initialize(View rootView) {
        if (rootView == null) {
            return;
        }
        View rootLayout = rootView.findViewById(R.id.root_layout);
        // Swallow clicks so they do not reach the views below
        rootLayout.setOnClickListener(v -> {
        });

        RecyclerView listView = rootView.findViewById(R.id.anim_list);
        boolean isClick;
        int COLUMN = 6;

        AnimTextManager animListManager = AnimTextManager.getInstance(getContext());
        ArrayList<AnimTextRes> list = new ArrayList<>();
        // Copies every resource the manager holds, in the manager's order; the grid positions used
        // below are indexes into this list.
        for (int i = 0; i < animListManager.getCount(); i++) {
            list.add((AnimTextRes) animListManager.getRes(i));
        }

        // Clicks are disabled for curved text; see updateClickStatus.
        isClick = updateClickStatus();
        animAdapter = new TextAnimItemAdapter(getContext(), list, isClick);

        listView.setLayoutManager(new GridLayoutManager(getContext(), COLUMN));
        listView.addItemDecoration(new GridSpaceItemDecoration(COLUMN, DisplayUtil.dip2px(getContext(), 20), DisplayUtil.dip2px(getContext(), 17)));
        listView.setNestedScrollingEnabled(false);
        listView.setAdapter(animAdapter);

        // With no text being edited, the grid is still shown but no item is selected.
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }

        // The renderer is the same on every pass; only the list item changes. If the renderer is
        // not a TextAnimLayer, animText stays null and no item is selected. Otherwise the first
        // item whose animation class equals animText's class is chosen; for example, a match at
        // index 3 selects, refreshes and scrolls to item 3.
        for (int i = 0; i < list.size(); i++) {
            TextLayer textLayer = textMaterial.textRenderer;
            AnimText animText = null;
            if (textLayer instanceof TextAnimLayer) {
                animText = ((TextAnimLayer) textLayer).animText;
            }

            if (animText == null || animText.getClass() != list.get(i).getAnimClass()) {
                continue;
            }

            animAdapter.setSelectedPos(i);
            animAdapter.notifyItemChanged(i);
            RecordTextView recordTextView = RecordTextView.geNowTextView();
            if (recordTextView != null) {
                recordTextView.changeAnimation(list.get(i));
            }
            int position = i;
            // Posted so the scroll runs after the RecyclerView has laid out its items.
            listView.post(() -> listView.smoothScrollToPosition(position));
            break;
        }
    }

    private void setListener() {
        // Each tap applies the chosen resource to the current text view, then plays a preview on
        // the current project and text material.
        animAdapter.setListener((AnimTextRes res ) ->{
            RecordTextView recordTextView = RecordTextView.geNowTextView();
            if (recordTextView != null) {
                recordTextView.changeAnimation(res);
            }
            PreviewAnim.showPreAnim(getProjectX(), getTextMaterial(), 30L, 2000L);
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls reuse the cached view, so initialize and setListener run only on the first
        // inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.text_anim_edit_view_new, container, false);

            initialize(rootView);

            setListener();
        }
        return rootView;
    }

    private boolean updateClickStatus() {
        RecordTextView view = RecordTextView.geNowTextView();
        if (view != null && view.getTextMaterial() != null) {
            // Returns false only when the current renderer is a CurvedTextDrawer; with no text
            // view or no material, clicks stay allowed.
            return !(view.getTextMaterial().textRenderer instanceof CurvedTextDrawer);
        }
        return true;
    }

    @Override
    public View getTab() {
        // Returns null until AppGlobals.context is set, because the tab view is inflated from it.
        if (AppGlobals.context == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(AppGlobals.context);
        View view = inflater.inflate(R.layout.icon_view, null);
        ImageView imageView = view.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.text_anim_bg);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing on every resume picks up a renderer change made while the fragment was
        // hidden; for example, a switch to curved text disables the grid.
        if (animAdapter != null) {
            animAdapter.setAllowClick(updateClickStatus());
            animAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animAdapter != null) {
            animAdapter.release();
        }
    }

    /**
     * Click handler of the page background (TextToolClickListener): it only consumes the click, so
     * it doesn't reach the views below.
     */
    public static void handleRootClick(View view) {
    }

    // Entry point of RecyclerPositionTask: the posted scroll to the selected animation.
    static void smoothScrollToPosition(RecyclerView view, int position) {
        view.smoothScrollToPosition(position);
    }
}
