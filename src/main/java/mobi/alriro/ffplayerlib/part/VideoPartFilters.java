/*
 * Holds one video part's preset filter and seven adjustment sliders, each on a 0–1000 scale where
 * 500 means neutral, and turns them into a GPU filter group. The chained setters only store
 * values, so buildFilters must run after them before getVideoFilter reflects the changes;
 * restoreFromMemento and clone both end by calling it. createMemento copies the same eight
 * settings into a memento, and restoreFromMemento later reinstates them from one.
 */
package mobi.alriro.ffplayerlib.part;

import com.bumptech.glide.AppGlobals;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.mementos.VideoPartFiltersMemento;
import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageContrastFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageExposureFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteWhiteFilter;

public class VideoPartFilters implements ObjectOriginator {

	/**
	 * Group produced by buildFilters; null until that method first runs, then replaced by a new
	 * group on each call.
	 */
	private GPUImageFilterGroup filterGroup;
	/**
	 * NOFILTER keeps buildFilters from adding any preset filter to the group.
	 */
	private GPUFilterType filterType=GPUFilterType.NOFILTER;
	//锐度
	private int sharpenProgress=500;
	//亮度
	private int brightnessProgress=500;
	//对比度
	private int contrastProgress=500;
	//色温
	private int balanceProgress=500;
	//曝光
	private int exposureProgress=500;
	//饱和度
	private int saturationProgress=500;
	//暗角
	private int vignetteProgress=500;

	/**
	 * Adds the preset first, then one filter for each slider that differs from 500, in the fixed
	 * order brightness, contrast, saturation, exposure, white balance, sharpen, vignette. A slider
	 * left at exactly 500 contributes nothing, so NOFILTER with all sliders neutral yields a group
	 * with no filters.
	 */
	public void buildFilters(){
		GPUImageFilterGroup group = new GPUImageFilterGroup();

		if(filterType!=GPUFilterType.NOFILTER){
			// The preset is created with the application-wide context held by AppGlobals, not a
			// view or activity context.
			group.addFilter(GPUFilterFactory.createFilterForType(AppGlobals.context, filterType));
		}
		if(brightnessProgress != 500) {
			// Example: brightness 750 maps to 0.4 × 750 / 1000 − 0.2 = 0.1.
			group.addFilter(new GPUImageBrightnessFilter(range(brightnessProgress,-0.2f,0.2f)));
		}
		if(contrastProgress != 500) {
			group.addFilter(new GPUImageContrastFilter(range(contrastProgress,0.5f,1.5f)));
		}
		if(saturationProgress != 500) {
			group.addFilter(new GPUImageSaturationFilter(range(saturationProgress,0f,2f)));
		}
		if(exposureProgress != 500) {
			group.addFilter(new GPUImageExposureFilter(range(exposureProgress,-1f,1f)));
		}
		if(balanceProgress != 500) {
			// The slider spans 4000 to 8000, so 250 gives 5000 and 1000 gives 8000; the second
			// argument is fixed at 0.
			group.addFilter(new GPUImageWhiteBalanceFilter(range(balanceProgress,4000f , 8000f), 0f));
		}
		if(sharpenProgress != 500) {
			group.addFilter(new GPUImageSharpenFilter(range(sharpenProgress, -4f, 4f)));
		}
		if(vignetteProgress != 500) {
			// Above 500 the dark vignette is used with the slider mirrored as 1000 − progress, so
			// 600 gives 0.4 and 1000 gives 0. Below 500 the white vignette maps the slider onto
			// 0.3–0.75, so 200 gives 0.39.
			if (vignetteProgress > 500) {
				group.addFilter(new GPUImageVignetteFilter(range(1000-vignetteProgress, 0, 1f)));
			} else {
				group.addFilter(new GPUImageVignetteWhiteFilter(range(vignetteProgress, 0.3f, 0.75f)));
			}
		}
		if(group.getFilters().size()<=0){
			filterGroup=null;
		}
		filterGroup=group;
	}

