package netcall;

/** Receives a relayed call's answer. */
public interface ResultCallback {
    void onResponse(RelayCall call, CallResult response);

    void onFailure(RelayCall call, Throwable t);
}
