/*
 * Tests FileDownloader.download against a local HttpServer that serves a short text body at
 * /laps.txt and a 404 with no body at /missing.txt. A 200 must leave exactly the body in the named
 * file and no ".tmp" file beside it. A 404 must create nothing in the temporary folder.
 */
package com.ixleto.stopwatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    private static final byte[] BODY = "lap 1 00:01.20".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back; a backlog of 0 uses the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/laps.txt", exchange -> {
            // The declared length equals the bytes written, so the client gets a complete
            // fixed-length body.
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.createContext("/missing.txt", exchange -> {
            // A length of -1 sends the 404 with no body at all.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private URL url(String name) throws Exception {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name);
    }

    @Test
    public void bodyOfA200LandsInTheFile() throws Exception {
        // The "down" subdirectory does not exist yet in the fresh temporary folder.
        String dir = folder.getRoot().getPath() + "/down/";
        File file = FileDownloader.download(RuntimeEnvironment.getApplication(), url("laps.txt"), dir, "laps.txt", true);

        assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
        // The ".tmp" name beside the target must be gone once the download ends.
        assertFalse(new File(dir + "laps.txt.tmp").exists());
    }

    @Test
    public void a404LeavesNoFile() throws Exception {
        String dir = folder.getRoot().getPath() + "/";
        File file = FileDownloader.download(RuntimeEnvironment.getApplication(), url("missing.txt"), dir, "missing.txt", false);

        assertFalse(file.exists());
        // The root holds no entries, so neither the target nor any partial file was made.
        assertTrue(folder.getRoot().list().length == 0);
    }
}
