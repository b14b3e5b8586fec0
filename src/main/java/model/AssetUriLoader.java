package model;

import android.content.res.AssetManager;
import android.net.Uri;

import app.engine.Options;

import com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;
import com.bumptech.glide.signature.ObjectKey;

public final class AssetUriLoader implements ModelLoader {
	public final AssetManager assets;
	public final AssetFactory factory;

	public AssetUriLoader(AssetManager assetManager, AssetFactory assetFactory) {
		this.assets = assetManager;
		this.factory = assetFactory;
	}

	@Override // model.ModelLoader
	public final LoadData buildLoadData(Object model, int width, int height, Options options) {
		Uri uri = (Uri) model;
		// drop the "file:///android_asset/" prefix
		String assetPath = uri.toString().substring(22);
		ObjectKey key = new ObjectKey(uri);
		// The factory must be an AssetLoaderFactory; kind 0 yields an input stream, and any other
		// value a file descriptor.
		switch (((AssetLoaderFactory) this.factory).kind) {
			case 0:
				return new LoadData(key, new StreamAssetPathFetcher(this.assets, assetPath));
			default:
				return new LoadData(key, new FileDescriptorAssetPathFetcher(this.assets, assetPath));
		}
	}

	@Override // model.ModelLoader
	public final boolean handles(Object model) {
		Uri uri = (Uri) model;
		return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
	}
}
