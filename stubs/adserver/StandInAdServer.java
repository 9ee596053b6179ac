/* Stand-in for the ad union and Valretix config, report and file servers: serves one data folder on 127.0.0.1. */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the test data folder over HTTP on the loopback address, on a free port when given 0, and
 * handles each request on a cached thread pool. Home requests wrap adunion/<app_id>.json in a code
 * 10000 envelope, or answer code 10001. Config requests read
 * valretix/<sspType>_<adType>_<blockId>.json, leaving out the block id for sspType 2. Report
 * queries are kept for getReports. Files honour only an open-ended "bytes=N-" range, answered with
 * 206, or with 416 when N is past the end.
 */
public class StandInAdServer {

    private final File dataFolder;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<String> reports = new ArrayList<>();

    private StandInAdServer(File dataFolder, int port) throws IOException {
        this.dataFolder = dataFolder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/service/sdk/config/home", this::handleHome);
        server.createContext("/valretix/config", this::handleValretixConfig);
        server.createContext("/valretix/report", this::handleReport);
        server.createContext("/files/", this::handleFile);
        server.setExecutor(executor);
        server.start();
    }

    public static StandInAdServer start(File dataFolder, int port) throws IOException {
        return new StandInAdServer(dataFolder, port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<String> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handleHome(HttpExchange exchange) throws IOException {
        String appId = query(exchange).get("app_id");
        File file = new File(dataFolder, "adunion/" + appId + ".json");
        String body;
        if (file.isFile()) {
            body = "{\"code\":10000,\"message\":\"ok\",\"data\":" + readText(file) + "}";
        } else {
            body = "{\"code\":10001,\"message\":\"unknown app_id " + appId + "\"}";
        }
        send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private void handleValretixConfig(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String ssp = query.get("sspType");
        String name = ssp + "_" + query.get("adType");
        if (!"2".equals(ssp)) {
            name += "_" + query.get("blockId");
        }
        File file = new File(dataFolder, "valretix/" + name + ".json");
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private void handleReport(HttpExchange exchange) throws IOException {
        synchronized (reports) {
            reports.add(exchange.getRequestURI().getRawQuery());
        }
        send(exchange, 200, new byte[0]);
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(dataFolder, "files/" + name);
        if (!file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=") || !range.endsWith("-")) {
            send(exchange, 200, data);
            return;
        }
        int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
        if (from >= data.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(exchange, 416, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range",
                "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        byte[] rest = new byte[data.length - from];
        System.arraycopy(data, from, rest, 0, rest.length);
        send(exchange, 206, rest);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> result = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return result;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
