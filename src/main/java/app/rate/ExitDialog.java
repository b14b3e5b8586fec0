/*
 * Shows an exit-confirmation dialog and exposes its title and two button containers as public
 * fields. These fields are null until onCreate has run.
 */
package app.rate;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

import mobi.alriro.lib.rate.R;

public final class ExitDialog extends Dialog {
    public FrameLayout cancelButton;
    public FrameLayout okButton;
    public TextView titleView;

    public ExitDialog(Context context) {
        // Applies the library's dialog theme.
        super(context, R.style.dialog);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int i = R.layout.dialog_exit;
        setContentView(i);
        this.titleView = (TextView) findViewById(R.id.txt_exit_title);
        TextView txtExitCancel = (TextView) findViewById(R.id.txt_exit_cancel);
        TextView txtExitOk = (TextView) findViewById(R.id.txt_exit_ok);
        this.okButton = (FrameLayout) findViewById(R.id.btn_exit_ok);
        FrameLayout frameLayoutFindViewById = (FrameLayout) findViewById(R.id.btn_exit_cancel);
        this.cancelButton = frameLayoutFindViewById;
        // Both buttons get the same ripple background; no click listeners are attached here, so
        // callers must add them through the fields.
        i = R.drawable.ripple_bg;
        frameLayoutFindViewById.setBackgroundResource(i);
        this.okButton.setBackgroundResource(i);
        // For Korean-language locales the title is set to 15 sp, where sp is the default unit of
        // the float setTextSize overload.
        if ("ko".equals(Locale.getDefault().getLanguage())) {
            this.titleView.setTextSize(15.0f);
        }
    }
}
