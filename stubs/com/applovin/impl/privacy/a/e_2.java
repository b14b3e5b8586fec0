// Stand-in for AppLovin MAX (com.applovin.impl.privacy.a.e_2): an SDK-internal class under its R8 name,
// named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in this build, so
// nothing reaches it.
package com.applovin.impl.privacy.a;

public class e_2 {
}
