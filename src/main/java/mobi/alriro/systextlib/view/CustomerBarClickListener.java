/*
 * Routes a view click to one of two static CustomerBar handlers, chosen by the action code fixed
 * at construction: 0 goes to the record handler, and any other value goes to the done handler.
 */
package mobi.alriro.systextlib.view;

import android.view.View;

public final class CustomerBarClickListener implements View.OnClickListener {

    public final int action;

    public final CustomerBar bar;

    public CustomerBarClickListener(CustomerBar bar, int action) {
        this.action = action;
        this.bar = bar;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                CustomerBar.onRecordClick(bar, view);
                break;
            default:
                CustomerBar.onDoneClick(bar, view);
        }
    }
}
