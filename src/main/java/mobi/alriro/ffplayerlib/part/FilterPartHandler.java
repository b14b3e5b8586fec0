/*
 * Decides which GPU filter applies at a play time from the project's filter parts, and edits that
 * list of parts. playTime scans every part. It builds or fetches a filter only when the filter
 * type changes, or when a spotlight or keyframe part is replaced, and hands the result to the
 * listener. On each call it also passes the time within the part, the canvas height and the touch
 * scales to members of the current filter group. changeFilterPart inserts a part by trimming,
 * removing or splitting the ones it overlaps, and createFilterPart builds a part for a type, some
 * with preset filter sequences.
 */
package mobi.alriro.ffplayerlib.part;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.ffplayerlib.core.MultipleFilterPart;
import mobi.alriro.ffplayerlib.core.SpotlightFilterPart;
import mobi.alriro.ffplayerlib.core.VideoProject;
import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.effect.BgVideoScaleChangeListener;
import mobi.alriro.lib.filter.gpu.effect.FilterHeightChangeListener;
import mobi.alriro.lib.filter.gpu.effect.FilterTimeChangeListener;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;

import app.filter.SwirlCenterPart;
import app.filter.CenterKeyframePart;

public class FilterPartHandler {
	private VideoProject videoProject;
	/**
	 * The list reference taken at construction; destroy walks this reference.
	 */
	private List<FilterPart> filterParts;
	private long nowPlayTime;
	/**
	 * The type chosen on the last playTime call; a difference from the newly chosen type triggers
	 * a new filter.
	 */
	private GPUFilterType filterType=GPUFilterType.NOFILTER;
	private GPUImageFilter nowFilter;
	private Context context;
	
	private float xScaleTouchFilter=1f;
	private float yScaleTouchFilter=1f;
	
	private float canvasHeight;
	
	private FilterPart nowFilterPart;
	/**
	 * 获取当前正在使用的滤镜片段
	 * @return
	 */
	public FilterPart getNowFilterPart() {
		return nowFilterPart;
	}


	private FilterHandlerListener filterHandlerListener;


	public void setCanvasHeight(float canvasHeight) {
		this.canvasHeight = canvasHeight;
	}

	public interface FilterHandlerListener {
		/**
		 * 改变滤镜
		 * @param newNowFilter
		 */
		void onChangeFilter(GPUImageFilter newNowFilter);
	}
	
	public void setFilterHandlerListener(
			FilterHandlerListener filterHandlerListener) {
		this.filterHandlerListener = filterHandlerListener;
	}


	/**
	 * <p>
	 * 滤镜控制器
	 * <p>
	 * 通过时间对滤镜进行控制
	 * 
	 * @param videoProject
	 * @param context
	 */
	public FilterPartHandler(VideoProject videoProject,Context context) {
		super();
		this.videoProject = videoProject;
		this.filterParts = videoProject.getFilterPartList();
		this.context = context;
	}

	/**
	 * The given part is first removed from the project so it is never compared with itself. The
	 * first branch handles an existing part that starts inside the new one: it is moved to start
	 * after the new end, or dropped if it also ends inside. The second branch handles an existing
	 * part that ends inside the new one, mirrored. The third handles a new part lying inside an
	 * existing one: that part is dropped when both ends are within 100 of the new part's, trimmed
	 * when one end is, and otherwise split.
	 */
	public FilterPart changeFilterPart(FilterPart filterPart){
		if(filterPart==null){
			return null;
		}
		videoProject.delFilterPart(filterPart);
		ArrayList<FilterPart> list = new ArrayList<FilterPart>();
		list.add(filterPart);
		for (Iterator<FilterPart> iterator = videoProject.getFilterPartList().iterator(); iterator.hasNext();) {
			FilterPart filterPip = iterator.next();
			// Saved before any trimming so that a split tail can end where the original part
			// ended.
			long eT = filterPip.getEndTime();
			
			if(filterPart.contains(filterPip.getStartTime())){
				long eTT = filterPart.getEndTime();
				if(eTT<filterPip.getEndTime()){
					filterPip.setStartTime(eTT+1);
				}else{
					iterator.remove();
				}
			}else if(filterPart.contains(filterPip.getEndTime())){
				long sTT = filterPart.getStartTime();
				if(sTT>filterPip.getStartTime()){
					filterPip.setEndTime(sTT-1);
				}else{
					iterator.remove();
				}
			}
			else if(filterPip.contains(filterPart.getStartTime())&&filterPip.contains(filterPart.getEndTime())){
				if(Math.abs(filterPart.getStartTime()-filterPip.getStartTime())<100&&Math.abs(filterPart.getEndTime()-filterPip.getEndTime())<100){
					iterator.remove();
				}else if(Math.abs(filterPart.getStartTime()-filterPip.getStartTime())<100){
					filterPip.setStartTime(filterPart.getEndTime()+1);
				}else if(Math.abs(filterPart.getEndTime()-filterPip.getEndTime())<100){
					filterPip.setEndTime(filterPart.getStartTime()-1);
				}else{
					// For example, an existing part at 0..10000 and a new part at 3000..5000 leave
					// the existing part at 0..2999 and a tail at 5001..10000.
					filterPip.setEndTime(filterPart.getStartTime()-1);
					// The tail is a copy of the part, so it keeps its sequence or interval. New parts
					// are collected and added after the loop so the list is not changed while it
					// is iterated.
					FilterPart tail = (FilterPart) filterPip.clone();
					tail.setStartTime(filterPart.getEndTime() + 1);
					tail.setEndTime(eT);
					list.add(tail);
				}
			}
		}
		// The new part is added first, then any tails.
		for (Iterator<FilterPart> iterator = list.iterator(); iterator.hasNext();) {
			FilterPart filterPart2 = iterator.next();
			videoProject.addFilterPart(filterPart2);
		}
		return filterPart;
	}

