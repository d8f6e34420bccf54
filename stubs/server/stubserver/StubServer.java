/*
 * Stand-in for the servers the app talks to: its backend (both base URLs, under /mo and /auth),
 * the SMS gateway (/sms) and the app store's page (/store/apps/details). One HTTPS server
 * presenting the certificate of res/raw/paysofintechcom (key in stubs/stub-server.p12, made for
 * localhost), with its state in memory, seeded from the files in stubs/data. Each endpoint does
 * its work on that state; the endpoint classes beside this one register them.
 */
package stubserver;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {

    public static final String REST = "/mo";
    public static final String AUTH = "/auth";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static StubServer shared;

    private final HttpsServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    public final Tokens tokens = new Tokens();
    /** The SMTP server MailSender sends to (GreenMail), started by shared(). */
    public com.icegreen.greenmail.util.GreenMail mail;

    /** The version the store page shows; seeded from stubs/data/store.json. */
    public volatile String storeVersion;
    /** Each SMS the gateway took, as {to, text}. */
    public final List<String[]> smsSent = Collections.synchronizedList(new ArrayList<String[]>());
    /** Each agent's tickets, shaped as the app's Ticket; seeded from stubs/data/tickets.json. */
    public final List<JsonObject> tickets = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** The attachments that came with the tickets, by file name. */
    public final Map<String, byte[]> attachments = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());

    public final AgentEndpoints agents;
    public final FormEndpoints forms;
    public final SubmitEndpoints submissions;
    public final HistoryEndpoints history;
    public final VisitEndpoints visits;
    public final FeedbackEndpoints feedback;
    public final FaqEndpoints faq;

    public interface Handler {
        Reply handle(Request request) throws IOException;
    }

    public StubServer(int port) throws Exception {
        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore(), PASSWORD);
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::dispatch);
        storeVersion = data("store").getAsJsonObject().get("version").getAsString();
        // Every details request gets this same small page, holding only the softwareVersion div,
        // whatever app id its query names; the store's real details page is different for each app
        // id and carries much more markup.
        route("GET", "/store/apps/details", request -> Reply.html(
                "<html><body><div itemprop=\"softwareVersion\"> " + storeVersion + " </div></body></html>"));
        route("GET", "/sms", request -> {
            smsSent.add(new String[]{request.query.get("to"), request.query.get("text")});
            return Reply.text(200, "queued");
        });
        for (JsonElement ticket : data("tickets").getAsJsonArray()) {
            tickets.add(ticket.getAsJsonObject());
        }
        agents = new AgentEndpoints(this);
        forms = new FormEndpoints(this);
        submissions = new SubmitEndpoints(this);
        history = new HistoryEndpoints(this);
        visits = new VisitEndpoints(this);
        feedback = new FeedbackEndpoints(this);
        faq = new FaqEndpoints(this);
    }

    /** The user id of the agent whose unexpired token the request carries, else null. */
    public String agentOf(Request request) {
        return tokens.agentOf(request.header("Authorization"));
    }

    /** A session this server issued for the agent, stored as LoginActivity stores it. */
    public void signIn(Context context, String userId) throws Exception {
        JsonObject agent = AgentEndpoints.find(data("agents"), "userId", userId);
        context.getSharedPreferences("AgentCredentials", Context.MODE_PRIVATE).edit()
                .putString("agentName", agent.get("agentName").getAsString())
                .putString("agentEmail", agent.get("agentEmailId").getAsString())
                .putString("agentMobile", agent.get("agentMob").getAsString())
                .putString("agentLCcode", agent.get("lcCode").getAsString())
                .putString("agentLGcode", agent.get("lgCode").getAsString())
                .putString("token", tokens.issue(userId, AgentEndpoints.SESSION_SECONDS))
                .putString("userRoleId", agent.get("userRoleId").getAsString())
                .commit();
    }

    /** Starts the server and GreenMail on free ports (once per class loader) and points the app's settings at them. */
    public static synchronized StubServer shared() throws Exception {
        if (shared == null) {
            shared = new StubServer(0);
            shared.server.start();
            String base = "https://localhost:" + shared.port();
            System.setProperty("mo.restEndpoint", base + REST);
            System.setProperty("mo.authEndpoint", base + AUTH);
            System.setProperty("mo.smsGateway", base + "/sms");
            System.setProperty("mo.storePage", base + "/store/apps/details?id=com.jalviren.MO.merchantonboard");
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore());
            SSLContext client = SSLContext.getInstance("TLS");
            client.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
            shared.mail = new com.icegreen.greenmail.util.GreenMail(
                    new com.icegreen.greenmail.util.ServerSetup(0, "localhost", "smtp"));
            shared.mail.setUser("mo.apps@onboarding.example", "mo.apps@onboarding.example", "YOUR_SMTP_PASSWORD");
            shared.mail.start();
            System.setProperty("mo.smtpHost", "localhost");
            System.setProperty("mo.smtpPort", String.valueOf(shared.mail.getSmtp().getPort()));
        }
        return shared;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** A route for signed-in agents only: a request without an unexpired token of ours gets 401. */
    public void signedIn(String method, String path, Handler handler) {
        route(method, path, request -> agentOf(request) == null ? Reply.text(401, "Unauthorized") : handler.handle(request));
    }

    private static KeyStore keyStore() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(stubsDir(), "stub-server.p12"))) {
            store.load(in, PASSWORD);
        }
        return store;
    }

    static File stubsDir() {
        return new File(System.getProperty("mo.stubsDir", "stubs"));
    }

    /** Parses stubs/data/NAME.json. */
    public static JsonElement data(String name) throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                new FileInputStream(new File(new File(stubsDir(), "data"), name + ".json")), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Handler handler = routes.get(request.method + " " + request.path);
            reply = handler == null ? Reply.text(404, "Not Found") : handler.handle(request);
        } catch (RuntimeException e) {
            reply = Reply.text(400, String.valueOf(e));
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final HttpExchange exchange;
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try (InputStream in = exchange.getRequestBody()) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            body = bytes.toByteArray();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonElement json() {
            return JsonParser.parseString(text());
        }

        /** The parts of a multipart/form-data body, by name. */
        public Map<String, Part> parts() {
            String type = header("Content-Type");
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            Map<String, Part> parts = new LinkedHashMap<>();
            for (String chunk : raw.split(java.util.regex.Pattern.quote(boundary))) {
                int split = chunk.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = chunk.substring(0, split);
                String content = chunk.substring(split + 4, chunk.length() - (chunk.endsWith("\r\n") ? 2 : 0));
                Part part = new Part(attribute(head, "name"), attribute(head, "filename"),
                        content.getBytes(StandardCharsets.ISO_8859_1));
                parts.put(part.name, part);
            }
            return parts;
        }

        private static String attribute(String head, String name) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
    }

    public static class Part {
        public final String name;
        public final String filename;
        public final byte[] bytes;

        Part(String name, String filename, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    public static class Reply {
        final int status;
        final String body;
        final String contentType;

        Reply(int status, String body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        public static Reply text(int status, String body) {
            return new Reply(status, body, "text/plain; charset=utf-8");
        }

        /** A JSON reply on one line, as the app reads only the first line. */
        public static Reply json(int status, JsonElement body) {
            return new Reply(status, body.toString(), "application/json; charset=utf-8");
        }

        public static Reply html(String body) {
            return new Reply(200, body, "text/html; charset=utf-8");
        }
    }
}
