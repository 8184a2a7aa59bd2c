// Stand-in for the app's backend server, which can't be had: a small working replacement of
// http://erp.webapi.example (plus the agreement pages of download.app-host.example, the VIP sales page of
// webapi.vendor.example and the media files it hands out). The app reaches it through the JVM's HTTP proxy
// settings; it answers absolute-form requests and routes them by host and path.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a loopback HTTP server that startAsProxy installs as the JVM's HTTP proxy, so request URIs
 * arrive in absolute form with their original host. handle routes each request by host and path:
 * agreement, sales and share pages get fixed HTML, and API paths go to Api and come back as JSON.
 * Api returning null gives a 404 JSON body, and a runtime error before headers are sent gives a
 * 500 JSON body. A /media/ path of any host gets content chosen only by its extension: one fixed
 * PNG for images, half a second of silent WAV for audio, and an empty 200 for video and anything
 * else.
 */
public class BackendServer {
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mNIW/WOJMQwqmFUw/DVAACYxP4QTLzqXQAAAABJRU5ErkJggg==");
    private static final String JSON = "application/json; charset=utf-8";
    private static final Pattern FORM_PART = Pattern.compile("; name=\"([^\"]+)\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r]*)\r\n");

    private final Api api;
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer() {
        try (InputStream in = BackendServer.class.getResourceAsStream("content.json")) {
            api = new Api(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("backend/content.json not readable", e);
        }
    }

    /** Starts on 127.0.0.1 at the given port (0 = a free one) and returns the bound port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Starts on a free port and makes it this JVM's HTTP proxy, so the app's URLs reach it unchanged. */
    public static BackendServer startAsProxy() throws IOException {
        BackendServer backend = new BackendServer();
        int port = backend.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        return backend;
    }

    /** For tests only: marks the order paid, as the payment provider's notice would. False if unknown. */
    public boolean markPaidForTests(String outTradeNo) {
        return api.markPaid(outTradeNo);
    }

    public static void main(String[] args) throws IOException {
        int port = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[backend] listening on 127.0.0.1:" + port + "; use it as the HTTP proxy");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = uri.getPath() == null ? "/" : uri.getPath();
            if (path.startsWith("/media/")) {
                media(ex, path);
            } else if (host.equals("download.app-host.example") && path.endsWith("/user-agreement.html")) {
                html(ex, 200, "用户协议", "欢迎使用本应用。使用前请阅读本协议。");
            } else if (host.equals("download.app-host.example") && path.endsWith("/privacy-policy.html")) {
                html(ex, 200, "隐私政策", "我们只收集提供服务所需的信息。");
            } else if (host.equals("webapi.vendor.example") && path.startsWith("/html/AIMemberShare")) {
                html(ex, 200, "开通会员", "开通会员，畅学全部课程、儿歌、动画和绘本。");
            } else if (host.equals("erp.webapi.example") && path.startsWith("/share/")) {
                html(ex, 200, "分享", "一起来学英语吧。");
            } else if (host.equals("erp.webapi.example")) {
                JsonObject answer = api.handle(path, params(ex));
                if (answer == null) {
                    send(ex, 404, JSON, "{\"code\":0,\"message\":\"接口不存在\",\"data\":{}}".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, JSON, answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                html(ex, 404, "404", "Not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (ex.getResponseCode() < 0) {
                send(ex, 500, JSON, "{\"code\":0,\"message\":\"服务器错误\",\"data\":{}}".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            Matcher m = FORM_PART.matcher(new String(body.toByteArray(), StandardCharsets.ISO_8859_1));
            while (m.find()) p.put(m.group(1), new String(m.group(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        } else {
            decode(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void decode(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void media(HttpExchange ex, String path) throws IOException {
        String name = path.toLowerCase();
        if (name.matches(".*\\.(png|jpg|jpeg|gif|webp)$")) {
            send(ex, 200, "image/png", PNG);
        } else if (name.matches(".*\\.(mp3|wav|aac|m4a)$")) {
            send(ex, 200, "audio/wav", silentWav());
        } else if (name.endsWith(".mp4")) {
            send(ex, 200, "video/mp4", new byte[0]);
        } else {
            send(ex, 200, "application/octet-stream", new byte[0]);
        }
    }

    /** Half a second of silence: 8 kHz, 8-bit, mono. */
    private static byte[] silentWav() {
        int samples = 4000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        while (b.hasRemaining()) b.put((byte) 0x80);
        return b.array();
    }

    private void html(HttpExchange ex, int status, String title, String text) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
        send(ex, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean noBody = body.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, noBody ? -1 : body.length);
        if (!noBody) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
