/*
 * Forwards a click to one of four static AnimTextBottomView methods, chosen by the index fixed at
 * construction, passing on the stored view, the wrapped listener and the clicked view.
 */
package mobi.alriro.animtext.widgets;

import android.view.View;

public final class AnimTextBottomClickListener implements View.OnClickListener {
	public final int index;
	public final AnimTextBottomView view;
	public final View.OnClickListener listener;
	
	public AnimTextBottomClickListener(AnimTextBottomView view, View.OnClickListener listener, int index) {
		super();
		this.index = index;
		this.view = view;
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		switch (index) {
		case 0:
			AnimTextBottomView.selectAnimTab(view, listener, v);
			break;
		case 1:
			AnimTextBottomView.selectColorTab(view, listener, v);
			break;
		case 2:
			AnimTextBottomView.selectTypefaceTab(view, listener, v);
			break;
		// Any index other than 0, 1 or 2, negatives included, goes to the settings handler.
		default:
			AnimTextBottomView.selectSettingTab(view, listener, v);
			break;
		}
	}
}
