/*
 * A FrameLayout that holds a resource manager and a resource-change listener, and is typed as an
 * adapter item click listener.
 */
package mobi.alriro.instafilter.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.lib.resource.view.WBMaterialUrlInterface;
import mobi.alriro.lib.resource.view.WBOnResourceChangedListener;
import mobi.alriro.lib.resource.widget.WBScrollBarArrayAdapter;

public class FilterViewScrollSelectorBase extends FrameLayout
		implements AdapterView.OnItemClickListener {
	public WBManager dataManager;
	public WBOnResourceChangedListener resourceChangedListener;

	public FilterViewScrollSelectorBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Copies every resource of the manager into an array, by index from 0 to getCount() - 1, and
	 * wraps it in a scroll-bar adapter with 40 by 40 image borders. A manager with no resources
	 * gives an empty array.
	 */
	public void setDataAdapter(WBManager resManager) {
		this.dataManager = resManager;

		WBRes[] ress = new WBRes[resManager.getCount()];
		for (int i = 0; i < ress.length; i++) {
			ress[i] = dataManager.getRes(i);
		}

		WBScrollBarArrayAdapter p = new WBScrollBarArrayAdapter(getContext(),
				ress);
		p.setImageBorderViewLayout(40, 40);
	}

	public void setWBOnResourceChangedListener(WBOnResourceChangedListener l) {
		this.resourceChangedListener = l;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public void setWBMaterialUrlInterface(WBMaterialUrlInterface up) {
	}
}
