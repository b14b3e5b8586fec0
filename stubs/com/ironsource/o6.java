// Stand-in for ironSource (com.ironsource.o6): an SDK-internal thread helper under its R8 name;
// o6.a.a(task) runs a task on the SDK's own background thread.
package com.ironsource;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class o6 {

    public static final o6 a = new o6();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void a(Runnable task) {
        executor.execute(task);
    }
}
