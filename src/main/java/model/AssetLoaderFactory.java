/*
 * Factory for asset URI loaders; both kind values build the same AssetUriLoader with this factory
 * attached. The loader later reads kind to pick a stream fetcher (0) or a file-descriptor fetcher.
 */
package model;

import android.content.res.AssetManager;

public final class AssetLoaderFactory implements ModelLoaderFactory, AssetFactory {
	public final int kind;
	public final AssetManager assets;

	public AssetLoaderFactory(AssetManager assetManager, int kind) {
		this.kind = kind;
		this.assets = assetManager;
	}

	@Override // model.ModelLoaderFactory
	public final ModelLoader build(ModelRegistry multiModelLoaderFactory) {
		switch (this.kind) {
			case 0:
				return new AssetUriLoader(this.assets, this);
			default:
				return new AssetUriLoader(this.assets, this);
		}
	}
}
