/*
 * Describes one font that can come from the app assets or from a downloaded file, and turns it
 * into a Typeface. Its local file location follows the name. The type set with setResType decides
 * which source getFontTypeface reads.
 */
package mobi.alriro.systextlib.src;

import android.graphics.Typeface;

import com.bumptech.glide.AppGlobals;

import java.io.File;

import mobi.alriro.lib.resource.WBRes;

public class FontRes extends WBRes {

	private boolean isDownLoading;
	
	protected String localFilePath;
	/**
	 * 资源类型
	 */
	protected ResType resType;
	

	public String getDownloadUrl() {
		return "/fonts/" + getName();
	}

	/**
	 * Returns null when resType is unset or loading throws. For assets, the name is used as the
	 * asset path relative to the asset root.
	 */
	public Typeface getFontTypeface() {
		try {
			if (resType == ResType.ASSERT) {
				return Typeface.createFromAsset(context.getAssets(), getName());
			} else if (resType == ResType.ONLINE) {
				return Typeface.createFromFile(getLocalFilePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


    /**
     * This only builds a path and does not create the font file itself. A missing file shows up
     * later, when getFontTypeface fails to load it and returns null.
     */
    public String createLocalFilePath() {
        String cache_path = AppGlobals.onlineMaterialPath;
        File f = new File(cache_path);
        if (!f.exists()) {
            f.mkdirs();
        }
        // AppGlobals.onlineMaterialPath is joined directly with "font/", so it needs a trailing separator.
        File font_f = new File(AppGlobals.onlineMaterialPath + "font/");
        if (!font_f.exists())
            font_f.mkdirs();

        return AppGlobals.onlineMaterialPath + "font/" + getName();
    }

	public String getLocalFilePath() {
		return localFilePath;
	}

	public boolean isDownLoading() {
		return isDownLoading;
	}

	public void setDownLoading(boolean isDownLoading) {
		this.isDownLoading = isDownLoading;
	}

	public enum ResType {
		ASSERT, ONLINE;
	}

	public ResType getResType() {
		return resType;
	}

	public void setResType(ResType resType) {
		this.resType = resType;
	}

	@Override
	public void setName(String name) {
		super.setName(name);
		// Every rename creates the cache directories if absent and resets localFilePath to AppGlobals.onlineMaterialPath +
		// "font/" + name.
		localFilePath = createLocalFilePath();
	}



}
