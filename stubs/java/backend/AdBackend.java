/*
 * Stand-in for the servers the SDK talks to (online config, analytics upload, the altavel ad server,
 * trackers), for the example and the tests. It serves files from a data folder on a loopback port.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdBackend implements HttpHandler {
    public final File data;
    private HttpServer server;
    /** The records of every analytics upload received, in order. */
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Path and query of every other GET received. */
    public final List<String> hits = Collections.synchronizedList(new ArrayList<String>());

    public AdBackend(File data) {
        this.data = data;
    }

    /** Starts on a free loopback port and returns the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = read(exchange.getRequestBody());
        try {
            if (path.equals("/config")) {
                File file = new File(data, "config/" + param(query, "appkey") + ".json");
                if (file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "{}".getBytes("UTF-8"));
                }
            } else if (path.equals("/log/event") && exchange.getRequestMethod().equals("POST")) {
                if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                    body = read(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
                }
                JSONArray records = new JSONObject(new String(body, "UTF-8")).getJSONArray("data");
                for (int i = 0; i < records.length(); i++) {
                    events.add(records.getJSONObject(i));
                }
                send(exchange, 200, "{\"error_code\":0}".getBytes("UTF-8"));
            } else if (path.equals("/phone/get.php") && exchange.getRequestMethod().equals("POST")) {
                File ad = new File(data, "ads/" + new JSONObject(new String(body, "UTF-8")).optString("slotid") + ".json");
                send(exchange, 200, ad.isFile() ? Files.readAllBytes(ad.toPath()) : "{\"res\":1,\"msg\":\"no ad\"}".getBytes("UTF-8"));
            } else if (path.equals("/phone/config.php")) {
                File config = new File(data, "ads/config.json");
                send(exchange, 200, config.isFile() ? Files.readAllBytes(config.toPath()) : "{}".getBytes("UTF-8"));
            } else {
                hits.add(query == null ? path : path + "?" + query);
                File file = new File(data, path.substring(1));
                send(exchange, 200, path.startsWith("/files/") && file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            }
        } catch (JSONException e) {
            send(exchange, 400, "{\"error_code\":400,\"error_msg\":\"bad json\"}".getBytes("UTF-8"));
        }
    }

    static String param(String query, String name) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