	/**
	 * Linear map from the 0–1000 slider onto start..end: 0 gives start, 1000 gives end and 500 the
	 * midpoint. Inputs outside 0–1000 are not clamped and extrapolate past the ends.
	 */
	public float range(int percentage, float start, float end) {
		return (end - start) * percentage / 1000f + start;
	}
	public int getBalanceProgress() {
		return balanceProgress;
	}
	public int getBrightnessProgress() {
		return brightnessProgress;
	}
	public int getContrastProgress() {
		return contrastProgress;
	}
	public int getExposureProgress() {
		return exposureProgress;
	}
	public GPUFilterType getFilterType() {
		return filterType;
	}
	public int getSaturationProgress() {
		return saturationProgress;
	}
	public int getSharpenProgress() {
		return sharpenProgress;
	}
	/**
	 * Returns the group from the latest buildFilters call, or null if it has never run.
	 */
	public GPUImageFilterGroup getVideoFilter() {
		return filterGroup;
	}
	public int getVignetteProgress() {
		return vignetteProgress;
	}
	@Override
	public void restoreFromMemento(ObjectMemento memento) {
		if(memento instanceof VideoPartFiltersMemento){
			VideoPartFiltersMemento mento= (VideoPartFiltersMemento) memento;
			this.setFilterType(mento.getFilterType()).setBrightnessProgress(mento.getBrightnessProgress())
			.setSharpenProgress(mento.getSharpenProgress()).setContrastProgress(mento.getContrastProgress())
					.setBalanceProgress(mento.getBalanceProgress()).setExposureProgress(mento.getExposureProgress()).setSaturationProgress(mento.getSaturationProgress())
					.setVignetteProgress(mento.getVignetteProgress()).buildFilters();
		}
	}
	public VideoPartFilters setBalanceProgress(int balanceProgress) {
		this.balanceProgress = balanceProgress;
		return this;
	}
	public VideoPartFilters setBrightnessProgress(int brightnessProgress) {
		this.brightnessProgress = brightnessProgress;
		return this;
	}
	public VideoPartFilters setContrastProgress(int contrastProgress) {
		this.contrastProgress = contrastProgress;
		return this;
	}
	public VideoPartFilters setExposureProgress(int exposureProgress) {
		this.exposureProgress = exposureProgress;
		return this;
	}
	public VideoPartFilters setFilterType(GPUFilterType filterType) {
		this.filterType = filterType;
		return this;
	}
	public VideoPartFilters setSaturationProgress(int saturationProgress) {
		this.saturationProgress = saturationProgress;
		return this;
	}
	public VideoPartFilters setSharpenProgress(int sharpenProgress) {
		this.sharpenProgress = sharpenProgress;
		return this;
	}
	public VideoPartFilters setVignetteProgress(int vignetteProgress) {
		this.vignetteProgress = vignetteProgress;
		return this;
	}

	@Override
	public VideoPartFilters clone() {
		VideoPartFilters mentos = new VideoPartFilters();
		mentos.setBrightnessProgress(brightnessProgress);
		mentos.setVignetteProgress(vignetteProgress);
		mentos.setExposureProgress(exposureProgress);
		mentos.setSaturationProgress(saturationProgress);
		mentos.setBalanceProgress(balanceProgress);
		mentos.setContrastProgress(contrastProgress);
		mentos.setSharpenProgress(sharpenProgress);
		mentos.setFilterType(filterType);
		mentos.buildFilters();
		return mentos;
	}

	@Override
	public VideoPartFiltersMemento createMemento() {
		VideoPartFiltersMemento memento = new VideoPartFiltersMemento();
		memento.setFilterType(filterType);
		memento.setSharpenProgress(sharpenProgress);
		memento.setBrightnessProgress(brightnessProgress);
		memento.setContrastProgress(contrastProgress);
		memento.setBalanceProgress(balanceProgress);
		memento.setExposureProgress(exposureProgress);
		memento.setSaturationProgress(saturationProgress);
		memento.setVignetteProgress(vignetteProgress);
		return memento;
	}

	@Override
	public long getOriginatorMark() {

		return 0;
	}

}
