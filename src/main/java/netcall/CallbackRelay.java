package netcall;

/** Hands a call's answer on to its callback, on behalf of the relay call that owns it. */
public class CallbackRelay {
    public Object owner;

    public CallbackRelay(Object owner) {
        this.owner = owner;
    }
}
