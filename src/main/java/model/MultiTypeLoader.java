/*
 * One loader class with three behaviours chosen by kind: 0 wraps a byte array, 1 handles a data:
 * URI string, and any other value reads a File. argument supplies the tag or factory the fetcher
 * needs, and every load is keyed on the model object itself.
 */
package model;

import app.engine.Options;

import app.render.TaggedDelegate;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.model.ModelLoader.LoadData;

import java.io.File;

public final class MultiTypeLoader implements ModelLoader {
	public final int kind;
	public final Object argument;

	public MultiTypeLoader(Object argument, int kind) {
		this.kind = kind;
		this.argument = argument;
	}

	@Override // model.ModelLoader
	public final LoadData buildLoadData(Object model, int width, int height, Options options) {
		ObjectKey key = new ObjectKey(model);
		switch (this.kind) {
			case 0:
				byte[] bArr = (byte[]) model;
				return new LoadData(key, new ByteArrayFetcher(bArr, (ByteArrayTag) this.argument));
			case 1:
				return new LoadData(key, new ContentFetcher(0, model.toString(), (TaggedDelegate) this.argument));
			default:
				File file = (File) model;
				return new LoadData(key, new ContentFetcher(1, file, (FileTag) this.argument));
		}
	}

	@Override // model.ModelLoader
	public final boolean handles(Object model) {
		// For kinds other than 1 the model is only cast, so a non-null model of the wrong type
		// throws ClassCastException instead of returning false.
		switch (this.kind) {
			case 0:
				byte[] bArr = (byte[]) model;
				return true;
			case 1:
				// Only strings beginning with data:image qualify, such as
				// data:image/png;base64,...; other strings are declined.
				return model.toString().startsWith("data:image");
			default:
				File file = (File) model;
				return true;
		}
	}
}