	/**
	 * Pairs filter types with durations in a repeating sequence for the flashing types. For
	 * example, VIDEO_INVERT alternates 120 of inversion with 120 of no filter. Bulge and swirl
	 * differ only in the final argument, 0 or 1. The part is added to the project without trimming
	 * overlaps, unlike changeFilterPart.
	 */
	public FilterPart createFilterPart(GPUFilterType filterType, long start, long end) {
		FilterPart filterPart=null;
		if(filterType==GPUFilterType.VIDEO_BIG1){
			MultipleFilterPart multiplePart = new MultipleFilterPart(filterType, start, end);;
			filterPart=multiplePart;
			multiplePart.addFilterItem(GPUFilterType.VIDEO_BIG1, 120L);
			multiplePart.addFilterItem(GPUFilterType.NOFILTER, 50L);
			multiplePart.addFilterItem(GPUFilterType.VIDEO_BIG1_1, 120L);
			multiplePart.addFilterItem(GPUFilterType.NOFILTER, 400L);
		}else if(filterType==GPUFilterType.VIDEO_BIG2){
			MultipleFilterPart multiplePart= new MultipleFilterPart(filterType, start, end);;
			filterPart=multiplePart;
			multiplePart.addFilterItem(filterType, 180L);
			multiplePart.addFilterItem(GPUFilterType.NOFILTER, 300L);
		}else if(filterType==GPUFilterType.VIDEO_INVERT){
			MultipleFilterPart multiplePart= new MultipleFilterPart(filterType, start, end);;
			filterPart=multiplePart;
			multiplePart.addFilterItem(filterType, 120L);
			multiplePart.addFilterItem(GPUFilterType.NOFILTER, 120L);
		}else if(filterType==GPUFilterType.SPOTLIGHT){
			SpotlightFilterPart spotlightFilterPart= new SpotlightFilterPart(filterType, start, end,videoProject);
			filterPart=spotlightFilterPart;
			spotlightFilterPart.setIntervalTime(200L);
		}else if(filterType==GPUFilterType.INVERT_FLASH){
			MultipleFilterPart multiplePart= new MultipleFilterPart(filterType, start, end);;
			filterPart=multiplePart;
			multiplePart.addFilterItem(filterType, 120L);
			multiplePart.addFilterItem(GPUFilterType.NOFILTER, 100L);
		}else if(filterType==GPUFilterType.LIGHTNING){
			MultipleFilterPart multiplePart= new MultipleFilterPart(filterType, start, end);;
			filterPart=multiplePart;
			multiplePart.addFilterItem(filterType, 1000L);
			multiplePart.addFilterItem(GPUFilterType.LIGHTNING_2, 30L);
			multiplePart.addFilterItem(filterType, 100L);
			multiplePart.addFilterItem(GPUFilterType.LIGHTNING_2, 30L);
			multiplePart.addFilterItem(filterType, 600L);
			multiplePart.addFilterItem(GPUFilterType.LIGHTNING_1, 30L);
			multiplePart.addFilterItem(GPUFilterType.LIGHTNING_2, 30L);
			multiplePart.addFilterItem(GPUFilterType.LIGHTNING_3, 30L);
			multiplePart.addFilterItem(GPUFilterType.LIGHTNING_1, 60L);
			multiplePart.addFilterItem(filterType, 700L);
			multiplePart.addFilterItem(GPUFilterType.LIGHTNING_3, 30L);
			multiplePart.addFilterItem(GPUFilterType.LIGHTNING_2, 30L);
			multiplePart.addFilterItem(filterType, 100L);
		}else{
			if(filterType==GPUFilterType.VIDEO_BULGE){
				SwirlCenterPart swirlCenterPart= new SwirlCenterPart(filterType, start, end,0);;
				filterPart=swirlCenterPart;
			}else if(filterType==GPUFilterType.VIDEO_SWIRL){
				SwirlCenterPart swirlCenterPart= new SwirlCenterPart(filterType, start, end, 1);;
				filterPart=swirlCenterPart;
			}else{
				filterPart=new FilterPart(filterType, start, end);
			}
		}
		videoProject.addFilterPart(filterPart);
		return filterPart;
	}
	
