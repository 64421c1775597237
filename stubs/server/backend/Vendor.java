package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The VR vendor's api.php (app.panoview.example, app.example): scene list and search (a JSON array
 * of {jqid,name,play_num,jingjieshao,zipsize,publishTime}), thumbnails, scene zips, sounds, the
 * download counter and the sensor log. The scenes are the data file's "vrScenes" (jqid = vrResId).
 */
final class Vendor {

    private Vendor() {
    }

    /** A byte[] (file), a JSON string, or null for an unknown op. */
    static Object answer(Store st, BackendServer.Request req) {
        String op = req.get("op");
        if (op == null) {
            return null;
        }
        synchronized (st) {
            switch (op) {
                case "vr_scene_list": {
                    int count = Api.intOf(req.get("count"), 20);
                    String time = req.get("time");
                    List<JsonObject> scenes = scenes(st, null);
                    Collections.sort(scenes, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return b.get("publishTime").getAsString().compareTo(a.get("publishTime").getAsString());
                        }
                    });
                    JsonArray out = new JsonArray();
                    for (JsonObject s : scenes) {
                        boolean dated = time != null && time.matches("\\d{4}-.*");
                        if ((!dated || s.get("publishTime").getAsString().compareTo(time) <= 0) && out.size() < count) {
                            out.add(s);
                        }
                    }
                    return Api.GSON.toJson(out);
                }
                case "vr_scene_search": {
                    JsonArray out = new JsonArray();
                    for (JsonObject s : scenes(st, req.get("keyword"))) {
                        out.add(s);
                    }
                    return Api.GSON.toJson(out);
                }
                case "vr_scene_getthumb":
                    return scene(st, req.get("jqid")) == null ? null : Media.png("vr-thumb-" + req.get("jqid"), 160, 90);
                case "vr_scene_getzip": {
                    JsonObject v = scene(st, req.get("jqid"));
                    if (v == null) {
                        return null;
                    }
                    String jqid = req.get("jqid");
                    return Media.zip("scene " + jqid,
                            jqid + "/pano.png", Media.png("vr-pano-" + jqid, 256, 128),
                            jqid + "/scene.json", Api.GSON.toJson(v).getBytes(StandardCharsets.UTF_8));
                }
                case "vr_scene_downtongji": {
                    String jqid = req.get("jqid");
                    if (scene(st, jqid) == null) {
                        return Api.GSON.toJson(Api.fail(0, "场景不存在"));
                    }
                    Integer n = st.vrDownloads.get(jqid);
                    st.vrDownloads.put(jqid, n == null ? 1 : n + 1);
                    JsonObject o = Api.ok();
                    o.addProperty("jqid", jqid);
                    o.addProperty("count", st.vrDownloads.get(jqid));
                    return Api.GSON.toJson(o);
                }
                case "vr_pic_getsound":
                    return Media.silentMp3(2);
                case "vr_video_getvideo": {
                    JsonObject o = Api.ok();
                    o.addProperty("vid", req.get("vid"));
                    o.addProperty("url", "http://app.panoview.example/video/" + req.get("vid") + ".mp4");
                    return Api.GSON.toJson(o);
                }
                case "vr_runlog": {
                    st.vrRunLogs.add(new LinkedHashMap<String, String>(req.params));
                    return Api.GSON.toJson(Api.ok());
                }
                default:
                    return null;
            }
        }
    }

    private static JsonObject scene(Store st, String jqid) {
        for (JsonElement e : st.arr("vrScenes")) {
            JsonObject v = e.getAsJsonObject();
            if (Api.str(v, "vrResId").equals(jqid)) {
                return vendorShape(st, v);
            }
        }
        return null;
    }

    private static List<JsonObject> scenes(Store st, String keyword) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : st.arr("vrScenes")) {
            JsonObject v = e.getAsJsonObject();
            if (keyword == null || Api.str(v, "name").contains(keyword) || Api.str(v, "description").contains(keyword)) {
                out.add(vendorShape(st, v));
            }
        }
        return out;
    }

    private static JsonObject vendorShape(Store st, JsonObject v) {
        JsonObject o = new JsonObject();
        String jqid = Api.str(v, "vrResId");
        Integer downloads = st.vrDownloads.get(jqid);
        o.addProperty("jqid", jqid);
        o.addProperty("name", Api.str(v, "name"));
        o.addProperty("play_num", String.valueOf(Api.intOf(Api.str(v, "playNum"), 0) + (downloads == null ? 0 : downloads)));
        o.addProperty("jingjieshao", Api.str(v, "description"));
        o.addProperty("zipsize", Api.str(v, "size"));
        o.addProperty("publishTime", Api.str(v, "createTime") + " 00:00:00");
        return o;
    }
}
