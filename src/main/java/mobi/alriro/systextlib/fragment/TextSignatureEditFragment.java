/*
 * Shows a grid of signature items, seven per row, in a RecyclerView filled by
 * TextSignatureAdapter. The root layout gets a click listener whose handler does nothing, and
 * onRootLayoutClick exposes that handler publicly.
 */
package mobi.alriro.systextlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.systextlib.GridSpaceItemDecoration;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.adapter.TextSignatureAdapter;

public class TextSignatureEditFragment extends BaseFragment {
    private TextSignatureAdapter adapter;
    private RecyclerView recyclerView;

    public static TextSignatureEditFragment newInstance() {
        return new TextSignatureEditFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_signature_view, container, false);
        view.findViewById(R.id.root_layout).setOnClickListener(TextSignatureEditFragment::handleRootLayoutClick);
        recyclerView = view.findViewById(R.id.recycler_view);
        adapter = new TextSignatureAdapter(getContext());
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 7);
        // The decoration is given the same column count, 7, as the GridLayoutManager, plus 13 dp
        // converted to pixels for both of its spacing arguments.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(7, com.bumptech.glide.DisplayUtil.dip2px(getContext(), 13),  com.bumptech.glide.DisplayUtil.dip2px(getContext(), 13)));
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }

    // 空的点击处理，使根布局消费点击事件
    private static void handleRootLayoutClick(View view){
    }

    @Override
    public View getTab() {
        return null;
    }

    /**
     * Public entry to the same empty handler, so calling it has no effect.
     */
    public static void onRootLayoutClick(View view) {
        handleRootLayoutClick(view);
    }
}
