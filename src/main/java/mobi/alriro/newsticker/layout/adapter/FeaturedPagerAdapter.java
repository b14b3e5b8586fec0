/*
 * Reports zero pages, throws NullPointerException from getItem, and passes a null FragmentManager
 * to its base class.
 */
package mobi.alriro.newsticker.layout.adapter;

import androidx.fragment.app.Fragment;

public class FeaturedPagerAdapter extends MyFragmentPagerAdapter {

    protected FeaturedPagerAdapter() {
        super(null);
    }

    @Override
    public Fragment getItem(int position) {
        throw new NullPointerException();
    }

    @Override
    public int getCount() {
        return 0;
    }
}
