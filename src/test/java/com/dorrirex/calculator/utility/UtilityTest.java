/*
 * Tests three utilities under Robolectric: an integer list saved and loaded by name, Open Graph
 * data fetched from pages served by a local JDK HttpServer, and a text view whose text size
 * follows the width it is measured at. The shared AppServer is started once for the whole class.
 * Each Ogp request is driven by idling the paused main looper until one of its listener methods
 * records a result.
 */
package com.dorrirex.calculator.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View.MeasureSpec;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import standin.AppServer;

/** The utilities the jobs use: FileMngForIntegerList, Ogp, AutoshrinkTextView. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @BeforeClass
    public static void startServer() {
        // A second call returns at once because the server is already set, and a port already
        // bound elsewhere makes it return without starting anything.
        AppServer.start();
    }

    @Test
    public void integerListSurvivesSaveAndLoadAndAMissingFileLoadsEmpty() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(FileMngForIntegerList.Save(app, new ArrayList<Integer>(Arrays.asList(3, 0, 94)), "LIST"));
        assertEquals(Arrays.asList(3, 0, 94), FileMngForIntegerList.Load(app, "LIST"));
        // Saving a one-item list under the same name checks that the old three items are replaced,
        // not appended to.
        assertTrue(FileMngForIntegerList.Save(app, new ArrayList<Integer>(Arrays.asList(7)), "LIST"));
        assertEquals(Arrays.asList(7), FileMngForIntegerList.Load(app, "LIST"));
        // A name that was never saved must load as an empty list, not null and not an exception.
        assertEquals(Collections.emptyList(), FileMngForIntegerList.Load(app, "NO_SUCH_LIST"));
    }

    /**
     * The body is encoded once, and its byte count, not its character count, is sent as the
     * length. A context matches its path as a prefix, and any path with no matching context gets
     * the JDK server's own 404.
     */
    private static void serve(HttpServer server, String path, String html) {
        final byte[] body = html.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, ex -> {
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** The OgpData that Ogp hands over for url, or the error code or HTTP status it reports. */
    private static Object result(String url) throws InterruptedException {
        // A one-element array lets the anonymous listener store its answer. Status and error code
        // are both stored as Integer, so a caller cannot tell them apart.
        final Object[] result = new Object[1];
        new Ogp(RuntimeEnvironment.getApplication()).getOgp(url, new Ogp.OgpListener() {
            public void onSuccess(OgpData d) {
                result[0] = d;
            }

            public void onHttpError(int status) {
                result[0] = status;
            }

            public void onError(int code) {
                result[0] = code;
            }
        });
        // Polls up to 500 times with 20 ms sleeps, so it waits roughly 10 seconds at most. If
        // nothing arrives it returns null, and fetch then fails with a message ending in "gave
        // null".
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result[0];
    }

    private static OgpData fetch(String url) throws InterruptedException {
        Object result = result(url);
        assertTrue(url + " gave " + result, result instanceof OgpData);
        return (OgpData) result;
    }

    @Test
    public void ogpPrefersOgTagsThenFallsBackToTitleDescriptionAndImages() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve(server, "/og.html", "<html><head><title>Page title</title>"
                + "<meta name='description' content='Meta text'>"
                + "<meta property='og:title' content='OG title'><meta property='og:description' content='OG text'>"
                + "<meta property='og:site_name' content='OG site'><meta property='og:image' content='/pics/og.png'>"
                + "</head><body><img src='pics/body.png'></body></html>");
        serve(server, "/dir/plain.html", "<html><head><title>Plain title</title>"
                + "<meta name='description' content='Meta text'></head>"
                + "<body><img src='pics/a.png'><img src='http://cdn.example/b.png'></body></html>");
        serve(server, "/bare.html", "<html><body><img src='https://cdn.example/c.png'></body></html>");
        serve(server, "/spaced.html", "<html><head><meta property='og:image' content='pics/my pic.png'></head>"
                + "<body><img src='pics/d.png'></body></html>");
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            OgpData og = fetch(base + "/og.html");
            // The og tags win over the title and meta description, and the root-relative og:image
            // '/pics/og.png' becomes base + '/pics/og.png'.
            assertEquals(Arrays.asList("OG title", "OG text", "OG site", base + "/pics/og.png"),
                    Arrays.asList(og.getTitle(), og.getDescription(), og.getSiteName(), og.getImage()));
            OgpData plain = fetch(base + "/dir/plain.html");
            // With no og tags, the site name falls back to the title, and the first body image
            // 'pics/a.png' resolves against '/dir/' to '/dir/pics/a.png'.
            assertEquals(Arrays.asList("Plain title", "Meta text", "Plain title", base + "/dir/pics/a.png"),
                    Arrays.asList(plain.getTitle(), plain.getDescription(), plain.getSiteName(), plain.getImage()));
            OgpData bare = fetch(base + "/bare.html");
            // Missing values come back as empty strings, not null, and an absolute image URL is
            // kept unchanged.
            assertEquals(Arrays.asList("", "", "", "https://cdn.example/c.png"),
                    Arrays.asList(bare.getTitle(), bare.getDescription(), bare.getSiteName(), bare.getImage()));
            // The og:image whose path contains a space is passed over in favour of the body image,
            // which resolves to '/pics/d.png'.
            assertEquals(base + "/pics/d.png", fetch(base + "/spaced.html").getImage());
            // No context was registered for this path, so the 404 arrives through onHttpError.
            assertEquals(404, result(base + "/missing.html"));
        } finally {
            // Runs even when an assertion fails, so the port is released.
            server.stop(0);
        }
    }

    @Test
    public void autoshrinkShrinksLongTextNoFurtherThanSixPixelsAndGrowsBack() {
        AutoshrinkTextView view = new AutoshrinkTextView(RuntimeEnvironment.getApplication(), null);
        float normal = view.getTextSize();
        // The default size must exceed the 6 px floor, or the shrink below could not be seen.
        assertTrue(normal > 6f);
        view.setText("123,456,789,012,345,678,901,234,567,890");
        // At an exact 10 px width the long text cannot fit at any size, so the size stops at the 6
        // px floor.
        view.measure(MeasureSpec.makeMeasureSpec(10, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        assertEquals(6f, view.getTextSize(), 0f);
        view.setText("1");
        // At an exact 1000 px width, one digit fits at full size, so the original size must come
        // back.
        view.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        assertEquals(normal, view.getTextSize(), 0f);
    }
}
