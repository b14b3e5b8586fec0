/*
 * Builds the sticker pages: one page for each entry of a BannerStickerManager. Each page is a new
 * StickerLayoutFragment fed a StickerListManager for that entry's StickerType. getItem chooses the
 * grid column count from the type, and the base class decides when getItem runs.
 */
package mobi.alriro.newsticker.layout.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.image.CachedImageRes;
import category.StickerType;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.newsticker.layout.StickerLayoutFragment;

import sticker.BannerStickerManager;
import sticker.StickerListManager;

public class StickerPagerAdapter extends MyFragmentPagerAdapter {
    public final BannerStickerManager bannerManager;

    /**
     * Holds only the most recently created page fragment, since each getItem call overwrites it.
     * StickerLayout reads it to release that fragment.
     */
    public StickerLayoutFragment fragment;

    public final Context context;
    public StickerPagerAdapter(FragmentActivityTemplate context, FragmentManager fm) {
        super(fm);
        this.context = context;
        bannerManager = new BannerStickerManager(context);
    }

    @Override
    public int getCount() {
        if(bannerManager != null){
            return bannerManager.getCount();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        StickerListManager listManager = new StickerListManager(context, ((CachedImageRes) bannerManager.getRes(position)).loader);
        int spanCount;
        fragment = new StickerLayoutFragment();
        StickerType type = (((CachedImageRes)bannerManager.getRes(position))).loader;
        // The listed types get 4 columns and all others get 3. For example, HISTORY gives 4
        // columns, and with a 1080-pixel screen StickerLayoutAdapter then sizes images to 216 - 30
        // = 186. A 3-column type gets 1080 / 4 = 270.
        if (type == StickerType.HISTORY|| type == StickerType.SOCIAL||type==StickerType.ICON_02||type==StickerType.AMOJI||
                type==StickerType.EMOJI||type==StickerType.CHRISTMAS_3) {
            spanCount = 4;
        } else {
            spanCount = 3;
        }
        fragment.listManager = listManager;
        fragment.spanCount = spanCount;
        return fragment;
    }
}
