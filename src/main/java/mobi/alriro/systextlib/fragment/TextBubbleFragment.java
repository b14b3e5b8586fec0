/*
 * Shows one page of bubble styles as a four-column grid for the title given to newInstance.
 * Picking a style through the adapter's listener installs a BitmapDrawer for that style as the
 * shadow renderer of the current RecordTextView's material, then notifies its project of the
 * change. Any click or long click on the grid also clears the selection on every other page held
 * in TextBubbleEditFragment's static list, so only one page shows a selected item.
 */
package mobi.alriro.systextlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import animtext.drawer.BitmapDrawer;
import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import java.util.List;

import mobi.alriro.systextlib.GridSpaceItemDecoration;
import mobi.alriro.systextlib.OnRecyclerItemClickListener;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.RecordTextView;
import mobi.alriro.systextlib.adapter.TextBubbleAdapter;
import mobi.alriro.systextlib.adapter.TextStyleSelectListener;
import mobi.alriro.systextlib.src.TextStyleRes;

public class TextBubbleFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the page title that onCreateView reads back.
     */
    private static final String TITLE = "TITLE";
    private RecyclerView recyclerView;

    private TextBubbleAdapter adapter;

    public static Fragment newInstance(String param) {
        Fragment fragment = new TextBubbleFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, param);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null until onCreateView has run; the sibling-clearing loop below skips pages whose adapter
     * is still null.
     */
    public TextBubbleAdapter getAdapter() {
        return adapter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_bubble, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Four columns, matching the span count given to the spacing decoration; both 18dp gaps
        // are converted to pixels for this context.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(4, com.bumptech.glide.DisplayUtil.dip2px(getContext(), 18.0F),
                com.bumptech.glide.DisplayUtil.dip2px(getContext(), 18.0F)));
        // Arguments are set only by newInstance, and the title read here is passed on to
        // TextBubbleAdapter.
        String title = getArguments().getString(TITLE);
        adapter = new TextBubbleAdapter(getContext(), title);
        adapter.setSelectListener(new TextStyleSelectListener() {
            @Override
            public void onSelectAStyle(TextStyleRes textStyleRes) {
                // The pick is ignored when no RecordTextView is current or when it has no
                // TextMaterial.
                RecordTextView recordTextView = RecordTextView.geNowTextView();
                if (recordTextView != null) {
                    TextMaterial textMaterial = recordTextView.getTextMaterial();
                    if (textMaterial != null) {
                        // A new drawer replaces whatever shadowRenderer the material had; its
                        // MediaPath points at the style's path with the ASSERT location type.
                        BitmapDrawer drawer = new BitmapDrawer(textMaterial);
                        drawer.mediaPath = new MediaPath(textStyleRes.getTextStylePath(), MediaPath.LocationType.ASSERT);
                        textMaterial.shadowRenderer = drawer;
                        ProjectX projectX = recordTextView.getProjectX();
                        // The label is set on the MATERIAL_CHANGE value itself before that value
                        // is sent to the project.
                        ProjectEvent event = ProjectEvent.MATERIAL_CHANGE;
                        event.label = "cancel_save_to_draft";
                        projectX.notifyProjectEvent(event);
                    }
                }
            }

        });

        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            // Holds the same list object that newInstance clears and refills, so later refills are
            // seen here.
            final List<Fragment> fragmentList = TextBubbleEditFragment.fragmentList;

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                cancelOtherPageSelectItem();
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                cancelOtherPageSelectItem();
            }

            // For example, tapping in the Box page while Ink has item 2 selected sets Ink's
            // selection to -1 and redraws it. This page is left alone, as are pages with no
            // selection (-1) or no adapter. The cast holds because newInstance adds only
            // TextBubbleFragment instances.
            private void cancelOtherPageSelectItem() {
                for (int i = 0; i < fragmentList.size(); i++) {
                    TextBubbleAdapter adapter = ((TextBubbleFragment) fragmentList.get(i)).getAdapter();
                    if (fragmentList.get(i) != TextBubbleFragment.this && adapter != null && adapter.getSelectionItem() != -1) {
                        adapter.setSelectionItem(-1);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        return view;

    }

}
