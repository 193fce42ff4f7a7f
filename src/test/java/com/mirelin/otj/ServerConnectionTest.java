/*
 * Tests ServerConnection uploads against real local sockets. One test checks that a CSV file's
 * bytes reach an HTTP server, and the other checks that a failed upload leaves the loading dialog
 * hidden.
 */
package com.mirelin.otj;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.mirelin.otj.helper.LoadingView;
import com.mirelin.otj.helper.ServerConnection;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServerConnectionTest {

    private File csv;

    @Before
    public void setUp() throws Exception {
        AppRun.start(new Intent(RuntimeEnvironment.getApplication(), BlankActivity.class).putExtra("Key_Title", "Upload"));
        csv = File.createTempFile("contacts", ".csv");
        Files.write(csv.toPath(), "name,phone\nAsha,9876543210\n".getBytes());
    }

    @Test
    public void uploadFileByPathSendsTheFilesBytes() throws Exception {
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port, which the test reads back with
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes()));
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            ServerConnection.getInstance().uploadFile("http://127.0.0.1:" + server.getAddress().getPort() + "/upload", csv.getPath());
            // poll returns null if no request arrives within ten seconds, and contains then fails
            // the test with a NullPointerException.
            assertTrue(bodies.poll(10, TimeUnit.SECONDS).contains("Asha,9876543210"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void csvUploadHidesTheLoaderOnANetworkError() throws Exception {
        int port;
        // Opening and closing a socket on port 0 gives a port with nothing listening on it, so the
        // upload meets a refused connection.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        LoadingView.getInstance().setVisible(true);
        Dialog loader = ShadowDialog.getLatestDialog();
        ServerConnection.getInstance().uploadFile("http://127.0.0.1:" + port + "/api/uploadFile/uploadCsv", csv);
        // Runs the tasks queued on the main looper, so anything the failed upload posted there has
        // run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loader.isShowing());
    }
}
