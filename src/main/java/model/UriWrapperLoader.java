/*
 * Adapts string paths and URL objects to the wrapped loader: kind 0 converts a string to a Uri,
 * and any other kind wraps a URL in UrlWrapper.
 */
package model;

import android.net.Uri;
import android.text.TextUtils;

import app.engine.Options;

import com.bumptech.glide.load.model.ModelLoader.LoadData;

import java.io.File;
import java.net.URL;

public final class UriWrapperLoader implements ModelLoader {
	public final int kind;
	public final ModelLoader loader;

	public UriWrapperLoader(ModelLoader modelLoader, int kind) {
		this.kind = kind;
		this.loader = modelLoader;
	}

	@Override // model.ModelLoader
	public final LoadData buildLoadData(Object model, int width, int height, Options options) {
		switch (this.kind) {
			case 0:
				String path = (String) model;
				Uri uri = TextUtils.isEmpty(path) ? null : path.charAt(0) == '/' ? Uri.fromFile(new File(path)) : Uri.parse(path);
				// strings without a scheme are treated as file paths
				if (uri != null && uri.getScheme() == null) {
					uri = Uri.fromFile(new File(path));
				}
				// The wrapped loader's handles check is applied only to strings; URLs are passed
				// on unchecked.
				if (uri != null && this.loader.handles(uri)) {
					return this.loader.buildLoadData(uri, width, height, options);
				}
				return null;
			default:
				return this.loader.buildLoadData(new UrlWrapper((URL) model), width, height, options);
		}
	}

	@Override // model.ModelLoader
	public final boolean handles(Object model) {
		// Both kinds accept any model of the expected type; a non-null model of the wrong type
		// throws on the cast.
		switch (this.kind) {
			case 0:
				String path = (String) model;
				return true;
			default:
				URL url = (URL) model;
				return true;
		}
	}
}
