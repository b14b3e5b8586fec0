/*
 * Runs one of two actions on a CustomerBtn, chosen by a fixed code: 0 performs a click, and any
 * other value calls the static repeat-while-pressed step.
 */
package mobi.alriro.systextlib.view;

public final class CustomerBtnRunnable implements Runnable {

    public final int action;

    public final CustomerBtn btn;

    public CustomerBtnRunnable(CustomerBtn btn, int action) {
        this.action = action;
        this.btn = btn;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                btn.performClick();
                break;
            default:
                CustomerBtn.repeatWhilePressed(btn);
        }
    }
}
