package mobi.alriro.systextlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.adapter.RecordCollectAdapter;

/**
 * Collect page of the record pager. It uses the same record_list_view layout as HistoryFragment.
 */
public class CollectFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecordCollectAdapter collectAdapter;
    private void initialize(View rootView){
        View  rootLayout = rootView.findViewById(R.id.root_layout);
        // Swallow clicks so they do not reach the views below
        rootLayout.setOnClickListener(v -> {
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    }
    /**
     * Takes no arguments, so a recreated instance has no state to restore.
     */
    public static Fragment newInstance() {
        CollectFragment historyFragment =new CollectFragment();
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
