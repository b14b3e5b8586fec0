/*
 * Builds a fixed, ordered list of asset-backed banner resources for sticker categories and serves
 * them by position through the WBManager interface. The constructor does all the work. It adds a
 * history banner first when the sticker history holds entries, then appends the category banners
 * in display order, each made by createBanner. Lookups by index read straight from the list, and
 * lookups by name return null.
 */
package sticker;

import android.content.Context;

import java.util.ArrayList;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import category.StickerType;
import app.sticker.StickerHistory;
import app.image.CachedImageRes;

public final class BannerStickerManager implements WBManager {

	/**
	 * Held in display order: index 0 is the history banner when one was added, otherwise the first
	 * seasonal banner.
	 */
	public final ArrayList<WBRes> banners = new ArrayList<>();
	public BannerStickerManager(FragmentActivityTemplate context) {
		CachedImageRes res;

		// The history banner appears only when at least one recent sticker exists. Adding at index
		// 0 keeps it first, though the list is still empty at this point.
		if (StickerHistory.getInstance(context).getStickers().size() > 0)
		{
			res = createBanner(context, "banner_history", "small_banner/img_recent.webp", StickerType.HISTORY);
			banners.add(0, res);
		}

		res = createBanner(context, "banner_01", "small_banner/egg_01.webp", StickerType.EASTER_01);
		banners.add(res);
		res = createBanner(context, "banner_02", "small_banner/spring.webp", StickerType.SPRING);
		banners.add(res);

		// Widths above 720 from the display helper get VALENTINE_1 and VALENTINE_2. Narrower
		// screens reuse the same names and icons but load VALENTINE_3 and VALENTINE_4, so the
		// banner count is the same either way.
		if (com.bumptech.glide.DisplayUtil.screenWidth(context) > 720) {
			res = createBanner(context, "banner_1", "small_banner/heart_01_icon1.webp", StickerType.VALENTINE_1);
			banners.add(res);
			res = createBanner(context, "banner_2", "small_banner/heart_02_icon1.webp", StickerType.VALENTINE_2);
			banners.add(res);
		} else {
			res = createBanner(context, "banner_1", "small_banner/heart_01_icon1.webp", StickerType.VALENTINE_3);
			banners.add(res);
			res = createBanner(context, "banner_2", "small_banner/heart_02_icon1.webp", StickerType.VALENTINE_4);
			banners.add(res);
		}

		res = createBanner(context, "banner_20", "small_banner/newyear_02.webp", StickerType.NewYear_2);
		banners.add(res);

		res = createBanner(context, "banner_4", "small_banner/img_christmas03.webp", StickerType.CHRISTMAS_3);
		banners.add(res);
		res = createBanner(context, "banner_3", "small_banner/img_v_1.webp", StickerType.VAPOR_WAVE);

		banners.add(res);

		res = createBanner(context, "banner_social", "small_banner/social_icon_ban.webp", StickerType.SOCIAL);
		banners.add(res);

		res = createBanner(context, "banner_22", "small_banner/icon01.webp", StickerType.ICON_01);
		banners.add(res);
		res = createBanner(context, "banner_23", "small_banner/icon02.webp", StickerType.ICON_02);
		banners.add(res);
		res = createBanner(context, "banner_24", "small_banner/icon03.webp", StickerType.ICON_03);
		banners.add(res);

		res = createBanner(context, "banner_birthday", "small_banner/img_birthday.webp", StickerType.BIRTHDAY);
		banners.add(res);
		res = createBanner(context, "banner_20", "small_banner/img_amoji.webp", StickerType.AMOJI);
		banners.add(res);
		res = createBanner(context, "banner_11", "small_banner/img_flower.webp", StickerType.FLOWER);
		banners.add(res);
		res = createBanner(context, "banner_16", "small_banner/img_thug_life.webp", StickerType.THUGLIFE);
		banners.add(res);
		res = createBanner(context, "banner_15", "small_banner/img_unicorn.webp", StickerType.NUICORN);
		banners.add(res);
		res = createBanner(context, "banner_17", "small_banner/img_light.webp", StickerType.LIGHT);
		banners.add(res);
		res = createBanner(context, "banner_21", "small_banner/img_bubble.webp", StickerType.BUBBLE);
		banners.add(res);
		res = createBanner(context, "banner_18", "small_banner/img_emoji.webp", StickerType.EMOJI);
		banners.add(res);
	}

	/**
	 * Sets the icon path and both location types to ASSERT, with no image file name set. The
	 * loader field records the sticker category of the banner.
	 */
	public final CachedImageRes createBanner(Context context, String name, String icon, StickerType loader){
		CachedImageRes res = new CachedImageRes();
		res.setContext(context);
		res.setImageType(WBRes.LocationType.ASSERT);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setIconFileName(icon);
		res.setName(name);
		res.loader = loader;
		return res;
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public boolean isRes(String name) {
		// Name lookup is not supported: isRes is false for every name and getRes(String) returns
		// null.
		return false;
	}

	@Override
	public WBRes getRes(String name) {
		return null;
	}

	@Override
	public WBRes getRes(int index) {
		// Throws IndexOutOfBoundsException for any index outside 0 to getCount() minus one.
		return banners.get(index);
	}
}