	/**
	 * Releases the images held by spotlight parts in the list held since construction.
	 */
	public void destroy(){
		for (FilterPart filterPart : filterParts) {
			if(filterPart instanceof SpotlightFilterPart){
				((SpotlightFilterPart)filterPart).destroyImage();
			}
		}
	}

	public GPUImageFilter getNowFilter() {
		return nowFilter;
	}

	/**
	 * If several parts contain the time, the last one in the list decides nowFilterPart and
	 * filterType. The change flag is set by the first match while the held part is a spotlight or
	 * keyframe part, and any later match sets it back to false.
	 */
	public void playTime(long timeMs) {
		this.nowPlayTime=timeMs;
		boolean hasFilter=false;
		boolean checkSpotlight = true;
		boolean isChangeFilterPart = false;
		GPUFilterType oldFilter=filterType;
		for (int i = 0; i < videoProject.getFilterPartSize(); i++) {
			FilterPart filterPart = videoProject.getFilterPart(i);
			if(filterPart.contains(nowPlayTime)){
				// 仅在首次遇到探照灯或关键帧片段时检查片段是否变化
				if(checkSpotlight&&(this.nowFilterPart instanceof SpotlightFilterPart||this.nowFilterPart instanceof CenterKeyframePart)){
					checkSpotlight = false;
					isChangeFilterPart = this.nowFilterPart!= filterPart;
				}else{
					isChangeFilterPart = false;
				}
				this.nowFilterPart=filterPart;
				filterPart.setPlayTime(nowPlayTime);
				filterType = filterPart.getFilterType();
				hasFilter=true;
			}

		}
		// With no part at this time the filter type falls back to NOFILTER and no part is held.
		if(!hasFilter){
			filterType = GPUFilterType.NOFILTER;
			this.nowFilterPart=null;
		}
		// The group updated here is the filter from an earlier call, so a filter replaced below
		// gets these values on the next call. The time passed is relative to the part's start; for
		// example, play time 7500 in a part starting at 6000 gives 1500.
		if(nowFilter!=null&&nowFilter instanceof GPUImageFilterGroup){
			GPUImageFilterGroup filterGroup = (GPUImageFilterGroup)nowFilter;
			List<GPUImageFilter> filters = filterGroup.getFilters();
			for (GPUImageFilter gpuImageFilter : filters) {
				if(gpuImageFilter instanceof FilterTimeChangeListener){
					if(nowFilterPart!=null)
						((FilterTimeChangeListener)gpuImageFilter).setTime(nowPlayTime - nowFilterPart.startTime);
				}
				if(gpuImageFilter instanceof FilterHeightChangeListener){
					((FilterHeightChangeListener)gpuImageFilter).setHeight(canvasHeight);
				}
				if(gpuImageFilter instanceof BgVideoScaleChangeListener){
					((BgVideoScaleChangeListener)gpuImageFilter).onXScale(xScaleTouchFilter);
					((BgVideoScaleChangeListener)gpuImageFilter).onYScale(yScaleTouchFilter);
				}
			}
		}
		// Spotlight and keyframe parts supply their own filter objects, while other types get a
		// new filter from the factory.
		if(isChangeFilterPart||this.filterType!=oldFilter){
			if(nowFilterPart instanceof SpotlightFilterPart){//探照灯
				nowFilter =((SpotlightFilterPart) nowFilterPart).getFilter();
			}else if(nowFilterPart instanceof CenterKeyframePart){
				nowFilter =((CenterKeyframePart) nowFilterPart).filter;
			}else{
				nowFilter = GPUFilterFactory.createFilterForType(context, filterType);
			}
			if(filterHandlerListener!=null){
				filterHandlerListener.onChangeFilter(nowFilter);
			}
		}
	}

	/**
	 * The next playTime call compares its chosen type against this value.
	 */
	public void setFilterType(GPUFilterType filterType) {
		this.filterType = filterType;
	}

	/**
	 * Handed to filters implementing BgVideoScaleChangeListener on the next playTime call.
	 */
	public void setxScaleTouchFilter(float xScaleTouchFilter) {
		this.xScaleTouchFilter = xScaleTouchFilter;
	}

	public void setyScaleTouchFilter(float yScaleTouchFilter) {
		this.yScaleTouchFilter = yScaleTouchFilter;
	}
	
}
