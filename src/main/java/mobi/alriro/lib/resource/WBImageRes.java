package mobi.alriro.lib.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.DisplayUtil;

/**
 * A resource with a full-size picture besides its icon (stickers, banners, backgrounds).
 */
public class WBImageRes extends WBRes {
	protected LocationType imageType;
	protected String imageFileName;

	public LocationType getImageType() {
		return imageType;
	}

	public void setImageType(LocationType imageType) {
		this.imageType = imageType;
	}

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	/**
	 * Decodes the picture from the assets or from its file; null for an online picture or one
	 * that cannot be read.
	 */
	public Bitmap getLocalImageBitmap() {
		if (imageFileName == null) {
			return null;
		}
		if (imageType == LocationType.ASSERT) {
			if (getResources() == null) {
				return null;
			}
			return DisplayUtil.decodeAsset(getResources(), imageFileName);
		}
		if (imageType == LocationType.ONLINE) {
			return null;
		}
		return BitmapFactory.decodeFile(imageFileName);
	}
}
