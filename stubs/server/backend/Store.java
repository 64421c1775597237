package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the backend stand-in holds: the content of the data file (read-only) and the per-user state
 * of the run. Fields are public so that tests can look; lock on the store while iterating.
 */
public final class Store {

    /** A registered user; the JSON sent as "people" has these names (password is never sent). */
    public static final class User {
        public String id;
        public String mobileno;
        public String password;
        public String nickname;
        public String gender;
        public String address;
        public String birthday;
        public String signature;
        public String headImage;
        public double score;
        public String signTime;
        public int signState;
        public String registerTime;
        public String lastLoginTime;
        public int loginState;
        public int state = 1;

        JsonObject toJson() {
            JsonObject o = Api.GSON.toJsonTree(this).getAsJsonObject();
            o.remove("password");
            o.addProperty("age", 0);
            return o;
        }
    }

    /** One collected item of a user (peopleApi/addCollect). */
    public static final class Collect {
        public String pId, tId, type, name, description, plateName, image, url, collectionDate;
    }

    /** One rating (commentApi/addComment): r = target id, g = score 1-5, tags = fun, excited, ... */
    public static final class Comment {
        public String id, r, pId, createTime;
        public int g;
        public Map<String, Integer> tags = new LinkedHashMap<String, Integer>();
    }

    /** One suggestion (feedbackApi/addFeedback). */
    public static final class Feedback {
        public String id, mobileno, content, createTime;
    }

    /** One request as received: method, host, path and form/query parameters. */
    public static final class Received {
        public final String method, host, path;
        public final Map<String, String> params;

