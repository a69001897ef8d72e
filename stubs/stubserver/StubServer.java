/*
 * Stand-in for the game's servers (not rebuilt here): one plain JDK server inside the JVM of a
 * run or test, HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (-Dstubserver.address moves
 * both). The code's host names reach it through -Djdk.net.hosts.file, and its certificate is
 * trusted through -Djavax.net.ssl.trustStore (both made by tools/stub-server-setup.sh).
 * GameServers builds each answer from the request; this class holds the listeners, the few
 * switches a test may set, and the requests received.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One request as received; header names are matched without regard to case. */
    public record Received(String method, String host, String path, String query,
                           Map<String, List<String>> headers, String body) {
        public String header(String name) {
            final List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }
    }

    /** Where a copy of this class loaded by another class loader left its stop action. */
    private static final String STOP_KEY = "stubserver.stop";
    private static final String PASSWORD = "changeit";

    private static final List<Received> received = new CopyOnWriteArrayList<>();
    private static final Map<String, Queue<int[]>> failures = new ConcurrentHashMap<>();
    static final Map<String, Set<Integer>> agreedDocuments = new ConcurrentHashMap<>();
    static volatile String[] sandboxUser;
    static volatile String[] maintenance;
    static volatile boolean profileRegistered = true;
    static volatile boolean termsRevised;
    private static Runnable stop;

    private StubServer() {
    }

    /**
     * Starts both listeners once. A copy of this class from another class loader (another
     * Robolectric sandbox) that started them first is stopped, so the caller's switches apply.
     */
    public static synchronized void start() {
        if (stop != null) {
            return;
        }
        final Object previous = System.getProperties().remove(STOP_KEY);
        if (previous instanceof Runnable) {
            ((Runnable) previous).run();
        }
        final Exception[] failure = new Exception[1];
        final Thread starter = new Thread(() -> failure[0] = listen(), "stub-server-start");
        // The listeners' dispatcher threads take the daemon flag of the thread that starts them.
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (stop == null) {
            throw new IllegalStateException("stub server did not start", failure[0]);
        }
    }

    public static synchronized void stop() {
        if (stop != null) {
            System.getProperties().remove(STOP_KEY, stop);
            stop.run();
            stop = null;
        }
    }

    private static Exception listen() {
        final List<HttpServer> servers = new ArrayList<>();
        try {
            final SSLContext ssl = sslContext();
            final ExecutorService executor = Executors.newCachedThreadPool(r -> {
                final Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            final HttpsServer https = HttpsServer.create();
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            // Each starts as soon as it is bound: an unstarted server would keep its port on stop.
            for (HttpServer server : List.of(HttpServer.create(), https)) {
                server.bind(new InetSocketAddress(System.getProperty("stubserver.address", "127.0.0.1"), server == https ? 443 : 80), 0);
                server.createContext("/", StubServer::handle);
                server.setExecutor(executor);
                server.start();
                servers.add(server);
            }
            stop = () -> {
                servers.forEach(server -> server.stop(0));
                executor.shutdownNow();
            };
            System.getProperties().put(STOP_KEY, stop);
            return null;
        } catch (Exception e) {
            servers.forEach(server -> server.stop(0));
            return e;
        }
    }

    private static SSLContext sslContext() throws Exception {
        final File file = new File(System.getProperty("stubserver.keystore", "target/stub-server/keystore.jks"));
        if (!file.isFile()) {
            throw new IllegalStateException("no key store at " + file.getAbsolutePath()
                    + "; run tools/stub-server-setup.sh target or set -Dstubserver.keystore");
        }
        final KeyStore keyStore = KeyStore.getInstance(file, PASSWORD.toCharArray());
        final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        final SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, List.copyOf(v)));
            final String host = String.valueOf(headers.getOrDefault("Host", List.of("")).get(0)).replaceFirst(":\\d+$", "");
            final Received request = new Received(exchange.getRequestMethod(), host,
                    exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(),
                    Collections.unmodifiableMap(headers),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            received.add(request);
            GameServers.Answer answer;
            try {
                answer = GameServers.answer(request);
            } catch (RuntimeException e) {
                answer = new GameServers.Answer(500, "text/plain", String.valueOf(e));
            }
            // Images and files come as ISO-8859-1 text, one char for each byte.
            final boolean text = answer.type().startsWith("text/") || answer.type().endsWith("json");
            final byte[] body = answer.body().getBytes(text ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
            exchange.getResponseHeaders().set("Content-Type", answer.type() + (text ? "; charset=utf-8" : ""));
            exchange.sendResponseHeaders(answer.status(), body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                exchange.getResponseBody().write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** The requests received so far, oldest first. */
    public static List<Received> requests() {
        return new ArrayList<>(received);
    }

    /** Forgets the requests and puts every switch back as it was at start. */
    public static void reset() {
        received.clear();
        failures.clear();
        agreedDocuments.clear();
        sandboxUser = null;
        maintenance = null;
        profileRegistered = true;
        termsRevised = false;
        TrackerServers.knownInstalls.clear();
    }

    /** The one sandbox account that the sandbox login accepts. */
    public static void setSandboxUser(String loginId, String password) {
        sandboxUser = new String[] {loginId, password};
    }

    /** Maintenance for the store's maintenance info and Config.Get's "mente"; off ignores the texts. */
    public static void setMaintenance(boolean on, String title, String description) {
        maintenance = on ? new String[] {title, description} : null;
    }

    /**
     * False: User.Check answers "profile not registered" (error_no 2000) until a profile is
     * registered through /user/profile/auto-register.
     */
    public static void setProfileRegistered(boolean registered) {
        profileRegistered = registered;
    }

    /** True: each open id has the site's revised terms to re-agree to until it confirms them. */
    public static void setTermsRevised(boolean revised) {
        termsRevised = revised;
    }

    /**
     * The next answer for a path (e.g. "/document-agreement/confirm") or a mobile API command
     * (e.g. "User.Check") has this HTTP status and an empty body. Each call queues one failure.
     */
    public static void failNext(String pathOrCommand, int status) {
        failNext(pathOrCommand, status, -1);
    }

    /** As above, with that API's error shape carrying errorCode as its body. */
    public static void failNext(String pathOrCommand, int status, int errorCode) {
        failures.computeIfAbsent(pathOrCommand, k -> new ConcurrentLinkedQueue<>()).add(new int[] {status, errorCode});
    }

    /** The queued failure for this key, taken off the queue, or null. */
    static int[] takeFailure(String key) {
        final Queue<int[]> queue = failures.get(key);
        return queue == null ? null : queue.poll();
    }
}
