// Stand-in for the app's backend ("feed server"), used by the tests and for trying the app locally.
// Serves the data in feed.json and keeps users, favourites, ratings and diet plans in memory.
// Start: see the README (mvn ... exec:java -Dexec.mainClass=feedserver.FeedServer), then run the
//        app with -Dfeed.server=<the printed url>
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class FeedServer {
    /** Ends a request with an HTTP error status and a plain-text body. */
    private static class Fail extends RuntimeException {
        final int status;

        Fail(int status) {
            super(status == 400 ? "Bad Request" : status == 401 ? "Unauthorized" : "Not Found");
            this.status = status;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JSONObject data;
    private final List<JSONObject> recipes;
    private final List<JSONObject> diaries;
    private final byte[] png;
    // per-user state, keyed by lower-case email
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, List<String>> favourites = new HashMap<>();
    private final Map<String, String> ratings = new HashMap<>(); // "email|post_id" -> rating
    private final Map<String, LocalDate> optIns = new HashMap<>();

    private FeedServer(int port) throws IOException {
        try {
            data = new JSONObject(new String(read("feed.json"), UTF_8));
            recipes = objects(data.getJSONArray("recipes"));
            diaries = objects(data.getJSONArray("diaries"));
            for (JSONObject u : objects(data.getJSONArray("users"))) {
                String key = addUser(u.getString("email"), u.getString("password"),
                        Map.of("first_name", u.optString("first_name"), "last_name", u.optString("last_name")));
                JSONArray fav = u.optJSONArray("favourites");
                for (int i = 0; fav != null && i < fav.length(); i++) {
                    favouritesOf(key).add(fav.getString(i));
                }
                if (u.has("opted_days_ago")) {
                    optIns.put(key, LocalDate.now().minusDays(u.getInt("opted_days_ago")));
                }
            }
        } catch (JSONException e) {
            throw new IOException("bad feed.json", e);
        }
        png = read("placeholder.png");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static FeedServer start(int port) throws IOException {
        FeedServer fs = new FeedServer(port);
        fs.server.start();
        return fs;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("feed server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getBaseUrl());
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = FeedServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException(name + " not found next to FeedServer on the classpath");
            }
            return in.readAllBytes();
        }
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                type = "image/png";
                body = png;
            } else if (path.equals("/devicefeed/index.php")) {
                String host = ex.getRequestHeaders().getFirst("Host");
                String base = "http://" + (host != null ? host : getBaseUrl().substring(7));
                Map<String, String> p = params(ex);
                JSONObject answer;
                synchronized (this) {
                    answer = route(p, base);
                }
                body = answer == null ? new byte[0] : answer.toString().getBytes(UTF_8);
            } else {
                throw new Fail(404);
            }
        } catch (Exception e) {
            status = e instanceof Fail f ? f.status : 500;
            type = "text/plain; charset=utf-8";
            body = (e instanceof Fail ? e.getMessage() : "Internal Server Error").getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** Query parameters merged with the form body; tag and query are decoded a second time. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
        p.computeIfPresent("tag", (k, v) -> decode(v).trim());
        p.computeIfPresent("query", (k, v) -> decode(v).trim());
        return p;
    }

    private static void parse(String s, Map<String, String> p) {
        for (String pair : s == null ? new String[0] : s.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private JSONObject route(Map<String, String> p, String base) throws JSONException {
        String email = p.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT);
        return switch (p.getOrDefault("page", "") + "/" + p.getOrDefault("action", "")) {
            case "section/recipes" -> sectionRecipes(p, base);
            case "section/foodmat" -> foodmat(base);
            case "section/regions" -> ok().put("response", data.getJSONObject("regions"));
            case "listing/search" -> popularSearches(p);
            case "listing/recipe" -> listing(p, base);
            case "listing/diaries" -> diaries(p, base);
            case "consumption/recipe" -> ok().put("response", new JSONArray().put(
                    recipe(post(p), base, ratings.get(email + "|" + p.get("post_id").trim()))));
            case "user/add_rating" -> addRating(p, email);
            case "user/get_favourite" -> getFavourites(p, email, base);
            case "user/add_favourite", "user/remove_favourite" -> changeFavourite(p, email);
            case "user/register" -> register(p, email);
            case "user/login" -> login(p, email);
            case "user/forgot_password" -> forgotPassword(p, email);
            case "dietplan/dietplan_status" -> dietPlanStatus(p, email);
            case "dietplan/dietplan_day" -> ok().put("day", String.valueOf(dietDay(email)));
            case "dietplan/user_dietplan" -> dietPlan(p, base);
            case "video/hlsurl" -> videoUrl(p, base);
            default -> throw new Fail(404);
        };
    }

    // ---- answers ----

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status_code", "200");
    }

    private static JSONObject message(String text) throws JSONException {
        return ok().put("status_message", text);
    }

    /** Ends the request with the given HTTP error status unless the condition holds. */
    private static void require(boolean condition, int status) {
        if (!condition) {
            throw new Fail(status);
        }
    }

    /** A list answer of the matches, paged with start/limit. */
    private JSONObject list(List<JSONObject> matches, Map<String, String> p, String base) throws JSONException {
        int start = number(p.get("start"), 0);
        int limit = number(p.get("limit"), 10);
        JSONArray page = new JSONArray();
        for (int i = Math.max(start, 0); i < matches.size() && i < start + limit; i++) {
            page.put(recipe(matches.get(i), base, null));
        }
        return message("success").put("response", page).put("total_count", matches.size());
    }

    private static int number(String s, int fallback) {
        try {
            return s == null || s.isBlank() ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The recipe as the app receives it; rating overrides the stored rating when not null. */
    private static JSONObject recipe(JSONObject r, String base, String rating) throws JSONException {
        JSONArray steps = new JSONArray();
        JSONArray src = r.getJSONArray("steps");
        for (int i = 0; i < src.length(); i++) {
            steps.put(new JSONObject().put("description", src.getString(i)).put("group", "").put("image", ""));
        }
        String id = r.getString("id");
        int video = r.optInt("is_video");
        return new JSONObject().put("id", id).put("title", r.getString("title")).put("tags", r.getJSONArray("tags"))
                .put("ingredients", r.getJSONArray("ingredients"))
                .put("group_ingredients", r.getJSONArray("group_ingredients")).put("instruction", steps)
                .put("duration", r.getString("duration")).put("rating", rating != null ? rating : r.getString("rating"))
                .put("image", base + "/images/" + r.getString("image") + ".png")
                .put("video_path", video == 1 ? base + "/videos/" + id + ".m3u8" : "")
                .put("is_video", video).put("serving", r.getString("serving"));
    }

    private static boolean hasTag(JSONObject r, String tag) {
        JSONArray tags = r.optJSONArray("tags");
        for (int i = 0; i < tags.length(); i++) {
            if (tags.optString(i).equalsIgnoreCase(tag)) {
                return true;
            }
        }
        return false;
    }

    /** The recipe or diary named by post_id. */
    private JSONObject post(Map<String, String> p) {
        String id = p.getOrDefault("post_id", "").trim();
        return Stream.concat(recipes.stream(), diaries.stream()).filter(r -> r.optString("id").equals(id))
                .findFirst().orElseThrow(() -> new Fail(404));
    }

    private JSONObject sectionRecipes(Map<String, String> p, String base) throws JSONException {
        String type = p.getOrDefault("type", "");
        if (type.equals("latest")) {
            return list(recipes, p, base);
        }
        require(type.equals("featured"), 404);
        List<JSONObject> featured = recipes.stream().filter(r -> r.optBoolean("featured")).toList();
        return list(featured, Map.of("limit", String.valueOf(featured.size())), base);
    }

    private JSONObject foodmat(String base) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : objects(data.getJSONArray("categories"))) {
            out.put(new JSONObject().put("image", base + "/images/" + c.getString("image") + ".png")
                    .put("tag", c.getString("tag")));
        }
        return ok().put("response", out);
    }

    private JSONObject popularSearches(Map<String, String> p) throws JSONException {
        require("popularsearch".equals(p.get("query")), 404);
        JSONArray out = new JSONArray();
        for (JSONObject s : objects(data.getJSONArray("popular_searches"))) {
            out.put(new JSONObject().put("title", s.getString("title")).put("query", s.getString("query"))
                    .put("heading", "Popular searches"));
        }
        return ok().put("response", out);
    }

    private JSONObject listing(Map<String, String> p, String base) throws JSONException {
        String query = p.getOrDefault("query", "");
        String tag = p.getOrDefault("tag", "");
        String q = query.toLowerCase(Locale.ROOT);
        List<JSONObject> found;
        if (query.equals("popular")) {
            found = new ArrayList<>(recipes);
            found.sort(Comparator.comparingDouble((JSONObject r) -> r.optDouble("rating")).reversed());
        } else if (!query.isEmpty()) {
            found = recipes.stream().filter(r -> r.optString("title").toLowerCase(Locale.ROOT).contains(q)
                    || hasTag(r, query)).toList();
        } else {
            found = recipes.stream().filter(r -> !tag.isEmpty() && hasTag(r, tag)).toList();
        }
        require(!found.isEmpty(), 404);
        return list(found, p, base);
    }

    private JSONObject diaries(Map<String, String> p, String base) throws JSONException {
        String region = p.getOrDefault("region", "").trim();
        List<JSONObject> found = diaries.stream().filter(d -> d.optString("region").equalsIgnoreCase(region)
                || d.optString("region").replace(' ', '-').equalsIgnoreCase(region)).toList();
        require(!found.isEmpty(), 404);
        return list(found, p, base);
    }

    // ---- users, favourites, ratings ----

    /** Stores a user (the fields of user_details plus the password) and returns its key. */
    private String addUser(String email, String password, Map<String, String> p) throws JSONException {
        JSONObject u = new JSONObject().put("id", String.valueOf(users.size() + 1)).put("email", email.trim())
                .put("password", password);
        for (String field : new String[] {"first_name", "last_name", "picture", "oauth_uid", "oauth_provider"}) {
            u.put(field, p.getOrDefault(field, ""));
        }
        if (u.getString("oauth_provider").isEmpty()) {
            u.put("oauth_provider", "native");
        }
        String today = LocalDate.now().toString();
        String key = email.trim().toLowerCase(Locale.ROOT);
        users.put(key, u.put("created", today).put("modified", today));
        return key;
    }

    private List<String> favouritesOf(String email) {
        return favourites.computeIfAbsent(email, k -> new ArrayList<>());
    }

    private JSONObject userDetails(String key) throws JSONException {
        return new JSONObject(users.get(key).toString()).put("password", "")
                .put("favourites", new JSONArray(favouritesOf(key)));
    }

    private JSONObject addRating(Map<String, String> p, String email) throws JSONException {
        String value = p.getOrDefault("rating_value", "").trim();
        require(!email.isEmpty() && !value.isEmpty(), 400);
        ratings.put(email + "|" + post(p).optString("id"), value);
        return message("Rating submitted");
    }

    private JSONObject getFavourites(Map<String, String> p, String email, String base) throws JSONException {
        List<JSONObject> found = favouritesOf(email).stream().map(id -> post(Map.of("post_id", id))).toList();
        require(!found.isEmpty(), 404);
        return list(found, p, base);
    }

    private JSONObject changeFavourite(Map<String, String> p, String email) throws JSONException {
        require(!email.isEmpty(), 400);
        String id = post(p).optString("id");
        List<String> list = favouritesOf(email);
        if (p.get("action").equals("add_favourite")) {
            if (!list.contains(id)) {
                list.add(id);
            }
            return message("Favourite added");
        }
        list.remove(id);
        return message("Favourite removed");
    }

    private JSONObject register(Map<String, String> p, String email) throws JSONException {
        String password = p.getOrDefault("password", "");
        require(!email.isEmpty() && !password.isEmpty(), 400);
        if (users.containsKey(email)) {
            return new JSONObject().put("status_code", "409").put("status_message", "User already exists");
        }
        String key = addUser(p.get("email"), password, p);
        return message("Registration successful").put("user_details", userDetails(key));
    }

    private JSONObject login(Map<String, String> p, String email) throws JSONException {
        JSONObject u = users.get(email);
        require(u != null, 404);
        require(u.optString("password").equals(p.getOrDefault("password", "")), 401);
        return message("Login successful").put("user_details", userDetails(email));
    }

    private JSONObject forgotPassword(Map<String, String> p, String email) throws JSONException {
        require(!email.isEmpty(), 400);
        require(users.containsKey(email), 404);
        return message("A link to reset your password has been sent to " + p.get("email").trim());
    }

    // ---- diet plan ----

    /** Null means: answer with an empty body (already opted in). */
    private JSONObject dietPlanStatus(Map<String, String> p, String email) throws JSONException {
        require(!email.isEmpty(), 400);
        String status = p.getOrDefault("status", "").trim();
        if (status.equals("1")) {
            if (optIns.containsKey(email)) {
                return null;
            }
            optIns.put(email, LocalDate.now());
            return message("Diet plan opted");
        }
        if (status.equals("0")) {
            optIns.remove(email);
            return message("Diet plan quit");
        }
        throw new Fail(400);
    }

    private long dietDay(String email) {
        LocalDate since = optIns.get(email);
        return since == null ? 0 : ChronoUnit.DAYS.between(since, LocalDate.now()) + 1;
    }

    private JSONObject dietPlan(Map<String, String> p, String base) throws JSONException {
        int day = number(p.get("day"), -1);
        JSONArray out = new JSONArray();
        if (day >= 1 && day <= 30) {
            List<JSONObject> meals = objects(data.getJSONArray("meals"));
            for (int slot = 0; slot < meals.size(); slot++) {
                JSONObject meal = meals.get(slot);
                out.put(new JSONObject().put("meal_id", slot + 1).put("meal_title", meal.getString("title"))
                        .put("meal_time", meal.getString("time"))
                        .put("meal_recipe", recipe(recipes.get((day * 7 + slot) % recipes.size()), base, null)));
            }
        }
        return ok().put("response", out);
    }

    private JSONObject videoUrl(Map<String, String> p, String base) throws JSONException {
        JSONObject r = post(p);
        require("chef_video_streampath".equals(p.get("type")) && r.optInt("is_video") == 1, 404);
        return ok().put("video_url", base + "/videos/" + r.getString("id") + ".m3u8");
    }
}
