/*
 * Loads the stickers of one category and serves them by index or exact name through WBManager. The
 * constructor switches on the StickerType. HISTORY takes the shared history list, CUSTOM and every
 * other type list the type's asset folder, and DIY walks a folder under external storage through
 * collectDiyStickers. CUSTOM entries are AssetStickerItem objects and the rest are
 * StickerFileItem. A null type leaves stickers null.
 */
package sticker;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import category.StickerType;
import app.sticker.StickerHistory;
import app.image.AssetStickerItem;
import app.image.StickerFileItem;

public final class StickerListManager implements WBManager{

	public final Context context;
	public ArrayList<WBRes> stickers;

	public StickerListManager(Context context, StickerType stickerType){
		this.context = context;
		if(stickerType == null) return;

		stickers = new ArrayList<>();
		String folder = stickerType.folder;
		switch (stickerType){

		case HISTORY:
			stickers.clear();
			if (!StickerHistory.getInstance(context).empty) {
				// The shared history list replaces the new one, and an empty history sets stickers
				// to null.
				stickers = StickerHistory.getInstance(context).getStickers();
			}else {
				stickers = null;
			}
			break;
		case CUSTOM:
			stickers.clear();
			try {
				// Entry a.png in folder f gives the name f_a.png and the icon and image path
				// f/a.png. An IOException from listing is printed and leaves the list empty.
				String[] list = context.getAssets().list(folder);
				for (String subStickerName : list) {
					String name = folder + "_" + subStickerName;
					String icon = folder + "/" + subStickerName;
					String image = folder + "/" + subStickerName;




					AssetStickerItem sticker = new AssetStickerItem();
					sticker.setContext(context);
					sticker.setName(name);
					sticker.setIconType(WBRes.LocationType.ASSERT);
					sticker.setIconFileName(icon);
					sticker.setImageType(WBRes.LocationType.ASSERT);
					sticker.setImageFileName(image);
					stickers.add(sticker);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;


		case DIY:
			stickers.clear();
			String packName =com.bumptech.glide.DisplayUtil.packageFolderName(context.getPackageName());
			// Unlike LocalStickerManager, the walk starts at the package folder itself rather than
			// a diySticker subfolder, and it descends into every subdirectory.
			String diyDir = Environment.getExternalStorageDirectory().getPath()+"/"+packName;
			File f = new File(diyDir);
			collectDiyStickers(f,stickers);
			break;


		default:
			stickers.clear();

			try {
				String[] list = context.getAssets().list(folder);
				for (String subStickerName : list) {
					String name = folder + "_" + subStickerName;
					String icon = folder + "/" + subStickerName;
					String image = folder + "/" + subStickerName;



					StickerFileItem sticker = new StickerFileItem();
					sticker.setContext(context);
					sticker.setName(name);
					sticker.setIconType(WBRes.LocationType.ASSERT);
					sticker.setIconFileName(icon);
					sticker.setImageType(WBRes.LocationType.ASSERT);
					sticker.setImageFileName(image);
					stickers.add(sticker);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}

	}

	// Adds every non-empty file under f as a sticker, deleting empty ones from disk
	public final void collectDiyStickers(File f,List<WBRes> list){
		// Depth-first: a directory recurses into each child, and a null listFiles result ends that
		// branch.
		if(f.isDirectory()){



			File[] subFiles = f.listFiles();
			if(subFiles == null){
				return;
			}
			for (int i = 0; i < subFiles.length; i++) {
				collectDiyStickers(subFiles[i],list);
			}


		}else{
			// A zero-length file is deleted from disk and skipped, so the walk changes storage as
			// it reads it.
			if (f.length() == 0) {
				f.delete();
				return;
			}
			String sfName = f.getAbsolutePath();
			sfName = sfName.substring(sfName.lastIndexOf("/") + 1);
			sfName = "diy_" + sfName;

			StickerFileItem sticker = new StickerFileItem();
			sticker.setContext(context);
			sticker.setName(sfName);
			sticker.setIconFileName(f.getAbsolutePath());
			sticker.setImageFileName(f.getAbsolutePath());
			// Icon and image both use the same absolute path, with CACHE as the location type
			// instead of the ASSERT type used for asset stickers.
			sticker.setIconType(WBRes.LocationType.CACHE);
			sticker.setImageType(WBRes.LocationType.CACHE);

			list.add(sticker);
		}
	}

	@Override
	public int getCount() {
		return stickers.size();
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}

	@Override
	public WBRes getRes(String name) {
		for(int i = 0 ; i < stickers.size(); i ++){
			WBRes sticker = stickers.get(i);
			if(sticker.getName().compareTo(name) == 0){
				return sticker;
			}
		}
		return null;
	}


	@Override
	public WBRes getRes(int index) {
		return stickers.get(index);
	}
}
