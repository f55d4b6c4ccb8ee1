// Stand-in for the app's backend (user id and point API), the payment middleware page, the
// promo web pages and the video site's share pages: a small local HTTP and HTTPS server. It never
// takes a payment.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Local HTTP stand-in, routed by path only. Port: system property "standin.port" (default 80),
 * bound on 127.0.0.1, and HTTPS on 127.0.0.1:443 with the key of the keystore that the JVM trusts
 * (javax.net.ssl.trustStore). Points are credited only through {@link #credit(String, String)}.
 */
public final class AppServer {

    private static final List<String> PROMO_PATHS = Arrays.asList(
            "/googleplay/calculator/", "/googleplay/calculator/jp/", "/freeapp/calculator/");
    private static final List<String> VIDEO_PATHS = Arrays.asList("/H1hkbbVIS1k", "/eSpnZiBVd0U");
    private static final String PAYMENT_PAGE = "<!DOCTYPE html><html><head><title>Payment"
            + " stand-in</title></head><body><h1>Payment service stand-in</h1><p>This page stands"
            + " in for the payment service. No payment was made.</p></body></html>";
    private static final String PROMO_PAGE = ogpPage("Voice Calculator",
            "Four voice modes: normal, cry, angry and your own.", "Voice Calculator Promo");
    private static final String VIDEO_PAGE = ogpPage("Angry Voice Calculator",
            "The calculator's angry voices, in a short video.", "Video Site Stand-in");
    private static HttpServer server;
    private static HttpsServer tlsServer;
    private static int userCounter;
    /** Known user ids mapped to their credits not yet delivered. */
    private static final Map<String, List<String>> PENDING = new HashMap<String, List<String>>();

    private AppServer() {
    }

    /** Starts the server once; returns quietly if the port is already taken. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        int port = Integer.getInteger("standin.port", 80);
        final HttpServer s;
        final HttpsServer tls;
        try {
            s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        } catch (BindException e) {
            return; // another copy is serving
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        for (HttpServer each : new HttpServer[] {s, tls}) {
            each.createContext("/", AppServer::handle);
            each.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            }));
        }
        // The dispatcher threads inherit daemon status from the thread that starts the servers.
        Thread starter = new Thread(() -> {
            s.start();
            tls.start();
        }, "standin-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = s;
        tlsServer = tls;
    }

    /** Stops both servers: the app's requests are refused until the next {@link #start()}. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            tlsServer.stop(0);
            server = null;
        }
    }

    /** The TLS context for the HTTPS server, keyed by the keystore that the JVM trusts. */
    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static String ogpPage(String title, String description, String siteName) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<title>" + title + "</title>"
                + "<meta property=\"og:title\" content=\"" + title + "\">"
                + "<meta property=\"og:description\" content=\"" + description + "\">"
                + "<meta property=\"og:site_name\" content=\"" + siteName + "\">"
                + "<meta property=\"og:image\" content=\"/promo.png\">"
                + "</head><body><h1>" + title + "</h1><p>" + description + "</p></body></html>";
    }

    /** Records one credit of itemId for userId, handed out by the next get_point.php call. */
    public static synchronized void credit(String userId, String itemId) {
        if (!PENDING.containsKey(userId)) {
            PENDING.put(userId, new ArrayList<String>());
        }
        PENDING.get(userId).add(itemId);
    }

    private static synchronized String newUserId() {
        userCounter++;
        String id = "u" + userCounter + Integer.toHexString(ThreadLocalRandom.current().nextInt());
        PENDING.put(id, new ArrayList<String>());
        return id;
    }

    private static synchronized List<String> takeCredits(String userId) {
        List<String> list = PENDING.get(userId);
        List<String> out = new ArrayList<String>();
        if (list != null) {
            out.addAll(list);
            list.clear();
        }
        return out;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean post = "POST".equals(ex.getRequestMethod());
            boolean get = "GET".equals(ex.getRequestMethod());
            if (post && path.equals("/calc/get_userid.php")) {
                send(ex, 200, "application/json; charset=UTF-8",
                        "{\"result\":true,\"user_id\":\"" + json(newUserId()) + "\"}");
            } else if (post && path.equals("/calc/get_point.php")) {
                String userId = form(ex.getRequestBody()).get("user_id");
                StringBuilder sb = new StringBuilder("[");
                for (String item : takeCredits(userId)) {
                    sb.append(sb.length() > 1 ? "," : "");
                    sb.append("{\"item_id\":\"").append(json(item)).append("\"}");
                }
                send(ex, 200, "application/json; charset=UTF-8", sb.append(']'));
            } else if (get && (path.equals("/MiddleWareWeb/") || path.equals("/MiddleWareWeb"))) {
                send(ex, 200, "text/html; charset=UTF-8", PAYMENT_PAGE);
            } else if (get && PROMO_PATHS.contains(path)) {
                send(ex, 200, "text/html; charset=UTF-8", PROMO_PAGE);
            } else if (get && VIDEO_PATHS.contains(path)) {
                send(ex, 200, "text/html; charset=UTF-8", VIDEO_PAGE);
            } else if (get && path.equals("/promo.png")) {
                send(ex, 200, "image/png", promoImage());
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "Not found");
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] promoImage() throws IOException {
        BufferedImage img = new BufferedImage(120, 63, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[120 * 63];
        Arrays.fill(pixels, 0x3F7FBF);
        img.setRGB(0, 0, 120, 63, pixels, 0, 120);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Parses an application/x-www-form-urlencoded body. */
    private static Map<String, String> form(InputStream in) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        Scanner sc = new Scanner(in, "UTF-8").useDelimiter("&");
        while (sc.hasNext()) {
            String[] kv = sc.next().trim().split("=", 2);
            if (kv.length == 2) {
                map.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return map;
    }

    private static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange ex, int code, String type, Object body)
            throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
