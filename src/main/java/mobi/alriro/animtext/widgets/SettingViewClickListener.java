/*
 * Forwards a click and the stored SettingView to one of five static SettingView handlers, picked
 * by the index fixed at construction; indexes 0 to 3 each have a case, and any other value calls
 * onCenterAlignClick.
 */
package mobi.alriro.animtext.widgets;

import android.view.View;

public final class SettingViewClickListener implements View.OnClickListener {
	
	public final int index;
	
	public final SettingView view;
	
	public SettingViewClickListener(SettingView view, int index) {
		super();
		this.index = index;
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		switch (index) {
		case 0:
			SettingView.onShadowTabClick(view, v);
			break;
		case 1:
			SettingView.onAlignTabClick(view, v);
			break;
		case 2:
			SettingView.onLeftAlignClick(view, v);
			break;
		case 3:
			SettingView.onRightAlignClick(view, v);
			break;
		default:
			SettingView.onCenterAlignClick(view, v);
			break;
		}
	}

}
