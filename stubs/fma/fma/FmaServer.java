/*
 * Stand-in for the Free Music Archive's JSON API, which is gone: answers the calls of the app's
 * ApiInterface over HTTP on a loopback port, and serves the images they name. Every answer is
 * computed from stubs/fma/catalogue.json: tracks are joined to their album and artist, then
 * filtered, ordered and limited as the request asks.
 *
 * Run alone (the port from fma.port, else a free one):
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=fma.FmaServer -Dfma.port=8080
 */
package fma;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Serves JSON answers and image files over HTTP on a loopback address. The catalogue is parsed
 * once in the constructor, and every request is answered by handle. Answers are built from deep
 * copies of the catalogue's lists, and lookups read the parsed catalogue directly.
 */
public class FmaServer {

    private final Path mDirectory;
    /**
     * This object is shared by all requests and is only read. items() copies it before anything is
     * added to an answer.
     */
    private final JsonObject mCatalogue;
    private final HttpServer mServer;
    private final String mBaseUrl;

    /**
     * Starts serving the catalogue in directory on a loopback port (0 for a free one)
     */
    public FmaServer(Path directory, int port) throws IOException {
        mDirectory = directory;
        // The catalogue is read and parsed before the server is created. A missing or malformed
        // file therefore fails construction before any port is bound.
        mCatalogue = JsonParser.parseString(new String(Files.readAllBytes(directory.resolve("catalogue.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // A backlog of 0 leaves the queue length to the system default. A port of 0 asks the
        // system for any free port.
        mServer = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        // The single root context sends every path to handle, including image paths and unknown
        // ones.
        mServer.createContext("/", this::handle);
        mServer.start();
        mBaseUrl = "http://" + loopback.getHostAddress() + ":" + mServer.getAddress().getPort() + "/";
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public static void main(String[] args) throws IOException {
        // The port comes from the fma.port system property, else 0.
        FmaServer server = new FmaServer(Paths.get("stubs/fma"), Integer.getInteger("fma.port", 0));
        System.out.println("Free Music Archive stand-in at " + server.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The leading slash is dropped, so "/api/get/tracks.json" matches the case labels below.
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = new HashMap<>();
        if (exchange.getRequestURI().getQuery() != null) {
            // Pairs are split at the first "=" only, and values are not URL-decoded. A key without
            // "=" maps to "", and a repeated key keeps its last value.
            for (String parameter : exchange.getRequestURI().getQuery().split("&")) {
                String[] pair = parameter.split("=", 2);
                query.put(pair[0], pair.length > 1 ? pair[1] : "");
            }
        }
        // Without limit every match is returned. A limit that is not a number makes parseLong
        // throw.
        long limit = query.containsKey("limit") ? Long.parseLong(query.get("limit")) : Long.MAX_VALUE;
        JsonObject answer = new JsonObject();
        switch (path) {
            case "api/get/tracks.json":
                // Listens are negated to sort in descending order. For example, 200 and 50 listens
                // become -200 and -50, so the 200-listen track comes first, and the limit applies
                // after sorting.
                answer.add("dataset", toArray(tracks()
                        .filter(track -> matches(track, query))
                        .sorted(Comparator.comparingInt(track -> -track.get("track_listens").getAsInt())), limit));
                break;
            case "featured.json":
                // Featured tracks keep catalogue order, with no sort.
                answer.add("aTracks", toArray(tracks()
                        .filter(track -> track.get("track_featured").getAsBoolean()), limit));
                break;
            case "recent.json":
                // Creation dates are compared as strings, newest first. This ordering holds only
                // when the strings sort in date order.
                answer.add("aTracks", toArray(tracks().sorted(Comparator.comparing(
                        (JsonObject track) -> track.get("track_date_created").getAsString()).reversed()), limit));
                break;
            case "api/get/albums.json":
                answer.add("dataset", toArray(items("albums").map(album -> {
                    JsonObject artist = byId("artists", "artist_id", album.get("artist_id"));
                    // This writes to a copy from items(), so the catalogue's album stays without
                    // artist_name.
                    album.add("artist_name", artist.get("artist_name"));
                    return withUrl(album, "album_image_file");
                }), limit));
                break;
            case "api/get/artists.json":
                answer.add("dataset", toArray(items("artists").map(artist -> withUrl(artist, "artist_image_file")), limit));
                break;
            case "api/get/genres.json":
                answer.add("dataset", toArray(items("genres"), limit));
                break;
            default:
                // Only the last path segment is used under images. For example, "images/a/b.png"
                // serves images/b.png, and the prefix check below rejects any path outside
                // images/.
                Path image = mDirectory.resolve("images").resolve(Paths.get(path).getFileName());
                if (path.startsWith("images/") && Files.isRegularFile(image)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(image));
                } else {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
                // The response is already sent here, so returning skips the JSON send below.
                return;
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The catalogue's tracks as the API gives them, with their album's and artist's fields
     */
    private Stream<JsonObject> tracks() {
        // Each track's album and artist come from byId, whose get() throws NoSuchElementException
        // when an id has no match in the catalogue.
        return items("tracks").map(track -> {
            JsonObject album = byId("albums", "album_id", track.get("album_id"));
            JsonObject artist = byId("artists", "artist_id", album.get("artist_id"));
            // artist_id is copied onto the track so that matches can filter by it, since tracks
            // reach the artist only through their album.
            track.add("artist_id", artist.get("artist_id"));
            track.add("artist_name", artist.get("artist_name"));
            track.addProperty("track_image_file", mBaseUrl + album.get("album_image_file").getAsString());
            track.addProperty("track_url", mBaseUrl + "track/" + track.get("track_id"));
            track.addProperty("album_url", mBaseUrl + "album/" + album.get("album_id"));
            track.addProperty("artist_url", mBaseUrl + "artist/" + artist.get("artist_id"));
            return withUrl(track, "license_image_file");
        });
    }

    private static boolean matches(JsonObject track, Map<String, String> query) {
        for (String key : new String[]{"album_id", "artist_id", "genre_id"}) {
            // Every id key given in the query must equal the track's value in string form. A key
            // that is absent from the query does not filter.
            if (query.containsKey(key) && !track.get(key).getAsString().equals(query.get(key))) {
                return false;
            }
        }
        // The artist name matches as a case-insensitive substring. For example, "harb" matches
        // "Grey Harbour".
        return !query.containsKey("artist_name") || track.get("artist_name").getAsString().toLowerCase()
                .contains(query.get("artist_name").toLowerCase());
    }

    /**
     * Copies of one of the catalogue's lists, so that answers never change the catalogue
     */
    private Stream<JsonObject> items(String list) {
        // deepCopy keeps edits from withUrl and add out of the catalogue. Without it, each request
        // would prefix the base URL to the same stored field again.
        return mCatalogue.getAsJsonArray(list).deepCopy().asList().stream().map(JsonElement::getAsJsonObject);
    }

    /**
     * The catalogue's own item with that id, only to be read: no copy of the list is made
     */
    private JsonObject byId(String list, String idName, JsonElement id) {
        // Gson's equals compares the JSON values, so the ids in the catalogue must be written the
        // same way on both sides.
        return mCatalogue.getAsJsonArray(list).asList().stream().map(JsonElement::getAsJsonObject)
                .filter(item -> item.get(idName).equals(id)).findFirst().get();
    }

    private JsonObject withUrl(JsonObject item, String fileName) {
        // This turns a relative file name into a full URL, for example "images/x.png" into
        // mBaseUrl followed by "images/x.png".
        item.addProperty(fileName, mBaseUrl + item.get(fileName).getAsString());
        return item;
    }

    private static JsonArray toArray(Stream<JsonObject> items, long limit) {
        JsonArray array = new JsonArray();
        // A limit of 0 gives an empty array, and a negative limit makes Stream.limit throw.
        items.limit(limit).forEach(array::add);
        return array;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The length is sent from the body before writing, so the body must be complete here.
        exchange.sendResponseHeaders(status, body.length);
        // Closing the response body stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
