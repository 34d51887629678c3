package com.telvolio.webapp.jobs;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telvolio.ktyxcyh.R;
import com.telvolio.webapp.AppTestBase;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class UpdateCheckTest extends AppTestBase {
    /**
     * Shared by every test in the class: it is started once before them and stopped once after
     * them.
     */
    static HttpServer server;
    static final String INDEX = "http://127.0.0.1:8765/index.html";

    @BeforeClass
    public static void serve() throws Exception {
        // A backlog of 0 lets the system choose its default, and the bind fails if port 8765 is
        // already taken.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", x -> {
            // The request path is appended to stubs/server relative to the working directory, so
            // /index.html reads stubs/server/index.html. If the file is missing, readAllBytes
            // throws before any header is sent.
            byte[] b = Files.readAllBytes(Paths.get("stubs/server" + x.getRequestURI().getPath()));
            // The exact byte count is given as the length, so the body goes out with a fixed
            // length.
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        // A delay of 0 stops the server without waiting for exchanges still open.
        server.stop(0);
    }

    /** Waits (a few seconds at most) for background work to reach the main thread. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // This runs at most 100 rounds of 50 ms, about 5 s in all, and each round drains the main
        // looper. On timeout it returns quietly, so the caller's asserts report the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void grantedShowsServerUpdateAndEnqueuesApk() throws Exception {
        // The permission is granted before the page finishes, which takes the path without a
        // storage request.
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        finishPage(INDEX);
        until(() -> ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题", ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        d.findViewById(R.id.dialog_ok).performClick();
        DownloadManager dm = activity.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("http://127.0.0.1:8765/app.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        assertEquals("正在下载新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notGrantedAsksStorageAfterPageOnly() {
        assertNull(shadowOf(activity).getLastRequestedPermission());
        finishPage(INDEX);
        // Code 120 tells this storage request apart from the camera's 110.
        assertEquals(120, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void initDataLogged() throws Exception {
        // This polls for the InitDataMode line because the init-data request finishes at no fixed
        // point in the test.
        until(() -> ShadowLog.getLogsForTag("webapp").stream().anyMatch(l -> l.msg.startsWith("InitDataMode")));
        // The exact string also checks the code, the message and the JSON data that the server
        // returned.
        assertTrue(ShadowLog.getLogsForTag("webapp").stream()
                .anyMatch(l -> l.msg.equals("InitDataMode{code=0, msg=ok, data={\"appName\":\"Telvolio\",\"notice\":\"欢迎使用\"}}")));
    }
}
