/*
 * Stand-in server (stubs/server) for the remote servers the app talks to, which can't be had here:
 * the XML-RPC service (solmeno.properties xmlrpcUrl), the SOAP services (loginAccount, GetNameList),
 * the sourcing section's .ashx/.aspx pages, the database update files, images and the calendar sync.
 * Plain JDK HTTP server on 127.0.0.1:80 and :443 (self-signed certificate made by the build);
 * stubs/hosts points the app's host names here. Every answer is computed from stubs/server/data
 * and the call's parameters. Started once per JVM by the tests and the start; `main` runs it by hand.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** An XML-RPC or SOAP method: the call's string parameters in, the reply text out. */
    public interface Method {
        String call(List<String> params) throws Exception;
    }

    /** A plain HTTP page. */
    public interface Page {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public String method, path, host, authorization;
        public final Map<String, String> params = new LinkedHashMap<>();
        public byte[] body;

        public String get(String name) {
            for (Map.Entry<String, String> e : params.entrySet()) if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            return null;
        }
    }

    public static final class Response {
        public final int status;
        public final String type;
        public final byte[] body;
        public String location;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response text(String s) {
            return new Response(200, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Response xml(String s) {
            return new Response(200, "text/xml; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Response html(String s) {
            return new Response(200, "text/html; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(byte[] b) {
            return new Response(200, "application/octet-stream", b);
        }

        public static Response redirect(String url) {
            Response r = new Response(302, "text/plain", new byte[0]);
            r.location = url;
            return r;
        }

        public static Response notFound() {
            return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Map<String, Method> XMLRPC = new LinkedHashMap<>();
    private static final Map<String, Method> SOAP = new LinkedHashMap<>();
    private static final Map<String, Page> PAGES = new LinkedHashMap<>();
    private static final Map<String, List<List<String>>> RECEIVED = new LinkedHashMap<>();
    private static boolean started;
    private static final List<HttpServer> RUNNING = new ArrayList<>();

    private StandInServer() {}

    public static void xmlrpc(String name, Method m) { XMLRPC.put(name, m); }

    public static void soap(String name, Method m) { SOAP.put(name, m); }

    /** A page by its path, case-insensitive; a path ending in '/' takes everything below it. */
    public static void page(String path, Page p) { PAGES.put(path.toLowerCase(Locale.ROOT), p); }

    static {
        Sections.registerAll();
    }

    /** Starts the server unless this JVM already runs one (a taken port means it runs). */
    public static synchronized void start() {
        if (started) return;
        started = true;
        int http = Integer.getInteger("standin.port", 80);
        int https = Integer.getInteger("standin.httpsPort", 443);
        try {
            InetSocketAddress address = new InetSocketAddress(address(), http);
            HttpServer server = HttpServer.create(address, 50);
            server.createContext("/", StandInServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(daemon()));
            server.start();
            RUNNING.add(server);
        } catch (BindException e) {
            return; // another class loader of this JVM, or a run by hand, already serves
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String store = System.getProperty("standin.keystore", "target/standin.jks");
        if (new java.io.File(store).exists()) {
            try {
                KeyStore ks = KeyStore.getInstance("JKS");
                char[] pw = "changeit".toCharArray();
                try (InputStream in = new FileInputStream(store)) { ks.load(in, pw); }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, pw);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer server = HttpsServer.create(new InetSocketAddress(address(), https), 50);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.createContext("/", StandInServer::serve);
                server.setExecutor(Executors.newCachedThreadPool(daemon()));
                server.start();
                RUNNING.add(server);
            } catch (BindException e) {
                // already served
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Stops what start() opened, so that calls find no server (start() opens it again). */
    public static synchronized void stop() {
        for (HttpServer server : RUNNING) server.stop(0);
        RUNNING.clear();
        started = false;
    }

    private static InetAddress address() throws IOException {
        return InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1"));
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        };
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on 127.0.0.1:" + Integer.getInteger("standin.port", 80) + "; Ctrl-C stops it");
        Thread.currentThread().join();
    }

    /** What the server was sent under a method name or page path: one list of parameters a call. */
    public static synchronized List<List<String>> received(String name) {
        return new ArrayList<>(RECEIVED.getOrDefault(name.toLowerCase(Locale.ROOT), new ArrayList<>()));
    }

    private static synchronized void record(String name, List<String> params) {
        RECEIVED.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new ArrayList<>()).add(params);
    }

    private static void serve(HttpExchange ex) throws IOException {
        Response r;
        try {
            r = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            r = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        if (r.location != null) ex.getResponseHeaders().set("Location", r.location);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(r.body); }
    }

    private static Response dispatch(HttpExchange ex) throws Exception {
        Request q = new Request();
        q.method = ex.getRequestMethod();
        q.path = ex.getRequestURI().getRawPath();
        q.host = ex.getRequestHeaders().getFirst("Host");
        q.authorization = ex.getRequestHeaders().getFirst("Authorization");
        q.body = readAll(ex.getRequestBody());
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
            q.body = readAll(new GZIPInputStream(new ByteArrayInputStream(q.body)));
        Charset cs = charset(ex.getRequestHeaders().getFirst("Content-Type"));
        parseQuery(ex.getRequestURI().getRawQuery(), q.params, StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        if (type.contains("x-www-form-urlencoded")) parseQuery(new String(q.body, StandardCharsets.ISO_8859_1), q.params, cs);
        String path = URLDecoder.decode(q.path, "UTF-8");

        if (path.equals("/standin/received")) {
            return Response.text(Json.write(received(q.get("name"))));
        }
        String text = new String(q.body, cs);
        if (text.contains("<methodCall")) return xmlrpcCall(text);
        if (text.contains("Envelope") && text.contains("Body")) return soapCall(text);

        Page page = PAGES.get(path.toLowerCase(Locale.ROOT));
        if (page == null) {
            for (Map.Entry<String, Page> e : PAGES.entrySet())
                if (e.getKey().endsWith("/") && path.toLowerCase(Locale.ROOT).startsWith(e.getKey())) page = e.getValue();
        }
        if (page == null) return Response.notFound();
        List<String> logged = new ArrayList<>();
        for (Map.Entry<String, String> e : q.params.entrySet()) logged.add(e.getKey() + "=" + e.getValue());
        if (!type.contains("x-www-form-urlencoded") && q.body.length > 0) logged.add(text);
        record(path, logged);
        return page.handle(q);
    }

    private static final Pattern METHOD = Pattern.compile("<methodName>\\s*(.*?)\\s*</methodName>", Pattern.DOTALL);
    private static final Pattern PARAM = Pattern.compile("<param>\\s*<value>(.*?)</value>\\s*</param>", Pattern.DOTALL);
    private static final Pattern TYPED = Pattern.compile("^\\s*<(string|int|i4|double|boolean)>(.*)</\\1>\\s*$|^\\s*<string\\s*/>\\s*$", Pattern.DOTALL);

    private static Response xmlrpcCall(String body) throws Exception {
        Matcher m = METHOD.matcher(body);
        String name = m.find() ? m.group(1) : "";
        List<String> params = new ArrayList<>();
        Matcher p = PARAM.matcher(body);
        while (p.find()) {
            // Only string, int, i4, double and boolean values are unwrapped here. A base64,
            // dateTime.iso8601, struct or array value reaches the method as its raw inner XML,
            // where an XML-RPC server would decode it.
            Matcher t = TYPED.matcher(p.group(1));
            String raw = t.matches() ? (t.group(2) == null ? "" : t.group(2)) : p.group(1);
            params.add(raw.trim().equals("<nil/>") ? null : unescape(raw));
        }
        record(name, params);
        Method method = XMLRPC.get(name);
        if (method == null) return Response.xml(fault("no such method " + name));
        String result = method.call(params);
        return Response.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><params><param><value><string>"
                + escape(result) + "</string></value></param></params></methodResponse>");
    }

    private static String fault(String msg) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><fault><value><struct>"
                + "<member><name>faultCode</name><value><int>1</int></value></member>"
                + "<member><name>faultString</name><value><string>" + escape(msg) + "</string></value></member>"
                + "</struct></value></fault></methodResponse>";
    }

    private static final Pattern SOAP_BODY = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:(\\w+):)?(\\w+)[^>]*>(.*?)</(?:\\w+:)?\\2>", Pattern.DOTALL);
    private static final Pattern SOAP_PARAM = Pattern.compile("<(?:\\w+:)?(\\w+)(?:\\s[^>]*)?(?:/>|>(.*?)</(?:\\w+:)?\\1>)", Pattern.DOTALL);

    private static Response soapCall(String body) throws Exception {
        Matcher m = SOAP_BODY.matcher(body);
        if (!m.find()) return Response.notFound();
        String name = m.group(2);
        List<String> params = new ArrayList<>();
        Matcher p = SOAP_PARAM.matcher(m.group(3));
        while (p.find()) params.add(unescape(p.group(2) == null ? "" : p.group(2)));
        record(name, params);
        Method method = SOAP.get(name);
        if (method == null) return new Response(500, "text/xml; charset=UTF-8", soapFault("no such method " + name));
        String result = method.call(params);
        return Response.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + name + "Response><" + name + "Result>" + escape(result) + "</" + name + "Result></"
                + name + "Response></soap:Body></soap:Envelope>");
    }

    private static byte[] soapFault(String msg) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(msg)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    public static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static String unescape(String s) {
        Matcher m = Pattern.compile("&#(x?)([0-9a-fA-F]+);").matcher(s);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            int code = Integer.parseInt(m.group(2), m.group(1).isEmpty() ? 10 : 16);
            m.appendReplacement(b, Matcher.quoteReplacement(new String(Character.toChars(code))));
        }
        m.appendTail(b);
        return b.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static Charset charset(String contentType) {
        if (contentType != null) {
            Matcher m = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE).matcher(contentType);
            if (m.find()) {
                try {
                    return Charset.forName(m.group(1));
                } catch (RuntimeException e) {
                    // fall through
                }
            }
        }
        return StandardCharsets.ISO_8859_1;
    }

    private static void parseQuery(String query, Map<String, String> into, Charset cs) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, cs.name()), URLDecoder.decode(v, cs.name()));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
