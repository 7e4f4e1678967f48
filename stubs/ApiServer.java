/*
 * Stand-in for the company's cloud API (the server app/api/ApiClient.kt talks to), for the tests and the start
 * command. A JDK HttpServer keeping users, customers, configs, samples and images from stubs/seed.json in memory and
 * changing them with what the app sends: it checks passwords and bearer tokens, builds configs, datasheets (PDF by
 * PDFBox, XLSX by Apache POI, with the customer's logo on logo=1) from the stored samples, analyses uploaded JPEGs
 * (size and mean brightness) and serves the logo and the release file with the size and sha256 its config states.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {
    private static final Pattern IMAGE = Pattern.compile("/api/images/(\\d+)");
    private static final Pattern LABEL = Pattern.compile("/api/samples/(\\d+)/label");
    private static final Pattern SHEET = Pattern.compile("/api/datasheets/([^/]+)/([^/.]+)(/choices|\\.pdf|\\.xlsx)");
    private static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    private final HttpServer http;
    private final JSONObject release;
    private final List<JSONObject> users = new ArrayList<>();
    private final Map<Long, JSONObject> customers = new LinkedHashMap<>();
    private final List<JSONObject> samples = new ArrayList<>();
    private final Map<Long, JSONObject> images = new LinkedHashMap<>();
    private final Map<Long, byte[]> imageBytes = new HashMap<>();
    private final Map<Long, byte[]> labels = new HashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long nextSampleId = 1;
    private long nextImageId = 1;
    private int heartbeats;

    private record Reply(int status, String type, byte[] body) {}

    private static final class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private ApiServer(int port) throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        Path dir = Paths.get(System.getProperty("stubs.dir", "stubs"));
        JSONObject seed = new JSONObject(Files.readString(dir.resolve("seed.json")));
        release = seed.getJSONObject("release");
        files.put(release.getString("file"), Files.readAllBytes(dir.resolve(release.getString("file"))));
        files.put("logo.png", logo());
        for (JSONObject u : objects(seed.getJSONArray("users"))) users.add(u);
        for (JSONObject c : objects(seed.getJSONArray("customers"))) customers.put(c.getLong("id"), c);
        for (JSONObject s : objects(seed.getJSONArray("samples"))) {
            samples.add(s);
            nextSampleId = Math.max(nextSampleId, s.getLong("id") + 1);
        }
        for (JSONObject i : objects(seed.getJSONArray("images"))) {
            images.put(i.getLong("id"), i);
            nextImageId = Math.max(nextImageId, i.getLong("id") + 1);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("API stand-in could not start: " + e, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized int heartbeats() {
        return heartbeats;
    }

    public synchronized int imageCount() {
        return images.size();
    }

    public synchronized int sampleCount() {
        return samples.size();
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            synchronized (this) {
                reply = route(ex);
            }
        } catch (Fail f) {
            reply = error(f.status, f.code, f.getMessage());
        } catch (Exception e) {
            reply = error(500, "server_error", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private Reply route(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        if (method.equals("GET") && path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            return new Reply(200, path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive",
                files.get(path.substring(7)));
        }
        if (method.equals("POST") && path.equals("/api/login")) return json(200, login(body(ex)));
        if (!path.startsWith("/api/")) throw new Fail(404, "not_found", "Not found: " + path);
        JSONObject user = user(ex);
        if (method.equals("POST") && path.equals("/api/logout")) {
            tokens.remove(ex.getRequestHeaders().getFirst("Authorization").substring(7));
            return json(200, new JSONObject().put("ok", true));
        }
        JSONObject customer = customer(ex, user);
        switch (method + " " + path) {
            case "GET /api/config":
                return json(200, config(customer));
            case "POST /api/heartbeat":
                if (body(ex).optString("state").isEmpty()) throw new Fail(400, "invalid", "state is required");
                heartbeats++;
                return json(200, new JSONObject().put("config_version", config(customer).getString("config_version")));
            case "GET /api/datasheets":
                return json(200, new JSONObject().put("datasheets", datasheets(customer, query.get("department"))));
            case "GET /api/samples":
                return json(200, new JSONObject().put("samples", listSamples(customer, query)));
            case "POST /api/samples":
                return createSample(customer, body(ex));
            case "POST /api/images":
                return upload(customer, ex);
            default:
        }
        Matcher m;
        if (method.equals("GET") && (m = IMAGE.matcher(path)).matches()) {
            JSONObject image = images.get(Long.parseLong(m.group(1)));
            if (image == null || image.getLong("customer_id") != customer.getLong("id")) {
                throw new Fail(404, "not_found", "No such image");
            }
            if (image.getString("status").equals("queued")) analyse(image);
            return json(200, new JSONObject().put("image", imageJson(image)));
        }
        if (method.equals("POST") && (m = LABEL.matcher(path)).matches()) {
            JSONObject sample = sample(customer, Long.parseLong(m.group(1)));
            byte[] label = multipart(ex).get("label");
            if (label == null || label.length == 0) throw new Fail(400, "invalid", "The label photo is missing");
            labels.put(sample.getLong("id"), label);
            return json(200, new JSONObject().put("sample", sampleJson(sample)));
        }
        if (method.equals("GET") && (m = SHEET.matcher(path)).matches()) {
            List<JSONObject> sheet = sheet(customer, m.group(1), m.group(2));
            if (m.group(3).equals("/choices")) return json(200, new JSONObject().put("choices", choices(sheet)));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject s : sheet) {
                JSONObject data = s.getJSONObject("data");
                if (matches(data, "prod_date", query) && matches(data, "sorting", query)) rows.add(s);
            }
            boolean pictures = "1".equals(query.get("pictures"));
            List<List<String>> table = table(customer, rows, pictures);
            String title = customer.getString("name") + " - " + m.group(1) + ": " + title(sheet.get(0), m.group(1));
            byte[] logo = "1".equals(query.get("logo")) && customer.has("logo") ? files.get(customer.getString("logo")) : null;
            return m.group(3).equals(".pdf")
                ? new Reply(200, "application/pdf", pdf(title, query, table, logo))
                : new Reply(200, XLSX, xlsx(title, query, table, logo));
        }
        throw new Fail(404, "not_found", "Not found: " + method + " " + path);
    }

    // ---- session ----

    private JSONObject login(JSONObject body) throws JSONException {
        String username = body.optString("username");
        String password = body.optString("password");
        if (username.isEmpty() || password.isEmpty()) {
            throw new Fail(400, "invalid", "Username and password are required");
        }
        for (JSONObject u : users) {
            if (u.getString("username").equals(username) && u.getString("password").equals(password)) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, u);
                JSONArray list = new JSONArray();
                for (long id : longs(u.getJSONArray("customers"))) {
                    list.put(new JSONObject().put("id", id).put("name", customers.get(id).getString("name")));
                }
                return new JSONObject().put("token", token)
                    .put("user", new JSONObject().put("id", u.getLong("id")).put("name", u.getString("name"))
                        .put("role", u.getString("role")))
                    .put("customers", list);
            }
        }
        throw new Fail(401, "invalid_credentials", "Wrong username or password");
    }

    private JSONObject user(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        JSONObject user = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
        if (user == null) throw new Fail(401, "unauthorized", "You are not logged in");
        return user;
    }

    private JSONObject customer(HttpExchange ex, JSONObject user) throws JSONException {
        String header = ex.getRequestHeaders().getFirst("X-QbI-Customer");
        for (long id : longs(user.getJSONArray("customers"))) {
            if (String.valueOf(id).equals(header)) return customers.get(id);
        }
        throw new Fail(409, "choose_customer", "Choose a customer");
    }

    // ---- config ----

    private JSONObject config(JSONObject c) throws Exception {
        byte[] apk = files.get(release.getString("file"));
        JSONObject latest = new JSONObject()
            .put("version_name", release.getString("version_name"))
            .put("version_code", release.getInt("version_code"))
            .put("url", url() + "/files/" + release.getString("file"))
            .put("notes", release.optString("notes"))
            .put("sha256", sha256(apk))
            .put("bytes", apk.length);
        JSONObject lastValues = new JSONObject();
        for (JSONObject s : samples) {
            if (s.getLong("customer_id") != c.getLong("id")) continue;
            JSONObject values = strings(s.getJSONObject("data")).put("_template", String.valueOf(s.get("template_id")));
            lastValues.put(s.isNull("department") ? "" : s.getString("department"), values);
        }
        JSONObject customer = new JSONObject()
            .put("id", c.getLong("id"))
            .put("name", c.getString("name"))
            .put("logo", c.has("logo") ? url() + "/files/" + c.getString("logo") : JSONObject.NULL)
            .put("departments", c.getJSONArray("departments"))
            .put("capture", c.getJSONObject("capture"));
        JSONObject config = new JSONObject()
            .put("customer", customer)
            .put("fields", c.getJSONArray("fields"))
            .put("templates", c.getJSONArray("templates"))
            .put("app", new JSONObject().put("latest", latest))
            .put("last_values", lastValues);
        return config.put("config_version", sha256(config.toString().getBytes(StandardCharsets.UTF_8)).substring(0, 12));
    }

    // ---- samples ----

    private Reply createSample(JSONObject c, JSONObject body) throws Exception {
        String uid = body.optString("uid");
        JSONObject data = body.optJSONObject("data");
        if (uid.isEmpty() || data == null) throw new Fail(400, "invalid", "uid and data are required");
        String department = body.isNull("department") ? null : body.getString("department");
        if (department != null && !strings(c.getJSONArray("departments")).contains(department)) {
            throw new Fail(400, "invalid", "Unknown department: " + department);
        }
        JSONObject template = null;
        for (JSONObject t : objects(c.getJSONArray("templates"))) {
            if (t.getLong("id") == body.optLong("template_id", -1)) template = t;
        }
        if (template == null) throw new Fail(400, "invalid", "Unknown template");
        List<String> allowed = strings(template.optJSONArray("departments"));
        if (department != null && !allowed.isEmpty() && !allowed.contains(department)) {
            throw new Fail(400, "invalid", "The template " + template.getString("name") + " is not used in " + department);
        }
        for (JSONObject f : objects(c.getJSONArray("fields"))) {
            List<String> in = strings(f.optJSONArray("departments"));
            if (f.optBoolean("required") && (in.isEmpty() || department == null || in.contains(department))
                && data.optString(f.getString("name")).trim().isEmpty()) {
                throw new Fail(400, "invalid", f.getString("label") + " is required");
            }
        }
        for (JSONObject s : samples) {
            if (s.getLong("customer_id") == c.getLong("id") && s.getString("uid").equals(uid)) {
                return json(200, new JSONObject().put("sample", sampleJson(s)));
            }
        }
        JSONObject sample = new JSONObject()
            .put("id", nextSampleId++)
            .put("customer_id", c.getLong("id"))
            .put("uid", uid)
            .put("department", department == null ? JSONObject.NULL : department)
            .put("template_id", template.getLong("id"))
            .put("created_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString())
            .put("data", data);
        samples.add(sample);
        return json(201, new JSONObject().put("sample", sampleJson(sample)));
    }

    private JSONArray listSamples(JSONObject c, Map<String, String> query) throws Exception {
        int limit;
        long before;
        try {
            limit = Math.max(1, Math.min(100, Integer.parseInt(query.getOrDefault("limit", "30"))));
            before = Long.parseLong(query.getOrDefault("before", String.valueOf(Long.MAX_VALUE)));
        } catch (NumberFormatException e) {
            throw new Fail(400, "invalid", "limit and before must be numbers");
        }
        String department = query.get("department");
        JSONArray out = new JSONArray();
        for (int i = samples.size() - 1; i >= 0 && out.length() < limit; i--) {
            JSONObject s = samples.get(i);
            if (s.getLong("customer_id") == c.getLong("id") && s.getLong("id") < before
                && (department == null || department.equals(s.optString("department")))) {
                out.put(sampleJson(s));
            }
        }
        return out;
    }

    private JSONObject sample(JSONObject c, long id) throws JSONException {
        for (JSONObject s : samples) {
            if (s.getLong("id") == id && s.getLong("customer_id") == c.getLong("id")) return s;
        }
        throw new Fail(404, "not_found", "No such sample");
    }

    private JSONObject sampleJson(JSONObject s) throws JSONException {
        JSONObject image = null;
        for (JSONObject i : images.values()) {
            if (!i.isNull("sample_id") && i.getLong("sample_id") == s.getLong("id")) image = i;
        }
        return new JSONObject()
            .put("id", s.getLong("id"))
            .put("uid", s.getString("uid"))
            .put("department", s.get("department"))
            .put("template_id", s.getLong("template_id"))
            .put("data", s.getJSONObject("data"))
            .put("created_at", s.getString("created_at"))
            .put("image", image == null ? JSONObject.NULL : imageJson(image))
            .put("has_label", labels.containsKey(s.getLong("id")));
    }

    // ---- images ----

    private Reply upload(JSONObject c, HttpExchange ex) throws Exception {
        Map<String, byte[]> parts = multipart(ex);
        byte[] jpeg = parts.get("image");
        JSONObject meta;
        try {
            meta = new JSONObject(new String(parts.getOrDefault("meta", new byte[0]), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new Fail(400, "invalid", "The meta part is not valid JSON");
        }
        if (jpeg == null || meta.optString("uid").isEmpty()) throw new Fail(400, "invalid", "meta.uid and image are required");
        if (!meta.isNull("sample_id")) sample(c, meta.getLong("sample_id"));
        for (JSONObject i : images.values()) {
            if (i.getLong("customer_id") == c.getLong("id") && i.getString("uid").equals(meta.getString("uid"))) {
                return json(200, new JSONObject().put("image", imageJson(i)));
            }
        }
        JSONObject image = new JSONObject()
            .put("id", nextImageId++)
            .put("customer_id", c.getLong("id"))
            .put("uid", meta.getString("uid"))
            .put("sample_id", meta.isNull("sample_id") ? JSONObject.NULL : meta.getLong("sample_id"))
            .put("status", "queued")
            .put("results", new JSONArray())
            .put("captured_at", meta.optString("captured_at"));
        images.put(image.getLong("id"), image);
        imageBytes.put(image.getLong("id"), jpeg);
        return json(201, new JSONObject().put("image", imageJson(image)));
    }

    /** The maker's analysis is not rebuilt: the results are the JPEG's size and mean brightness. */
    private void analyse(JSONObject image) throws JSONException {
        BufferedImage bitmap = null;
        try {
            bitmap = ImageIO.read(new ByteArrayInputStream(imageBytes.get(image.getLong("id"))));
        } catch (IOException | RuntimeException ignored) {
            // an unreadable upload is reported as failed below
        }
        if (bitmap == null) {
            image.put("status", "failed").put("message", "The image could not be read as a JPEG");
            return;
        }
        int step = Math.max(1, (int) Math.sqrt((double) bitmap.getWidth() * bitmap.getHeight() / 250000));
        double sum = 0;
        long count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                int rgb = bitmap.getRGB(x, y);
                sum += 0.299 * (rgb >> 16 & 255) + 0.587 * (rgb >> 8 & 255) + 0.114 * (rgb & 255);
                count++;
            }
        }
        double brightness = Math.round(sum / count * 10) / 10.0;
        JSONObject light = new JSONObject().put("name", "brightness").put("label", "Mean brightness").put("value", brightness);
        if (brightness < 30) light.put("error", "Too dark");
        if (brightness > 225) light.put("error", "Too bright");
        image.put("status", "done").put("results", new JSONArray()
            .put(new JSONObject().put("name", "width").put("label", "Width").put("value", bitmap.getWidth()))
            .put(new JSONObject().put("name", "height").put("label", "Height").put("value", bitmap.getHeight()))
            .put(light));
    }

    private static JSONObject imageJson(JSONObject i) throws JSONException {
        return new JSONObject()
            .put("id", i.getLong("id"))
            .put("uid", i.getString("uid"))
            .put("sample_id", i.get("sample_id"))
            .put("status", i.getString("status"))
            .put("message", i.has("message") ? i.getString("message") : JSONObject.NULL)
            .put("results", i.getJSONArray("results"))
            .put("captured_at", i.optString("captured_at"));
    }

    // ---- datasheets ----

    private static List<String> keys(String department) {
        return department.equals("sales") ? List.of("trawler", "trip") : List.of("trawler", "trip", "batch");
    }

    /** The id CaptureClickListener computes: URL-safe unpadded Base64 of the JSON array of the key values. */
    private static String sheetId(JSONObject sample, String department) throws JSONException {
        JSONArray values = new JSONArray();
        for (String k : keys(department)) values.put(sample.getJSONObject("data").optString(k));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(values.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String title(JSONObject sample, String department) throws JSONException {
        List<String> parts = new ArrayList<>();
        for (String k : keys(department)) {
            String v = sample.getJSONObject("data").optString(k).trim();
            if (!v.isEmpty()) parts.add(v);
        }
        return String.join(", ", parts);
    }

    /** The samples of a department grouped by sheet id, newest sample first in each group. */
    private Map<String, List<JSONObject>> sheets(JSONObject c, String department) throws JSONException {
        if (department == null || department.isEmpty()) throw new Fail(400, "invalid", "department is required");
        if (!strings(c.getJSONArray("departments")).contains(department)) {
            throw new Fail(404, "not_found", "Unknown department: " + department);
        }
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        for (int i = samples.size() - 1; i >= 0; i--) {
            JSONObject s = samples.get(i);
            if (s.getLong("customer_id") == c.getLong("id") && department.equals(s.optString("department"))) {
                groups.computeIfAbsent(sheetId(s, department), k -> new ArrayList<>()).add(s);
            }
        }
        return groups;
    }

    private List<JSONObject> sheet(JSONObject c, String department, String id) throws JSONException {
        List<JSONObject> sheet = sheets(c, department).get(id);
        if (sheet == null) throw new Fail(404, "not_found", "No such datasheet");
        return sheet;
    }

    private JSONArray datasheets(JSONObject c, String department) throws JSONException {
        JSONArray out = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> e : sheets(c, department).entrySet()) {
            JSONObject newest = e.getValue().get(0);
            JSONObject key = new JSONObject();
            for (String k : keys(department)) key.put(k, newest.getJSONObject("data").optString(k));
            int pictures = 0;
            for (JSONObject s : e.getValue()) pictures += pictures(s);
            out.put(new JSONObject().put("id", e.getKey()).put("title", title(newest, department)).put("key", key)
                .put("samples", e.getValue().size()).put("pictures", pictures).put("last", newest.getString("created_at")));
        }
        return out;
    }

    private int pictures(JSONObject sample) throws JSONException {
        int n = 0;
        for (JSONObject i : images.values()) {
            if (!i.isNull("sample_id") && i.getLong("sample_id") == sample.getLong("id") && i.getString("status").equals("done")) n++;
        }
        return n;
    }

    private JSONObject choices(List<JSONObject> sheet) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : List.of("prod_date", "sorting")) {
            Map<String, Integer> counts = new TreeMap<>();
            for (JSONObject s : sheet) {
                String v = s.getJSONObject("data").optString(k);
                if (!v.isEmpty()) counts.merge(v, pictures(s), Integer::sum);
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                list.put(new JSONObject().put("value", e.getKey()).put("pictures", e.getValue()));
            }
            out.put(k, list);
        }
        return out;
    }

    private static boolean matches(JSONObject data, String key, Map<String, String> query) {
        String wanted = query.getOrDefault(key, "");
        return wanted.isEmpty() || wanted.equalsIgnoreCase(data.optString(key));
    }

    /** Header row and one row per sample: id, time, template, the customer's fields (and pictures). */
    private List<List<String>> table(JSONObject c, List<JSONObject> rows, boolean pictures) throws JSONException {
        List<JSONObject> fields = new ArrayList<>();
        for (JSONObject f : objects(c.getJSONArray("fields"))) {
            for (JSONObject s : rows) {
                if (s.getJSONObject("data").has(f.getString("name")) && !fields.contains(f)) fields.add(f);
            }
        }
        List<List<String>> table = new ArrayList<>();
        List<String> header = new ArrayList<>(List.of("Sample", "Created", "Template"));
        for (JSONObject f : fields) header.add(f.getString("label"));
        if (pictures) header.add("Pictures");
        table.add(header);
        for (JSONObject s : rows) {
            String template = "";
            for (JSONObject t : objects(c.getJSONArray("templates"))) {
                if (t.getLong("id") == s.getLong("template_id")) template = t.getString("name");
            }
            List<String> row = new ArrayList<>(List.of(String.valueOf(s.getLong("id")),
                s.getString("created_at").replace('T', ' ').substring(0, 16), template));
            for (JSONObject f : fields) row.add(s.getJSONObject("data").optString(f.getString("name")));
            if (pictures) row.add(String.valueOf(pictures(s)));
            table.add(row);
        }
        return table;
    }

    private static List<String> heading(String title, Map<String, String> query, int count) {
        List<String> lines = new ArrayList<>(List.of(title));
        for (String k : List.of("prod_date", "sorting")) {
            if (!query.getOrDefault(k, "").isEmpty()) lines.add(k + ": " + query.get(k));
        }
        lines.add(count + " samples");
        return lines;
    }

    private static byte[] pdf(String title, Map<String, String> query, List<List<String>> table, byte[] logo) throws IOException {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            PDRectangle size = new PDRectangle(PDRectangle.A4.getHeight(), PDRectangle.A4.getWidth());
            float column = (size.getWidth() - 60) / table.get(0).size();
            List<List<String>> lines = new ArrayList<>();
            for (String h : heading(title, query, table.size() - 1)) lines.add(List.of(h));
            lines.add(List.of());
            lines.addAll(table);
            PDPageContentStream text = null;
            float y = 0;
            for (List<String> line : lines) {
                if (text == null || y < 40) {
                    if (text != null) text.close();
                    PDPage page = new PDPage(size);
                    doc.addPage(page);
                    text = new PDPageContentStream(doc, page);
                    text.setFont(font, 8);
                    y = size.getHeight() - 40;
                    if (logo != null && doc.getNumberOfPages() == 1) {
                        text.drawImage(PDImageXObject.createFromByteArray(doc, logo, "logo"), 30, y - 48, 48, 48);
                        y -= 62;
                    }
                }
                for (int i = 0; i < line.size(); i++) {
                    String cell = safe(line.get(i));
                    if (line.size() > 1) cell = cell.substring(0, Math.min(cell.length(), (int) (column / 4.5)));
                    text.beginText();
                    text.newLineAtOffset(30 + i * column, y);
                    text.showText(cell);
                    text.endText();
                }
                y -= 14;
            }
            text.close();
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** Keeps the characters Helvetica's WinAnsi encoding has. */
    private static String safe(String s) {
        StringBuilder b = new StringBuilder();
        for (char ch : s.toCharArray()) b.append(ch >= 32 && ch < 127 || ch >= 160 && ch <= 255 ? ch : '?');
        return b.toString();
    }

    private static byte[] xlsx(String title, Map<String, String> query, List<List<String>> table, byte[] logo) throws IOException {
        try (XSSFWorkbook book = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = book.createSheet("Datasheet");
            int r = 0;
            for (String h : heading(title, query, table.size() - 1)) sheet.createRow(r++).createCell(0).setCellValue(h);
            r++;
            for (List<String> line : table) {
                Row row = sheet.createRow(r++);
                for (int i = 0; i < line.size(); i++) {
                    String v = line.get(i);
                    if (line != table.get(0) && v.matches("-?\\d+(\\.\\d+)?")) {
                        row.createCell(i).setCellValue(Double.parseDouble(v));
                    } else {
                        row.createCell(i).setCellValue(v);
                    }
                }
            }
            if (logo != null) { // to the right of the heading
                ClientAnchor anchor = book.getCreationHelper().createClientAnchor();
                anchor.setCol1(table.get(0).size() + 1);
                sheet.createDrawingPatriarch().createPicture(anchor, book.addPicture(logo, Workbook.PICTURE_TYPE_PNG)).resize();
            }
            book.write(out);
            return out.toByteArray();
        }
    }

    // ---- plumbing ----

    private static Reply json(int status, JSONObject body) {
        return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String code, String message) {
        try {
            return json(status, new JSONObject().put("message", message).put("code", code));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject body(HttpExchange ex) throws IOException {
        try {
            return new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new Fail(400, "invalid", "The request body is not a JSON object");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) throw new Fail(400, "invalid", "Expected a multipart body");
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0 && pos + delimiter.length + 2 <= body.length && body[pos + delimiter.length] != '-') {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd);
            if (next < 0) throw new Fail(400, "invalid", "Malformed multipart body");
            String headers = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) out.add(array.getString(i));
        return out;
    }

    private static JSONObject strings(JSONObject object) throws JSONException {
        JSONObject out = new JSONObject();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            String k = it.next();
            out.put(k, object.optString(k));
        }
        return out;
    }

    private static List<Long> longs(JSONArray array) throws JSONException {
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) out.add(array.getLong(i));
        return out;
    }

    private static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** A small generated PNG: a blue ring on white. */
    private static byte[] logo() throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                double d = Math.hypot(x - 47.5, y - 47.5);
                image.setRGB(x, y, d > 26 && d < 42 ? 0x1565C0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
