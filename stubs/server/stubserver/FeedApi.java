/*
 * Part of the stand-in for the app's backend API: the home tab (recommend and follow feeds mixing works
 * and rooms on air, the live classes), search over users, works and rooms, and the marketing popups.
 * Rooms come from Store.lives as the live endpoints (LiveApi, which also answers the live lists) keep them.
 */
package stubserver;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class FeedApi {
    private FeedApi() {
    }

    static void register() {
        StubServer.route("GET", "/api/public/live/api/v1/feed/mix", c -> Social.page(c, mix(c, id -> true)));   // Url.feedMix
        StubServer.route("GET", "/api/live/api/v1/feed/follow-mix",
                c -> Social.page(c, mix(c, id -> Social.get().follows(c.user().getString("id"), id))));         // Url.homeFollowList
        StubServer.route("GET", "/api/public/live/api/v1/live/classes", FeedApi::classes);   // Url.getLiveType
        StubServer.route("GET", "/api/public/live/api/v1/search", FeedApi::search);          // Url.allSearch
        StubServer.route("GET", "/api/live/api/v1/marketing/popup/current", c -> StubServer.store.social.popups); // Url.marketingPopupCurrent
        StubServer.route("POST", "/api/live/api/v1/marketing/popup/report", FeedApi::popupReport);               // Url.marketingPopupReport
    }

    /** A room on air as the live list shows it: the room, its anchor and the viewer's follow state. */
    static JSONObject live(JSONObject room, String viewer) {
        JSONObject v = new JSONObject(room);
        JSONObject anchor = Social.summary(room.getString("user_id"), viewer, false);
        v.put("live_record_id", room.getString("id"));
        v.put("anchor", anchor);
        v.put("is_store", anchor.get("is_store"));
        v.put("is_fans", anchor.get("is_fans"));
        v.put("heat_value_format", Social.fmt(room.getLongValue("heat_value")));
        return v;
    }

    /** Rooms on air whose anchor passes the filter (and ?live_class_id when given), latest first. */
    static List<JSONObject> lives(StubServer.Call c, Predicate<String> anchor) {
        String viewer = Social.viewer(c);
        String cls = c.param("live_class_id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject room : StubServer.store.lives.values()) {
            String uid = room.getString("user_id");
            if (room.getIntValue("status") == 1 && anchor.test(uid) && !Social.get().blockedEither(viewer, uid)
                    && (cls.isEmpty() || cls.equals(room.getString("live_class_id")))) {
                list.add(0, live(room, viewer));
            }
        }
        return list;
    }

    /** Works and rooms on air of the authors that pass the filter, newest first, as {type, id, data}. */
    static List<JSONObject> mix(StubServer.Call c, Predicate<String> author) {
        String viewer = Social.viewer(c);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject w : WorkApi.works(w -> author.test(w.getString("user_id")) && WorkApi.shown(w, viewer))) {
            items.add(JSONObject.of("type", "works", "id", w.getString("id"), "time", w.getString("created_at"), "data", WorkApi.view(w, viewer)));
        }
        for (JSONObject l : lives(c, author)) {
            items.add(JSONObject.of("type", "live", "id", l.getString("id"), "time", l.getString("started_at"), "data", l));
        }
        items.sort((a, b) -> String.valueOf(b.getString("time")).compareTo(String.valueOf(a.getString("time"))));
        return items;
    }

    /** ?parent_id -> {parent_classes, children_classes of that parent}. */
    static Object classes(StubServer.Call c) {
        JSONArray children = new JSONArray();
        for (Object o : StubServer.store.liveClasses) {
            JSONObject cls = (JSONObject) o;
            if (cls.getString("id").equals(c.param("parent_id")) && cls.getJSONArray("children_classes") != null) {
                children = cls.getJSONArray("children_classes");
            }
        }
        return JSONObject.of("parent_classes", StubServer.store.liveClasses, "children_classes", children);
    }

    /** ?type=comprehensive|user|works|live&keywords&page -> matching users, rooms on air and works, each with its type. */
    static Object search(StubServer.Call c) {
        String viewer = Social.viewer(c);
        String key = c.param("keywords").trim();
        String type = c.param("type");
        boolean all = type.equals("comprehensive");
        List<JSONObject> list = new ArrayList<>();
        if (!key.isEmpty() && (all || type.equals("user"))) {
            for (JSONObject u : StubServer.store.users.values()) {
                String id = u.getString("id");
                if ((u.getString("nick_name") + " " + u.getString("uuid")).contains(key) && !Social.get().blockedEither(viewer, id)) {
                    list.add(typed("user", Social.summary(id, viewer, true)));
                }
            }
        }
        if (!key.isEmpty() && (all || type.equals("live"))) {
            for (JSONObject l : lives(c, id -> true)) {
                if ((l.getString("title") + " " + l.getJSONObject("anchor").getString("nick_name")).contains(key)) {
                    list.add(typed("live", l));
                }
            }
        }
        if (!key.isEmpty() && (all || type.equals("works"))) {
            for (JSONObject w : WorkApi.works(w -> w.getString("title").contains(key) && WorkApi.shown(w, viewer))) {
                list.add(typed("works", WorkApi.view(w, viewer)));
            }
        }
        return Social.page(c, list);
    }

    static JSONObject typed(String type, JSONObject o) {
        o.put("type", type);
        return o;
    }

    static Object popupReport(StubServer.Call c) {
        Social.get().popupReports.add(JSONObject.of("popup_id", c.param("popup_id"), "user_id", c.user().getString("id"), "at", Store.now()));
        return new JSONObject();
    }
}
