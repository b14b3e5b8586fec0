// Stand-in for the maker's material servers (PIP layout zips, filter tables, fonts, icons): a small
// HTTP
// server on this machine that serves the files of one folder, path for path.
package materialserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves GET and HEAD requests from a folder: {@code /collage/magazine/pip_01/src.zip} is
 * {@code <folder>/collage/magazine/pip_01/src.zip}, answered with 200 and its exact
 * Content-Length, or 404 when there is no such file. Two side files change the answer for a path:
 * <ul>
 *   <li>{@code <file>.status} holding a status code (e.g. 500) answers with that code and no body;
 *   holding {@code drop}, the connection is closed without an answer (a broken transfer).</li>
 *   <li>{@code <file>.short} holding a byte count answers the first request in full and every later
 *   one with only that many bytes (a transfer cut short after the size was asked).</li>
 * </ul>
 * Every answer closes its connection. The clients find it through the system properties
 * {@code materials.resources}, {@code materials.media-resources}, {@code materials.cdn} and
 * {@code materials.assets}, each set to the server's address, e.g. {@code http://127.0.0.1:8080}.
 *
 * <p>To try it: {@code java -cp target/classes materialserver.MaterialServer <folder> [port]}.
 */
public class MaterialServer {
    /** the system properties that hold the base addresses of the material hosts */
    public static final String[] HOST_PROPERTIES = {
            "materials.resources", "materials.media-resources", "materials.cdn", "materials.assets"};

    private final File root;
    private final ServerSocket serverSocket;
    private final Map<String, Integer> requestCounts = new HashMap<>();
    private volatile boolean stopped;

    /** Binds 127.0.0.1 on {@code port} (0 picks a free one) and starts answering at once. */
    public MaterialServer(File root, int port) throws IOException {
        this.root = root;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptThread = new Thread(this::acceptLoop, "material-server");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /** The address to put in the host properties, e.g. http://127.0.0.1:8080 (no trailing slash). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    public File getRoot() {
        return root;
    }

    /** Points every material host of the app at this server. */
    public void useForAllHosts() {
        for (String property : HOST_PROPERTIES) {
            System.setProperty(property, getBaseUrl());
        }
    }

    public void stop() {
        stopped = true;
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void acceptLoop() {
        while (!stopped) {
            try {
                Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> answer(socket), "material-server-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                if (!stopped) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void answer(Socket socket) {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            // The headers are read up to the empty line and not used.
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
            }
            String[] parts = requestLine.split(" ");
            OutputStream out = s.getOutputStream();
            if (parts.length < 2 || !(parts[0].equals("GET") || parts[0].equals("HEAD"))) {
                writeHead(out, 405, "Method Not Allowed", 0, null);
                return;
            }
            boolean head = parts[0].equals("HEAD");
            String path = URLDecoder.decode(parts[1].split("\\?")[0], "UTF-8");
            File file = new File(root, path);
            if (path.contains("..") || !file.isFile()) {
                writeHead(out, 404, "Not Found", 0, null);
                return;
            }
            File statusFile = new File(file.getPath() + ".status");
            if (statusFile.isFile()) {
                String status = read(statusFile);
                if (status.equals("drop")) {
                    return;
                }
                writeHead(out, Integer.parseInt(status), "Status", 0, null);
                return;
            }
            long length = file.length();
            File shortFile = new File(file.getPath() + ".short");
            if (shortFile.isFile()) {
                int count;
                synchronized (requestCounts) {
                    count = requestCounts.merge(path, 1, Integer::sum);
                }
                if (count > 1) {
                    length = Math.min(length, Long.parseLong(read(shortFile)));
                }
            }
            writeHead(out, 200, "OK", length, contentType(file.getName()));
            if (!head) {
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long left = length;
                    int n;
                    while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                        out.write(buffer, 0, n);
                        left -= n;
                    }
                }
            }
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void writeHead(OutputStream out, int code, String reason, long length, String type) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(code).append(' ').append(reason).append("\r\n");
        head.append("Content-Length: ").append(length).append("\r\n");
        if (type != null) {
            head.append("Content-Type: ").append(type).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
    }

    private static String contentType(String name) {
        if (name.endsWith(".zip")) return "application/zip";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".webp")) return "image/webp";
        if (name.endsWith(".ttf") || name.endsWith(".otf")) return "font/" + name.substring(name.length() - 3);
        if (name.endsWith(".json")) return "application/json";
        return "application/octet-stream";
    }

    /** Serves {@code args[0]} on port {@code args[1]} (default 8080) until the process is ended. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java -cp target/classes materialserver.MaterialServer <folder> [port]");
            System.exit(2);
        }
        MaterialServer server = new MaterialServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + new File(args[0]).getAbsolutePath() + " at " + server.getBaseUrl());
        StringBuilder props = new StringBuilder();
        for (String property : HOST_PROPERTIES) {
            props.append(" -D").append(property).append('=').append(server.getBaseUrl());
        }
        System.out.println("Point the app at it with:" + props);
        Thread.currentThread().join();
    }
}
