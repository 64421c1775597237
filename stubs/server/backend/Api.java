package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The endpoints ("&lt;module&gt;/&lt;action&gt;" under /api/ or /api/1.0/, any host). Every reply is
 * {"state":1,"message":...} plus the data field the app's code reads, with the field names of its
 * entity classes. Callers hold the store's lock.
 */
final class Api {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final Set<String> INTERNAL = new HashSet<String>(Arrays.asList(
            "cityIds", "viewIds", "foodIds", "shopIds", "restaurantIds", "userId", "sourceId"));

    private Api() {
    }

    static String answer(Store st, String key, BackendServer.Request r) {
        JsonElement out = route(st, key, r);
        return out == null ? null : GSON.toJson(out);
    }

    private static JsonElement route(Store st, String key, BackendServer.Request r) {
        switch (key) {
            // ------------------------------------------------------------ people
            case "peopleapi/check": return login(st, r);
            case "peopleapi/tokenvalidate": return tokenValidate(st, r);
            case "peopleapi/register": return register(st, r);
            case "peopleapi/resetpassword": return resetPassword(st, r);
            case "peopleapi/updatepassword": return updatePassword(st, r);
            case "peopleapi/updateheadimage":
            case "peopleapi/maintain": return maintain(st, r);
            case "peopleapi/checkout": return checkOut(st, r);
            case "peopleapi/addscore": return addScore(st, r);
            case "peopleapi/addcollect": return addCollect(st, r);
            case "peopleapi/deletecollect": return deleteCollect(st, r);
            case "peopleapi/collectlist": return collectList(st, r);
            case "peopleapi/checkcollectstate": return checkCollect(st, r);
            // ------------------------------------------------------------ comments, feedback, praise
            case "commentapi/addcomment": return addComment(st, r);
            case "commentapi/checkcomment": return result(st, hasComment(st, r.get("id"), r.get("pId")));
            case "commentapi/getcomment": return getComment(st, r);
            case "feedbackapi/addfeedback": return addFeedback(st, r);
            case "wtgapi/addpraise": return praise(st, "wtg:", r, 1);
            case "wtgapi/subpraise": return praise(st, "wtg:", r, -1);
            case "wtgapi/checkpraise": return praise(st, "wtg:", r, 0);
            case "travelnotesapi/addpraise": return praise(st, "travelNotes:", r, 1);
            case "travelnotesapi/subpraise": return praise(st, "travelNotes:", r, -1);
            case "travelnotesapi/checkpraise": return praise(st, "travelNotes:", r, 0);
            // ------------------------------------------------------------ food and restaurants
            case "foodapi/foodlist": return foodList(st, r);
            case "foodapi/rolle": return rolle(st, r);
            case "foodapi/fooddetail": return detail(st, "foods", r.get("foodId"), "美食不存在");
            case "foodapi/geteatcount": return eatCount(st, r, false);
            case "foodapi/addeatcount": return eatCount(st, r, true);
            case "wtgapi/restaurantlist": return restaurantPage(st, r);
            case "wtgapi/localrestaurantlist": return localRestaurantList(st, r);
            case "wtgapi/localrestaurantdetail": return detail(st, "restaurants", r.get("restaurantId"), "餐厅不存在");
            // ------------------------------------------------------------ attractions, shops, shows
            case "wtgapi/viewlist": return viewPage(st, r);
            case "wtgapi/localviewlist": return localViewList(st, r);
            case "wtgapi/localviewdetail": return detail(st, "views", r.get("viewId"), "景点不存在");
            case "shopapi/shoplist": return shopList(st, r);
            case "shopapi/shopdetail": return detail(st, "shops", r.get("storeId"), "商铺不存在");
            case "showapi/showlist": return simplePage(st, "shows", r, true);
            // ------------------------------------------------------------ itineraries, notes
            case "itineraryapi/itinerarylist": return itineraryList(st, r);
            case "itineraryapi/addcount": return itineraryCount(st, r);
            case "myitineraryapi/add": return myItineraryAdd(st, r);
            case "myitineraryapi/edit": return myItineraryEdit(st, r);
            case "myitineraryapi/delete": return myItineraryDelete(st, r);
            case "travelnotesapi/travelnoteslist": return simplePage(st, "travelNotes", r, true);
            case "travelnotesapi/addcount": return travelNoteCount(st, r);
            // ------------------------------------------------------------ home, destination, guides
            case "bannersapi/getbanners": return banners(st, r);
            case "destinationapi/destinationdetaillist": return destination(st, r);
            case "recommendapi/getlocalsrecomm": return localsRecomm(st, r);
            case "recommendapi/getrecommend": return reCommend(st, r);
            case "recommentapi/getrecomment": return reComment(st, r);
            case "strategyapi/getcitystrategyinfo": return cityStrategy(st, r);
            case "strategyapi/getviewstrategyinfo": return viewStrategy(st, r);
            case "yunnanexpapi/expresses": return with(ok(), "infoUrl", str(st.data.getAsJsonObject("yunnanExpress"), "infoUrl"));
            // ------------------------------------------------------------ search
            case "searchapi/search": return search(st, r);
            case "searchapi/recommsearch": return recommSearch(st, r);
            case "hotsearchapi/hotsearchlist": return hotSearch(st, r);
            // ------------------------------------------------------------ culture, music, guides, VR
            case "specialtieapi/nations": return simplePage(st, "nations", r, false);
            case "specialtieapi/cultures": return simplePage(st, "cultures", r, false);
            case "specialtieapi/atrs": return simplePage(st, "arts", r, false);
            case "musicapi/list": return music(st, r);
            case "audiotourapi/list": return audioList(st, r);
            case "audiotourapi/gettitlelist": return audioTitleList(st, r);
            case "audiotourapi/getdetail": return audioDetail(st, r);
            case "vrapi/getlist": return vrList(st, r);
            // ------------------------------------------------------------ software, topics, SSO util
            case "softwareapi/updateinfo": return updateInfo(st, r);
            case "client/queryversion": return with(ok(), "apkUrl", "http://wap.cmpassport.com:8080/client/sso.apk");
            default:
                return key.startsWith("topicapi/") ? Topics.answer(st, key.substring(9), r) : null;
        }
    }

