/*
 * Turns an integer resource id into an android.resource URI and delegates the load to the wrapped
 * Uri loader.
 */
package model;

import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import app.engine.Options;

import com.bumptech.glide.load.model.ModelLoader.LoadData;

public final class ResourceUriLoader implements ModelLoader {
	public final Resources resources;
	public final ModelLoader uriLoader;

	public ResourceUriLoader(Resources resources, ModelLoader modelLoader) {
		this.resources = resources;
		this.uriLoader = modelLoader;
	}

	@Override // model.ModelLoader
	public final LoadData buildLoadData(Object model, int width, int height, Options options) {
		Integer num = (Integer) model;
		Uri uri = null;
		Resources resources = this.resources;
		try {
			String resourcePackageName = resources.getResourcePackageName(num.intValue());
			String resourceTypeName = resources.getResourceTypeName(num.intValue());
			String resourceEntryName = resources.getResourceEntryName(num.intValue());
			StringBuilder sb = new StringBuilder("android.resource://");
			sb.append(resourcePackageName);
			sb.append('/');
			sb.append(resourceTypeName);
			sb.append('/');
			sb.append(resourceEntryName);
			uri = Uri.parse(sb.toString());
		} catch (Resources.NotFoundException e) {
			// An unknown id is logged at warn level and yields null instead of throwing.
			if (Log.isLoggable("ResourceLoader", Log.WARN)) {
				Log.w("ResourceLoader", "Received invalid resource id: " + num, e);
			}
		}
		// An unknown id leaves uri null, so the result is null and no load starts.
		if (uri != null) {
			return this.uriLoader.buildLoadData(uri, width, height, options);
		}
		return null;
	}

	@Override // model.ModelLoader
	public final boolean handles(Object model) {
		// Accepts every model, so a model that is not an Integer fails with ClassCastException in
		// buildLoadData rather than being declined here.
		return true;
	}
}
