package biz.renvania.pipcamera.photoeditor.gridcollage;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import materialserver.MaterialServer;

import org.robolectric.shadows.ShadowLooper;

/** The material server of the Net tests: one per test JVM, serving a temporary folder, every material host pointed at it. */
final class NetMaterials {
    private static File root;
    private static MaterialServer server;

    private NetMaterials() {
    }

    /** Starts the server once and points the app's material hosts at it; returns its folder. */
    static synchronized File start() throws IOException {
        if (server == null) {
            root = Files.createTempDirectory("net-materials").toFile();
            server = new MaterialServer(root, 0);
        }
        server.useForAllHosts();
        return root;
    }

    /** Puts a file into the server's folder at {@code path} (e.g. "fonts/a.ttf"). */
    static File put(String path, byte[] data) throws IOException {
        File file = new File(start(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    /** Runs the main looper until {@code done} holds; fails after ten seconds. */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
