package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The H5 pages the app's WebViews load ("&lt;host&gt;/api" + a "/h5/..." path from the data). */
final class Pages {

    private Pages() {
    }

    static String render(Store st, String path) {
        String p = path;
        int i = p.indexOf("/h5/");
        if (i < 0) {
            return null;
        }
        p = p.substring(i);
        JsonObject item = st.pages.get(p);
        if (item == null) {
            for (JsonObject mine : st.myItineraries.values()) {
                if (p.equals(Api.str(mine, "detailUrl"))) {
                    item = mine;
                }
            }
        }
        if (item != null) {
            return page(Api.name(item), text(item), image(item), item);
        }
        // generated guide pages: /h5/strategy/city/<cityId>[/<topic>].html, /h5/strategy/view/<viewId>/...
        String[] parts = p.replace(".html", "").split("/");
        if (parts.length >= 5 && parts[2].equals("strategy")) {
            JsonObject o = parts[3].equals("city") ? Api.cityOrProvince(st, parts[4]) : st.item(parts[4]);
            if (o != null) {
                String topic = parts.length > 5 ? Api.topicName(parts[5]) : "概况";
                return page(Api.name(o) + topic, text(o), image(o), o);
            }
        }
        if (parts.length >= 4 && parts[2].equals("city")) {
            JsonObject c = Api.cityOrProvince(st, parts[3]);
            if (c != null) {
                return page(Api.name(c), text(c), Api.str(c, "cityImage"), c);
            }
        }
        if (p.startsWith("/h5/yunnan/")) {
            return page("七彩云南", Api.str(st.province, "intro"), Api.str(st.province, "cityImage"), st.province);
        }
        return null;
    }

    static String notFound(String path) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>404</title></head><body><p>没有这个页面："
                + esc(path) + "</p></body></html>";
    }

    private static String text(JsonObject o) {
        for (String k : new String[] {"introduction", "intro", "detailIntroduce", "introduce", "info", "kandian",
                "startIntro", "recommendReason", "resume", "description"}) {
            String v = Api.str(o, k);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    private static String image(JsonObject o) {
        for (String k : new String[] {"titleImage", "viewImage", "restImage", "viewLogo", "thumbnail", "cityImage",
                "smallImage"}) {
            String v = Api.str(o, k);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    private static String page(String title, String text, String image, JsonObject o) {
        StringBuilder b = new StringBuilder();
        b.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(title))
                .append("</title></head><body><h1>").append(esc(title)).append("</h1>");
        if (image != null) {
            b.append("<img src=\"").append(esc(image)).append("\" width=\"100%\">");
        }
        b.append("<p>").append(esc(text)).append("</p>");
        JsonArray days = o.getAsJsonArray("itineraryDayList");
        if (days != null) {
            for (JsonElement d : days) {
                JsonObject day = d.getAsJsonObject();
                b.append("<h2 id=\"").append(esc(Api.str(day, "routeDayId"))).append("\">第")
                        .append(day.get("day").getAsInt()).append("天</h2><p>");
                for (JsonElement v : day.getAsJsonArray("visitPlaces")) {
                    b.append(esc(v.getAsString())).append(' ');
                }
                b.append("</p>");
            }
        }
        for (String k : new String[] {"openTime", "ticket", "traffic", "address", "location", "price"}) {
            String v = Api.str(o, k);
            if (v != null && !v.isEmpty()) {
                b.append("<p>").append(esc(v)).append("</p>");
            }
        }
        return b.append("<script>function rollcall(id){var e=document.getElementById(id);")
                .append("if(e)e.scrollIntoView();}</script></body></html>").toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
