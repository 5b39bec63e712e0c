/*
 * Stand-in for the photo-library backend and the Unsplash API (not the real services). Host-only:
 * a small HTTP server on 127.0.0.1 that answers the calls the app makes, computed from the catalogue
 * (catalogue.json beside this class), and draws every image it serves as a plain colour.
 *
 *   GET       /api/feed.php?feed=<term>&page=<n>           the library feed, FEED_PER_PAGE a page
 *   POST/GET  /api/search.php  name, page, per_page        pictures whose name and tags hold every word
 *   GET       /images/<id>_960x540.jpg                      a picture, 960x540 JPEG
 *   GET       /effects/<category>/<n>.png                   a moveable-effect image, PNG
 *   GET       /unsplash/photos?page&per_page&order_by       Unsplash photo list (latest, the one order the app sends)
 *   GET       /unsplash/search/photos?query&page&per_page   Unsplash search: results
 *   GET       /unsplash/img/<id>.jpg?w=<width>              the renditions the photo urls point at
 *
 * The Unsplash calls (not the images) need an "Authorization: Client-ID <id>" header, as the API does.
 */
package com.cynerel.cut.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ServerReplacement {

    /**
     * Pictures in one page of the library feed (the app does not send a page size for it).
     */
    public static final int FEED_PER_PAGE = 24;

    private static final Pattern IMAGE_PATH = Pattern.compile("^/images/([^/_]+)_960x540\\.jpg$");
    private static final Pattern EFFECT_PATH = Pattern.compile("^/effects/([^/]+)/(\\d{1,6})\\.png$");
    private static final Pattern UNSPLASH_IMAGE_PATH = Pattern.compile("^/unsplash/img/([^/]+)\\.jpg$");
    private static final int EFFECT_SIZE = 300;
    private static final int LARGEST_RENDITION = 2048;

    private static ServerReplacement shared;

    private final Gson gson = new Gson();
    private final List<Picture> pictures;
    private final Map<String, Color> effects = new LinkedHashMap<>();
    private final Map<String, byte[]> imageCache = new ConcurrentHashMap<>();
    private HttpServer server;

    /**
     * One catalogue entry: a picture of the library, also served as an Unsplash photo.
     */
    static class Picture {
        String id;
        String name;
        List<String> tags;
        int width;
        int height;
        String color;
        String added;
    }

    static class Catalogue {
        List<Picture> pictures;
        Map<String, String> effects;
    }

    public ServerReplacement() {
        Catalogue catalogue;
        try (Reader reader = new InputStreamReader(ServerReplacement.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
            catalogue = gson.fromJson(reader, Catalogue.class);
        } catch (IOException e) {
            throw new IllegalStateException("catalogue.json could not be read", e);
        }
        pictures = catalogue.pictures;
        for (Map.Entry<String, String> effect : catalogue.effects.entrySet()) {
            effects.put(effect.getKey(), Color.decode(effect.getValue()));
        }
    }

    /**
     * Starts serving on 127.0.0.1 at port; 0 takes a free port (see getPort()).
     */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "server-replacement");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The value for the "server" setting (system property cut.server): http://127.0.0.1:port.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * One server for the whole test run, started on a free port the first time and never stopped.
     * It also sets the system property cut.server, which the app's Url reads only once, so call this
     * before anything touches Url.
     */
    public static synchronized ServerReplacement startShared() throws IOException {
        if (shared == null) {
            shared = new ServerReplacement();
            shared.start(0);
            System.setProperty("cut.server", shared.getBaseUrl());
        }
        return shared;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = readParams(exchange);
            Matcher matcher;
            if (path.equals("/api/feed.php")) {
                feed(exchange, params);
            } else if (path.equals("/api/search.php")) {
                search(exchange, params);
            } else if ((matcher = IMAGE_PATH.matcher(path)).matches()) {
                Picture picture = findPicture(matcher.group(1));
                if (picture == null) {
                    sendText(exchange, HttpURLConnection.HTTP_NOT_FOUND, "No picture " + matcher.group(1));
                } else {
                    sendImage(exchange, path, 960, 540, Color.decode(picture.color), "jpg");
                }
            } else if ((matcher = EFFECT_PATH.matcher(path)).matches()) {
                Color color = effects.get(matcher.group(1));
                if (color == null) {
                    sendText(exchange, HttpURLConnection.HTTP_NOT_FOUND, "No effect category " + matcher.group(1));
                } else {
                    sendImage(exchange, path, EFFECT_SIZE, EFFECT_SIZE, shade(color, Integer.parseInt(matcher.group(2))), "png");
                }
            } else if ((matcher = UNSPLASH_IMAGE_PATH.matcher(path)).matches()) {
                unsplashImage(exchange, matcher.group(1), params);
            } else if (path.equals("/unsplash/photos") || path.equals("/unsplash/search/photos")) {
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                // Any non-blank id after "Client-ID " is accepted here, and nothing else gets
                // through. The real API checks that the key is registered, and it also accepts a
                // Bearer token or a client_id query parameter instead of this header.
                if (authorization == null || !authorization.startsWith("Client-ID ") || authorization.trim().length() <= "Client-ID".length()) {
                    sendUnsplashError(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, "OAuth error: The access token is invalid");
                } else if (path.equals("/unsplash/photos")) {
                    unsplashPhotos(exchange, params);
                } else {
                    unsplashSearch(exchange, params);
                }
            } else {
                sendText(exchange, HttpURLConnection.HTTP_NOT_FOUND, "Not found: " + path);
            }
        } catch (RuntimeException e) {
            sendText(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    // ---- photo-library backend

    private void feed(HttpExchange exchange, Map<String, String> params) throws IOException {
        String term = params.containsKey("feed") ? params.get("feed") : "latest";
        List<Picture> list = term.equalsIgnoreCase("latest") ? newestFirst(pictures) : newestFirst(matching(term));
        List<Picture> page = page(list, intParam(params, "page", 1), FEED_PER_PAGE);

        JsonObject answer = new JsonObject();
        if (page.isEmpty()) {
            answer.addProperty("status", "0");
        } else {
            answer.addProperty("status", "1");
        }
        answer.add("Data", pictureIds(page));
        sendJson(exchange, HttpURLConnection.HTTP_OK, answer);
    }

    /**
     * The app posts name/page/per_page in the body and also puts them in the address; the
     * address's values are the ones that change from page to page, so they win.
     */
    private void search(HttpExchange exchange, Map<String, String> params) throws IOException {
        List<Picture> found = newestFirst(matching(params.containsKey("name") ? params.get("name") : ""));
        List<Picture> page = page(found, intParam(params, "page", 1), intParam(params, "per_page", 80));

        JsonObject answer = new JsonObject();
        if (page.isEmpty()) {
            answer.addProperty("status", "0");
        } else {
            answer.addProperty("status", "1");
            answer.add("Data", pictureIds(page));
        }
        sendJson(exchange, HttpURLConnection.HTTP_OK, answer);
    }

    private JsonArray pictureIds(List<Picture> list) {
        JsonArray data = new JsonArray();
        for (Picture picture : list) {
            JsonObject item = new JsonObject();
            item.addProperty("picture_id", picture.id);
            data.add(item);
        }
        return data;
    }

    // ---- Unsplash API

    private void unsplashPhotos(HttpExchange exchange, Map<String, String> params) throws IOException {
        // The real API also accepts oldest and popular for order_by. Here any value other than
        // latest is answered with 400.
        if (params.containsKey("order_by") && !params.get("order_by").equals("latest")) {
            sendUnsplashError(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "order_by is invalid");
            return;
        }
        JsonArray answer = new JsonArray();
        for (Picture picture : page(newestFirst(pictures), intParam(params, "page", 1), perPage(params))) {
            answer.add(photoJson(picture));
        }
        sendJson(exchange, HttpURLConnection.HTTP_OK, answer);
    }

    private void unsplashSearch(HttpExchange exchange, Map<String, String> params) throws IOException {
        String query = params.get("query");
        if (query == null || query.trim().isEmpty()) {
            sendUnsplashError(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "query is missing");
            return;
        }
        // Real Unsplash search orders results by relevance unless told otherwise. Here matches
        // always come newest first, by the catalogue's added date.
        List<Picture> found = newestFirst(matching(query));
        JsonArray results = new JsonArray();
        for (Picture picture : page(found, intParam(params, "page", 1), perPage(params))) {
            results.add(photoJson(picture));
        }
        // A real search response also carries total and total_pages beside results. Here the
        // object holds results alone, so a caller cannot learn the match count or the last page
        // from it.
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        sendJson(exchange, HttpURLConnection.HTTP_OK, answer);
    }

    /**
     * A real Unsplash photo object carries many more fields, such as id, description, user and
     * links, and its urls also include raw, full and thumb. Here only width, height and the
     * regular and small urls are filled in.
     */
    private JsonObject photoJson(Picture picture) {
        String image = getBaseUrl() + "/unsplash/img/" + picture.id + ".jpg";
        JsonObject urls = new JsonObject();
        urls.addProperty("regular", image + "?w=1080");
        urls.addProperty("small", image + "?w=400");

        JsonObject photo = new JsonObject();
        photo.addProperty("width", picture.width);
        photo.addProperty("height", picture.height);
        photo.add("urls", urls);
        return photo;
    }

    /**
     * A rendition w pixels wide (the photo's own width, at most LARGEST_RENDITION, when w is not
     * given) with the photo's aspect ratio.
     */
    private void unsplashImage(HttpExchange exchange, String id, Map<String, String> params) throws IOException {
        Picture picture = findPicture(id);
        if (picture == null) {
            sendText(exchange, HttpURLConnection.HTTP_NOT_FOUND, "No photo " + id);
            return;
        }
        int width = Math.max(1, Math.min(intParam(params, "w", picture.width), LARGEST_RENDITION));
        int height = Math.max(1, Math.round(width * (float) picture.height / picture.width));
        sendImage(exchange, "/unsplash/img/" + id + "@" + width, width, height, Color.decode(picture.color), "jpg");
    }

    private static int perPage(Map<String, String> params) {
        // The API's default page size is 10 and its largest 30.
        return Math.max(1, Math.min(intParam(params, "per_page", 10), 30));
    }

    // ---- catalogue

    private Picture findPicture(String id) {
        for (Picture picture : pictures) {
            if (picture.id.equals(id)) {
                return picture;
            }
        }
        return null;
    }

    /**
     * Pictures whose name and tags together hold every word of the query (case ignored).
     */
    private List<Picture> matching(String query) {
        String[] words = query.toLowerCase().trim().split("\\s+");
        List<Picture> found = new ArrayList<>();
        for (Picture picture : pictures) {
            String text = (picture.name + " " + String.join(" ", picture.tags)).toLowerCase();
            boolean all = true;
            for (String word : words) {
                if (!text.contains(word)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                found.add(picture);
            }
        }
        return found;
    }

    private static List<Picture> newestFirst(List<Picture> list) {
        List<Picture> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new Comparator<Picture>() {
            @Override
            public int compare(Picture a, Picture b) {
                int byDate = b.added.compareTo(a.added);
                return byDate != 0 ? byDate : b.id.compareTo(a.id);
            }
        });
        return sorted;
    }

    /**
     * Page number (from 1) of the list; empty past its end.
     */
    private static List<Picture> page(List<Picture> list, int page, int perPage) {
        int from = (Math.max(page, 1) - 1) * perPage;
        if (perPage <= 0 || from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(from + perPage, list.size())));
    }

    /**
     * Effect n of a category: the category's colour, a little lighter or darker per n.
     */
    private static Color shade(Color color, int n) {
        float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        float brightness = Math.max(0.2f, Math.min(1f, hsb[2] - 0.3f + (n % 7) * 0.1f));
        return Color.getHSBColor(hsb[0], hsb[1], brightness);
    }

    // ---- HTTP

    /**
     * Form fields of the body (if posted as a form), then those of the address, which take
     * precedence.
     */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream inputStream = exchange.getRequestBody();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
        }
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static int intParam(Map<String, String> params, String name, int fallback) {
        try {
            return params.containsKey(name) ? Integer.parseInt(params.get(name).trim()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void sendImage(HttpExchange exchange, String key, int width, int height, Color color, String format) throws IOException {
        byte[] bytes = imageCache.get(key);
        if (bytes == null) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(color);
            graphics.fillRect(0, 0, width, height);
            graphics.dispose();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ImageIO.write(image, format, outputStream);
            bytes = outputStream.toByteArray();
            imageCache.put(key, bytes);
        }
        send(exchange, HttpURLConnection.HTTP_OK, format.equals("png") ? "image/png" : "image/jpeg", bytes);
    }

    private void sendUnsplashError(HttpExchange exchange, int code, String error) throws IOException {
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject answer = new JsonObject();
        answer.add("errors", errors);
        sendJson(exchange, code, answer);
    }

    private void sendJson(HttpExchange exchange, int code, JsonElement json) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange exchange, int code, String text) throws IOException {
        send(exchange, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream outputStream = exchange.getResponseBody();
        outputStream.write(bytes);
        outputStream.close();
    }
}
