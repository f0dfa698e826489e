package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the vendor's servers (api.internal.*.example: app version, firmware version,
 * camera record report, feedback and log upload; www.*.example pages), which can't be had. Runs
 * map those host names to 127.0.0.1 with the hosts file stubs/hosts, so this listens on
 * 127.0.0.1:80. It answers from its own data, set with system properties: outside.versionCode
 * (latest app version code), outside.versionName, outside.forced ("1" forces the update),
 * outside.firmware (latest firmware version name), outside.apk (the package file offered as the
 * new version; without it the download is not a package). What the app posts is kept in posts() and
 * uploaded logs under outside.root.
 */
public class OutsideServers {
    private static OutsideServers running;

    private final File root = new File(System.getProperty("outside.root",
            new File(System.getProperty("java.io.tmpdir"), "outside-standin").getPath()));
    private final List<String> posts = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("outside servers stand-in on 127.0.0.1:80");
    }

    public static synchronized OutsideServers start() throws IOException {
        if (running == null) {
            running = new OutsideServers();
        }
        running.posts.clear();
        return running;
    }

    OutsideServers() throws IOException {
        new File(root, "logs").mkdirs();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Stops answering, as if the servers were out of reach, until the next start(). */
    public void stop() {
        synchronized (OutsideServers.class) {
            http.stop(0);
            running = null;
        }
    }

    /** "path form-fields" of every POST received, in order. */
    public List<String> posts() {
        return posts;
    }

    public File uploadedLogs() {
        return new File(root, "logs");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = contentType.startsWith("multipart/")
                ? multipart(body, contentType) : form(new String(body, StandardCharsets.UTF_8));
        if ("POST".equals(exchange.getRequestMethod())) {
            posts.add(path + " " + form);
        }
        JsonObject reply = new JsonObject();
        switch (path) {
            case "/Home/Index/checkAppVersion":
                reply.addProperty("versionCode", System.getProperty("outside.versionCode", "1"));
                reply.addProperty("versionName", System.getProperty("outside.versionName", "1.0.1"));
                reply.addProperty("forced", System.getProperty("outside.forced", "0"));
                reply.addProperty("downloadUrl", "http://api.internal.acme.example/download/app.apk");
                reply.addProperty("versionHtmlNote", "<p>新版本</p>");
                reply.addProperty("versionEnHtmlNote", "<p>A new version</p>");
                break;
            case "/Home/Index/checkAppVersionByAppId":
                reply.addProperty("versionName", System.getProperty("outside.firmware", "3.2.1"));
                break;
            case "/Home/Index/recordCameraData":
                reply.addProperty("flag", form.containsKey("serial_number"));
                break;
            case "/Home/Index/feedback4k":
                reply.addProperty("flag", !form.getOrDefault("content", "").isEmpty());
                break;
            case "/Home/Index/uploadCameraLog":
                reply.addProperty("flag", form.containsKey("serial_number") && form.size() > 1);
                break;
            case "/download/app.apk":
                String apk = System.getProperty("outside.apk");
                send(exchange, 200, "application/vnd.android.package-archive", apk != null
                        ? Files.readAllBytes(new File(apk).toPath()) : "not a real package".getBytes(StandardCharsets.UTF_8));
                return;
            default:
                send(exchange, 200, "text/html", ("<html><body><h1>" + exchange.getRequestHeaders().getFirst("Host")
                        + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** Text parts become fields; each file part is saved under logs/ and listed by its file name. */
    private Map<String, String> multipart(byte[] body, String contentType) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                File saved = new File(new File(root, "logs"), new File(fileName).getName());
                Files.write(saved.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                fields.put(name, fileName + " (" + saved.length() + " bytes)");
            } else if (name != null) {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(key + "=\"");
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 2;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
