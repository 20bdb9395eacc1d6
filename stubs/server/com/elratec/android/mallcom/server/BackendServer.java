package com.elratec.android.mallcom.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's PHP backend (index.php/mobile/..., index.php/login/... and its static
 * files), as shared/API.md describes it. The store lives in memory, seeded at start from
 * stubs/server/seed.json; static files come from stubs/server/files plus the uploads received.
 * Paths are relative to the working directory (the project root). A register or forgotpassword
 * writes the new password to target/outbox.txt, standing for the mail a real server sends.
 * It speaks plain HTTP/1.1 on a ServerSocket, one request per connection, because the JDK's
 * com.sun.net.httpserver refuses paths that start with "//", which two screens send
 * (urlStart + "/index.php/...") and a web server accepts.
 */
public class BackendServer {
    public static final File DIR = new File("stubs/server");
    public static final File OUTBOX = new File("target/outbox.txt");
    static final int PAGE = 5, OPENINGS_PAGE = 10, VIDEO_PAGE = 8;
    static final String[] DETAILS = {"firstname", "lastname", "contact_number", "website", "gender", "dob", "profilepic",
            "company_name", "country", "city", "pincode", "role"};
    static final String[] PRODUCT_KEYS = {"name", "foldername", "image", "desc", "mds_file", "tds_file", "file2", "file3", "file4",
            "file5", "file6", "file7", "file8", "file9", "weight", "how_to_use", "test_conducted", "remarks", "customization",
            "readymade", "readymade_qnty", "customization_qnty"};

    private final ServerSocket socket;
    private final JSONObject seed;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> favourites = new HashMap<>(), interests = new HashMap<>(), opened = new HashMap<>();
    private final Map<String, List<JSONObject>> stored = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private int uploadCount;

