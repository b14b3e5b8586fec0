/*
 * Hosts a two-page ViewPager2, history first and collect second, with a TabLayout whose tabs are
 * custom views inflated from record_tablayout_item. initialize builds the page list, adapter, page
 * callback and TabLayoutMediator during onCreateView. onDestroyView detaches the mediator and
 * unregisters the callback, so both live only as long as one view. On each page selection the
 * callback restyles every tab's text, indicator and heart.
 */
package mobi.alriro.systextlib.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.systextlib.R;

public class RecordFragment extends Fragment {
    private TabLayoutMediator mediator;
    private FragmentActivity activity;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private ImageView close;
    private List<Fragment> fragmentList;
    /**
     * Indexed by tab position, so its order must match fragmentList: index 0 is HISTORY and index
     * 1 is COLLECT.
     */
    String[] title = {"HISTORY", "COLLECT"};

    private View getTabView(int position) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.record_tablayout_item, null);
        TextView tv = (TextView) view.findViewById(R.id.text);
        tv.setText(title[position]);
        // The heart icon is hidden only on the first tab, so only the COLLECT tab shows it.
        if (position == 0) {
            View view1 = view.findViewById(R.id.heart);
            view1.setVisibility(View.GONE);
        }
        return view;
    }

    private void initialize(View rootView) {
        View rootLayout = rootView.findViewById(R.id.root_layout);
        // Swallow clicks so they do not reach the views below
        rootLayout.setOnClickListener(v -> {
        });
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        close = (ImageView) rootView.findViewById(R.id.close);
        viewPager = (ViewPager2) rootView.findViewById(R.id.view_pager);
        // The list is rebuilt with new page instances every time the view is created.
        fragmentList = new ArrayList<>();
        fragmentList.add(HistoryFragment.newInstance());
        fragmentList.add(CollectFragment.newInstance());
        // Uses this fragment's child fragment manager and view lifecycle, so the pages are added as
        // children of this fragment. createFragment hands out the prebuilt
        // instances from fragmentList.
        viewPager.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getItemCount() {
                return fragmentList.size();
            }
        });
        // changeCallback is a field initialized when the fragment is constructed, so it already
        // exists here even though it is declared further down.
        viewPager.registerOnPageChangeCallback(changeCallback);
        mediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            tab.setCustomView(getTabView(position));
        });

        // attach creates one tab per page and runs the lambda above for each position, giving
        // every tab its custom view before onPageSelected reads it.
        mediator.attach();
    }

    public static RecordFragment newInstance() {
        RecordFragment recordFragment = new RecordFragment();
        return recordFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.record_view, container, false);
        initialize(rootView);
        setListener();
        return rootView;
    }

    private void setListener() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching and unregistering here stop the mediator and callback from referring to the
        // destroyed pager and tabs; the next onCreateView makes a new pair.
        mediator.detach();
        viewPager.unregisterOnPageChangeCallback(changeCallback);
    }

    private final ViewPager2.OnPageChangeCallback changeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // Restyles all tabs, not only the old and new ones. For position 1, tab 0 gets gray
            // text, a hidden indicator and an unselected heart, and tab 1 gets white text, a
            // visible indicator and a selected heart.
            int cnt = tabLayout.getTabCount();
            for (int i = 0; i < cnt; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // Relies on each tab's custom view root being a ConstraintLayout, as inflated in
                // getTabView.
                ConstraintLayout layout = (ConstraintLayout) tab.getCustomView();
                TextView tv = (TextView) layout.findViewById(R.id.text);
                View vv = layout.findViewById(R.id.indicator);
                layout.findViewById(R.id.heart).setSelected(tab.getPosition() == position);
                if (tab.getPosition() == position) {
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                    vv.setVisibility(View.VISIBLE);
                } else {
                    tv.setTextColor(Color.parseColor("#888888"));
                    // INVISIBLE rather than GONE keeps the indicator's space, so the tab does not
                    // change size when the selection moves.
                    vv.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    /**
     * Click handler of the page background (TextToolClickListener): it only consumes the click, so
     * it doesn't reach the views below.
     */
    public static void handleRootClick(View view) {
    }
}
