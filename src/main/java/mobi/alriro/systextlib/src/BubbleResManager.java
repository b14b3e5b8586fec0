/*
 * Builds the bubble style resources for one asset section by listing two asset folders, pairing
 * their files by position and wrapping each pair in a TextStyleRes. After construction, lookups
 * are by index only.
 */
package mobi.alriro.systextlib.src;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class BubbleResManager implements WBManager {
	private List<TextStyleRes> resList;
	public BubbleResManager(Context context,String sectner_name){
		resList =new ArrayList<TextStyleRes>();
		AssetManager assetManager = context.getAssets();
		String[] names = null;
		String[] icons = null;
		try {
			names = assetManager.list("text_style/bubbles/"+sectner_name);
			icons =assetManager.list("text_style/bubbles/icons/"+sectner_name);
			// Pairs files by position in the order AssetManager.list returns them, and stops at
			// the shorter listing; for example, 5 style files and 4 icons give 4 items, and the
			// fifth style is dropped.
			for(int i=0;i<names.length&&i<icons.length;i++){
				String icon1 = names[i];
				String icon2 = icons[i];
				String path = "text_style/bubbles/"+sectner_name+"/"+icon1;
				String iconpath ="text_style/bubbles/icons/"+sectner_name+"/"+icon2;
				// The resource name joins the section and the style file name with an underscore,
				// so section x and file y give x_y.
				resList.add(initResItem(context, sectner_name,sectner_name+"_"+icon1, iconpath, path));
			}
		} catch (IOException e) {
			// If a listing fails, the error is printed and the manager stays usable, holding only
			// the items added before the failure.
			e.printStackTrace();
		}
	}

	private TextStyleRes initResItem(Context c, String secter_name,String name, String iconpath, String path) {
		TextStyleRes item=new TextStyleRes();
		item.setContext(c);
		item.setName(name);
		item.setGroupName(secter_name);
		item.setTextStylePath(path);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setIconFileName(iconpath);
		return item;
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public boolean isRes(String resName) {
		return false;
	}

	@Override
	public TextStyleRes getRes(String resName) {
		return null;
	}

	@Override
	public TextStyleRes getRes(int index) {
		// Throws IndexOutOfBoundsException for any index outside 0 to getCount() - 1.
		return resList.get(index);
	}
}
