package com.evvolio.mobiledealerconnect.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Stand-in for the app's servers, which can't be had here: the dealer portal with its sign-in, the catalogue,
 * finance, parts and quality services. One HTTPS server on port 443 of the address that the app's server
 * names resolve to (stubs/server/hosts points them at this machine; its certificate, server.p12, is trusted
 * through truststore.p12). Each path the app calls is answered from the small data set in stubs/server/data
 * and from what the app sends; what the app sends is kept while the server runs. The sign-in is a plain
 * stand-in: one signed-in user at a time, whatever host the call reaches. Launch and the job tests start it.
 */
public class DealerServer implements AutoCloseable {

    /** A request the app sent. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final String body;
        public final byte[] bytes;
        private final Map<String, String> params = new LinkedHashMap<>();

        Request(String method, String host, String path, String query, byte[] bytes, String contentType) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            decode(query);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                decode(body);
            }
        }

        private void decode(String pairs) {
            if (pairs == null || pairs.isEmpty()) {
                return;
            }
            for (String pair : pairs.split("&")) {
                int equals = pair.indexOf('=');
                try {
                    params.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
                            equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }

        /** A query or form parameter, or null. */
        public String param(String name) {
            return params.get(name);
        }

        /** The body as a JSON object. */
        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }
    }

    /** An answer to a request. */
    public static class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response xml(String xml) {
            return new Response(200, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(JsonElement json) {
            return new Response(200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status) {
            return new Response(status, "text/plain", new byte[0]);
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Function<Request, Response>> routes = new ConcurrentHashMap<>();
    private final Map<String, Response> overrides = new ConcurrentHashMap<>();
    private final Map<String, Semaphore> holds = new ConcurrentHashMap<>();
    private final HttpsServer server;
    final SignIn signIn;

    public DealerServer() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = DealerServer.class.getResourceAsStream("/server.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        signIn = new SignIn(this);
        new Catalogue(this);
        new Finance(this);
        new Parts(this);
        new DealerToDealer(this);
        new Quality(this);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("portal.example"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Answers requests whose path ends with pathEnd (the longest match wins). */
    void route(String pathEnd, Function<Request, Response> handler) {
        routes.put(pathEnd, handler);
    }

    /** Answers requests whose path ends with pathEnd with a fixed answer, ahead of the routes: for error paths. */
    public DealerServer on(String pathEnd, int status, String contentType, String body) {
        overrides.put(pathEnd, new Response(status, contentType, body.getBytes(StandardCharsets.UTF_8)));
        return this;
    }

    public DealerServer on(String pathEnd, String contentType, String body) {
        return on(pathEnd, 200, contentType, body);
    }

    /** Answers each request whose path ends with pathEnd only once it takes a permit from answers. */
    public DealerServer hold(String pathEnd, Semaphore answers) {
        holds.put(pathEnd, answers);
        return this;
    }

    /** Drops the fixed answer for pathEnd. */
    public DealerServer off(String pathEnd) {
        overrides.remove(pathEnd);
        return this;
    }

    /** The last request whose path ends with pathEnd, or null. */
    public Request last(String pathEnd) {
        Request found = null;
        for (Request request : requests) {
            if (request.path.endsWith(pathEnd)) {
                found = request;
            }
        }
        return found;
    }

    /** The user signed in now, or null. */
    public String user() {
        return signIn.user;
    }

    private static <T> T longest(Map<String, T> candidates, String path) {
        T found = null;
        int matched = -1;
        for (Map.Entry<String, T> entry : candidates.entrySet()) {
            if (path.endsWith(entry.getKey()) && entry.getKey().length() > matched) {
                found = entry.getValue();
                matched = entry.getKey().length();
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            String path = exchange.getRequestURI().getPath();
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("Host"),
                    path, exchange.getRequestURI().getRawQuery(), body.toByteArray(),
                    exchange.getRequestHeaders().getFirst("Content-Type"));
            requests.add(request);
            Semaphore hold = longest(holds, path);
            if (hold != null) {
                hold.acquireUninterruptibly();
            }
            response = longest(overrides, path);
            if (response == null) {
                Function<Request, Response> route = longest(routes, path);
                // The routes read shared DOM documents, which two threads may not read at once.
                synchronized (this) {
                    response = route == null ? null : route.apply(request);
                }
            }
            if (response == null) {
                response = new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    /** The bytes of stubs/server/data/NAME. */
    static byte[] data(String name) {
        try (InputStream in = DealerServer.class.getResourceAsStream("/data/" + name)) {
            if (in == null) {
                throw new IllegalArgumentException("no data file " + name);
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** stubs/server/data/NAME read as XML. */
    static Document xml(String name) {
        return parse(data(name));
    }

    static Document parse(byte[] xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** stubs/server/data/NAME read as JSON. */
    static JsonElement json(String name) {
        return JsonParser.parseString(new String(data(name), StandardCharsets.UTF_8));
    }

    /** The field of a JSON object as text, or "" when the object or the field is absent or null. */
    static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The XML text of a node, without declaration. */
    static String text(Node node) {
        try {
            StringWriter out = new StringWriter();
            javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(new DOMSource(node), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
