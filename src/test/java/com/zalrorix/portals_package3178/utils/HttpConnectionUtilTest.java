/*
 * Drives HttpConnectionUtil against a real local HTTP server and a temporary file. The tests cover
 * a multipart upload whose body and reply are checked, the offline short-circuit, failures mapped
 * to the string error, and proxy choice from the APN table. The server handler appends each
 * request body to bodies, and tests read that list right after the call returns, so the upload
 * finishes before uploadFile returns.
 */
package com.zalrorix.portals_package3178.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectionUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> bodies = new ArrayList<>();
    private HttpServer server;
    private String url;
    private String path;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the URL below reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/up", exchange -> {
            // Reading the whole body before replying captures the multipart payload exactly as
            // sent.
            try (InputStream in = exchange.getRequestBody()) {
                bodies.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            byte[] reply = "{\"ok\":1}".getBytes(StandardCharsets.UTF_8);
            // The length is given up front so the client reads exactly the reply bytes.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/up";
        // TemporaryFolder deletes this file after each test.
        File file = folder.newFile("note.txt");
        Files.write(file.toPath(), "hello upload".getBytes(StandardCharsets.UTF_8));
        path = file.getPath();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void uploadsTheFileAsPushmessageAndReturnsTheReply() {
        assertTrue(HttpConnectionUtil.isNetworkAvailable(context));
        // The server's reply body comes back unchanged as the result.
        assertEquals("{\"ok\":1}", HttpConnectionUtil.uploadFile(url, path, context));
        assertEquals(1, bodies.size());
        String body = bodies.get(0);
        // The form field is pushmessage and the filename is the bare name of the local path,
        // without its folders.
        assertTrue(body.contains("name=\"pushmessage\";filename=\"note.txt\""));
        // After the content come CRLF and the closing boundary built from the ***** marker, which
        // pins the exact multipart framing.
        assertTrue(body.contains("\r\n\r\nhello upload\r\n--*****--\r\n"));
    }

    @Test
    public void withoutNetworkReturnsErrorAndSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, isNetworkAvailable is false and uploadFile returns error before
        // connecting, so the server records nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(HttpConnectionUtil.isNetworkAvailable(context));
        assertEquals("error", HttpConnectionUtil.uploadFile(url, path, context));
        assertTrue(bodies.isEmpty());
    }

    @Test
    public void missingFileOrDeadServerReturnsError() {
        // A missing local file and a stopped server both end in the same error string rather than
        // an exception.
        assertEquals("error", HttpConnectionUtil.uploadFile(url, path + ".gone", context));
        server.stop(0);
        assertEquals("error", HttpConnectionUtil.uploadFile(url, path, context));
    }

    @Test
    public void usesThePreferredApnProxyOnlyWhileWifiIsOff() throws Exception {
        // Registers the provider below under the telephony authority so APN lookups resolve to it.
        Robolectric.setupContentProvider(ApnProvider.class, "telephony");
        URL target = new URL(url);
        // While Wi-Fi is on, the APN proxy is ignored and the connection is expected to go direct.
        assertFalse(HttpConnectionUtil.getNewHttpURLConnection(target, context).usingProxy());
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // With Wi-Fi off, the preferred APN's proxy is applied, so usingProxy is expected to
        // report true.
        assertTrue(HttpConnectionUtil.getNewHttpURLConnection(target, context).usingProxy());
    }

    /** The phone's APN table, holding one preferred APN with a proxy. */
    public static class ApnProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query, whatever the uri or selection, with one row whose proxy column
            // names a host under the reserved .invalid domain, so nothing is reachable through it.
            MatrixCursor cursor = new MatrixCursor(new String[] {"proxy"});
            cursor.addRow(new Object[] {"proxy.invalid"});
            return cursor;
        }

        /**
         * The remaining operations are not used by these tests and return neutral values.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
