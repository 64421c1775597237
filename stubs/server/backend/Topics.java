package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** topicApi: community topics (no screen of the current app reaches them); kept in memory. */
final class Topics {

    private Topics() {
    }

    static JsonObject answer(Store st, String action, BackendServer.Request r) {
        switch (action) {
            case "topiclist": {
                String label = r.get("lid");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (int i = st.topics.size() - 1; i >= 0; i--) {
                    JsonObject t = st.topics.get(i);
                    if (Api.empty(label) || label.equals(Api.str(t, "label_name"))) {
                        list.add(view(st, t, null));
                    }
                }
                JsonObject page = new JsonObject();
                int p = Math.max(1, Api.intOf(r.get("p"), 1));
                int l = Math.max(1, Api.intOf(r.get("l"), 10));
                page.add("content", Api.array(list.subList(Math.min(list.size(), (p - 1) * l), Math.min(list.size(), p * l))));
                page.addProperty("last", p * l >= list.size());
                page.addProperty("totalElements", list.size());
                JsonObject o = Api.ok();
                o.add("topicListEntity", page);
                o.add("topicLabelList", labels(st));
                return o;
            }
            case "labellist":
                return Api.with(Api.ok(), "entities", labels(st));
            case "topic/findbyid": {
                JsonObject t = find(st, r.get("tid"));
                return t == null ? Api.fail(0, "话题不存在") : Api.with(Api.ok(), "entities", view(st, t, r.get("uid")));
            }
            case "topic/comments": {
                JsonArray list = new JsonArray();
                for (JsonObject c : st.topicComments) {
                    if (Api.str(c, "topic_id").equals(r.get("tid"))) {
                        list.add(c);
                    }
                }
                return Api.with(Api.ok(), "entities", list);
            }
            case "topic/assit": {
                JsonArray list = new JsonArray();
                for (String pid : st.praisers("topic:" + r.get("tid"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("people_id", pid);
                    Store.User u = st.userById(pid);
                    o.addProperty("nickname", u == null ? "" : u.nickname);
                    list.add(o);
                }
                return Api.with(Api.ok(), "entities", list);
            }
            case "topic/add": {
                if (st.userById(r.get("user_id")) == null) {
                    return Api.fail(0, "请先登录");
                }
                if (Api.empty(r.get("content"))) {
                    return Api.fail(0, "内容不能为空");
                }
                JsonObject t = new JsonObject();
                t.addProperty("id", st.newId("5b0400"));
                for (String k : new String[] {"label_name", "user_id", "place", "content", "image"}) {
                    t.addProperty(k, r.get(k));
                }
                t.addProperty("createTime", Store.now());
                st.topics.add(t);
                return Api.with(Api.ok(), "entity", t);
            }
            case "comment/add": {
                if (find(st, r.get("topic_id")) == null) {
                    return Api.fail(0, "话题不存在");
                }
                if (st.userById(r.get("people_id")) == null) {
                    return Api.fail(0, "请先登录");
                }
                JsonObject c = new JsonObject();
                c.addProperty("id", st.newId("5b0410"));
                for (String k : new String[] {"topic_id", "people_id", "replayPeople_id", "content"}) {
                    c.addProperty(k, r.get(k));
                }
                c.addProperty("createTime", Store.now());
                st.topicComments.add(c);
                return Api.with(Api.ok(), "entity", c);
            }
            case "topic/praise":
            case "topic/cancelpraise": {
                if (find(st, r.get("tid")) == null || st.userById(r.get("pid")) == null) {
                    return Api.fail(0, "话题或用户不存在");
                }
                Set<String> who = st.praisers("topic:" + r.get("tid"));
                if (action.equals("topic/praise") ? !who.add(r.get("pid")) : !who.remove(r.get("pid"))) {
                    return action.equals("topic/praise") ? Api.fail(100, "已赞") : Api.fail(101, "未赞");
                }
                return Api.with(Api.ok(), "praiseCount", who.size());
            }
            default:
                return null;
        }
    }

    private static JsonObject find(Store st, String id) {
        for (JsonObject t : st.topics) {
            if (Api.str(t, "id").equals(id)) {
                return t;
            }
        }
        return null;
    }

    private static JsonObject view(Store st, JsonObject t, String uid) {
        JsonObject o = t.deepCopy();
        Set<String> who = st.praisers("topic:" + Api.str(t, "id"));
        o.addProperty("praiseCount", who.size());
        o.addProperty("isPraise", uid != null && who.contains(uid));
        int comments = 0;
        for (JsonObject c : st.topicComments) {
            comments += Api.str(c, "topic_id").equals(Api.str(t, "id")) ? 1 : 0;
        }
        o.addProperty("commentCount", comments);
        return o;
    }

    private static JsonArray labels(Store st) {
        Set<String> names = new LinkedHashSet<String>();
        names.add("风景");
        names.add("美食");
        for (JsonObject t : st.topics) {
            if (!Api.empty(Api.str(t, "label_name"))) {
                names.add(Api.str(t, "label_name"));
            }
        }
        JsonArray a = new JsonArray();
        for (String n : names) {
            JsonObject o = new JsonObject();
            o.addProperty("id", n);
            o.addProperty("name", n);
            a.add(o);
        }
        return a;
    }
}
