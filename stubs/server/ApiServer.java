// Stand-in for the app's web API, which can't be had here: both calls take {app, search, page} and
// answer the page of stubs/catalog.json's videos whose category or title holds the term (README).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ApiServer {
    public static final int PORT = 8089;
    static final int PAGE_SIZE = 5;

    public static void main(String[] args) throws IOException {
        start(PORT);
    }

    public static HttpServer start(int port) throws IOException {
        Gson gson = new Gson();
        JsonArray catalog = gson.fromJson(Files.readString(Path.of("stubs/catalog.json")), JsonArray.class);
        HttpHandler handler = exchange -> {
            JsonObject request = gson.fromJson(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            String term = request.get("search").getAsString().toLowerCase();
            int first = (request.get("page").getAsInt() - 1) * PAGE_SIZE;
            JsonArray found = new JsonArray();
            for (JsonElement video : catalog) {
                JsonObject fields = video.getAsJsonObject();
                String words = fields.get("category").getAsString() + "\n" + fields.get("title").getAsString();
                if (term.equals("latest") || words.toLowerCase().contains(term)) {
                    found.add(video);
                }
            }
            if (first > 0 && first >= found.size()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                JsonObject reply = new JsonObject();
                reply.add("videos", new JsonArray());
                for (int i = first; i < Math.min(first + PAGE_SIZE, found.size()); i++) {
                    reply.getAsJsonArray("videos").add(found.get(i));
                }
                byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        };
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/category", handler);
        server.createContext("/search", handler);
        server.start();
        return server;
    }
}
