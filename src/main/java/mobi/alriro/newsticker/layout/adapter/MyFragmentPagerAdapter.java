/*
 * Shows Fragments as ViewPager pages and batches their add, attach and detach into one
 * FragmentTransaction per pager update. instantiateItem and destroyItem open the transaction on
 * first use and queue work on it. finishUpdate commits the transaction synchronously and clears
 * it, so the pager's finishUpdate call must follow each batch. Fragments are tagged by container
 * id and position, so a fragment still held by the manager is reattached instead of being rebuilt
 * through getItem. setPrimaryItem keeps the menu-visible and user-visible flags on for the current
 * page only.
 */
package mobi.alriro.newsticker.layout.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

public abstract class MyFragmentPagerAdapter extends PagerAdapter {
    public final FragmentManager fragmentManager;
    public FragmentTransaction currentTransaction = null;
    public Fragment currentPrimary = null;

    public MyFragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);


    @Override
    public int getCount() {
        // Subclasses override this. The base value of zero gives a pager with no pages.
        return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Detach keeps the fragment in the manager under its tag, so instantiateItem can find it
        // and attach it again.
        currentTransaction.detach((Fragment)object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // The commit runs at once and does not throw if state is already saved; such changes
            // can be lost when the activity is restored.
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
    }
    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // An existing fragment with the same tag is attached again; otherwise getItem makes a
        // new fragment and it is added.
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        final long itemId = position;
        // For example, container id 7 and position 2 give the tag "android:switcher:7:2", so each
        // page slot maps to one fragment.
        String name = "android:switcher:" + container.getId() + ":" + itemId;
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            currentTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            currentTransaction.add(container.getId(), fragment, name);
        }

        if (fragment != currentPrimary) {
            // New and reattached pages start with both flags off, and only setPrimaryItem turns
            // them on for the current page.
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment)object).getView() == view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment)object;
        if (fragment != currentPrimary) {
            // Flags on the previous page are turned off before the new page's are turned on, so at
            // most one page has them set.
            if (currentPrimary!= null) {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimary = fragment;
        }
    }
}
