package biz.renvania.ffplayerlibx.view;

/**
 * Holder whose release also clears the active flag.
 */
public final class ResettableHolder extends ResourceHolder {
    public boolean active;

    public ResettableHolder(String name) {
        super(name);
    }

    @Override
    public final void release() {
        super.release();
        this.active = false;
    }
}
