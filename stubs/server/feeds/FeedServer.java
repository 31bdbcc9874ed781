// Stand-in for the app's two feeds (README: stubs/): a small HTTP server that reads aircraft.json
// and airports.json from a folder on each request. The app's fixed hosts reach it through the
// JVM's http.proxyHost and http.proxyPort.
package feeds;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class FeedServer {
    private final File folder;
    private final HttpServer server;

    public FeedServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String request = uri.getPath() + (null == uri.getRawQuery() ? "" : "?" + uri.getRawQuery());
        System.out.println("feed: " + exchange.getRequestHeaders().getFirst("Host") + request);
        int code = 200;
        String body;
        try {
            if (request.startsWith("/AircraftList.json")) {
                body = aircraft(uri.getRawQuery());
            } else if (request.startsWith("/airports")) {
                body = Files.readString(new File(folder, "airports.json").toPath());
            } else {
                code = 404;
                body = "not found";
            }
        } catch (IOException | RuntimeException e) {
            code = 500;
            body = e.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The whole list each time, less the aircraft outside fNBnd/fSBnd/fWBnd/fEBnd when those are
     * given; lastDv is the version of the data file and stm the server's time.
     */
    private String aircraft(String query) throws IOException {
        Map<String, Double> bounds = new HashMap<>();
        for (String pair : null == query ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue[0].matches("f[NSWE]Bnd")) {
                bounds.put(keyValue[0], Double.valueOf(keyValue[1]));
            }
        }
        File file = new File(folder, "aircraft.json");
        JSONArray acList = new JSONArray();
        for (Object item : JSON.parseArray(Files.readString(file.toPath()))) {
            JSONObject ac = (JSONObject) item;
            if (bounds.size() < 4 || null != ac.getDouble("Lat") && ac.getDouble("Lat") <= bounds.get("fNBnd") && ac.getDouble("Lat") >= bounds.get("fSBnd")
                    && ac.getDouble("Long") >= bounds.get("fWBnd") && ac.getDouble("Long") <= bounds.get("fEBnd")) {
                acList.add(ac);
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("acList", acList);
        reply.put("lastDv", String.valueOf(file.lastModified()));
        reply.put("stm", System.currentTimeMillis());
        return reply.toJSONString();
    }
}
