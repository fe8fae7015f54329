/*
 * Part of the stand-in for the app's backend API: short-video works (publish with its upload settings,
 * the works lists, status and detail, likes, favourites, shares and plays). A work is shown to others once
 * published (a scheduled one from its time on) and unless private (visibility 3).
 */
package stubserver;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class WorkApi {
    private static final String W = "/api/live/api/v1/works/";
    private static final String PW = "/api/public/live/api/v1/works/";

    private WorkApi() {
    }

    static void register() {
        StubServer.route("GET", W + "my-list", WorkApi::myList);                   // Url.myWorkList
        StubServer.route("GET", W + "user-list", WorkApi::userList);               // Url.userWorkList
        StubServer.route("GET", PW + "status", WorkApi::status);                   // Url.myWorkStatus
        StubServer.route("GET", PW + "detail", WorkApi::detail);                   // Url.myWorkDetail
        StubServer.route("POST", W + "publish-check", c -> new JSONObject());      // Url.publishCheck
        StubServer.route("POST", W + "publish", WorkApi::publish);                 // Url.publishWorks
        StubServer.route("GET", "/api/live/api/v1/common/getVodConfig", WorkApi::vodConfig);   // Url.getVodConfig
        StubServer.route("GET", "/api/live/api/v1/common/getCosTempKey", WorkApi::cosKey);     // Url.getCosTempKey
        StubServer.route("POST", "/api/live/api/v1/common/addAccessory", WorkApi::accessory); // Url.addAccessory
        StubServer.route("POST", W + "like/", c -> mark(c, Social.get().workLikes, true));          // Url.like
        StubServer.route("DELETE", W + "like/", c -> mark(c, Social.get().workLikes, false));       // Url.cancelLike
        StubServer.route("POST", W + "favorite/", c -> mark(c, Social.get().workFavorites, true));  // Url.favorite
        StubServer.route("DELETE", W + "favorite/", c -> mark(c, Social.get().workFavorites, false)); // Url.cancelFavorite
        StubServer.route("GET", W + "like-users", c -> users(c, Social.get().workLikes));           // Url.worksLikeUsers
        StubServer.route("GET", W + "favorite-users", c -> users(c, Social.get().workFavorites));   // Url.worksFavoriteUsers
        StubServer.route("GET", PW + "share/getVideoShareInfo", WorkApi::shareInfo); // Url.shareWorkInfo
        StubServer.route("POST", PW + "share/", c -> count(c, "share_count"));       // Url.shareWork
        StubServer.route("POST", PW + "view/", c -> count(c, "play_count"));         // Url.playNum
        StubServer.route("POST", "/api/live/api/v1/report/works", c -> {             // Url.reportWorks
            work(c.param("works_id"));
            return GiftApi.report(c, "works");
        });
    }

    static JSONObject work(String id) {
        JSONObject w = Social.get().works.get(id);
        if (w == null) {
            throw new StubServer.Fail(400, "作品不存在");
        }
        return w;
    }

    static boolean scheduled(JSONObject w) {
        return w.getIntValue("publish_type") == 2 && w.getString("scheduled_at").compareTo(Store.now()) > 0;
    }

    /** Whether the work shows to the viewer in feeds and search: published, not private, no block between them. */
    static boolean shown(JSONObject w, String viewer) {
        return !scheduled(w) && w.getIntValue("visibility") != 3 && !Social.get().blockedEither(w.getString("user_id"), viewer);
    }

    /** Whether the viewer may open the work: shown to them, or their own. */
    static boolean visible(JSONObject w, String viewer) {
        return w.getString("user_id").equals(viewer) || shown(w, viewer);
    }

    /** Newest first. */
    static List<JSONObject> works(java.util.function.Predicate<JSONObject> filter) {
        List<JSONObject> list = Social.get().works.values().stream().filter(filter).collect(Collectors.toList());
        java.util.Collections.reverse(list);
        return list;
    }

    /** A work as the app reads it: the stored fields plus author, counts and the viewer's like/favourite/follow state. */
    static JSONObject view(JSONObject w, String viewer) {
        Social s = Social.get();
        String id = w.getString("id");
        String author = w.getString("user_id");
        JSONObject v = new JSONObject(w);
        long comments = s.comments.values().stream().filter(x -> id.equals(x.getString("works_id"))).count();
        long[] counts = {Social.of(s.workLikes, id).size(), Social.of(s.workFavorites, id).size(), comments,
                w.getLongValue("share_count"), w.getLongValue("play_count")};
        String[] names = {"like", "favorite", "comment", "share", "play"};
        for (int i = 0; i < names.length; i++) {
            v.put(names[i] + "_count", counts[i]);
            v.put("format_" + names[i] + "_count", Social.fmt(counts[i]));
        }
        v.put("is_like", Social.of(s.workLikes, id).containsKey(viewer) ? 1 : 0);
        v.put("is_favorite", Social.of(s.workFavorites, id).containsKey(viewer) ? 1 : 0);
        v.put("is_store", s.follows(viewer, author) ? 1 : 0);
        v.put("is_scheduled", scheduled(w) ? 1 : 0);
        v.put("publish_time", w.getString("created_at"));
        v.put("author", Social.summary(author, viewer, false));
        return v;
    }

    static List<JSONObject> views(List<JSONObject> works, String viewer, String icon) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject w : works) {
            JSONObject v = view(w, viewer);
            v.put("bottom_info", JSONObject.of("icon", icon, "format_count", v.get("format_" + icon + "_count")));
            out.add(v);
        }
        return out;
    }

    /** ?tab=works|private|like|favorite&page&per_page -> the user's own, private, liked or favourite works. */
    static Object myList(StubServer.Call c) {
        String me = c.user().getString("id");
        Social s = Social.get();
        String tab = c.param("tab");
        List<JSONObject> list;
        if (tab.equals("like") || tab.equals("favorite")) {
            Map<String, Map<String, String>> marks = tab.equals("like") ? s.workLikes : s.workFavorites;
            list = works(w -> Social.of(marks, w.getString("id")).containsKey(me) && visible(w, me));
            list.sort(Comparator.comparing((JSONObject w) -> Social.of(marks, w.getString("id")).get(me)).reversed());
        } else {
            boolean priv = tab.equals("private");
            list = works(w -> me.equals(w.getString("user_id")) && (w.getIntValue("visibility") == 3) == priv);
        }
        return Social.page(c, views(list, me, tab.equals("like") || tab.equals("favorite") ? "like" : "play"));
    }

    /** ?user_id&sort=latest|hot&page&per_page -> another user's works that the viewer may see. */
    static Object userList(StubServer.Call c) {
        String viewer = Social.viewer(c);
        String uid = c.param("user_id");
        List<JSONObject> list = views(works(w -> uid.equals(w.getString("user_id")) && visible(w, viewer)), viewer, "play");
        if (c.param("sort").equals("hot")) {
            list.sort(Comparator.comparingLong((JSONObject v) -> v.getLongValue("like_count")).reversed());
        }
        return Social.page(c, list);
    }

    /** ?works_id -> {status: normal, private or offline}. */
    static Object status(StubServer.Call c) {
        JSONObject w = Social.get().works.get(c.param("works_id"));
        String viewer = Social.viewer(c);
        String status = w == null ? "offline" : visible(w, viewer) ? "normal" : w.getIntValue("visibility") == 3 ? "private" : "offline";
        return JSONObject.of("works_id", c.param("works_id"), "status", status);
    }

    static Object detail(StubServer.Call c) {
        JSONObject w = work(c.param("works_id"));
        if (!visible(w, Social.viewer(c))) {
            throw new StubServer.Fail(400, "作品不可查看");
        }
        return view(w, Social.viewer(c));
    }

    /** VideoData.publishData after the upload -> {id}: stores the work and its topics. */
    static Object publish(StubServer.Call c) {
        String me = c.user().getString("id");
        Social s = Social.get();
        if (c.param("video_url").isEmpty()) {
            throw new StubServer.Fail(400, "请先上传视频");
        }
        JSONObject w = new JSONObject();
        for (String k : new String[]{"title", "video_url", "file_id", "duration", "content_type", "scheduled_at", "address"}) {
            w.put(k, c.param(k));
        }
        w.put("id", s.newId());
        w.put("user_id", me);
        w.put("anyway", c.param("anyway").isEmpty() ? "0" : c.param("anyway"));
        w.put("thumb", c.param("thumb"));
        w.put("visibility", Social.num(c.param("visibility"), 1));
        w.put("publish_type", Social.num(c.param("publish_type"), 1));
        for (String k : new String[]{"allow_comment", "allow_download", "allow_same_style"}) {
            w.put(k, Social.num(c.param(k), 1));
        }
        JSONObject location = new JSONObject();
        for (String k : new String[]{"city", "city_adcode", "address", "address_detail", "lat", "lng"}) {
            location.put(k, c.param(k));
        }
        w.put("location", c.param("city").isEmpty() && c.param("address").isEmpty() ? new JSONObject() : location);
        JSONArray topics = c.body.getJSONArray("topics") == null ? new JSONArray() : c.body.getJSONArray("topics");
        w.put("topics", topics);
        w.put("at_users", c.body.getJSONArray("at_users") == null ? new JSONArray() : c.body.getJSONArray("at_users"));
        w.put("status", "normal");
        w.put("operation_status", 1);
        w.put("share_count", 0);
        w.put("play_count", 0);
        w.put("created_at", Store.now());
        s.works.put(w.getString("id"), w);
        for (Object t : topics) {
            s.topics.computeIfAbsent(String.valueOf(t), name -> JSONObject.of("id", s.newId(), "topic_name", name, "created_at", Store.now()));
        }
        return view(w, me);
    }

    /** -> {signature} that the UGC upload client is given. */
    static Object vodConfig(StubServer.Call c) {
        String me = c.user().getString("id");
        long now = System.currentTimeMillis() / 1000;
        return JSONObject.of("signature", Signature.hmac("uid=" + me + "&t=" + now, c.session.appSecret()), "expired_at", now + 3600);
    }

    /** ?subcode -> temporary COS credentials and the folder the file goes to (uploadsData.link, link_url). */
    static Object cosKey(StubServer.Call c) {
        String me = c.user().getString("id");
        long now = System.currentTimeMillis() / 1000;
        String bucket = "mingqu-" + c.param("subcode");
        String link = "uploads/" + me + "/";
        // The temporary credentials are fresh random ids, not keys issued by the storage service,
        // so the real COS service would reject them.
        JSONObject credentials = JSONObject.of("tmpSecretId", StubServer.newId(), "tmpSecretKey", StubServer.newId(),
                "sessionToken", StubServer.newId());
        return JSONObject.of("credentials", credentials, "startTime", now, "expiredTime", now + 1800, "bucket", bucket,
                "uploadsData", JSONObject.of("link", link, "link_url", "http://" + c.header("Host") + "/cos/" + bucket + "/" + link));
    }

    static Object accessory(StubServer.Call c) {
        JSONObject a = new JSONObject(c.body);
        a.remove("tag");
        a.put("id", Social.get().newId());
        a.put("user_id", c.user().getString("id"));
        a.put("created_at", Store.now());
        Social.get().accessories.add(a);
        return JSONObject.of("id", a.get("id"));
    }

    /** Like or favourite (on) or take it back (off) for the work in the path. */
    static Object mark(StubServer.Call c, Map<String, Map<String, String>> marks, boolean on) {
        String me = c.user().getString("id");
        JSONObject w = work(c.tail);
        Map<String, String> users = Social.of(marks, c.tail);
        if (on) {
            users.putIfAbsent(me, Store.now());
        } else {
            users.remove(me);
        }
        return view(w, me);
    }

    /** ?works_id&page -> the users who liked (or favourited) the work, latest first. */
    static Object users(StubServer.Call c, Map<String, Map<String, String>> marks) {
        String me = c.user().getString("id");
        work(c.param("works_id"));
        List<JSONObject> list = new ArrayList<>();
        Social.of(marks, c.param("works_id")).forEach((uid, time) -> {
            JSONObject u = Social.summary(uid, me, true);
            u.put("interacted_at", time);
            list.add(0, u);
        });
        return Social.page(c, list);
    }

    /** ?works_id -> {title, speech, img_url, link} for the share sheet. */
    static Object shareInfo(StubServer.Call c) {
        JSONObject w = work(c.param("works_id"));
        String name = Social.user(w.getString("user_id")).getString("nick_name");
        return JSONObject.of("title", w.getString("title").isEmpty() ? name + "的作品" : w.getString("title"), "speech", name + "的作品",
                "img_url", w.getString("thumb"), "link", "http://" + c.header("Host") + "/share/works?id=" + w.getString("id"));
    }

    static Object count(StubServer.Call c, String key) {
        JSONObject w = work(c.tail);
        w.put(key, w.getLongValue(key) + 1);
        return JSONObject.of(key, w.get(key));
    }
}
