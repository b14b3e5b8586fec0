/*
 * Shows a vertical list of records from RecordHistoryAdapter, with dividers between rows. The page
 * is inflated from record_list_view, the same layout CollectFragment uses, and initialize wires
 * the list during onCreateView.
 */
package mobi.alriro.systextlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.systextlib.DividerItemDecoration;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.adapter.RecordHistoryAdapter;

public class HistoryFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecordHistoryAdapter historyAdapter;
    private void initialize(View rootView){
        View  rootLayout = rootView.findViewById(R.id.root_layout);
        // Swallow clicks so they do not reach the views below
        rootLayout.setOnClickListener(v -> {
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // The linear layout manager gives a single vertical column. The divider takes its height
        // in pixels from divider_height and its color from divider_color.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.divider_height),
                getResources().getColor(R.color.divider_color));
        recyclerView.addItemDecoration(divider);
        // The adapter is built and set during view creation, so each newly created view gets a
        // fresh adapter.
        historyAdapter = new RecordHistoryAdapter(getContext());
        recyclerView.setAdapter(historyAdapter);
    }
    public static Fragment newInstance() {
        HistoryFragment historyFragment =new HistoryFragment();
        return historyFragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.record_list_view,container,false);
        initialize(rootView);
        return rootView;
    }

    /**
     * Click handler of the page background (TextToolClickListener): it only consumes the click, so
     * it doesn't reach the views below.
     */
    public static void handleRootClick(View view) {
    }
}
