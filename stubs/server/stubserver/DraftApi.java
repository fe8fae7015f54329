/*
 * Part of the stand-in for the app's backend API: works drafts (WorksDraftSaver, VideoDraftActivity,
 * CameraRecordPreviewFragment), the topics that published works carry, and the music library.
 */
package stubserver;

import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class DraftApi {
    private static final String D = "/api/live/api/v1/works/drafts";

    private DraftApi() {
    }

    static void register() {
        StubServer.route("GET", D, DraftApi::list);                    // Url.worksDrafts
        StubServer.route("POST", D, DraftApi::save);                   // Url.worksDrafts
        StubServer.route("DELETE", D, DraftApi::delete);               // Url.worksDrafts
        StubServer.route("GET", D + "/detail", DraftApi::detail);      // Url.worksDraftDetail
        StubServer.route("GET", "/api/live/api/v1/topic/list", DraftApi::topics);        // Url.topicList
        StubServer.route("GET", "/api/live/api/v1/music/materials", DraftApi::music);    // Url.musicMaterials
    }

    static List<JSONObject> mine(StubServer.Call c) {
        String me = c.user().getString("id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : Social.get().drafts.values()) {
            if (me.equals(d.getString("user_id"))) {
                list.add(0, d);
            }
        }
        return list;
    }

    static Object list(StubServer.Call c) {
        return Social.page(c, mine(c));
    }

    /** The draft as WorksDraftSaver sends it -> {id, draft_id}; a draft_id of one of the user's drafts updates it. */
    static Object save(StubServer.Call c) {
        Social s = Social.get();
        if (c.param("video_url").isEmpty()) {
            throw new StubServer.Fail(400, "草稿视频不能为空");
        }
        JSONObject old = s.drafts.get(c.param("draft_id"));
        JSONObject d = new JSONObject(c.body);
        d.remove("tag");
        d.put("id", old != null && c.user().getString("id").equals(old.getString("user_id")) ? old.getLongValue("id") : Long.parseLong(s.newId()));
        d.put("draft_id", d.get("id"));
        d.put("user_id", c.user().getString("id"));
        d.put("created_at", old == null ? Store.now() : old.getString("created_at"));
        d.put("updated_at", Store.now());
        s.drafts.remove(d.getString("id"));
        s.drafts.put(d.getString("id"), d);
        return JSONObject.of("id", d.get("id"), "draft_id", d.get("id"));
    }

    /** {ids: [...]} -> removes those of the user's drafts. */
    static Object delete(StubServer.Call c) {
        List<JSONObject> mine = mine(c);
        List<Object> ids = c.body.getJSONArray("ids") == null ? List.of() : c.body.getJSONArray("ids");
        int removed = 0;
        for (Object id : ids) {
            JSONObject d = Social.get().drafts.get(String.valueOf(id));
            if (d != null && mine.contains(d)) {
                Social.get().drafts.remove(String.valueOf(id));
                removed++;
            }
        }
        return JSONObject.of("deleted", removed);
    }

    static Object detail(StubServer.Call c) {
        JSONObject d = Social.get().drafts.get(c.param("draft_id"));
        if (d == null || !mine(c).contains(d)) {
            throw new StubServer.Fail(400, "草稿不存在");
        }
        return d;
    }

    /** ?keyword&page -> topics of published works (most used first), each with how often its works were played. */
    static Object topics(StubServer.Call c) {
        Social s = Social.get();
        String key = c.param("keyword");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : s.topics.values()) {
            String name = t.getString("topic_name");
            if (name.contains(key)) {
                List<JSONObject> works = WorkApi.works(w -> w.getJSONArray("topics").contains(name) && WorkApi.shown(w, Social.viewer(c)));
                long plays = works.stream().mapToLong(w -> w.getLongValue("play_count")).sum();
                JSONObject o = new JSONObject(t);
                o.put("works_count", works.size());
                o.put("play_count", plays);
                o.put("format_play_count", Social.fmt(plays));
                list.add(o);
            }
        }
        list.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("works_count")).reversed());
        return Social.page(c, list);
    }

    /** ?keyword&page -> the music library, matched on name or singer. */
    static Object music(StubServer.Call c) {
        String key = c.param("keyword");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : Social.get().music) {
            if ((m.getString("name") + m.getString("singer")).contains(key)) {
                list.add(m);
            }
        }
        return Social.page(c, list);
    }
}
