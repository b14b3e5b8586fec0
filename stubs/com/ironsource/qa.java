// Stand-in for ironSource (com.ironsource.qa): an SDK-internal listener under its R8 name, told
// whether the network is connected.
package com.ironsource;

public interface qa {
    void a(boolean connected);
}
