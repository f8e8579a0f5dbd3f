package com.lorrovia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the Lorrovia API server, which cannot be had: a small JDK-only HTTP server on
 * the loopback address that serves the endpoints of the SDK's RequestBuilder from a data folder
 * and records (and prints) every body posted or patched to it. It is not the real API; it only
 * answers in the JSON shapes the SDK reads. Point the SDK at it with the system property
 * {@code lorrovia.apiEndpoint=http://127.0.0.1:<port>}.
 *
 * <p>Data folder layout (the samples in stubs/data show the JSON shapes):
 * <pre>
 *   forms/&lt;formId&gt;.json            GET /forms/&lt;formId&gt;            a passive form
 *   campaign-forms/&lt;formId&gt;.json   GET /campaign-forms/&lt;formId&gt;   a form with "formType": "campaign"
 *   apps/&lt;appId&gt;/campaigns.json     GET /apps/&lt;appId&gt;/campaigns    {"campaigns": [...]}
 *   targeting-options/&lt;id&gt;.json    one targeting option {"id", "lastModified", "rule"};
 *                                   GET /targeting-options?ids=a,b answers {"targetingOptions": [a, b]}
 * </pre>
 * A missing file answers 404. Recorded requests:
 * <pre>
 *   POST  /passive                                   passive form result; answers {}
 *   POST  /campaigns/&lt;id&gt;/submissions               answers {"id": "feedback-&lt;n&gt;"}
 *   PATCH /campaigns/&lt;id&gt;/submissions/&lt;feedbackId&gt;  answers {}
 *   POST  /campaigns/&lt;id&gt;/views                     a view increment; answers {}
 * </pre>
 * Run standalone from the repository root:
 * {@code java stubs/java/com/lorrovia/stubs/StubApiServer.java [port] [dataDir]} (defaults 8080 and stubs/data).
 */
public final class StubApiServer {

    /** One recorded POST or PATCH. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String body;

        Received(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    private static final String ID = "([\\w.-]+)";
    private static final Pattern FORM = Pattern.compile("/forms/" + ID);
    private static final Pattern CAMPAIGN_FORM = Pattern.compile("/campaign-forms/" + ID);
    private static final Pattern CAMPAIGNS = Pattern.compile("/apps/" + ID + "/campaigns");
    private static final Pattern SUBMISSION = Pattern.compile("/campaigns/" + ID + "/submissions");
    private static final Pattern SUBMISSION_PATCH = Pattern.compile("/campaigns/" + ID + "/submissions/" + ID);
    private static final Pattern VIEWS = Pattern.compile("/campaigns/" + ID + "/views");

    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final AtomicInteger feedbackIds = new AtomicInteger();
    private HttpServer server;
    private Path dataDir;

    /**
     * Starts serving on 127.0.0.1.
     *
     * @param port the port, or 0 for a free one
     * @return the bound port
     */
    public int start(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Every POST and PATCH received, in order. */
    public List<Received> received() {
        return new ArrayList<>(received);
    }

    /** The bodies received with this method on paths starting with the prefix. */
    public List<String> bodies(String method, String pathPrefix) {
        List<String> bodies = new ArrayList<>();
        for (Received r : received) {
            if (r.method.equals(method) && r.path.startsWith(pathPrefix)) {
                bodies.add(r.body);
            }
        }
        return bodies;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Long values (a base64 screenshot) are cut in the printed line only; the record keeps them whole.
        String printed = body.replaceAll("\"([^\"]{80})[^\"]{40,}\"", "\"$1...\"");
        System.out.println("[stub] " + method + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + printed));
        Matcher m;
        if (method.equals("GET")) {
            String json = null;
            if ((m = FORM.matcher(path)).matches()) {
                json = read(dataDir.resolve("forms").resolve(m.group(1) + ".json"));
            } else if ((m = CAMPAIGN_FORM.matcher(path)).matches()) {
                json = read(dataDir.resolve("campaign-forms").resolve(m.group(1) + ".json"));
            } else if ((m = CAMPAIGNS.matcher(path)).matches()) {
                json = read(dataDir.resolve("apps").resolve(m.group(1)).resolve("campaigns.json"));
            } else if (path.equals("/targeting-options")) {
                json = targetingOptions(exchange.getRequestURI().getQuery());
            }
            respond(exchange, json == null ? 404 : 200, json == null ? "{}" : json);
        } else if (method.equals("POST") && path.equals("/passive")) {
            record(exchange, method, path, body, "{}");
        } else if (method.equals("POST") && SUBMISSION.matcher(path).matches()) {
            record(exchange, method, path, body, "{\"id\": \"feedback-" + feedbackIds.incrementAndGet() + "\"}");
        } else if (method.equals("PATCH") && SUBMISSION_PATCH.matcher(path).matches()) {
            record(exchange, method, path, body, "{}");
        } else if (method.equals("POST") && VIEWS.matcher(path).matches()) {
            record(exchange, method, path, body, "{}");
        } else {
            respond(exchange, 404, "{}");
        }
    }

    private void record(HttpExchange exchange, String method, String path, String body, String answer)
            throws IOException {
        received.add(new Received(method, path, body));
        respond(exchange, 200, answer);
    }

    /** Joins the files of the requested ids that exist. */
    private String targetingOptions(String query) throws IOException {
        List<String> options = new ArrayList<>();
        if (query != null && query.startsWith("ids=")) {
            for (String id : query.substring(4).split(",")) {
                String json = id.matches("[\\w.-]+") ? read(dataDir.resolve("targeting-options").resolve(id + ".json")) : null;
                if (json != null) {
                    options.add(json);
                }
            }
        }
        return "{\"targetingOptions\": [" + String.join(",", options) + "]}";
    }

    private static String read(Path file) throws IOException {
        return Files.isRegularFile(file) ? Files.readString(file) : null;
    }

    private static void respond(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        int bound = new StubApiServer().start(port, data);
        System.out.println("Stand-in Lorrovia API on http://127.0.0.1:" + bound + " serving " + data.toAbsolutePath());
    }
}
