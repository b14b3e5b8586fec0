/*
 * Serves two roles. As a transcoder it wraps a decoded resource into a LazyBitmapDrawableResource
 * and passes null through. As a loader factory, kinds 0 to 2 ask the registry for a Uri loader
 * producing asset file descriptors, parcel file descriptors or streams and wrap it in
 * ResourceUriLoader; any other kind wraps UnhandledModelLoader.INSTANCE.
 */
package model;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.engine.Options;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import transcode.ResourceTranscoder;

import java.io.InputStream;

public final class ResourceModelLoaderFactory implements ModelLoaderFactory, ResourceTranscoder {
	public final int kind;
	public final Resources resources;

	public ResourceModelLoaderFactory(Resources resources) {
		// The one-argument constructor fixes kind 4, which takes the default branch in build.
		this.kind = 4;
		this.resources = resources;
	}

	@Override // transcode.ResourceTranscoder
	public final Resource transform(Resource resource, Options options) {
		if (resource == null) {
			return null;
		}
		return LazyBitmapDrawableResource.obtain(this.resources, resource);
	}

	@Override // model.ModelLoaderFactory
	public final ModelLoader build(ModelRegistry multiModelLoaderFactory) {
		switch (this.kind) {
			case 0:
				// This lookup runs inside the registry's own build of this entry, so the entry is
				// marked in progress and cannot be built again recursively.
				return new ResourceUriLoader(this.resources, multiModelLoaderFactory.buildModelLoader(Uri.class, AssetFileDescriptor.class));
			case 1:
				return new ResourceUriLoader(this.resources, multiModelLoaderFactory.buildModelLoader(Uri.class, ParcelFileDescriptor.class));
			case 2:
				return new ResourceUriLoader(this.resources, multiModelLoaderFactory.buildModelLoader(Uri.class, InputStream.class));
			default:
				return new ResourceUriLoader(this.resources, UnhandledModelLoader.INSTANCE);
		}
	}

	public ResourceModelLoaderFactory(Resources resources, int kind) {
		this.kind = kind;
		this.resources = resources;
	}
}
