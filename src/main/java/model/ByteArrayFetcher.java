/*
 * Serves an in-memory byte array synchronously, as a ByteBuffer when the factory's tag is 8 and as
 * an InputStream otherwise. The load is reported as a local source.
 */
package model;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import app.render.TaggedDelegate;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ByteArrayFetcher implements DataFetcher {
	public final byte[] data;
	public final ByteArrayTag factory;

	public ByteArrayFetcher(byte[] bytes, ByteArrayTag byteArrayTag) {
		this.data = bytes;
		this.factory = byteArrayTag;
	}

	/**
	 * There is nothing to stop or release here, because loadData finishes before returning and
	 * opens no external resource.
	 */
	@Override // com.bumptech.glide.load.data.DataFetcher
	public final void cancel() {
	}

	@Override // com.bumptech.glide.load.data.DataFetcher
	public final void cleanup() {
	}

	@Override // com.bumptech.glide.load.data.DataFetcher
	public final Class getDataClass() {
		// Must agree with loadData; both switch on the same tag, so the declared class always
		// matches the object delivered.
		Class dataClass;
		switch (((TaggedDelegate) this.factory).tag) {
			case 8:
				dataClass = ByteBuffer.class;
				break;
			default:
				dataClass = InputStream.class;
				break;
		}
		return dataClass;
	}

	@Override // com.bumptech.glide.load.data.DataFetcher
	public final DataSource getDataSource() {
		return DataSource.LOCAL;
	}

	@Override // com.bumptech.glide.load.data.DataFetcher
	public final void loadData(Priority priority, DataFetcher.DataCallback callback) {
		Object result;
		switch (((TaggedDelegate) this.factory).tag) {
			case 8:
				// ByteBuffer.wrap shares the array instead of copying it, so later changes to data
				// show through the buffer.
				result = ByteBuffer.wrap(this.data);
				break;
			default:
				result = new ByteArrayInputStream(this.data);
				break;
		}
		// Delivered on the calling thread before loadData returns.
		callback.onDataReady(result);
	}
}
