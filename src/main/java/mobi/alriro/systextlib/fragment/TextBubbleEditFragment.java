/*
 * Shows six bubble-style pages in a ViewPager2 under a TabLayout of custom tabs, with one
 * TextBubbleFragment per title. newInstance has to run first, because it fills the static
 * fragmentList. The pager adapter serves pages from that list by position, and each
 * TextBubbleFragment reads it to clear selections on other pages. onCreateView wires up the
 * adapter, the page callback and the mediator, and onDestroyView releases the mediator and
 * callback. The page callback restyles the tabs on each selection; when a drag settles without
 * changing page at either end, it moves the activity's outer pager instead.
 */
package mobi.alriro.systextlib.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.systextlib.R;

public class TextBubbleEditFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager2 viewPager2;
    private TabLayoutMediator mediator;

    /**
     * The six titles fix the page count, the tab labels and the last index, 5, that the edge check
     * below uses; each title is also handed to one TextBubbleFragment.
     */
    private static String[] title = {"B-Bubble", "Boom", "Box", "Ink", "Memphis", "W-Bubble",};
    /**
     * Static, so it is shared by every instance and read by TextBubbleFragment; newInstance must
     * have filled it before the pager asks for pages, since createFragment indexes it directly.
     */
    public static final List<Fragment> fragmentList = new ArrayList<>();


    /**
     * Refills the list with one TextBubbleFragment per title, in title order, so list index matches tab
     * position.
     */
    public static TextBubbleEditFragment newInstance() {
        TextBubbleEditFragment textBubbleEditFragment = new TextBubbleEditFragment();
        // Clearing first keeps the list at exactly six entries however many times newInstance is
        // called.
        fragmentList.clear();
        for (String s : title) {
            Fragment fragment = TextBubbleFragment.newInstance(s);
            fragmentList.add(fragment);
        }
        return textBubbleEditFragment;
    }

    private ViewPager2.OnPageChangeCallback changeCallback = new ViewPager2.OnPageChangeCallback() {

        // oldPosition is the page recorded at the previous idle state; currentPosition is the last
        // position reported while scrolling.
        private int oldPosition;
        private int currentPosition;

        @Override
        public void onPageSelected(int i) {
            // Every tab is restyled, not just the old and new ones: the chosen tab gets white text
            // and a visible dot, the rest get grey text and a hidden dot. The cast requires each
            // tab's custom view to be a RelativeLayout.
            int tabCount = tabLayout.getTabCount();
            for (int j = 0; j < tabCount; j++) {
                TabLayout.Tab tab = tabLayout.getTabAt(j);
                RelativeLayout layout = (RelativeLayout) tab.getCustomView();
                TextView textView = layout.findViewById(R.id.text);
                View dotView = layout.findViewById(R.id.point);
                if (tab.getPosition() == i) {
                    textView.setTextColor(Color.parseColor("#FFFFFF"));
                    dotView.setVisibility(View.VISIBLE);
                } else {
                    textView.setTextColor(Color.parseColor("#888888"));
                    dotView.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onPageScrolled(int currentPosition, float v, int i1) {
            this.currentPosition = currentPosition;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // A drag that settles on the page it started from means the user pulled past an edge.
            // On page 5, the last, a leftward drag snaps back, so both positions are 5 and the
            // outer text_layout pager moves forward one; on page 0 it moves back one. A tab tap
            // from 0 to 3 leaves oldPosition 0 and currentPosition 3, so nothing moves and
            // oldPosition becomes 3.
            if (i == ViewPager2.SCROLL_STATE_IDLE) {
                if (currentPosition == oldPosition) {
                    Activity activity = getActivity();
                    ViewPager2 textViewPager2 = activity.findViewById(R.id.text_layout);
                    if (viewPager2.getCurrentItem() == title.length - 1) {
                        textViewPager2.setCurrentItem(textViewPager2.getCurrentItem() + 1);
                    }
                    if (viewPager2.getCurrentItem() == 0) {
                        textViewPager2.setCurrentItem(textViewPager2.getCurrentItem() - 1);
                    }
                }
                oldPosition = currentPosition;
            }
        }
    };

    @Override
    public View getTab() {
        // This editor supplies no tab icon view.
        return null;
    }

    public View getTabView(int pos) {
        // Inflated without a parent, so the root's layout params are ignored until the tab adopts
        // the view; the font comes from the inherited activity field and the label from
        // title[pos].
        View v = LayoutInflater.from(getContext()).inflate(R.layout.tablayout_item, null);
        TextView tabTextView = v.findViewById(R.id.text);
        tabTextView.setTypeface(ResourcesCompat.getFont(activity, R.font.helvetica_neue_medium));
        tabTextView.setText(title[pos]);
        return v;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.text_bubble_view, container, false);

        // Swallow clicks on the root layout
        view.findViewById(R.id.root_layout).setOnClickListener(v -> {
        });

        tabLayout = view.findViewById(R.id.function_tab);
        viewPager2 = view.findViewById(R.id.view_pager);
        // Uses this fragment's child fragment manager and view lifecycle. createFragment returns the
        // prebuilt instances from fragmentList instead of new ones.
        viewPager2.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle()) {
            @Override
            public int getItemCount() {
                return title.length;
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragmentList.get(position);
            }
        });
        viewPager2.registerOnPageChangeCallback(changeCallback);

        // attach builds one tab per adapter item, each taking its custom view from getTabView, and
        // keeps the tabs and pages in step afterwards.
        mediator = new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int i) {
                tab.setCustomView((getTabView(i)));
            }
        });
        mediator.attach();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the mediator and the page callback when the fragment's view is destroyed.
        if (mediator != null) {
            mediator.detach();
        }
        if (viewPager2 != null) {
            viewPager2.unregisterOnPageChangeCallback(changeCallback);
        }
    }

    /**
     * Click handler of the page background (TextToolClickListener): it only consumes the click, so
     * it doesn't reach the views below.
     */
    public static void onRootClick(View view) {
    }
}