        Received(String method, String host, String path, Map<String, String> params) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + params;
        }
    }

    // ------------------------------------------------------------ content (from the data file)

    /** The whole data file. */
    public final JsonObject data;
    /** The province-level entry ("云南", id 579f1227a88b7a6e2058bd0b), which stands for all cities. */
    public final JsonObject province;
    /** Cities by id, in file order. */
    public final Map<String, JsonObject> cities = new LinkedHashMap<String, JsonObject>();
    /** Every content item by id (views, foods, restaurants by reId, shops, itineraries, ...). */
    final Map<String, JsonObject> byId = new HashMap<String, JsonObject>();
    /** The kind ("views", "foods", ...) of each id in byId. */
    final Map<String, String> kindOf = new HashMap<String, String>();
    /** H5 page paths ("/h5/...") named anywhere in the content, with the item that names them. */
    final Map<String, JsonObject> pages = new HashMap<String, JsonObject>();

    // ------------------------------------------------------------ state of the run

    public final Map<String, User> users = new LinkedHashMap<String, User>(); // by mobile number
    public final Map<String, String> tokens = new LinkedHashMap<String, String>(); // token -> mobileno
    public final List<Collect> collections = new ArrayList<Collect>();
    public final List<Comment> comments = new ArrayList<Comment>();
    /** "wtg:&lt;id&gt;" / "travelNotes:&lt;id&gt;" / "topic:&lt;id&gt;" -> ids of users who praised it. */
    public final Map<String, Set<String>> praises = new HashMap<String, Set<String>>();
    /** food id -> (user id -> 1 want to eat / 2 have eaten). */
    public final Map<String, Map<String, Integer>> eatMarks = new HashMap<String, Map<String, Integer>>();
    public final List<Feedback> feedback = new ArrayList<Feedback>();
    /** A user's own copies of itineraries (myItineraryApi), by id; each has "userId" and "sourceId". */
    public final Map<String, JsonObject> myItineraries = new LinkedHashMap<String, JsonObject>();
    /** Views counted by addCount calls, by item id. */
    public final Map<String, Integer> viewCounts = new HashMap<String, Integer>();
    /** Keywords searched (searchApi/search) and how often; they feed the hot-search list. */
    public final Map<String, Integer> searchCounts = new LinkedHashMap<String, Integer>();
    /** Topics posted (topicApi/topic/add) and their comments. */
    public final List<JsonObject> topics = new ArrayList<JsonObject>();
    public final List<JsonObject> topicComments = new ArrayList<JsonObject>();
    /** VR vendor: download counts by scene (jqid) and the sensor logs posted to vr_runlog. */
    public final Map<String, Integer> vrDownloads = new HashMap<String, Integer>();
    public final List<Map<String, String>> vrRunLogs = new ArrayList<Map<String, String>>();
    /** Every request received, in order. */
    public final List<Received> requests = new ArrayList<Received>();
    /**
     * Api keys ("wtgapi/localviewlist") that a test wants refused: each is answered with
     * {"state":0,"message":&lt;the text&gt;} instead of its data.
     */
    public final Map<String, String> failures = new HashMap<String, String>();
    /** Newest app version offered by softwareApi/updateInfo and its kind: "1" optional, "2" forced. */
    public String latestVersion;
    public String upgradeKind;

    private int serial;

    private Store(JsonObject data) {
        this.data = data;
        this.province = data.getAsJsonObject("province");
        for (JsonElement e : arr("cities")) {
            JsonObject c = e.getAsJsonObject();
            cities.put(c.get("id").getAsString(), c);
        }
        String[] kinds = {"views", "foods", "restaurants", "shops", "itineraries", "audioTours", "vrScenes",
                "music", "banners", "nations", "cultures", "arts", "travelNotes", "shows", "specialRecomms"};
        for (String k : kinds) {
            for (JsonElement e : arr(k)) {
                JsonObject o = e.getAsJsonObject();
                String id = o.has("id") ? o.get("id").getAsString() : o.get("reId").getAsString();
                byId.put(id, o);
                kindOf.put(id, k);
                indexPages(o, o);
            }
        }
        JsonObject sw = data.getAsJsonObject("software");
        latestVersion = sw.get("ver").getAsString();
        upgradeKind = sw.get("isupg").getAsString();
    }

    private void indexPages(JsonObject item, JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                String s = v.getAsString();
                int i = s.indexOf("/h5/");
                if (i >= 0 && !pages.containsKey(s.substring(i))) {
                    pages.put(s.substring(i), item);
                }
            } else if (v.isJsonArray()) {
                for (JsonElement x : v.getAsJsonArray()) {
                    if (x.isJsonObject()) {
                        indexPages(x.getAsJsonObject(), x.getAsJsonObject());
                    }
                }
            }
        }
    }

    static Store load() {
        File f = new File(System.getProperty("stub.data", "stubs/server/backend/data.json"));
        try {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            return new Store(JsonParser.parseString(text).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: cannot read data file " + f.getAbsolutePath()
                    + " (run from the project root or set -Dstub.data)", e);
        }
    }

    /** The items of one list of the data file ("views", "foods", ...). */
    public JsonArray arr(String kind) {
        JsonArray a = data.getAsJsonArray(kind);
        return a == null ? new JsonArray() : a;
    }

    /** A content item by id, or null. */
    public JsonObject item(String id) {
        return id == null ? null : byId.get(id);
    }

    /** A user by mobile number, or null. */
    public synchronized User user(String mobileno) {
        return mobileno == null ? null : users.get(mobileno);
    }

    /** A user by id, or null. */
    public synchronized User userById(String id) {
        if (id == null) {
            return null;
        }
        for (User u : users.values()) {
            if (id.equals(u.id)) {
                return u;
            }
        }
        return null;
    }

    synchronized User ensureUser(String mobileno) {
        User u = users.get(mobileno);
        if (u == null) {
            u = new User();
            u.id = newId("5b0100");
            u.mobileno = mobileno;
            u.registerTime = now();
            u.headImage = "/img/user/default.png";
            users.put(mobileno, u);
        }
        return u;
    }

    private static final Pattern STUB_TOKEN = Pattern.compile("STUBTOKEN-(\\d{5,15})-[A-Za-z0-9_.-]+");

    public synchronized void registerToken(String token, String mobileno) {
        tokens.put(token, mobileno);
    }

    /** The mobile number a token stands for, or null when the token is unknown or malformed. */
    public synchronized String mobileForToken(String token) {
        if (token == null) {
            return null;
        }
        String m = tokens.get(token.trim());
        if (m != null) {
            return m;
        }
        Matcher x = STUB_TOKEN.matcher(token.trim());
        return x.matches() ? x.group(1) : null;
    }

    /** Collections of a user, newest first, optionally of one type. */
    public synchronized List<Collect> collectionsOf(String userId, String type) {
        List<Collect> out = new ArrayList<Collect>();
        for (int i = collections.size() - 1; i >= 0; i--) {
            Collect c = collections.get(i);
            if (c.pId.equals(userId) && (type == null || type.isEmpty() || type.equals(c.type))) {
                out.add(c);
            }
        }
        return out;
    }

    Set<String> praisers(String key) {
        Set<String> s = praises.get(key);
        if (s == null) {
            s = new LinkedHashSet<String>();
            praises.put(key, s);
        }
        return s;
    }

    int counted(String id) {
        Integer n = viewCounts.get(id);
        return n == null ? 0 : n;
    }

    synchronized void log(BackendServer.Request r) {
        requests.add(new Received(r.method, r.host, r.path, r.params));
    }

    /** A fresh 24-hex id with the given 6-hex prefix. */
    synchronized String newId(String prefix) {
        return prefix + String.format("%018x", ++serial);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