    /** Starts a server with a fresh store on localhost:port; stop() ends it. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Backend stand-in on http://localhost:" + port + "/");
    }

    private BackendServer(int port) throws IOException {
        try {
            seed = new JSONObject(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), StandardCharsets.UTF_8));
            JSONArray u = seed.getJSONArray("users");
            for (int i = 0; i < u.length(); i++) users.put(u.getJSONObject(i).getString("email").toLowerCase(), u.getJSONObject(i));
            for (String kind : new String[]{"favourites", "interests"}) {
                JSONObject m = seed.getJSONObject(kind);
                for (String email : names(m)) set(kind.equals("favourites") ? favourites : interests, email).addAll(strings(m.getJSONArray(email)));
            }
            JSONArray e = seed.getJSONArray("enquiries");
            for (int i = 0; i < e.length(); i++) {
                JSONObject q = e.getJSONObject(i);
                if (q.has("pid")) q.put("productname", product(q.getString("pid")).getString("name"));
                list("enquiries").add(q);
            }
        } catch (JSONException ex) {
            throw new IOException("bad seed.json", ex);
        }
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(port));
        new Thread("backend-stand-in") {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket s = socket.accept();
                        Thread t = new Thread() {
                            @Override
                            public void run() {
                                serve(s);
                            }
                        };
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }.start();
    }

    public void stop() throws IOException {
        socket.close();
    }

    /** Serves one connection: reads one request, answers it and closes (Connection: close). */
    private void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] request = line(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = line(in); !h.isEmpty(); h = line(in)) headers.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(), h.substring(h.indexOf(':') + 1).trim());
            // This stub reads a request body only by Content-Length, so a chunked request body is
            // treated as empty, unlike a web server in front of PHP, which accepts chunked bodies.
            byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
            for (int n = 0, r; n < body.length && (r = in.read(body, n, body.length - n)) > 0; ) n += r;
            Object[] answer;
            synchronized (this) {
                answer = handle(request[1], headers, body);
            }
            byte[] data = (byte[]) answer[2];
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + answer[0] + (answer[0].equals(200) ? " OK" : " Error") + "\r\nContent-Type: " + answer[1]
                    + "\r\nContent-Length: " + data.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(data);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Answers {status code, content type, bytes} for a request path. */
    private Object[] handle(String raw, Map<String, String> headers, byte[] body) {
        try {
            if (raw.contains("?")) raw = raw.substring(0, raw.indexOf('?'));
            String path = URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8").replaceAll("/+", "/").replaceAll("^/", "");
            if (path.startsWith("index.php/login/uploadfile_temporary/")) {
                return json(200, upload(path, body, headers.get("content-type")));
            } else if (path.startsWith("index.php/")) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                JSONObject answer = answer(path.substring(10), new JSONObject(text.isEmpty() ? "{}" : text), "http://" + headers.get("host") + "/");
                return answer == null ? json(404, new JSONObject().put("status", "notfound")) : json(200, answer);
            }
            byte[] file = uploads.get(path);
            File f = new File(new File(DIR, "files"), path);
            if (file == null && !path.contains("..") && f.isFile()) file = Files.readAllBytes(f.toPath());
            if (file == null) return new Object[]{404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8)};
            return new Object[]{200, path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".png") ? "image/png" : "application/octet-stream", file};
        } catch (Exception e) {
            e.printStackTrace();
            return new Object[]{500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)};
        }
    }

    /** Answers one index.php path (without the "index.php/" prefix) from the store; null for an unknown path. */
    JSONObject answer(String p, JSONObject in, String base) throws JSONException, IOException {
        String email = in.optString("email").trim();
        JSONObject user = users.get(email.toLowerCase());
        JSONObject r = new JSONObject();
        if (p.startsWith("mobile/get_dealer_info/")) {
            String[] parts = p.split("/");
            JSONArray all = seed.getJSONArray("dealers"), dealers = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject d = all.getJSONObject(i);
                boolean country = parts.length < 4 || d.getString("country").equalsIgnoreCase(parts[3]);
                boolean city = !parts[2].equals("city") || parts.length > 4 && d.getString("city").trim().equalsIgnoreCase(parts[4].trim());  // as SQL, trailing spaces ignored
                if (parts[2].equals("all") || country && city) dealers.put(d);
            }
            return r.put("dealers", dealers);
        }
        switch (p) {
            case "mobile/login":
                if (user == null || !user.getString("password").equals(in.optString("password"))) return r.put("status", "failed");
                user.put("regid", in.optString("regid"));
                JSONObject details = new JSONObject();
                for (String k : DETAILS) details.put(k, user.optString(k));
                r.put("status", "success").put("details", details);
                return user.has("location") ? r.put("gps_location", user.get("location")) : r;
            case "mobile/register":
                if (user != null) return r.put("status", "exist");
                user = new JSONObject(in.toString()).put("email", email).put("role", "customer").put("password", password())
                        .put("gender", "").put("dob", "").put("website", "").put("profilepic", "");
                users.put(email.toLowerCase(), user);
                mail(email, "Welcome", user.getString("password"));
                return r.put("status", "success");
            case "mobile/forgotpassword":
                if (user == null) return r.put("status", "notexist");
                user.put("password", password());
                mail(email, "Password reset", user.getString("password"));
                return r.put("status", "success");
            case "mobile/changepassword":
                if (user == null || !user.getString("password").equals(in.optString("oldpassword"))) return r.put("status", "wrong");
                user.put("password", in.optString("newpassword"));
                return r.put("status", "success");
            case "mobile/location":
                if (user == null) return r.put("status", "notexist");
                user.put("location", new JSONObject().put("city", in.optString("city")).put("state", in.optString("state"))
                        .put("pin", in.optString("pin")).put("country", in.optString("country")));
                return r.put("status", "success");
            case "mobile/logoutfromapp":
                return r.put("status", "success");
            case "mobile/profileinfo":
                if (user == null) return r.put("status", "notexist");
                for (String k : new String[]{"firstname", "lastname", "contact_number", "website", "gender", "dob", "company_name", "profilepic"}) {
                    user.put(k, in.optString(k));
                }
                byte[] pic = uploads.get("temp_images/enquiry/" + in.optString("profilepic"));
                if (in.optString("profilepicstatus").equals("yes") && pic != null) uploads.put("profilepic/" + in.optString("profilepic"), pic);
                return r.put("status", "edited");
            case "mobile/getnotificationunseen":
            case "mobile/getnotification":
            case "mobile/updatenotification": {
                Set<String> seen = set(opened, email.isEmpty() ? "device:" + in.optString("serialno") : email.toLowerCase());
                JSONArray all = seed.getJSONArray("notifications"), list = new JSONArray();
                int unseen = 0;
                for (int i = 0; i < all.length(); i++) {
                    JSONObject n = all.getJSONObject(i);
                    if (p.endsWith("updatenotification")) {
                        if (n.getString("title").equals(in.optString("title")) && n.getString("message").equals(in.optString("message"))) {
                            seen.add(String.valueOf(i));
                            r.put("status", "success");
                        }
                    }
                    if (!seen.contains(String.valueOf(i))) unseen++;
                    list.put(new JSONObject().put("title", n.getString("title")).put("message", n.getString("message"))
                            .put("link", base + n.getString("link")).put("date", day(n.getInt("days"), "yyyy-MM-dd")));
                }
                if (p.endsWith("unseen")) return r.put("unseen", unseen);
                if (p.endsWith("getnotification")) return r.put("notifications", list);
                return r.has("status") ? r : r.put("status", "notexist");
            }
            case "login/subscription":
                for (JSONObject s : list(p)) if (s.optString("email").equalsIgnoreCase(email)) return r.put("status", "You are already subscribed!");
                list(p).add(in);
                return r.put("status", "Thank you for subscribing!");
            case "mobile/single_product": {
                JSONObject prod = product(in.optString("pid"));
                if (prod == null) return r.put("status", "notexist");
                JSONObject out = new JSONObject();
                for (String k : PRODUCT_KEYS) out.put(k, prod.get(k));
                out.put("industry", joinNames("industries", prod.getJSONArray("industries"))).put("hazard", joinNames("hazards", prod.getJSONArray("hazards")));
                r.put("favourite", String.valueOf(set(favourites, email.toLowerCase()).contains(prod.getString("pid"))));
                r.put("product", new JSONArray().put(out).put(new JSONObject().put("categoryname", categoryPath(prod.getString("category")).get(0))));
                r.put("keyfeatures", wrap(prod.getJSONArray("keyfeatures"), "keyfeatures")).put("designs", wrap(prod.getJSONArray("designs"), "designs"));
                for (String k : new String[]{"colorimage", "sizes", "standard", "pictogram", "makes"}) r.put(k, prod.getJSONArray(k));
                return r;
            }
            case "mobile/favourite":
                if (user == null || product(in.optString("pid")) == null) return r.put("status", "failed");
                if (in.optString("action").equals("insert")) set(favourites, email.toLowerCase()).add(in.optString("pid"));
                else set(favourites, email.toLowerCase()).remove(in.optString("pid"));
                return r.put("status", "success");
            case "mobile/getfavourite": {
                List<JSONObject> favs = new ArrayList<>();
                for (String pid : set(favourites, email.toLowerCase())) favs.add(product(pid));
                return r.put("favouritedata", cards(page(favs, in.optInt("index") * PAGE, PAGE)));
            }
            case "mobile/enquiry_form":
            case "login/gen_enquiry_form": {
                JSONObject q = new JSONObject(in.toString()).put("email", email).put("date", day(0, "yyyy-MM-dd"));
                if (p.startsWith("mobile")) {
                    if (product(in.optString("pid")) == null) return r.put("status", "failed");
                    q.put("kind", "product").put("productname", product(in.optString("pid")).getString("name"));
                } else {
                    q.put("kind", "general");
                }
                list("enquiries").add(q);
                return r.put("status", p.startsWith("mobile") ? "success" : "Thank you! Your enquiry has been sent.");
            }
            case "mobile/enquirylist": {
                List<JSONObject> products = new ArrayList<>(), general = new ArrayList<>();
                for (JSONObject q : list("enquiries")) {
                    if (!q.getString("email").equalsIgnoreCase(email)) continue;
                    if (q.getString("kind").equals("product")) {
                        products.add(0, new JSONObject().put("date", q.getString("date")).put("productname", q.getString("productname"))
                                .put("other_product_info", q.optString("remarks")));
                    } else {
                        general.add(0, new JSONObject().put("date", q.getString("date")).put("product", q.optString("product")).put("remarks", q.optString("remarks")));
                    }
                }
                int from = in.optInt("index") * PAGE;
                return r.put("productlist", new JSONArray(page(products, from, PAGE))).put("generallist", new JSONArray(page(general, from, PAGE)));
            }
            case "mobile/chats":
                list("chats").add(in);
                return r.put("status", "Thank you! We will call you back soon.");
            case "mobile/contact_form":
            case "mobile/feedback":
            case "mobile/trackdownload":
                list(p).add(in);
                return r.put("status", "success");
            case "mobile/vendor_register":
                for (JSONObject v : list(p)) if (v.optString("email").equalsIgnoreCase(email)) return r.put("status", "exist");
                list(p).add(in);
                return r.put("status", "success");
            case "mobile/careersform":
                for (JSONObject a : list(p)) {
                    if (a.optString("email").equalsIgnoreCase(email) && a.optString("jobid").equals(in.optString("jobid"))) return r.put("status", "exist");
                }
                list(p).add(in);
                return r.put("status", "success");
            case "mobile/interest":
                if (in.optString("action").equals("insert")) set(interests, email.toLowerCase()).add(in.optString("interest"));
                else set(interests, email.toLowerCase()).remove(in.optString("interest"));
                return r.put("status", "success");
            case "mobile/load_all_category":
                return r.put("categories", seed.getJSONArray("categories"));
            case "mobile/industry":
            case "mobile/hazard":
                return r.put("items", seed.getJSONArray(p.endsWith("industry") ? "industries" : "hazards"));
            case "mobile/country": {
                JSONArray countries = new JSONArray();
                for (String c : strings(seed.getJSONArray("countries"))) countries.put(new JSONObject().put("name", c));
                return r.put("countries", countries);
            }
            case "mobile/products":
            case "mobile/search": {
                List<JSONObject> found = new ArrayList<>();
                JSONArray all = seed.getJSONArray("products");
                String type = in.optString("type"), name = in.optString("name");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject prod = all.getJSONObject(i);
                    boolean hit = p.endsWith("search")
                            ? prod.getString("name").toLowerCase().contains(in.optString("keyword").trim().toLowerCase())
                            : type.equals("category") ? categoryPath(prod.getString("category")).contains(name)
                            : type.equals("industry") || type.equals("hazard") ? Arrays.asList(joinNames(type.equals("industry") ? "industries" : "hazards",
                            prod.getJSONArray(type.equals("industry") ? "industries" : "hazards")).split(",")).contains(name) : false;
                    if (hit) found.add(prod);
                }
                return r.put("products", cards(found));
            }
            case "mobile/get_remain_openings": {
                List<JSONObject> openings = new ArrayList<>();
                JSONArray all = seed.getJSONArray("openings");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject o = all.getJSONObject(i);
                    openings.add(new JSONObject().put("openings_id", o.getString("openings_id")).put("head", o.getString("head"))
                            .put("description", o.getString("description")).put("filename", o.getString("filename"))
                            .put("from_date", day(o.getInt("from_days"), "dd-MM-yyyy")).put("to_date", day(o.getInt("to_days"), "dd-MM-yyyy")));
                }
                return r.put("openings", new JSONArray(page(openings, in.optInt("index"), OPENINGS_PAGE)));
            }
            case "mobile/get_events": {
                JSONArray all = seed.getJSONArray("events"), ongoing = new JSONArray(), upcoming = new JSONArray(), past = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    JSONObject e = all.getJSONObject(i);
                    JSONObject out = new JSONObject();
                    for (String k : new String[]{"event_id", "event_name", "event_venue", "event_stall_no", "event_desc", "image"}) out.put(k, e.get(k));
                    int from = e.getInt("from_days"), to = e.getInt("to_days");
                    out.put("event_from", day(from, "dd MMM yyyy")).put("event_to", day(to, "dd MMM yyyy"))
                            .put("orgfrom", day(from, "yyyy-MM-dd")).put("orgto", day(to, "yyyy-MM-dd"));
                    (to < 0 ? past : from > 0 ? upcoming : ongoing).put(out);
                }
                return r.put("ongoing", ongoing).put("upcomming", upcoming).put("past", past);
            }
            case "mobile/getvideolist": {
                JSONArray all = seed.getJSONArray("videos");
                List<JSONObject> videos = new ArrayList<>();
                for (int i = 0; i < all.length(); i++) videos.add(all.getJSONObject(i));
                return r.put("videolist", new JSONArray(page(videos, in.optInt("index") * VIDEO_PAGE, VIDEO_PAGE)));
            }
            default:
                return null;
        }
    }

    /** Stores the "uploadimage" part of a multipart upload as temp_images/enquiry/NAME or temp_images/resume/NAME. */
    JSONObject upload(String path, byte[] body, String type) throws JSONException {
        String folder = path.split("/")[3];
        Map<String, byte[]> parts = new HashMap<>();
        String fileName = "";
        byte[] delim = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.UTF_8);
        for (int at = indexOf(body, delim, 0), next; at >= 0 && body[at + delim.length] != '-'; at = next) {
            next = indexOf(body, delim, at + delim.length);
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), at);
            if (next < 0 || head < 0) break;
            String headers = new String(body, at, head - at, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            parts.put(name.group(1), Arrays.copyOfRange(body, head + 4, next - 2));
            if (file.find()) fileName = file.group(1);
        }
        if (!(folder.equals("enquiry") || folder.equals("resume")) || !parts.containsKey("uploadimage")) {
            return new JSONObject().put("success", "failed").put("message", "No file received");
        }
        String given = parts.containsKey("file") ? new String(parts.get("file"), StandardCharsets.UTF_8) : fileName;
        String storedName = (++uploadCount) + "_" + new File(given).getName().replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put("temp_images/" + folder + "/" + storedName, parts.get("uploadimage"));
        return new JSONObject().put("success", "success").put("message", storedName);
    }

    private JSONObject product(String pid) throws JSONException {
        JSONArray all = seed.getJSONArray("products");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("pid").equals(pid)) return all.getJSONObject(i);
        return null;
    }

    /** Names of a category id and its parents, the id's own name first, then the ids on the way down from the top. */
    private List<String> categoryPath(String id) throws JSONException {
        JSONArray top = seed.getJSONArray("categories");
        for (int i = 0; i < top.length(); i++) {
            JSONObject c = top.getJSONObject(i);
            JSONArray subs = c.getJSONArray("obj");
            for (int j = 0; j < subs.length(); j++) {
                JSONObject s = subs.getJSONObject(j);
                if (s.getString("sub1id").equals(id)) return Arrays.asList(s.getString("sub_category1"), c.getString("cid"), id);
                JSONArray leaves = s.getJSONArray("obj");
                for (int k = 0; k < leaves.length(); k++) {
                    if (leaves.getJSONObject(k).getString("sub2id").equals(id)) {
                        return Arrays.asList(leaves.getJSONObject(k).getString("sub_category2"), c.getString("cid"), s.getString("sub1id"), id);
                    }
                }
            }
        }
        return Arrays.asList("", id);
    }

    /** "Name1,Name2," for a product's industry or hazard ids, as the app's product page expects. */
    private String joinNames(String kind, JSONArray ids) throws JSONException {
        StringBuilder out = new StringBuilder();
        JSONArray all = seed.getJSONArray(kind);
        for (String id : strings(ids)) {
            for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("id").equals(id)) out.append(all.getJSONObject(i).getString("name")).append(",");
        }
        return out.toString();
    }

    private JSONArray cards(List<JSONObject> products) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject p : products) {
            JSONObject c = new JSONObject();
            for (String k : new String[]{"pid", "name", "short_desc", "foldername", "image"}) c.put(k, p.get(k));
            out.put(c);
        }
        return out;
    }

    private static JSONArray wrap(JSONArray values, String key) throws JSONException {
        JSONArray out = new JSONArray();
        for (String v : strings(values)) out.put(new JSONObject().put(key, v));
        return out;
    }

    private static <T> List<T> page(List<T> items, int from, int size) {
        return items.subList(Math.min(Math.max(from, 0), items.size()), Math.min(Math.max(from, 0) + size, items.size()));
    }

    private static List<String> strings(JSONArray a) throws JSONException {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getString(i));
        return out;
    }

    private static List<String> names(JSONObject o) {
        List<String> out = new ArrayList<>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) out.add(it.next());
        return out;
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        if (!map.containsKey(key)) map.put(key, new LinkedHashSet<String>());
        return map.get(key);
    }

    /** What the store received under a kind: "enquiries", "chats" or a path such as "mobile/feedback". */
    public List<JSONObject> list(String kind) {
        if (!stored.containsKey(kind)) stored.put(kind, new ArrayList<JSONObject>());
        return stored.get(kind);
    }

    private static String day(int offset, String format) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(format, Locale.ENGLISH).format(c.getTime());
    }

    private String password() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 8; i++) s.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        return s.toString();
    }

    private static void mail(String to, String subject, String password) throws IOException {
        OUTBOX.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(OUTBOX, true)) {
            out.write(("To: " + to + "\nSubject: " + subject + "\nDate: " + new Date() + "\nPassword: " + password + "\n\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Object[] json(int code, JSONObject json) {
        return new Object[]{code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8)};
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) if (c != '\r') b.append((char) c);
        return b.toString();
    }
}
