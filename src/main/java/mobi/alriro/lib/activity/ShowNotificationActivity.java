/*
 * A FragmentActivity that closes itself on the back key; onKeyDown returns false for every key,
 * back included.
 */
package mobi.alriro.lib.activity;

import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

public class ShowNotificationActivity extends FragmentActivity {
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
		}

		return false;
	}
}
