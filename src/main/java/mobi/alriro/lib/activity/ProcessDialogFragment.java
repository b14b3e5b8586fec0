/*
 * A DialogFragment that shows a progress dialog whose message comes from its arguments.
 */
package mobi.alriro.lib.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ProcessDialogFragment extends DialogFragment {

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// The arguments must carry a "text" string before the fragment is shown. Dim amount 0
		// leaves the screen behind undimmed, and touches outside do not close the dialog.
		String text = getArguments().getString("text");
		ProgressDialog d = new ProgressDialog(getActivity());
		d.getWindow().setDimAmount(0f);
		d.setMessage(text);
		d.setCanceledOnTouchOutside(false);
		return d;
	}

	@Override
	public final void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}

	@Override
	public final int show(FragmentTransaction transaction, String tag) {
		return super.show(transaction, tag);
	}
}
