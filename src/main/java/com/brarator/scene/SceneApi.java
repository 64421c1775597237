/*
 * Builds request URLs for a scene web API and turns its JSON list responses into SceneBean lists,
 * fetching through the shared FileCache. fetchSceneList and searchScenes build a URL and hand it
 * to loadSceneList. loadSceneList picks the cache age from SceneConfig, reads the response text
 * through getCachedPath, parses it, and removes the cache entry when parsing fails so the next
 * call downloads again. FileCache.getInstance must already be set, which SceneConfig.initConfig
 * does.
 */
package com.brarator.scene;

import com.brarator.vr.SceneBean;
import com.ta.net.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneApi {
    private static final String TAG = SceneApi.class.getSimpleName();


    /**
     * Keys are tried in order and the first found wins. Example: "a?jqid=12&x=1" has no panoid=,
     * finds jqid=, ends at the '&' and returns "12"; with no key present the result is null.
     * indexOf matches anywhere, so "xvid=5" also matches vid=.
     */
    static public String extractSceneId(String url)
    {
        String[] keys = new String[]{
                "panoid=", "jqid=",
                "vid="
        };
        String buf = null;

        int argc = keys.length;
        int pos = -1;
        int i;
        for (i = 0; i < argc; ++i) {
            pos = url.indexOf(keys[i]);
            if (-1 != pos) {
                break;
            }
        }

        if (-1 != pos) {
            int end = url.indexOf("&", pos);
            if (-1 == end) {
                end = url.length();
            }

            // i still points at the matching key because the loop broke there.
            buf = url.substring(pos + keys[i].length(), end);
        }
        return buf;
    }

    /**
     * optString gives an empty string for any missing key; a null object gives a null bean.
     */
    private static SceneBean parseSceneBean(JSONObject jobj)
    {
        SceneBean bean = null;
        if (jobj != null) {
            bean = new SceneBean();
            bean.publishPanoId = jobj.optString("jqid");
            bean.title = jobj.optString("name");
            bean.playNm = jobj.optString("play_num");
            bean.description = jobj.optString("jingjieshao");
            bean.zipsize = jobj.optString("zipsize");
            bean.publishTime = jobj.optString("publishTime");
        }

        return bean;
    }

    /**
     * Null input or malformed JSON gives null; an element that is not an object becomes a null
     * entry, because parseSceneBean(null) returns null.
     */
    private static List<SceneBean> parseSceneList(String json)
    {
        List<SceneBean> list = null;
        if (json != null) {
            try {
                JSONArray jarray = new JSONArray(json);
                list = new ArrayList<SceneBean>();

                int len = jarray.length();

                for (int i = 0; i < len; ++i) {
                    JSONObject jobj = jarray.optJSONObject(i);
                    SceneBean bean = parseSceneBean(jobj);
                    list.add(bean);
                }

            } catch (JSONException e) {
                list = null;
            }
        }


        return list;
    }

    private static List<SceneBean> loadSceneList(String url)
    {
        FileCache cache = FileCache.getInstance();
        // Online, an age of 0 treats every cached copy as stale and forces a download; offline,
        // the window is getExpireTime's 24 hours.
        long expired = SceneConfig.isOnline() ? 0 : SceneConfig.getExpireTime(url);
        String jsonPath = null;

        jsonPath = cache.getCachedPath(url, expired);
        List<SceneBean> list = parseSceneList(jsonPath);

        // Removing the entry that failed to parse means the next call cannot reuse the same bad
        // response.
        if (list == null) {
            cache.removeCache(url);
        }

        return list;
    }

    public static String getSoundUrl(String panoId)
    {
        return NetHelper.appendParam("http://app.panoview.example/api.php?op=vr_pic_getsound", "panoid", panoId);
    }

    /**
     * A null time becomes the current local time as yyyy-MM-dd HH:mm:ss; the parameters are added
     * in the order count, time, type.
     */
    public static List<SceneBean> fetchSceneList(String time, int total, int type)
    {
        if (time == null) {
            time = SceneConfig.getCurrentTimeString();
        }
        String url = NetHelper.appendParam("http://app.panoview.example/api.php?op=vr_scene_list", "count", "" + total);
        url = NetHelper.appendParam(url, "time", time);
        url = NetHelper.appendParam(url, "type", "" + type);

        LogUtil.log(TAG, "doSceneListTime: " + url);

        return loadSceneList(url);
    }

    public static List<SceneBean> searchScenes(String keyword)
    {
        String url = NetHelper.appendParam("http://app.panoview.example/api.php?op=vr_scene_search", "keyword", keyword);
        return loadSceneList(url);
    }


    public static String getThumbUrl(String jqid)
    {
        return NetHelper.appendParam("http://app.panoview.example/api.php?op=vr_scene_getthumb","jqid",jqid);
    }

    public static String getZipUrl(String jqid)
    {
        return NetHelper.appendParam("http://app.panoview.example/api.php?op=vr_scene_getzip","jqid",jqid);
    }

    public static String getDownloadStatUrl(String jqid)
    {
        return NetHelper.appendParam("http://app.panoview.example/api.php?op=vr_scene_downtongji", "jqid", jqid);
    }

    public static String buildVideoUrl(String vid, String type)
    {
        String url = NetHelper.appendParam("http://app.panoview.example/api.php?op=vr_video_getvideo", "vid", vid);
        return NetHelper.appendParam(url, "vtype", type);
    }
}
