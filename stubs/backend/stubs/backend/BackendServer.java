// Stand-in for the app's backend, written for this project's runs and tests. Serves every endpoint
// the app posts to under /api/<name> on 127.0.0.1, keeps users, quotes, career applications and
// professional requests in memory, and reads its catalogue from stubs/backend/catalogue.json
// (or the file named by the system property otj.backend.data).
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer {

    private interface Endpoint { JSONObject reply(JSONObject request) throws Exception; }

    private record Reply(String body, boolean cut) {}

    private static final String[] USER = {"name", "email", "password", "phone", "address", "zipcode", "city", "coordinates"};
    private static final Set<String> IMAGE_KEYS = Set.of("profile_image", "image_path", "author_image");

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Reply> nextReplies = new HashMap<>();
    private final List<JSONObject> users = new ArrayList<>(), quotes = new ArrayList<>(),
            careers = new ArrayList<>(), professionalRequests = new ArrayList<>();

    private BackendServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        data = new JSONObject(Files.readString(Path.of(System.getProperty("otj.backend.data", "stubs/backend/catalogue.json"))));
        absolute(data, "http://127.0.0.1:" + port() + "/");
        endpoints.put("register", this::register);
        endpoints.put("login", this::login);
        endpoints.put("social_login", this::socialLogin);
        endpoints.put("forgotpassword", this::forgotPassword);
        endpoints.put("editprofile", this::editProfile);
        endpoints.put("getlocation_list", r -> list(pick("cities", c -> true), "No cities available."));
        endpoints.put("getcategory_list", r -> list(pick("categories", c -> has(c.optJSONArray("cities"), r.optString("location_id"))),
                "No services available in this city yet."));
        endpoints.put("getservice_types", r -> list(pick("service_types", t -> r.optString("location_id").equals("0")
                || t.optString("cat_id").equals(r.optString("cat_id")) && has(t.optJSONArray("cities"), r.optString("location_id"))),
                "No services available in this city yet."));
        endpoints.put("getoffers", r -> list(pick("offers", o -> true), "No offers available right now."));
        endpoints.put("getfeedback", r -> list(pick("testimonials", t -> true), "No testimonials yet."));
        endpoints.put("getalljobs", r -> list(pick("jobs", j -> true), "No openings right now."));
        endpoints.put("getquote", this::getQuote);
        endpoints.put("request_quote", this::requestQuote);
        endpoints.put("insert_career", this::insertCareer);
        endpoints.put("RequestToRegisterAsProfession", this::requestProfessional);
        server.createContext("/api/", this::api);
        server.createContext("/images/", this::image);
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    /** The base that Global.URL_MAIN should point at, e.g. http://127.0.0.1:8089/api/. */
    public String url() { return "http://127.0.0.1:" + port() + "/api/"; }

    public void stop() { server.stop(0); }

    public synchronized List<JSONObject> users() { return new ArrayList<>(users); }

    public synchronized List<JSONObject> quotes() { return new ArrayList<>(quotes); }

    public synchronized List<JSONObject> careers() { return new ArrayList<>(careers); }

    public synchronized List<JSONObject> professionalRequests() { return new ArrayList<>(professionalRequests); }

    /** Answers the next call of the endpoint with this body; cut, the connection drops halfway through it. */
    public synchronized void answerNext(String endpoint, String body, boolean cut) { nextReplies.put(endpoint, new Reply(body, cut)); }

    public static void main(String[] args) throws IOException {
        System.out.println(start(Integer.getInteger("otj.backend.port", 8089)).url());
    }

    // ---- endpoints ----

    private JSONObject register(JSONObject r) throws Exception {
        if (user(r.optString("email")) != null) return reply(false, "Email already registered.", new JSONObject());
        return reply(true, "Registered successfully.", newUser(r));
    }

    private JSONObject login(JSONObject r) {
        JSONObject u = user(r.optString("email"));
        if (u == null || u.optString("password").isEmpty() || !u.optString("password").equals(r.optString("password")))
            return reply(false, "Invalid email or password.", new JSONObject());
        return reply(true, "Logged in successfully.", u);
    }

    private JSONObject socialLogin(JSONObject r) throws Exception {
        JSONObject u = user(r.optString("email"));
        return reply(true, "Logged in successfully.", u != null ? u : newUser(r));
    }

    private JSONObject forgotPassword(JSONObject r) {
        if (user(r.optString("email")) == null) return reply(false, "Email not registered.", new JSONObject());
        return reply(true, "Password reset instructions have been sent to " + r.optString("email") + ".", new JSONObject());
    }

    private JSONObject editProfile(JSONObject r) throws Exception {
        JSONObject u = null;
        for (JSONObject x : users) if (x.optString("id").equals(r.optString("user_id"))) u = x;
        if (u == null) return reply(false, "User not found.", new JSONObject());
        for (String k : USER) if (r.has(k)) u.put(k, r.optString(k));
        return reply(true, "Profile updated successfully.", u);
    }

    /** type "0": quotes dated today or later, "1": earlier ones, "2": all; date_time is "yyyy-MM-dd|slot". */
    private JSONObject getQuote(JSONObject r) {
        JSONArray out = new JSONArray();
        String type = r.optString("type");
        for (JSONObject q : quotes) {
            if (!q.optString("user_id").equals(r.optString("user_id"))) continue;
            LocalDate d;
            try {
                d = LocalDate.parse(q.optString("date_time").split("\\|")[0].trim());
            } catch (Exception e) {
                d = null;
            }
            if (type.equals("2") || d != null && (type.equals("0") ? !d.isBefore(LocalDate.now()) : d.isBefore(LocalDate.now())))
                out.put(q);
        }
        return list(out, "No quotes found.");
    }

    private JSONObject requestQuote(JSONObject r) throws Exception {
        JSONObject q = new JSONObject(r.toString());
        q.put("cat_name", find("categories", r.optString("cat_id")).optString("cat_name"));
        q.put("service_type_name", find("service_types", r.optString("service_type_id")).optString("name"));
        String sub = "";
        JSONArray types = data.optJSONArray("service_types");
        for (int i = 0; i < types.length(); i++) {
            JSONArray subs = types.optJSONObject(i).optJSONArray("sub_items");
            for (int j = 0; subs != null && j < subs.length(); j++)
                if (subs.optJSONObject(j).optString("id").equals(r.optString("sub_service_id"))) sub = subs.optJSONObject(j).optString("name");
        }
        q.put("sub_service_type_name", sub);
        quotes.add(q);
        return reply(true, "Your request for " + q.optString("service_type_name") + " has been booked.", q);
    }

    private JSONObject insertCareer(JSONObject r) throws Exception {
        String title = find("jobs", r.optString("job_id")).optString("job_title");
        if (title.isEmpty()) return reply(false, "Please select a valid job.", new JSONObject());
        JSONObject c = new JSONObject(r.toString()).put("job_title", title);
        careers.add(c);
        return reply(true, "Thank you for applying for " + title + ".", c);
    }

    private JSONObject requestProfessional(JSONObject r) throws Exception {
        JSONObject p = new JSONObject(r.toString());
        p.put("service_type_name", find("service_types", r.optString("service_type_id")).optString("name"));
        professionalRequests.add(p);
        return reply(true, "Your request has been received.", p);
    }

    // ---- helpers ----

    private JSONObject user(String email) {
        for (JSONObject u : users) if (u.optString("email").equalsIgnoreCase(email)) return u;
        return null;
    }

    private JSONObject newUser(JSONObject r) throws Exception {
        JSONObject u = new JSONObject().put("id", String.valueOf(users.size() + 1));
        for (String k : USER) u.put(k, r.optString(k));
        users.add(u);
        return u;
    }

    /** The catalogue entry of the given list with that id, or an empty object. */
    private JSONObject find(String key, String id) {
        JSONArray a = data.optJSONArray(key);
        for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i).optString("id").equals(id)) return a.optJSONObject(i);
        return new JSONObject();
    }

    /** Copies of the catalogue entries that match, without the server's own "cities" key. */
    private JSONArray pick(String key, Predicate<JSONObject> match) throws Exception {
        JSONArray a = data.optJSONArray(key), out = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            if (!match.test(a.optJSONObject(i))) continue;
            JSONObject c = new JSONObject(a.optJSONObject(i).toString());
            if (!key.equals("cities")) c.remove("cities");
            out.put(c);
        }
        return out;
    }

    private static boolean has(JSONArray a, String value) {
        for (int i = 0; a != null && i < a.length(); i++) if (a.optString(i).equals(value)) return true;
        return false;
    }

    private static JSONObject list(JSONArray a, String none) {
        return a.length() == 0 ? reply(false, none, a) : reply(true, a.length() + " found.", a);
    }

    private static JSONObject reply(boolean ok, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", ok ? "1" : "0");
        m.put("message", message);
        m.put("data", data);
        return new JSONObject(m);
    }

    /** Turns relative image names (e.g. "images/plumbing.png") into URLs of this server. */
    private static void absolute(Object o, String base) throws Exception {
        if (o instanceof JSONArray a) {
            for (int i = 0; i < a.length(); i++) absolute(a.opt(i), base);
        } else if (o instanceof JSONObject j && j.names() != null) {
            JSONArray names = j.names();
            for (int i = 0; i < names.length(); i++) {
                String k = names.optString(i);
                Object v = j.opt(k);
                if (IMAGE_KEYS.contains(k) && v instanceof String s && !s.isEmpty() && !s.startsWith("http")) j.put(k, base + s);
                else absolute(v, base);
            }
        }
    }

    private void api(HttpExchange x) throws IOException {
        String name = x.getRequestURI().getPath().substring("/api/".length());
        Reply next;
        synchronized (this) {
            next = nextReplies.remove(name);
        }
        if (next != null) {
            byte[] b = next.body().getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b, 0, next.cut() ? b.length / 2 : b.length);
            if (next.cut()) throw new IOException("connection dropped"); // the server then closes it
            x.close();
            return;
        }
        JSONObject out;
        try {
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            Endpoint e = endpoints.get(name);
            synchronized (this) {
                out = e == null ? reply(false, "Unknown endpoint: " + name, new JSONObject()) : e.reply(request);
            }
        } catch (Exception e) {
            out = reply(false, "Invalid request: " + e.getMessage(), new JSONObject());
        }
        send(x, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** GET /images/<name>.png: a small PNG of one colour taken from the name's hash. */
    private void image(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        if (!path.endsWith(".png")) {
            send(x, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) img.setRGB(i % 64, i / 64, path.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(x, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(body);
        }
    }
}
