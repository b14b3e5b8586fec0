/*
 * Loads the stickers of one category into a list and serves them by index or by exact name. The
 * constructor picks the source from the StickerType: the shared sticker history, the files of a
 * diySticker folder under external storage, or the asset folder named by the type's folder field.
 * A null type leaves the list null.
 */
package sticker;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import category.StickerType;
import app.sticker.StickerHistory;
import app.image.StickerFileItem;

public final class LocalStickerManager implements WBManager {
	public final Context context;
	public ArrayList<WBRes> stickers;
	public LocalStickerManager(Context context, StickerType stickerType) {
		this.context = context;
		if(stickerType == null) return;
		String folder = stickerType.folder;
		stickers = new ArrayList<>();
		if (stickerType == StickerType.HISTORY) {
			StickerHistory his = StickerHistory.getInstance(context);
			if (!his.empty) {
				// The history's own list replaces the new one. An empty history leaves stickers
				// null.
				stickers = StickerHistory.getInstance(context).getStickers();
			}else {
				stickers = null;
			}
		} else if (stickerType == StickerType.DIY) {
			String packName = com.bumptech.glide.DisplayUtil.packageFolderName(context.getPackageName());
			// The path is external storage, then the package-derived folder name, then diySticker.
			// Only the folder's direct children are read, with no recursion.
			String diyDir =
					 Environment.getExternalStorageDirectory().getPath()
							 +"/"+packName + "/diySticker"; 
			File f = new File(diyDir);
			if (f.isDirectory()) {
				File[] subFiles = f.listFiles();
				if (subFiles != null) {
					for (int i = 0; i < subFiles.length; i++) {
						if (subFiles[i] == null || subFiles[i].length() == 0) {
							subFiles[i].delete();
							continue;
						}
						String sfName = subFiles[i].getAbsolutePath();
						// Keeps the text after the last slash, so /x/diySticker/a.png becomes the
						// sticker name diy_a.png.
						sfName = sfName.substring(sfName.lastIndexOf("/") + 1);
						sfName = "diy_" + sfName;
						StickerFileItem sticker = new StickerFileItem();
						sticker.setContext(context);
						sticker.setName(sfName);
						sticker.setIconFileName(subFiles[i].getAbsolutePath());
						sticker.setImageFileName(subFiles[i].getAbsolutePath());
						sticker.setIconType(WBRes.LocationType.CACHE);
						sticker.setImageType(WBRes.LocationType.CACHE);
						stickers.add(sticker);
					}
				}
			}
		} else {

			try {
				// Each asset entry becomes a sticker named folder_entry whose icon and image both
				// point to folder/entry. An IOException from listing is printed and leaves the
				// list empty.
				String[] list = context.getAssets().list(folder);
				for (String subStickerName : list) {
					String name =folder + "_" + subStickerName;
					String icon= folder + "/" + subStickerName;
					String image =folder + "/" + subStickerName;
					StickerFileItem sticker = new StickerFileItem();
					sticker.setContext(context);
					sticker.setName(name);
					sticker.setIconType(WBRes.LocationType.ASSERT);
					sticker.setIconFileName(icon);
					sticker.setImageFileName(image);
					sticker.setImageType(WBRes.LocationType.ASSERT);
					stickers.add(sticker);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getCount() {
		return stickers.size();
	}

	@Override
	public WBRes getRes(int index) {
		return stickers.get(index);
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}

	@Override
	public WBRes getRes(String name) {
		for(int i = 0 ; i < stickers.size(); i ++){
			WBRes sticker = stickers.get(i);
			// A compareTo result of 0 means an exact, case-sensitive match, and the first match
			// wins.
			if(sticker.getName().compareTo(name) == 0){
				return sticker;
			}
		}
		return null;
	}
}