    // ================================================================ envelope and JSON helpers

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("state", 1);
        o.addProperty("message", "成功");
        return o;
    }

    static JsonObject fail(int state, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject with(JsonObject o, String name, Object value) {
        if (value == null) {
            o.add(name, JsonNull.INSTANCE);
        } else if (value instanceof JsonElement) {
            o.add(name, (JsonElement) value);
        } else if (value instanceof Number) {
            o.addProperty(name, (Number) value);
        } else if (value instanceof Boolean) {
            o.addProperty(name, (Boolean) value);
        } else {
            o.addProperty(name, value.toString());
        }
        return o;
    }

    /** A string field, "" when absent or not a string/number. */
    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    static double num(JsonObject o, String k) {
        try {
            return Double.parseDouble(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int intOf(String s, int dflt) {
        try {
            return s == null || s.trim().isEmpty() ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || s.equals("null");
    }

    static String name(JsonObject o) {
        return o.has("restName") ? str(o, "restName") : str(o, "name");
    }

    static String idOf(JsonObject o) {
        return o.has("reId") ? str(o, "reId") : str(o, "id");
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    static JsonArray strings(Iterable<String> items) {
        JsonArray a = new JsonArray();
        for (String s : items) {
            a.add(new JsonPrimitive(s));
        }
        return a;
    }

    private static List<String> stringList(JsonObject o, String k) {
        List<String> out = new ArrayList<String>();
        JsonArray a = o.getAsJsonArray(k);
        if (a != null) {
            for (JsonElement e : a) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    /** Sets a public String field of one of the store's records. */
    private static void set(Object target, String field, String value) {
        try {
            target.getClass().getField(field).set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static String topicName(String slug) {
        switch (slug) {
            case "traffic": return "交通";
            case "food": return "美食";
            case "ticket": return "门票与开放时间";
            case "tips": return "游玩贴士";
            default: return "";
        }
    }

    // ================================================================ cities, places, paging

    /** The province entry for its id (or an empty id), a city by id or name, else null. */
    static JsonObject cityOrProvince(Store st, String c) {
        if (empty(c) || c.equals(str(st.province, "id")) || c.equals(str(st.province, "name"))) {
            return st.province;
        }
        JsonObject city = st.cities.get(c);
        if (city == null) {
            for (JsonObject x : st.cities.values()) {
                if (str(x, "name").equals(c)) {
                    city = x;
                }
            }
        }
        return city;
    }

    /** null = every city; a city id; or "" when the value names no known place (nothing matches). */
    private static String cityScope(Store st, String c) {
        JsonObject o = cityOrProvince(st, c);
        return o == null ? "" : o == st.province ? null : str(o, "id");
    }

    private static boolean inCity(JsonObject item, String scope) {
        if (scope == null) {
            return true;
        }
        if (str(item, "cityId").equals(scope)) {
            return true;
        }
        JsonArray ids = item.getAsJsonArray("cityIds");
        return ids != null && ids.contains(new JsonPrimitive(scope));
    }

    private static String cityName(Store st, String id) {
        JsonObject c = st.cities.get(id);
        return c == null ? "" : str(c, "name");
    }

    /** The caller's position, or null when lat/lon are missing or not a real position. */
    private static double[] position(BackendServer.Request r) {
        try {
            double lat = Double.parseDouble(r.get("lat"));
            double lon = Double.parseDouble(r.get("lon"));
            if (Math.abs(lat) < 1e-6 || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                return null;
            }
            return new double[] {lat, lon};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double km(double[] from, JsonObject item) {
        double lat = num(item, "lat");
        double lon = num(item, "lon");
        double dLat = Math.toRadians(lat - from[0]);
        double dLon = Math.toRadians(lon - from[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(from[0]))
                * Math.cos(Math.toRadians(lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 10) / 10.0;
    }

    /** "3km", "1公里以内", ... -> 3.0 / 1.0; 0 when no number. */
    private static double leadingNumber(String s) {
        StringBuilder b = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (Character.isDigit(ch) || (ch == '.' && b.length() > 0)) {
                b.append(ch);
            } else if (b.length() > 0) {
                break;
            }
        }
        try {
            return b.length() == 0 ? 0 : Double.parseDouble(b.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int pageNo(BackendServer.Request r) {
        return Math.max(1, intOf(r.get("p"), 1));
    }

    private static int pageSize(BackendServer.Request r) {
        int l = intOf(r.get("l"), 10);
        return l <= 0 ? 10 : Math.min(l, 200);
    }

    private static <T> List<T> slice(List<T> all, BackendServer.Request r) {
        int from = (pageNo(r) - 1) * pageSize(r);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + pageSize(r)));
    }

    private static boolean last(int total, BackendServer.Request r) {
        return pageNo(r) * pageSize(r) >= total;
    }

    /** The Spring-Data page shape: {content,first,last,number,numberOfElements,size,totalElements,totalPages}. */
    private static JsonObject page(List<JsonObject> all, BackendServer.Request r) {
        List<JsonObject> part = slice(all, r);
        JsonObject o = new JsonObject();
        o.add("content", array(part));
        o.addProperty("first", pageNo(r) == 1);
        o.addProperty("last", last(all.size(), r));
        o.addProperty("number", pageNo(r) - 1);
        o.addProperty("numberOfElements", part.size());
        o.addProperty("size", pageSize(r));
        o.addProperty("totalElements", all.size());
        o.addProperty("totalPages", (all.size() + pageSize(r) - 1) / pageSize(r));
        return o;
    }

    /** Sorts by the "s" parameter: num-desc, grade(-desc), count(-desc), time / 0, distance / 1. */
    private static void sort(List<JsonObject> list, String s, final double[] pos) {
        if (empty(s)) {
            return;
        }
        final String key;
        final int sign;
        String v = s.toLowerCase();
        if (v.startsWith("num")) {
            key = "num";
            sign = -1;
        } else if (v.startsWith("grade") || v.equals("2")) {
            key = "grade";
            sign = -1;
        } else if (v.startsWith("count")) {
            key = "count";
            sign = -1;
        } else if (v.startsWith("time") || v.startsWith("createtime") || v.equals("0")) {
            key = "createTime";
            sign = -1;
        } else if ((v.startsWith("distance") || v.equals("1")) && pos != null) {
            key = null;
            sign = 1;
        } else {
            return;
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (key == null) {
                    return sign * Double.compare(km(pos, a), km(pos, b));
                }
                if (key.equals("createTime")) {
                    return sign * str(a, key).compareTo(str(b, key));
                }
                return sign * Double.compare(num(a, key), num(b, key));
            }
        });
    }

    private static List<JsonObject> items(Store st, String kind) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : st.arr(kind)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Distinct values of a field over some items, in first-seen order (filter pop-up lists). */
    private static JsonArray distinct(List<JsonObject> list, String field) {
        Set<String> s = new LinkedHashSet<String>();
        for (JsonObject o : list) {
            if (!str(o, field).isEmpty()) {
                s.add(str(o, field));
            }
        }
        return strings(s);
    }

    private static JsonArray cityIdsOf(Store st, List<JsonObject> list) {
        Set<String> s = new LinkedHashSet<String>();
        for (String id : st.cities.keySet()) {
            for (JsonObject o : list) {
                if (str(o, "cityId").equals(id)) {
                    s.add(id);
                }
            }
        }
        return strings(s);
    }

    // ================================================================ item shapes

    /** The item as the app reads it: counts, ratings, praise and distance of this run merged in. */
    static JsonObject shape(Store st, String kind, JsonObject src, double[] pos) {
        JsonObject o = src.deepCopy();
        String id = idOf(src);
        switch (kind) {
            case "views":
                rate(st, o, id);
                o.addProperty("shareUrl4BD", str(src, "shareUrl"));
                o.addProperty("viewIntr", str(src, "introduction"));
                o.addProperty("cityName", cityName(st, str(src, "cityId")));
                o.addProperty("count", (int) num(src, "count") + st.counted(id));
                if (pos != null) {
                    o.addProperty("distance", km(pos, src));
                }
                break;
            case "restaurants":
                rate(st, o, id);
                o.addProperty("cityName", cityName(st, str(src, "cityId")));
                o.addProperty("restshareUrl", str(src, "shareUrl"));
                o.addProperty("username", str(src, "userName"));
                o.addProperty("praiseCount", st.praisers("wtg:" + id).size());
                if (pos != null) {
                    o.addProperty("distance", km(pos, src) + "km");
                }
                break;
            case "shops":
                rate(st, o, id);
                o.addProperty("cityName", cityName(st, str(src, "cityId")));
                break;
            case "shows":
                rate(st, o, id);
                break;
            case "foods": {
                StringBuilder label = new StringBuilder();
                for (String l : stringList(src, "labelsList")) {
                    label.append(label.length() == 0 ? "" : ",").append(l);
                }
                o.addProperty("label", label.toString());
                o.addProperty("cityNames", cityName(st, str(src, "cityId")));
                JsonArray rests = new JsonArray();
                for (String rid : stringList(src, "recoRestaurantIdsList")) {
                    JsonObject rest = st.item(rid);
                    if (rest != null) {
                        rests.add(shape(st, "restaurants", rest, pos));
                    }
                }
                o.add("recoRestaurantList", rests);
                int want = 0, had = 0;
                Map<String, Integer> marks = st.eatMarks.get(id);
                if (marks != null) {
                    for (int m : marks.values()) {
                        want += m == 1 ? 1 : 0;
                        had += m == 2 ? 1 : 0;
                    }
                }
                o.addProperty("wantEatCount", (int) num(src, "wantEatCount") + want);
                o.addProperty("hadEatCount", (int) num(src, "hadEatCount") + had);
                break;
            }
            case "itineraries":
                for (String k : INTERNAL) {
                    o.remove(k);
                }
                o.addProperty("count", (int) num(src, "count") + st.counted(id));
                // the detail shows viewCount as the number of the route's attractions
                o.addProperty("viewCount", stringList(src, "viewIds").size());
                break;
            case "travelNotes":
                o.addProperty("count", (int) num(src, "count") + st.counted(id));
                o.addProperty("num", (int) num(src, "num") + st.praisers("travelNotes:" + id).size());
                break;
            default:
                break;
        }
        return o;
    }

    private static List<JsonObject> shapeAll(Store st, String kind, List<JsonObject> src, double[] pos) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : src) {
            out.add(shape(st, kind, o, pos));
        }
        return out;
    }

    /** gradeMap ("0".."5" -> count) with this run's ratings added; grade, userGrade, commentCount from it. */
    private static void rate(Store st, JsonObject o, String id) {
        long[] counts = new long[6];
        JsonObject gm = o.getAsJsonObject("gradeMap");
        if (gm != null) {
            for (int i = 0; i <= 5; i++) {
                counts[i] = gm.has(String.valueOf(i)) ? gm.get(String.valueOf(i)).getAsLong() : 0;
            }
        }
        for (Store.Comment c : st.comments) {
            if (c.r.equals(id)) {
                counts[c.g]++;
            }
        }
        JsonObject map = new JsonObject();
        long total = 0, sum = 0;
        for (int i = 0; i <= 5; i++) {
            map.addProperty(String.valueOf(i), counts[i]);
            total += i > 0 ? counts[i] : 0;
            sum += i * counts[i];
        }
        double grade = total == 0 ? 0 : Math.round(sum * 10.0 / total) / 10.0;
        o.add("gradeMap", map);
        o.addProperty("grade", grade);
        o.addProperty("userGrade", String.valueOf(grade));
        o.addProperty("commentCount", total);
    }

    private static JsonElement detail(Store st, String kind, String id, String missing) {
        JsonObject src = st.item(id);
        if (src == null || !kind.equals(st.kindOf.get(id))) {
            return fail(0, missing);
        }
        JsonObject e = shape(st, kind, src, null);
        if (kind.equals("views")) {
            String city = str(src, "cityId");
            List<JsonObject> near = new ArrayList<JsonObject>();
            for (JsonObject v : items(st, "views")) {
                if (str(v, "cityId").equals(city) && !str(v, "id").equals(id) && near.size() < 3) {
                    near.add(shape(st, "views", v, null));
                }
            }
            e.add("localViewsList", array(near));
            List<JsonObject> foods = new ArrayList<JsonObject>();
            for (JsonObject f : items(st, "foods")) {
                if (str(f, "cityId").equals(city) && foods.size() < 4) {
                    foods.add(shape(st, "foods", f, null));
                }
            }
            e.add("localFoodList", array(foods));
            JsonObject banner = new JsonObject();
            banner.addProperty("id", id);
            banner.addProperty("name", str(src, "name"));
            banner.addProperty("titleImage", str(src, "viewImage"));
            banner.addProperty("detailUrl", str(src, "shareUrl"));
            banner.addProperty("openStyle", 0);
            banner.addProperty("num", 1);
            e.add("localBanners", banner);
            JsonObject data = new JsonObject();
            data.addProperty("number", str(src, "ranking"));
            data.addProperty("city", cityName(st, city));
            data.addProperty("province", str(st.province, "name"));
            data.addProperty("playTime", str(src, "resume"));
            data.addProperty("visitorSum", String.valueOf(e.get("count").getAsInt()));
            data.addProperty("trafficIndex", String.valueOf(Math.min(5, 1 + (int) num(src, "num") / 200)));
            data.addProperty("detailUrl", "/h5/strategy/view/" + id + "/tips.html");
            e.add("viewData", data);
        }
        return with(ok(), "entity", e);
    }

    // ================================================================ people

    /**
     * Reads a value the app sent TripleDES+Base64 encrypted: through the app's own
     * com.telsadex.hexinlvxing.utils.TripleDES when it is on the class path (the same key, whatever
     * it is), else DESede/ECB/PKCS5Padding with the key in -Dstub.tripledes.key, else as plain text.
     */
    static String decrypt(String v) {
        if (empty(v)) {
            return v;
        }
        try {
            ClassLoader cl = Api.class.getClassLoader();
            Class<?> c = Class.forName("com.telsadex.hexinlvxing.utils.TripleDES", true, cl);
            Method m = c.getMethod("decryptAndBase64", String.class);
            Object plain = m.invoke(null, v);
            if (plain != null && !plain.toString().isEmpty()) {
                return plain.toString();
            }
        } catch (Throwable ignored) {
            // not on the class path, or not decryptable: try the next way
        }
        String key = System.getProperty("stub.tripledes.key");
        if (key != null) {
            try {
                Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24), "DESede"));
                return new String(c.doFinal(Base64.getMimeDecoder().decode(v)), StandardCharsets.UTF_8);
            } catch (Exception ignored) {
                // fall back to plain text
            }
        }
        return v;
    }

    private static JsonElement people(Store.User u) {
        return with(ok(), "people", u.toJson());
    }

    private static JsonElement login(Store st, BackendServer.Request r) {
        Store.User u = st.user(decrypt(r.get("mobileno")));
        if (u == null) {
            return fail(111, "用户未注册");
        }
        String pw = r.get("password");
        if (u.password == null || !(u.password.equals(pw) || u.password.equals(decrypt(pw)))) {
            return fail(110, "密码错误");
        }
        u.loginState = 1;
        u.lastLoginTime = Store.now();
        return people(u);
    }

    private static JsonElement tokenValidate(Store st, BackendServer.Request r) {
        String mobile = st.mobileForToken(r.get("token"));
        if (mobile == null) {
            return fail(0, "token无效");
        }
        Store.User u = st.ensureUser(mobile);
        u.loginState = 1;
        u.lastLoginTime = Store.now();
        return people(u);
    }

    private static JsonElement register(Store st, BackendServer.Request r) {
        String mobile = decrypt(r.get("mobileno"));
        String pw = decrypt(r.get("password"));
        if (empty(mobile) || empty(pw)) {
            return fail(0, "手机号和密码不能为空");
        }
        Store.User u = st.user(mobile);
        if (u != null && u.password != null) {
            return fail(0, "该手机号已注册");
        }
        u = st.ensureUser(mobile);
        u.password = pw;
        return people(u);
    }

    private static JsonElement resetPassword(Store st, BackendServer.Request r) {
        String token = r.get("token");
        if (!empty(token) && st.mobileForToken(token) == null) {
            return fail(0, "token无效");
        }
        String mobile = decrypt(r.get("mobileno"));
        String pw = decrypt(r.get("newPassword"));
        Store.User u = st.user(mobile);
        if (u == null) {
            return fail(111, "用户未注册");
        }
        if (empty(pw)) {
            return fail(112, "密码输入错误");
        }
        u.password = pw;
        return people(u);
    }

    private static JsonElement updatePassword(Store st, BackendServer.Request r) {
        Store.User u = st.userById(r.get("id"));
        if (u == null) {
            return fail(111, "用户未注册");
        }
        String old = r.get("oldPassword");
        if (u.password != null && !u.password.equals(old) && !u.password.equals(decrypt(old))) {
            return fail(112, "原密码错误");
        }
        String pw = decrypt(r.get("newPassword"));
        if (empty(pw)) {
            return fail(112, "密码输入错误");
        }
        u.password = pw;
        return people(u);
    }

    private static JsonElement maintain(Store st, BackendServer.Request r) {
        Store.User u = st.userById(r.get("id"));
        if (u == null) {
            return fail(0, "用户不存在");
        }
        Map<String, String> p = r.params;
        for (String f : new String[] {"nickname", "signature", "birthday", "gender", "address"}) {
            if (p.containsKey(f)) {
                set(u, f, p.get(f));
            }
        }
        if (p.containsKey("headImage")) {
            String h = p.get("headImage");
            // a path is kept; uploaded image data is replaced by a served placeholder path
            u.headImage = h.startsWith("/") || h.startsWith("http") ? h : "/img/user/" + u.id + "-" + h.length() + ".png";
        }
        return people(u);
    }

    private static JsonElement checkOut(Store st, BackendServer.Request r) {
        Store.User u = st.userById(r.get("id"));
        if (u == null) {
            return fail(0, "用户不存在");
        }
        u.loginState = 0;
        return people(u);
    }

    private static JsonElement addScore(Store st, BackendServer.Request r) {
        Store.User u = st.userById(r.get("id"));
        if (u == null) {
            return fail(0, "用户不存在");
        }
        if (u.signTime != null && u.signTime.startsWith(Store.today())) {
            return fail(114, "今天已签到");
        }
        u.score += intOf(r.get("score"), 10);
        u.signTime = Store.now();
        u.signState = 1;
        return people(u);
    }

    private static Store.Collect findCollect(Store st, String pId, String tId) {
        for (Store.Collect c : st.collections) {
            if (c.pId.equals(pId) && c.tId.equals(tId)) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject result(Store st, boolean value) {
        return with(ok(), "result", value);
    }

    private static JsonElement addCollect(Store st, BackendServer.Request r) {
        String pId = r.get("pId");
        String tId = r.get("tId");
        if (empty(pId) || st.userById(pId) == null) {
            return fail(0, "请先登录");
        }
        if (empty(tId)) {
            return fail(0, "收藏对象为空");
        }
        if (findCollect(st, pId, tId) != null) {
            return fail(113, "已收藏");
        }
        Store.Collect c = new Store.Collect();
        c.pId = pId;
        c.tId = tId;
        for (String f : new String[] {"type", "name", "description", "plateName", "image", "url"}) {
            set(c, f, r.get(f));
        }
        c.collectionDate = Store.now();
        st.collections.add(c);
        return with(result(st, true), "praiseCount", 0);
    }

    private static JsonElement deleteCollect(Store st, BackendServer.Request r) {
        Store.Collect c = findCollect(st, r.get("pId") == null ? "" : r.get("pId"), r.get("tId") == null ? "" : r.get("tId"));
        if (c == null) {
            return fail(0, "未收藏");
        }
        st.collections.remove(c);
        return result(st, false);
    }

    private static JsonElement checkCollect(Store st, BackendServer.Request r) {
        String pId = r.get("pId");
        String tId = r.get("tId");
        return result(st, !empty(pId) && !empty(tId) && findCollect(st, pId, tId) != null);
    }

    private static JsonElement collectList(Store st, BackendServer.Request r) {
        String pId = r.get("pId");
        if (empty(pId) || st.userById(pId) == null) {
            return fail(0, "请先登录");
        }
        JsonArray list = new JsonArray();
        for (Store.Collect c : st.collectionsOf(pId, r.get("type"))) {
            JsonObject o = GSON.toJsonTree(c).getAsJsonObject();
            o.remove("pId");
            JsonObject item = st.item(c.tId);
            JsonObject entity = item != null ? shape(st, st.kindOf.get(c.tId), item, null) : new JsonObject();
            if (item == null) {
                entity.addProperty("id", c.tId);
                entity.addProperty("name", c.name);
            }
            o.add("entity", entity);
            list.add(o);
        }
        return with(ok(), "collect", list);
    }

    // ================================================================ comments, praise, eat counts, feedback

    private static boolean hasComment(Store st, String id, String pId) {
        for (Store.Comment c : st.comments) {
            if (c.r.equals(id) && c.pId.equals(pId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonElement addComment(Store st, BackendServer.Request r) {
        String target = r.get("r");
        String pId = r.get("pId");
        if (empty(pId) || st.userById(pId) == null) {
            return fail(0, "请先登录");
        }
        if (empty(target)) {
            return fail(0, "评价对象为空");
        }
        if (hasComment(st, target, pId)) {
            return fail(0, "您已评价过");
        }
        Store.Comment c = new Store.Comment();
        c.id = st.newId("5b0200");
        c.r = target;
        c.pId = pId;
        c.g = Math.max(1, Math.min(5, intOf(r.get("g"), 5)));
        for (String tag : new String[] {"fun", "excited", "stange", "fresh", "antique", "notFun"}) {
            c.tags.put(tag, intOf(r.get(tag), 0));
        }
        c.createTime = Store.now();
        st.comments.add(c);
        return result(st, true);
    }

    private static JsonElement getComment(Store st, BackendServer.Request r) {
        String id = r.get("id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        JsonObject item = st.item(id);
        if (item != null && item.has("gradeMap")) {
            JsonObject shaped = shape(st, st.kindOf.get(id), item, null);
            o.add("grade", shaped.get("grade"));
            o.add("gradeMap", shaped.get("gradeMap"));
            o.add("commentCount", shaped.get("commentCount"));
        }
        JsonObject impressions = new JsonObject();
        JsonArray list = new JsonArray();
        for (Store.Comment c : st.comments) {
            if (c.r.equals(id)) {
                for (Map.Entry<String, Integer> t : c.tags.entrySet()) {
                    int before = impressions.has(t.getKey()) ? impressions.get(t.getKey()).getAsInt() : 0;
                    impressions.addProperty(t.getKey(), before + t.getValue());
                }
                JsonObject one = new JsonObject();
                Store.User u = st.userById(c.pId);
                one.addProperty("pId", c.pId);
                one.addProperty("nickname", u == null ? "" : u.nickname);
                one.addProperty("g", c.g);
                one.addProperty("createTime", c.createTime);
                list.add(one);
            }
        }
        o.add("impressionMap", impressions);
        o.add("comments", list);
        return with(ok(), "comment", o);
    }

    /** dir 1 add, -1 take back, 0 check; states 100 already praised / 101 not praised. */
    private static JsonElement praise(Store st, String prefix, BackendServer.Request r, int dir) {
        String id = r.get("id");
        String pId = r.get("pId");
        if (empty(id)) {
            return fail(0, "对象为空");
        }
        Set<String> who = st.praisers(prefix + id);
        if (dir != 0 && (empty(pId) || st.userById(pId) == null)) {
            return fail(0, "请先登录");
        }
        if (dir > 0 && !who.add(pId)) {
            return fail(100, "已赞");
        }
        if (dir < 0 && !who.remove(pId)) {
            return fail(101, "未赞");
        }
        return with(result(st, pId != null && who.contains(pId)), "praiseCount", who.size());
    }

    private static JsonElement eatCount(Store st, BackendServer.Request r, boolean change) {
        String id = r.get("id");
        String pId = r.get("pId");
        JsonObject food = st.item(id);
        if (food == null || !"foods".equals(st.kindOf.get(id))) {
            return fail(0, "美食不存在");
        }
        Map<String, Integer> marks = st.eatMarks.get(id);
        if (marks == null) {
            marks = new LinkedHashMap<String, Integer>();
            st.eatMarks.put(id, marks);
        }
        if (change) {
            if (empty(pId) || st.userById(pId) == null) {
                return fail(0, "请先登录");
            }
            int t = intOf(r.get("t"), 0);
            if (t != 1 && t != 2) {
                return fail(0, "t 只能是 1 或 2");
            }
            Integer now = marks.get(pId);
            if (now != null && now == t) {
                marks.remove(pId); // a second tap takes the mark back
            } else {
                marks.put(pId, t);
            }
        }
        JsonObject shaped = shape(st, "foods", food, null);
        JsonObject o = ok();
        o.add("wantEatCount", shaped.get("wantEatCount"));
        o.add("hadEatCount", shaped.get("hadEatCount"));
        Integer mine = pId == null ? null : marks.get(pId);
        o.addProperty("state4WantHad", mine == null ? "0" : String.valueOf(mine));
        return o;
    }

    private static JsonElement addFeedback(Store st, BackendServer.Request r) {
        if (empty(r.get("content"))) {
            return fail(0, "内容不能为空");
        }
        Store.Feedback f = new Store.Feedback();
        f.id = st.newId("5b0300");
        f.mobileno = r.get("mobileno");
        f.content = r.get("content");
        f.createTime = Store.now();
        st.feedback.add(f);
        JsonObject e = GSON.toJsonTree(f).getAsJsonObject();
        return with(ok(), "entity", e);
    }

    // ================================================================ lists

    /** Items of a kind in the "c"/"city"/"area" scope, shaped, filtered by keyword fields equal to params. */
    private static List<JsonObject> scoped(Store st, String kind, BackendServer.Request r, String cityParam, double[] pos) {
        String scope = cityScope(st, r.get(cityParam));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : items(st, kind)) {
            if (inCity(o, scope)) {
                out.add(shape(st, kind, o, pos));
            }
        }
        return out;
    }

    /** Keeps items whose field equals the parameter (when it is given). */
    private static List<JsonObject> equal(List<JsonObject> list, String field, String value) {
        if (empty(value)) {
            return list;
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : list) {
            if (str(o, field).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Keeps items of a route (the itinerary's viewIds/foodIds/shopIds) when routeId is given. */
    private static List<JsonObject> onRoute(Store st, List<JsonObject> list, String routeId, String idsField) {
        if (empty(routeId)) {
            return list;
        }
        JsonObject route = itinerary(st, routeId);
        Set<String> ids = new HashSet<String>(route == null ? new ArrayList<String>() : stringList(route, idsField));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : list) {
            if (ids.contains(idOf(o))) {
                out.add(o);
            }
        }
        return out;
    }

    private static List<JsonObject> within(List<JsonObject> list, String distance, double[] pos) {
        double max = empty(distance) ? 0 : leadingNumber(distance);
        if (max <= 0 || pos == null) {
            return list;
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : list) {
            if (km(pos, o) <= max) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonElement simplePage(Store st, String kind, BackendServer.Request r, boolean byCity) {
        List<JsonObject> list = byCity ? scoped(st, kind, r, "c", position(r)) : shapeAll(st, kind, items(st, kind), null);
        sort(list, r.get("s"), position(r));
        return with(ok(), "entities", page(list, r));
    }

    private static JsonElement viewPage(Store st, BackendServer.Request r) {
        List<JsonObject> list = scoped(st, "views", r, "c", position(r));
        sort(list, r.get("s"), position(r));
        return with(ok(), "entities", page(list, r));
    }

    private static JsonElement localViewList(Store st, BackendServer.Request r) {
        double[] pos = position(r);
        List<JsonObject> all = shapeAll(st, "views", items(st, "views"), pos);
        List<JsonObject> list = scoped(st, "views", r, "c", pos);
        list = equal(list, "level", r.get("level"));
        if (!empty(r.get("grade"))) {
            double min = leadingNumber(r.get("grade"));
            List<JsonObject> keep = new ArrayList<JsonObject>();
            for (JsonObject o : list) {
                if (num(o, "grade") >= min) {
                    keep.add(o);
                }
            }
            list = keep;
        }
        list = within(onRoute(st, list, r.get("routeId"), "viewIds"), r.get("distance"), pos);
        sort(list, r.get("s"), pos);
        JsonObject o = ok();
        o.add("entities", array(slice(list, r)));
        o.add("distanceParams", st.data.getAsJsonObject("filters").get("distanceParams"));
        List<String> levels = new ArrayList<String>();
        for (JsonElement e : distinct(all, "level")) {
            levels.add(e.getAsString());
        }
        Collections.sort(levels, Collections.reverseOrder());
        o.add("levelParams", strings(levels));
        o.add("gradeType", st.data.getAsJsonObject("filters").get("gradeType"));
        o.add("areaParams", cityIdsOf(st, all));
        o.addProperty("last", last(list.size(), r));
        return o;
    }

    private static JsonElement restaurantPage(Store st, BackendServer.Request r) {
        List<JsonObject> list = scoped(st, "restaurants", r, "c", position(r));
        list = equal(list, "isRecommend", r.get("isRecommend"));
        sort(list, r.get("s"), position(r));
        return with(ok(), "entities", page(list, r));
    }

    private static JsonElement localRestaurantList(Store st, BackendServer.Request r) {
        double[] pos = position(r);
        List<JsonObject> inCity = scoped(st, "restaurants", r, "c", pos);
        List<JsonObject> list = equal(equal(equal(inCity, "recomm", r.get("recomm")), "type", r.get("type")),
                "feature", r.get("feature"));
        list = within(list, r.get("distance"), pos);
        sort(list, r.get("s"), pos);
        JsonObject o = ok();
        o.add("entities", array(slice(list, r)));
        o.add("typeParams", distinct(inCity, "type"));
        o.add("recommParams", distinct(inCity, "recomm"));
        o.add("distanceParams", st.data.getAsJsonObject("filters").get("distanceParams"));
        o.add("featureParams", distinct(inCity, "feature"));
        o.addProperty("last", last(list.size(), r));
        return o;
    }

    /**
     * foodApi/foodList has two reply shapes: the current lists (filters recomm/type/taste/routeId, or
     * the www.travelhub.example host the current code uses) get {entities:[...],recommParams,typeParams,
     * tasteParams,last}; the older callers (FoodAction.FoodList, gen 1) get entities as a page.
     */
    private static JsonElement foodList(Store st, BackendServer.Request r) {
        double[] pos = position(r);
        List<JsonObject> inCity = scoped(st, "foods", r, "c", pos);
        boolean current = r.params.containsKey("recomm") || r.params.containsKey("type") || r.params.containsKey("taste")
                || r.params.containsKey("routeId") || r.host.startsWith("www.travelhub.");
        List<JsonObject> list = equal(equal(equal(inCity, "recomm", r.get("recomm")), "type", r.get("type")),
                "taste", r.get("taste"));
        list = onRoute(st, list, r.get("routeId"), "foodIds");
        sort(list, r.get("s"), pos);
        if (!current) {
            return with(ok(), "entities", page(list, r));
        }
        JsonObject o = ok();
        o.add("entities", array(slice(list, r)));
        o.add("recommParams", distinct(inCity, "recomm"));
        o.add("typeParams", distinct(inCity, "type"));
        o.add("tasteParams", distinct(inCity, "taste"));
        o.addProperty("last", last(list.size(), r));
        return o;
    }

    private static JsonElement rolle(Store st, BackendServer.Request r) {
        List<JsonObject> list = equal(scoped(st, "foods", r, "c", null), "isRolle", "1");
        return with(ok(), "entities", page(list, r));
    }

    private static JsonElement shopList(Store st, BackendServer.Request r) {
        List<JsonObject> all = shapeAll(st, "shops", items(st, "shops"), null);
        List<JsonObject> list = equal(scoped(st, "shops", r, "city", null), "type", r.get("type"));
        list = onRoute(st, list, r.get("routeId"), "shopIds");
        JsonObject o = ok();
        o.add("entities", array(slice(list, r)));
        o.add("typeParams", distinct(all, "type"));
        o.add("areaParams", cityIdsOf(st, all));
        o.addProperty("last", last(list.size(), r));
        return o;
    }

    // ================================================================ itineraries

    /** A published itinerary or a user's copy, by id (raw, with its internal id lists). */
    private static JsonObject itinerary(Store st, String id) {
        if (empty(id)) {
            return null;
        }
        JsonObject mine = st.myItineraries.get(id);
        if (mine != null) {
            return mine;
        }
        return "itineraries".equals(st.kindOf.get(id)) ? st.item(id) : null;
    }

    private static JsonElement itineraryList(Store st, BackendServer.Request r) {
        int nt = intOf(r.get("nt"), 1);
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (nt == 3 || !empty(r.get("userId"))) {
            String user = r.get("userId");
            if (empty(user) || st.userById(user) == null) {
                return fail(0, "请先登录");
            }
            List<JsonObject> mine = new ArrayList<JsonObject>(st.myItineraries.values());
            Collections.reverse(mine);
            for (JsonObject o : mine) {
                if (str(o, "userId").equals(user)) {
                    list.add(shape(st, "itineraries", o, null));
                }
            }
        } else if (!empty(r.get("routeId")) || !empty(r.get("id"))) {
            JsonObject o = itinerary(st, empty(r.get("routeId")) ? r.get("id") : r.get("routeId"));
            if (o == null) {
                return fail(0, "行程不存在");
            }
            list.add(shape(st, "itineraries", o, null));
        } else {
            String scope = cityScope(st, r.get("c"));
            String view = r.get("viewId");
            for (JsonObject o : items(st, "itineraries")) {
                if (inCity(o, scope) && (empty(view) || stringList(o, "viewIds").contains(view))) {
                    list.add(shape(st, "itineraries", o, null));
                }
            }
            sort(list, r.get("s"), null);
        }
        JsonObject o = ok();
        o.add("entities", array(slice(list, r)));
        o.addProperty("last", last(list.size(), r));
        return o;
    }

    private static JsonElement itineraryCount(Store st, BackendServer.Request r) {
        String id = r.get("id");
        JsonObject o = itinerary(st, id);
        if (o == null) {
            return fail(0, "行程不存在");
        }
        st.viewCounts.put(id, st.counted(id) + 1);
        return with(ok(), "itineraryTravelNotes", shape(st, "itineraries", o, null));
    }

    private static JsonElement travelNoteCount(Store st, BackendServer.Request r) {
        String id = r.get("id");
        JsonObject o = st.item(id);
        if (o == null || !"travelNotes".equals(st.kindOf.get(id))) {
            return fail(0, "游记不存在");
        }
        st.viewCounts.put(id, st.counted(id) + 1);
        return with(ok(), "travelNotes", shape(st, "travelNotes", o, null));
    }

    private static JsonElement myItineraryAdd(Store st, BackendServer.Request r) {
        String user = r.get("userId");
        String source = r.get("itineraryId");
        if (empty(user) || st.userById(user) == null) {
            return fail(0, "请先登录");
        }
        JsonObject src = itinerary(st, source);
        if (src == null) {
            return fail(0, "行程不存在");
        }
        String origin = src.has("sourceId") ? str(src, "sourceId") : source;
        for (JsonObject o : st.myItineraries.values()) {
            if (str(o, "userId").equals(user) && str(o, "sourceId").equals(origin)) {
                return fail(0, "该行程已在我的行程中");
            }
        }
        JsonObject copy = src.deepCopy();
        String id = st.newId("5b0500");
        copy.addProperty("id", id);
        copy.addProperty("userId", user);
        copy.addProperty("sourceId", origin);
        copy.addProperty("customName", str(src, "name"));
        copy.addProperty("customTripDate", "");
        copy.addProperty("tripDate", "");
        copy.addProperty("count", 0);
        st.myItineraries.put(id, copy);
        return with(ok(), "entity", shape(st, "itineraries", copy, null));
    }

    private static JsonElement myItineraryEdit(Store st, BackendServer.Request r) {
        JsonObject o = st.myItineraries.get(r.get("myItineraryId"));
        if (o == null) {
            return fail(0, "行程不存在");
        }
        if (!empty(r.get("itineraryName"))) {
            o.addProperty("name", r.get("itineraryName"));
            o.addProperty("customName", r.get("itineraryName"));
        }
        if (!empty(r.get("itineraryTime"))) {
            o.addProperty("tripDate", r.get("itineraryTime"));
            o.addProperty("customTripDate", r.get("itineraryTime"));
        }
        return with(ok(), "entity", shape(st, "itineraries", o, null));
    }

    private static JsonElement myItineraryDelete(Store st, BackendServer.Request r) {
        return st.myItineraries.remove(r.get("myItineraryId") == null ? "" : r.get("myItineraryId")) == null
                ? fail(0, "行程不存在") : ok();
    }

    // ================================================================ home, destination, recommendations

    private static JsonElement banners(Store st, BackendServer.Request r) {
        String city = r.get("cityId");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject b : items(st, "banners")) {
            if (!b.has("cityId") || str(b, "cityId").equals(city)) {
                list.add(b.deepCopy());
            }
        }
        JsonObject o = ok();
        o.addProperty("last", true);
        o.add("localBannersList", array(list));
        JsonObject splash = st.data.getAsJsonObject("splash");
        o.add("splashUpdateTime", splash.get("splashUpdateTime"));
        o.add("splashImageUrl", splash.get("splashImageUrl"));
        return o;
    }

    private static List<JsonObject> top(List<JsonObject> list, final String field, int n) {
        List<JsonObject> copy = new ArrayList<JsonObject>(list);
        if (field != null) {
            Collections.sort(copy, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(num(b, field), num(a, field));
                }
            });
        }
        return copy.size() > n ? copy.subList(0, n) : copy;
    }

    private static JsonElement destination(Store st, BackendServer.Request r) {
        JsonObject c = cityOrProvince(st, r.get("city"));
        if (c == null) {
            return fail(0, "城市不存在");
        }
        BackendServer.Request scope = new BackendServer.Request(r.method, r.host, r.path,
                Collections.singletonMap("c", c == st.province ? "" : str(c, "id")));
        List<JsonObject> views = scoped(st, "views", scope, "c", null);
        List<JsonObject> foods = scoped(st, "foods", scope, "c", null);
        List<JsonObject> shops = scoped(st, "shops", scope, "c", null);
        JsonObject o = ok();
        for (String k : new String[] {"cityImage", "temperature", "todayWeather", "tomorrowWeather", "imageList"}) {
            o.add(k, c.get(k));
        }
        o.addProperty("cityName", str(c, "name"));
        o.add("goViewsList", array(top(views, "grade", 4)));
        // "Must eat" foods are those with a restaurant to eat them at: the app reads the first one's position.
        List<JsonObject> served = new ArrayList<JsonObject>();
        for (JsonObject f : foods) {
            if (f.getAsJsonArray("recoRestaurantList").size() > 0) {
                served.add(f);
            }
        }
        o.add("eatFoodList", array(top(served, "wantEatCount", 4)));
        o.add("travelnotesList", array(top(scoped(st, "itineraries", scope, "c", null), "count", 3)));
        JsonArray where = new JsonArray();
        for (JsonObject v : top(views, "num", 4)) {
            JsonObject w = new JsonObject();
            w.addProperty("name", str(v, "name"));
            w.addProperty("introduce", str(v, "introduction"));
            w.addProperty("logo", str(v, "viewLogo"));
            w.addProperty("detailUrl", str(v, "shareUrl"));
            where.add(w);
        }
        o.add("viewsList", where);
        JsonArray miss = new JsonArray();
        String[][] picks = {{"1", "views", "viewLogo"}, {"2", "foods", "titleImage"}, {"3", "shops", "viewLogo"}};
        List<List<JsonObject>> lists = Arrays.asList(top(views, "grade", 1), top(foods, "wantEatCount", 1), top(shops, "grade", 1));
        for (int i = 0; i < picks.length; i++) {
            for (JsonObject x : lists.get(i)) {
                JsonObject m = new JsonObject();
                m.addProperty("name", name(x));
                m.addProperty("logo", str(x, picks[i][2]));
                m.addProperty("type", picks[i][0]);
                m.addProperty("detailUrl", str(x, "shareUrl"));
                m.addProperty("titleId", idOf(x));
                miss.add(m);
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("name", str(c, "name") + "印象");
        page.addProperty("logo", str(c, "cityImage"));
        page.addProperty("type", "4");
        page.addProperty("detailUrl", "/h5/city/" + str(c, "id") + ".html");
        page.addProperty("titleId", str(c, "id"));
        miss.add(page);
        o.add("dnMissList", miss);
        List<JsonObject> rolle = equal(foods, "isRolle", "1");
        o.add("foodList", array(top(rolle.isEmpty() ? foods : rolle, null, 5)));
        List<String> names = new ArrayList<String>();
        for (JsonObject x : st.cities.values()) {
            names.add(str(x, "name"));
        }
        o.add("cityParams", strings(names));
        return o;
    }

    private static JsonElement localsRecomm(Store st, BackendServer.Request r) {
        double[] pos = position(r);
        JsonObject o = (JsonObject) banners(st, new BackendServer.Request(r.method, r.host, r.path,
                Collections.singletonMap("cityId", r.get("city"))));
        o.add("specialRecommsList", array(scoped(st, "specialRecomms", r, "city", null)));
        o.add("localViewsList", array(top(scoped(st, "views", r, "city", pos), "num", 6)));
        o.add("localRestaurantsList", array(top(scoped(st, "restaurants", r, "city", pos), "num", 6)));
        o.add("localShowsList", array(top(scoped(st, "shows", r, "city", pos), "num", 6)));
        o.add("localTravelnotesList", array(top(scoped(st, "travelNotes", r, "city", pos), "count", 6)));
        return o;
    }

    private static JsonElement reCommend(Store st, BackendServer.Request r) {
        return with(ok(), "specialrecommList", array(scoped(st, "specialRecomms", r, "city", null)));
    }

    private static JsonElement reComment(Store st, BackendServer.Request r) {
        JsonObject o = ok();
        o.add("foodList", array(Collections.singletonList(page(scoped(st, "foods", r, "c", null), r))));
        o.add("restaurantList", array(Collections.singletonList(page(scoped(st, "restaurants", r, "c", null), r))));
        o.add("viewList", array(Collections.singletonList(page(scoped(st, "views", r, "c", null), r))));
        o.addProperty("complaintPhone", "12315");
        return o;
    }

    private static JsonObject strategy(String name, String type, String url, JsonArray two) {
        JsonObject o = new JsonObject();
        o.addProperty("oneLevelname", name);
        o.addProperty("type", type);
        o.addProperty("oneLevelUrl", url);
        o.add("twoEntities", two);
        return o;
    }

    private static JsonObject two(String name, String type, String url, String id) {
        JsonObject o = new JsonObject();
        o.addProperty("twoLevelname", name);
        o.addProperty("type", type);
        o.addProperty("twoLevelUrl", url);
        o.addProperty("oneStrateyId", id);
        return o;
    }

    /** City guide: pages to read before going (type 1), the city's routes (type 3 -> itinerary list, its entries type 2), its attractions. */
    private static JsonElement cityStrategy(Store st, BackendServer.Request r) {
        JsonObject c = cityOrProvince(st, r.get("area"));
        if (c == null) {
            return fail(0, "城市不存在");
        }
        String id = str(c, "id");
        String base = "/h5/strategy/city/" + id;
        JsonArray pages = new JsonArray();
        for (String t : new String[] {"traffic", "food", "tips"}) {
            pages.add(two(topicName(t), "1", base + "/" + t + ".html", id));
        }
        JsonArray routes = new JsonArray();
        JsonArray views = new JsonArray();
        String scope = c == st.province ? null : id;
        for (JsonObject it : items(st, "itineraries")) {
            if (inCity(it, scope)) {
                routes.add(two(str(it, "name"), "2", str(it, "detailUrl"), str(it, "id")));
            }
        }
        for (JsonObject v : items(st, "views")) {
            if (inCity(v, scope) && views.size() < 6) {
                views.add(two(str(v, "name"), "1", str(v, "shareUrl"), str(v, "id")));
            }
        }
        routes.add(two("全部行程", "3", "", id));
        // Section names are the app's own keys (it shows only those); it puts the city name before them.
        JsonArray one = new JsonArray();
        one.add(strategy("行前须知", "1", base + ".html", pages));
        one.add(strategy("行程推荐", "3", "", routes));
        one.add(strategy("景点", "1", base + "/tips.html", views));
        return with(ok(), "oneEntities", one);
    }

    private static JsonElement viewStrategy(Store st, BackendServer.Request r) {
        String id = r.get("viewId");
        JsonObject v = st.item(id);
        if (v == null || !"views".equals(st.kindOf.get(id))) {
            return fail(0, "景点不存在");
        }
        String base = "/h5/strategy/view/" + id;
        JsonArray pages = new JsonArray();
        for (String t : new String[] {"ticket", "traffic", "tips"}) {
            pages.add(two(topicName(t), "1", base + "/" + t + ".html", id));
        }
        JsonArray routes = new JsonArray();
        for (JsonObject it : items(st, "itineraries")) {
            if (stringList(it, "viewIds").contains(id)) {
                routes.add(two(str(it, "name"), "2", str(it, "detailUrl"), str(it, "id")));
            }
        }
        routes.add(two("全部路线", "3", "", id));
        JsonArray one = new JsonArray();
        one.add(strategy("概况", "1", str(v, "shareUrl"), pages));
        one.add(strategy("行程推荐", "3", "", routes));
        return with(ok(), "oneEntities", one);
    }

    // ================================================================ search

    private static boolean matches(JsonObject o, String k) {
        if (name(o).contains(k)) {
            return true;
        }
        JsonArray labels = o.getAsJsonArray("labelsList");
        return labels != null && labels.contains(new JsonPrimitive(k));
    }

    private static JsonObject objectInfo(String cityId, String cityName, String viewId, String viewName, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("cityId", cityId);
        o.addProperty("cityName", cityName);
        o.addProperty("viewId", viewId);
        o.addProperty("viewName", viewName);
        o.addProperty("type", type);
        return o;
    }

    /** Search over names (and food labels); only kinds with hits appear, as the app tests for the key. */
    private static JsonElement search(Store st, BackendServer.Request r) {
        String k = r.get("k");
        if (empty(k)) {
            return fail(0, "请输入关键字");
        }
        Integer n = st.searchCounts.get(k);
        st.searchCounts.put(k, n == null ? 1 : n + 1);
        JsonObject o = ok();
        JsonArray dest = new JsonArray();
        JsonArray strategy = new JsonArray();
        for (JsonObject c : st.cities.values()) {
            if (str(c, "name").contains(k) || k.contains(str(c, "name"))) {
                dest.add(objectInfo(str(c, "id"), str(c, "name"), "", "", "1"));
                strategy.add(objectInfo(str(c, "id"), str(c, "name"), "", "", "1"));
            }
        }
        for (JsonObject v : items(st, "views")) {
            if (matches(v, k)) {
                strategy.add(objectInfo(str(v, "cityId"), cityName(st, str(v, "cityId")), str(v, "id"), str(v, "name"), "2"));
            }
        }
        if (dest.size() > 0) {
            o.add("destinationList", dest);
        }
        if (strategy.size() > 0) {
            o.add("strategyList", strategy);
        }
        String[][] kinds = {{"foods", "foodList"}, {"restaurants", "restaurantList"}, {"views", "viewList"},
                {"arts", "artList"}, {"cultures", "cultureList"}, {"nations", "nationList"}, {"shows", "showList"}};
        for (String[] kind : kinds) {
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject x : items(st, kind[0])) {
                if (matches(x, k)) {
                    hits.add(shape(st, kind[0], x, position(r)));
                }
            }
            if (!hits.isEmpty()) {
                o.add(kind[1], page(hits, r));
            }
        }
        List<JsonObject> notes = new ArrayList<JsonObject>();
        for (JsonObject it : items(st, "itineraries")) {
            boolean hit = matches(it, k);
            for (String c : stringList(it, "cityNames")) {
                hit |= c.contains(k);
            }
            if (hit) {
                notes.add(shape(st, "itineraries", it, null));
            }
        }
        if (!notes.isEmpty()) {
            o.add("travelNotesList", array(notes));
        }
        o.addProperty("searchParams", k);
        o.addProperty("sortType", r.get("s") == null ? "" : r.get("s"));
        o.addProperty("direct", "");
        return o;
    }

    private static JsonElement recommSearch(Store st, BackendServer.Request r) {
        String k = r.get("k");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject s : items(st, "specialRecomms")) {
            if (empty(k) || str(s, "name").contains(k) || str(s, "intro").contains(k) || str(s, "citys").contains(k)) {
                list.add(s.deepCopy());
            }
        }
        return with(ok(), "recommList", array(list));
    }

    private static JsonElement hotSearch(Store st, BackendServer.Request r) {
        int range = intOf(r.get("range"), 1);
        final Map<String, Integer> score = new LinkedHashMap<String, Integer>();
        for (JsonObject h : items(st, "hotSearch")) {
            if ((int) num(h, "range") == range) {
                score.put(str(h, "name"), (int) num(h, "num"));
            }
        }
        for (Map.Entry<String, Integer> e : st.searchCounts.entrySet()) {
            if (range == 1 || score.containsKey(e.getKey())) {
                Integer base = score.get(e.getKey());
                score.put(e.getKey(), (base == null ? 0 : base) + e.getValue() * 10);
            }
        }
        List<String> words = new ArrayList<String>(score.keySet());
        Collections.sort(words, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return score.get(b) - score.get(a);
            }
        });
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (String w : words) {
            JsonObject o = new JsonObject();
            o.addProperty("name", w);
            o.addProperty("num", score.get(w));
            list.add(o);
        }
        return with(ok(), "entities", page(list, r));
    }

    // ================================================================ music, audio guides, VR

    private static JsonElement music(Store st, BackendServer.Request r) {
        List<JsonObject> all = items(st, "music");
        List<JsonObject> list = equal(scoped(st, "music", r, "area", null), "nations", r.get("nation"));
        sort(list, empty(r.get("s")) ? "num-desc" : r.get("s"), null);
        JsonObject entities = page(list, r);
        Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
        for (JsonElement e : entities.getAsJsonArray("content")) {
            String nation = str(e.getAsJsonObject(), "nations");
            if (!groups.containsKey(nation)) {
                groups.put(nation, new JsonArray());
            }
            groups.get(nation).add(e);
        }
        JsonArray content = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject one = new JsonObject();
            one.add(g.getKey(), g.getValue());
            content.add(one);
        }
        entities.add("content", content);
        JsonObject o = ok();
        o.add("entities", entities);
        List<String> areaNames = new ArrayList<String>();
        for (JsonElement id : cityIdsOf(st, all)) {
            areaNames.add(cityName(st, id.getAsString()));
        }
        o.add("areaParams", strings(areaNames));
        o.add("nationParams", distinct(all, "nations"));
        JsonObject q = new JsonObject();
        q.addProperty("l", pageSize(r));
        q.addProperty("nation", r.get("nation"));
        q.addProperty("p", pageNo(r));
        q.addProperty("area", r.get("area"));
        q.addProperty("s", r.get("s"));
        o.add("queryParams", q);
        o.addProperty("searchParams", "");
        o.addProperty("sortType", r.get("s") == null ? "num-desc" : r.get("s"));
        o.addProperty("direct", "desc");
        return o;
    }

    private static List<JsonObject> guided(Store st, String kind, BackendServer.Request r, String cityParam) {
        List<JsonObject> list = scoped(st, kind, r, cityParam, null);
        list = equal(equal(list, "star", r.get("star")), "type", r.get("type"));
        double[] pos = position(r);
        if (pos != null) {
            sort(list, "distance", pos);
        }
        return list;
    }

    private static JsonObject guideParams(Store st, JsonObject o, String kind) {
        List<JsonObject> all = items(st, kind);
        o.add("areaParams", cityIdsOf(st, all));
        o.add("starParams", distinct(all, "star"));
        o.add("typeParams", distinct(all, "type"));
        return o;
    }

    private static JsonElement audioList(Store st, BackendServer.Request r) {
        List<JsonObject> list = guided(st, "audioTours", r, "c");
        JsonObject e = guideParams(st, new JsonObject(), "audioTours");
        e.add("audiotourList", array(slice(list, r)));
        e.addProperty("last", last(list.size(), r));
        return with(ok(), "entities", e);
    }

    private static JsonElement audioTitleList(Store st, BackendServer.Request r) {
        List<JsonObject> list = guided(st, "audioTours", r, "area");
        JsonArray titles = new JsonArray();
        for (JsonObject a : slice(list, r)) {
            JsonObject t = new JsonObject();
            t.add("id", a.get("id"));
            t.add("name", a.get("name"));
            t.add("thumbnail", a.get("thumbnail"));
            titles.add(t);
        }
        JsonObject o = guideParams(st, ok(), "audioTours");
        o.add("audioTourTitleList", titles);
        o.addProperty("last", last(list.size(), r));
        return o;
    }

    private static JsonElement audioDetail(Store st, BackendServer.Request r) {
        String id = r.get("audioTourId");
        JsonObject a = st.item(id);
        if (a == null || !"audioTours".equals(st.kindOf.get(id))) {
            return fail(0, "导览不存在");
        }
        return with(ok(), "audioTour", a.deepCopy());
    }

    private static JsonElement vrList(Store st, BackendServer.Request r) {
        List<JsonObject> list = guided(st, "vrScenes", r, "area");
        JsonObject o = guideParams(st, ok(), "vrScenes");
        o.add("vrDataList", array(slice(list, r)));
        o.addProperty("last", last(list.size(), r));
        return o;
    }

    // ================================================================ software update

    /** "1.10" > "1.9"; missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? intOf(x[i].replaceAll("\\D", ""), 0) : 0;
            int q = i < y.length ? intOf(y[i].replaceAll("\\D", ""), 0) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static JsonElement updateInfo(Store st, BackendServer.Request r) {
        JsonObject sw = st.data.getAsJsonObject("software");
        String ver = r.get("ver");
        boolean newer = !empty(ver) && compareVersions(ver, st.latestVersion) < 0;
        JsonObject o = new JsonObject();
        o.addProperty("state", "1");
        o.addProperty("message", "成功");
        o.addProperty("isupg", newer ? st.upgradeKind : "0");
        o.addProperty("desc", str(sw, "desc"));
        o.addProperty("url", str(sw, "url"));
        o.addProperty("ver", st.latestVersion);
        return o;
    }
}
