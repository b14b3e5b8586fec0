package netcall;

import retrofit2.Call;

/** A call whose answer another executor hands on: the wrapped call. */
public class RelayCall {
    public Call<?> delegate;

    public RelayCall(Call<?> delegate) {
        this.delegate = delegate;
    }
}
