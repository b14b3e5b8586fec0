/*
 * Builds up to two banner resources and serves them by index through WBManager. There is a
 * recent-stickers banner when the sticker history is non-empty, and a DIY banner when requested.
 * Name lookups return null.
 */
package sticker;

import android.content.Context;

import java.util.ArrayList;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import category.StickerType;
import app.sticker.StickerHistory;
import app.image.CachedImageRes;

public final class HistoryDiyBannerManager implements WBManager {

	public final ArrayList<WBRes> banners = new ArrayList<>();
	public HistoryDiyBannerManager(Context context, boolean isAddDiy)
	{
		CachedImageRes res;

		if (StickerHistory.getInstance(context).getStickers().size() > 0)
		{
			res = new CachedImageRes();
			res.setContext(context);
			res.setImageType(WBRes.LocationType.ASSERT);
			res.setIconType(WBRes.LocationType.ASSERT);
			res.setImageFileName("sticker_assets/banner/img_recent.jpg");
			res.setIconFileName("sticker_assets/banner/img_recent.jpg");
			res.setName("banner_history");
			res.loader = StickerType.HISTORY;
			// The list is still empty here, so the history banner stays ahead of the DIY one.
			banners.add(0, res);
		}

		// With isAddDiy false and no history, the list stays empty and getCount returns 0.
		if (isAddDiy)
		{
			res = new CachedImageRes();
			res.setContext(context);
			res.setImageType(WBRes.LocationType.ASSERT);
			res.setIconType(WBRes.LocationType.ASSERT);
			res.setImageFileName("sticker_assets/banner/img_diy.jpg");
			res.setIconFileName("sticker_assets/banner/img_diy.jpg");
			res.setName("banner_diy");
			res.loader = StickerType.DIY;
			banners.add(res);
		}
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}

	@Override
	public WBRes getRes(String name) {
		return null;
	}

	@Override
	public WBRes getRes(int index) {
		// The index must be below getCount().
		return banners.get(index);
	}
}
