package com.dorrirex.calculator.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        AppServer.start();
    }

    @Test
    public void integerListSurvivesSaveAndLoadAndAMissingFileLoadsEmpty() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(FileMngForIntegerList.Save(app, new ArrayList<Integer>(Arrays.asList(3, 0, 94)), "LIST"));
        assertEquals(Arrays.asList(3, 0, 94), FileMngForIntegerList.Load(app, "LIST"));
        assertTrue(FileMngForIntegerList.Save(app, new ArrayList<Integer>(Arrays.asList(7)), "LIST"));
        assertEquals(Arrays.asList(7), FileMngForIntegerList.Load(app, "LIST"));
        assertEquals(Collections.emptyList(), FileMngForIntegerList.Load(app, "NO_SUCH_LIST"));
    }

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

    private static OgpData fetch(String url) throws InterruptedException {
        final OgpData[] data = new OgpData[1];
        final int[] error = new int[1];
        new Ogp(RuntimeEnvironment.getApplication()).getOgp(url, new Ogp.OgpListener() {
            public void onSuccess(OgpData d) {
                data[0] = d;
            }

            public void onHttpError(int status) {
                error[0] = status;
            }

            public void onError(int code) {
                error[0] = code;
            }
        });
        for (int i = 0; i < 500 && data[0] == null && error[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(url + " gave " + error[0], data[0]);
        return data[0];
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
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            OgpData og = fetch(base + "/og.html");
            assertEquals(Arrays.asList("OG title", "OG text", "OG site", base + "/pics/og.png"),
                    Arrays.asList(og.getTitle(), og.getDescription(), og.getSiteName(), og.getImage()));
            OgpData plain = fetch(base + "/dir/plain.html");
            assertEquals(Arrays.asList("Plain title", "Meta text", "Plain title", base + "/dir/pics/a.png"),
                    Arrays.asList(plain.getTitle(), plain.getDescription(), plain.getSiteName(), plain.getImage()));
            OgpData bare = fetch(base + "/bare.html");
            assertEquals(Arrays.asList("", "", "", "https://cdn.example/c.png"),
                    Arrays.asList(bare.getTitle(), bare.getDescription(), bare.getSiteName(), bare.getImage()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void autoshrinkShrinksLongTextNoFurtherThanSixPixelsAndGrowsBack() {
        AutoshrinkTextView view = new AutoshrinkTextView(RuntimeEnvironment.getApplication(), null);
        float normal = view.getTextSize();
        assertTrue(normal > 6f);
        view.setText("123,456,789,012,345,678,901,234,567,890");
        view.measure(MeasureSpec.makeMeasureSpec(10, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        assertEquals(6f, view.getTextSize(), 0f);
        view.setText("1");
        view.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        assertEquals(normal, view.getTextSize(), 0f);
    }
}
