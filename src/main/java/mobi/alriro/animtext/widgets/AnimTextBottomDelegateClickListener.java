/*
 * Hands a click and the stored listener to AnimTextBottomView: index 0 calls forwardKeyClick, and
 * every other index calls forwardBackClick.
 */
package mobi.alriro.animtext.widgets;

import android.view.View;

public final class AnimTextBottomDelegateClickListener implements View.OnClickListener {
	
	public final int index;
	
	public final View.OnClickListener listener;
	
	public AnimTextBottomDelegateClickListener(int index, View.OnClickListener listener) {
		super();
		this.index = index;
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		switch (index) {
		case 0:
			AnimTextBottomView.forwardKeyClick(listener, v);
			break;
		default:
			AnimTextBottomView.forwardBackClick(listener, v);
			break;
		}
	}

}
