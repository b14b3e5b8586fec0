// Stand-in for AppLovin MAX (com.applovin.impl.mediation.debugger.ui.d.d_2): an SDK-internal class
// under its R8 name, named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not
// in this build, so nothing reaches it.
package com.applovin.impl.mediation.debugger.ui.d;

public class d_2 {

    public interface a_2 {
        void onClick(com.applovin.impl.mediation.debugger.ui.d.a_2 section, c_2 item);
    }
}
