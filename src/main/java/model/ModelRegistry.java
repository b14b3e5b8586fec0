/*
 * Registry of (model class, data class, factory) entries that builds loaders on request, in
 * registration order. Factories receive the registry and may look up other loaders from inside
 * build; this works because the methods are synchronized on the same object and the lock is
 * reentrant. inProgress marks entries currently being built so a nested lookup never rebuilds
 * them, and any failure clears it so stale marks cannot hide entries later.
 */
package model;

import androidx.core.util.Pools;

import app.pool.FactoryPool;

import com.bumptech.glide.Registry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class ModelRegistry {
	public final Pools.Pool pool;
	public final MultiFactory multiFactory;
	public final ArrayList entries;
	public final HashSet inProgress;
	public static final MultiFactory MULTI_FACTORY = new MultiFactory();
	public static final EmptyModelLoader EMPTY_LOADER = new EmptyModelLoader(1);

	public ModelRegistry(FactoryPool pool) {
		this.entries = new ArrayList();
		this.inProgress = new HashSet();
		this.pool = pool;
		this.multiFactory = MULTI_FACTORY;
	}

	/**
	 * Appending at index size keeps iteration order equal to registration order, which sets the
	 * order of loaders inside a MultiModelLoader.
	 */
	public final synchronized void add(Class modelClass, Class dataClass, ModelLoaderFactory factory) {
		ModelRegistryEntry modelLoaderRegistryEntry = new ModelRegistryEntry(modelClass, dataClass, factory);
		this.entries.add(this.entries.size(), modelLoaderRegistryEntry);
	}

	public final synchronized ModelLoader buildModelLoader(Class model, Class data) {
		try {
			ArrayList loaders = new ArrayList();
			boolean skipped = false;
			// Matching is by supertype: an entry registered for Object and InputStream matches a
			// request for String and InputStream.
			Iterator it = this.entries.iterator();
			while (it.hasNext()) {
				ModelRegistryEntry modelLoaderRegistryEntry = (ModelRegistryEntry) it.next();
				// entries already being built are skipped to avoid recursion
				if (this.inProgress.contains(modelLoaderRegistryEntry)) {
					skipped = true;
				} else if (modelLoaderRegistryEntry.modelClass.isAssignableFrom(model) && modelLoaderRegistryEntry.dataClass.isAssignableFrom(data)) {
					this.inProgress.add(modelLoaderRegistryEntry);
					ModelLoader build = modelLoaderRegistryEntry.factory.build(this);
					com.bumptech.glide.AppUtils.checkNotNull(build);
					loaders.add(build);
					this.inProgress.remove(modelLoaderRegistryEntry);
				}
			}
			// Several matches become one MultiModelLoader sharing the pool. With no match, the
			// result is EMPTY_LOADER if an in-progress entry was skipped, since that entry might
			// have matched, and otherwise an exception.
			if (loaders.size() > 1) {
				return new MultiModelLoader(loaders, this.pool);
			}
			if (loaders.size() == 1) {
				return (ModelLoader) loaders.get(0);
			}
			if (skipped) {
				return EMPTY_LOADER;
			}
			throw new Registry.NoModelLoaderAvailableException(model, data);
		} catch (Throwable e) {
			// Clearing drops marks left by builds interrupted at any nesting depth before the
			// throwable is passed on.
			this.inProgress.clear();
			throw e;
		}
	}

	/**
	 * Unlike buildModelLoader, this matches on model class alone, silently skips entries being
	 * built, and returns an empty list instead of throwing.
	 */
	public final synchronized ArrayList getModelLoaders(Class model) {
		try {
			ArrayList loaders = new ArrayList();
			Iterator it = this.entries.iterator();
			while (it.hasNext()) {
				ModelRegistryEntry modelLoaderRegistryEntry = (ModelRegistryEntry) it.next();
				if (!this.inProgress.contains(modelLoaderRegistryEntry) && modelLoaderRegistryEntry.modelClass.isAssignableFrom(model)) {
					this.inProgress.add(modelLoaderRegistryEntry);
					ModelLoader build = modelLoaderRegistryEntry.factory.build(this);
					com.bumptech.glide.AppUtils.checkNotNull(build);
					loaders.add(build);
					this.inProgress.remove(modelLoaderRegistryEntry);
				}
			}
			return loaders;
		} catch (Throwable e) {
			this.inProgress.clear();
			throw e;
		}
	}

	/**
	 * Returns each matching data class once, in first-registration order, without building loaders
	 * or consulting inProgress.
	 */
	public final synchronized ArrayList getDataClasses(Class modelClass) {
		ArrayList dataClasses = new ArrayList();
		for (ModelRegistryEntry modelLoaderRegistryEntry : (ArrayList<ModelRegistryEntry>) this.entries) {
			if (!dataClasses.contains(modelLoaderRegistryEntry.dataClass) && modelLoaderRegistryEntry.modelClass.isAssignableFrom(modelClass)) {
				dataClasses.add(modelLoaderRegistryEntry.dataClass);
			}
		}
		return dataClasses;
	}
}
