package mobi.alriro.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.DisplayUtil;

/**
 * Base of every resource item in the lists (filters, fonts, stickers, layouts, text styles): a
 * name and an icon, with the place the icon is read from.
 */
public abstract class WBRes {

	/**
	 * Where a file of the resource lives. ASSERT is the bundled assets (sic), CACHE and SDCARD a
	 * file path, ONLINE a downloaded copy of a remote file, RES a drawable id.
	 */
	public enum LocationType {
		RES, ASSERT, SDCARD, ONLINE, CACHE
	}

	protected Context context;
	private String name;
	private String iconFileName;
	private LocationType iconType;
	private int iconID;
	/** the paid or locked state of the item, null for a free one */
	private BuyMaterial buyMaterial;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Resources getResources() {
		if (context == null) {
			return null;
		}
		return context.getResources();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconFileName() {
		return iconFileName;
	}

	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}

	public LocationType getIconType() {
		return iconType;
	}

	public void setIconType(LocationType iconType) {
		this.iconType = iconType;
	}

	public int getIconID() {
		return iconID;
	}

	public void setIconID(int iconID) {
		this.iconID = iconID;
	}

	public BuyMaterial getBuyMaterial() {
		return buyMaterial;
	}

	public void setBuyMaterial(BuyMaterial buyMaterial) {
		this.buyMaterial = buyMaterial;
	}

	/**
	 * Decodes the icon from where its location type says; null when it cannot be read.
	 */
	public Bitmap getIconBitmap() {
		if (iconType == null || iconType == LocationType.RES) {
			if (iconID == 0 || getResources() == null) {
				return null;
			}
			return DisplayUtil.decodeResource(getResources(), iconID);
		}
		if (iconType == LocationType.ASSERT) {
			if (iconFileName == null || getResources() == null) {
				return null;
			}
			return DisplayUtil.decodeAsset(getResources(), iconFileName);
		}
		if (iconFileName == null) {
			return null;
		}
		return BitmapFactory.decodeFile(iconFileName);
	}
}
