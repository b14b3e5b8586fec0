/*
 * Hosts four text-styling pages, color, stroke, shadow and label, in a ViewPager2 under a
 * TabLayout of custom tabs. onCreateView clears the saved tab views and calls initialize, which
 * rebuilds the page list and swaps in any pages the child fragment manager restored. initialize
 * then attaches the adapter, callback and mediator, and refreshes the tab dots. Tab views are kept
 * in views by position so updatePointStatus can show which settings differ from their defaults.
 * invalidate and resetUI go to every page, onBackPressed goes to the page on screen, and onDestroy
 * releases the pager and mediator.
 */
package mobi.alriro.systextlib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.systextlib.R;

public class TextColorEditFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager2 viewPager2;
    private TabLayoutMediator mediator;
    /**
     * Tab labels from the text_lib_title_array resource, loaded in initialize; the page count
     * comes from fragmentList instead, so getTabView needs the array to hold at least four
     * entries.
     */
    String[] title;

    /**
     * Per instance and rebuilt in initialize each time the view is created; the order color,
     * stroke, shadow, label matches the tab positions.
     */
    private final List<BaseFragment> fragmentList = new ArrayList<>();
    /**
     * Tab custom views indexed by tab position; onCreateView clears it so setupTab can insert at
     * each position starting from 0.
     */
    private final List<View> views = new ArrayList<>();

    private final ViewPager2.OnPageChangeCallback changeCallback = new ViewPager2.OnPageChangeCallback() {

        private int oldPosition;
        private int currentPosition;

        @Override
        public void onPageSelected(int i) {
            int tabCount = tabLayout.getTabCount();
            for (int j = 0; j < tabCount; j++) {
                TabLayout.Tab tab = tabLayout.getTabAt(j);
                // A missing tab ends the whole restyle rather than skipping to the next one, and
                // custom views that aren't RelativeLayouts are left as they are.
                if (tab == null) return;
                View customView = tab.getCustomView();
                if (customView instanceof RelativeLayout) {
                    RelativeLayout layout = (RelativeLayout) customView;
                    TextView textView = layout.findViewById(R.id.text);
                    View dotView = layout.findViewById(R.id.point);
                    // The selected tab gets the select color and the selected dot background;
                    // every other tab gets the unselected pair.
                    if (tab.getPosition() == i) {
                        textView.setTextColor(activity.getResources().getColor(R.color.text_lib_title_select_color));
                        dotView.setBackgroundResource(R.drawable.text_tab_icon_bg_selected);
                    } else {
                        textView.setTextColor(activity.getResources().getColor(R.color.text_lib_title_unselect_color));
                        dotView.setBackgroundResource(R.drawable.text_tab_icon_bg);
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int currentPosition, float v, int i1) {
            this.currentPosition = currentPosition;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // When a drag settles on the page it began on while the last page is showing, the
            // outer text_layout pager moves forward one. For example, on page 3 a leftward pull
            // snaps back, both positions are 3, and the outer pager advances. There is no case
            // here that moves back from page 0.
            if (i == ViewPager2.SCROLL_STATE_IDLE) {
                if (currentPosition == oldPosition) {
                    ViewPager2 textViewPager2 = activity.findViewById(R.id.text_layout);
                    if (viewPager2.getCurrentItem() == title.length - 1) {
                        textViewPager2.setCurrentItem(textViewPager2.getCurrentItem() + 1);
                    }
                }
                oldPosition = currentPosition;
            }
        }
    };

    @Override
    public View getTab() {
        // Icon view for this editor, inflated with the global context; the method returns null
        // while AppGlobals.context is unset.
        Context context = com.bumptech.glide.AppGlobals.context;
        if (context == null) {
            return null;
        }
        View v = LayoutInflater.from(context).inflate(R.layout.icon_view, null);
        ImageView icon = v.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.text_color);
        return v;
    }

    private View getTabView(int pos) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.tablayout_item, null);
        TextView tabTextView = v.findViewById(R.id.text);
        tabTextView.setTypeface(ResourcesCompat.getFont(activity, R.font.helvetica_neue_medium));
        tabTextView.setText(title[pos]);
        return v;
    }

    private void initialize(View view) {
        if (view == null) return;

        // Swallow clicks on the root layout
        view.findViewById(R.id.root_layout).setOnClickListener(v -> {
        });

        tabLayout = view.findViewById(R.id.function_tab);
        viewPager2 = view.findViewById(R.id.view_pager);
        title = getResources().getStringArray(R.array.text_lib_title_array);

        fragmentList.clear();
        // Fresh instances are created on every call; the loop below may replace them.
        TextColorFragment textColorFragment = TextColorFragment.newInstance();
        TextStrokeFragment textStrokeFragment = TextStrokeFragment.newInstance();
        TextShadowFragment textShadowFragment = TextShadowFragment.newInstance();
        TextLabelFragment textLabelFragment = TextLabelFragment.newInstance();

        fragmentList.add(textColorFragment);
        fragmentList.add(textStrokeFragment);
        fragmentList.add(textShadowFragment);
        fragmentList.add(textLabelFragment);
        // Pages restored by the child fragment manager replace the fresh instances of their type.
        for (Fragment restored : getChildFragmentManager().getFragments()) {
            for (int i = 0; i < fragmentList.size(); i++) {
                // Matching is by exact class, so a restored TextShadowFragment replaces the new
                // one at index 2, and createFragment then hands the pager the instance the manager
                // already holds.
                if (restored instanceof BaseFragment && restored.getClass() == fragmentList.get(i).getClass()) {
                    fragmentList.set(i, (BaseFragment) restored);
                }
            }
        }

        // Pages live in the child fragment manager and follow this fragment's view lifecycle.
        viewPager2.setAdapter(new MyFragmentStateAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle()));
        viewPager2.registerOnPageChangeCallback(changeCallback);

        mediator = new TabLayoutMediator(tabLayout, viewPager2, (tab, i) -> setupTab(tab, i));
        mediator.attach();

        // Runs after attach, which has already created the tabs and filled views through setupTab.
        if (getTextMaterial() != null) {
            updatePointStatus();
        }
    }

    private void setupTab(TabLayout.Tab tab, int position) {
        View tabView = getTabView(position);
        // Inserts at position, so views must already hold exactly position entries or List.add
        // throws; configuring tabs in order into an empty list keeps each index equal to its
        // position.
        views.add(position, tabView);
        tab.setCustomView(tabView);
    }

    public class MyFragmentStateAdapter extends FragmentStateAdapter {

        public MyFragmentStateAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the prebuilt page rather than a new one; getFragment below does the same
            // lookup for onBackPressed.
            return fragmentList.get(position);
        }

        public Fragment getFragment(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getItemCount() {
            return fragmentList.size();
        }
    }

    public static TextColorEditFragment newInstance() {
        return new TextColorEditFragment();
    }

    @Override
    public void invalidate() {
        for (int i = 0; fragmentList != null && i < fragmentList.size(); i++) {
            fragmentList.get(i).invalidate();
        }
    }

    /**
     * Returns the answer of the page on screen, or false when the pager is gone, has no adapter,
     * or shows a page of none of the four types. The casts are needed because onBackPressed is
     * called on each concrete page type.
     */
    public boolean onBackPressed() {
        if (viewPager2 == null) return false;
        MyFragmentStateAdapter adapter = (MyFragmentStateAdapter) viewPager2.getAdapter();
        if (adapter != null) {
            Fragment fragment = adapter.getFragment(viewPager2.getCurrentItem());
            if (fragment instanceof TextColorFragment) {
                TextColorFragment textBoldFragment = (TextColorFragment) fragment;
                return textBoldFragment.onBackPressed();
            } else if (fragment instanceof TextStrokeFragment) {
                TextStrokeFragment textAlignFragment = (TextStrokeFragment) fragment;
                return textAlignFragment.onBackPressed();
            } else if (fragment instanceof TextShadowFragment) {
                TextShadowFragment textArrangeFragment = (TextShadowFragment) fragment;
                return textArrangeFragment.onBackPressed();
            } else if (fragment instanceof TextLabelFragment) {
                TextLabelFragment textLabelFragment = (TextLabelFragment) fragment;
                return textLabelFragment.onBackPressed();
            }
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.text_color_edit_view_new2, container, false);
        views.clear();
        initialize(view);
        return view;
    }

    @Override
    public void resetUI() {
        // Asks every page, in list order, to reset its controls.
        for (int i = 0; fragmentList != null && i < fragmentList.size(); i++) {
            fragmentList.get(i).resetUI();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering the callback, clearing the adapter and nulling the pager all happen in
        // onDestroy; afterwards onBackPressed returns false because viewPager2 is null.
        super.onDestroy();
        if (viewPager2 != null) {
            viewPager2.unregisterOnPageChangeCallback(changeCallback);
            viewPager2.setAdapter(null);
            viewPager2 = null;
        }
        if (mediator != null) {
            mediator.detach();
        }
    }

    /**
     * Each dot marks a tab whose setting is in use: color differs from defaultTextMaterial in
     * color or alpha; stroke, shadow and label are on. Returns early before tabs exist,
     * and assumes four views once any exist.
     */
    public void updatePointStatus() {
        // Before the tabs are built, views is empty and the method returns; indexes 0 to 3 follow
        // the page order color, stroke, shadow, label.
        if (views.isEmpty()) return;
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) return;
        // For example, a material that differs from defaultTextMaterial only in alpha still shows
        // the color dot.
        if (defaultTextMaterial.textColor == textMaterial.textColor && defaultTextMaterial.textAlpha == textMaterial.textAlpha) {
            views.get(0).findViewById(R.id.point).setVisibility(View.INVISIBLE);
        } else {
            views.get(0).findViewById(R.id.point).setVisibility(View.VISIBLE);
        }
        if (textMaterial.hasBorder) {
            views.get(1).findViewById(R.id.point).setVisibility(View.VISIBLE);
        } else {
            views.get(1).findViewById(R.id.point).setVisibility(View.INVISIBLE);
        }
        if (textMaterial.shadowAlign != TextDrawer.SHADOWALIGN.NONE) {
            views.get(2).findViewById(R.id.point).setVisibility(View.VISIBLE);
        } else {
            views.get(2).findViewById(R.id.point).setVisibility(View.INVISIBLE);
        }
        if (textMaterial.useBackground) {
            views.get(3).findViewById(R.id.point).setVisibility(View.VISIBLE);
        } else {
            views.get(3).findViewById(R.id.point).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Click handler of the page background (TextToolClickListener): it only consumes the click, so
     * it doesn't reach the views below.
     */
    public static void onRootClick(View view) {
    }
}
