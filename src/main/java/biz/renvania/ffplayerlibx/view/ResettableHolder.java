package biz.renvania.ffplayerlibx.view;

/**
 * Unnamed holder; release also clears the active flag.
 */
public final class ResettableHolder extends ResourceHolder {
    public boolean active;

    protected ResettableHolder() {
        super(null);
    }

    @Override
    public final void release() {
        super.release();
        this.active = false;
    }
}
