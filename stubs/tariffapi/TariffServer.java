/*
 * Stand-in for the tariff API server, which can't be had here. It answers
 * GET <base>/request.php?tariff=ID on loopback with the JSON that the app's DtoDataResponse and
 * DtoVoiceResponse read: {"error_code": 0, "zones": [...]}, taking each tariff's zones from a data
 * file (tariffs.json beside this file: tariff id -> zones). An unknown or missing tariff gets a
 * nonzero error_code and an error text; another path gets HTTP 404, another method HTTP 405.
 * Run alone: java tariffapi.TariffServer [port [data file]]; README's start runs it in process.
 */
package tariffapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class TariffServer {
    public static final String DATA_FILE = "stubs/tariffapi/tariffs.json";
    private static final int ERROR_UNKNOWN_TARIFF = 2;
    private static final String BASE_PATH = "/api/";

    private final HttpServer server;
    private final JsonObject tariffs;

    /**
     * Port 0 picks a free port.
     */
    public TariffServer(int port, File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            tariffs = new JsonParser().parse(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public TariffServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The address to give the app as its base URL; request.php lies under it.
     */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + BASE_PATH;
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject body = new JsonObject();
        if (!exchange.getRequestURI().getPath().equals(BASE_PATH + "request.php")) {
            status = 404;
            body.addProperty("error", "Not found");
        } else if (!"GET".equals(exchange.getRequestMethod())) {
            status = 405;
            body.addProperty("error", "Method not allowed");
        } else {
            String tariff = queryParameter(exchange.getRequestURI().getRawQuery(), "tariff");
            JsonElement zones = tariff == null ? null : tariffs.get(tariff);
            if (zones == null) {
                body.addProperty("error_code", ERROR_UNKNOWN_TARIFF);
                body.addProperty("error", "Unknown tariff: " + tariff);
            } else {
                body.addProperty("error_code", 0);
                body.add("zones", zones);
            }
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String queryParameter(String query, String name) throws IOException {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (key.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dataFile = new File(args.length > 1 ? args[1] : DATA_FILE);
        TariffServer server = new TariffServer(port, dataFile).start();
        System.out.println("Tariff API stand-in at " + server.getBaseUrl());
    }
}
