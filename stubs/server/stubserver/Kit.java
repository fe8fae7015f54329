/*
 * Part of the stand-in for the app's backend API: small helpers the live, wallet, chat and shop
 * endpoints share (paging in both forms the app reads, user summaries, reading list parameters).
 */
package stubserver;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Kit {
    private Kit() {
    }

    static StubServer.Fail fail(String message) {
        return new StubServer.Fail(400, message);
    }

    /** The logged-in user's id (401 without a live token). */
    static String uid(StubServer.Call c) {
        return c.user().getString("id");
    }

    static long num(StubServer.Call c, String key) {
        try {
            return (long) Double.parseDouble(c.param(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Social.page plus the same figures under "pagination", as BaseActivity.getPagination reads them. */
    static JSONObject page(StubServer.Call c, List<JSONObject> all) {
        JSONObject p = Social.page(c, all);
        p.put("pagination", JSONObject.of("current_page", p.get("current_page"), "last_page", p.get("last_page"),
                "total", p.get("total"), "per_page", p.get("per_page")));
        return p;
    }

    /** A user as lists show one, with the viewer's follow flags. */
    static JSONObject user(StubServer.Call c, String id) {
        return Social.summary(id, Social.viewer(c), false);
    }

    /**
     * A list parameter: a JSON array, a JSON text of one, a comma list, or for a GET the indexed
     * keys key[0], key[1], ...
     */
    static List<String> list(StubServer.Call c, String key) {
        List<String> out = new ArrayList<>();
        Object v = c.body.get(key);
        String s = v == null ? c.query.getOrDefault(key, "") : String.valueOf(v);
        if (v instanceof List) {
            ((List<?>) v).forEach(o -> out.add(String.valueOf(o)));
        } else if (s.startsWith("[")) {
            JSON.parseArray(s).forEach(o -> out.add(String.valueOf(o)));
        } else if (!s.isBlank()) {
            for (String part : s.split(",")) {
                if (!part.isBlank()) {
                    out.add(part.trim());
                }
            }
        }
        for (int i = 0; c.query.containsKey(key + "[" + i + "]"); i++) {
            out.add(c.query.get(key + "[" + i + "]"));
        }
        return out;
    }

    /** The body as sent, without the "tag" OkHttps adds. */
    static JSONObject sent(StubServer.Call c) {
        JSONObject o = new JSONObject(c.body);
        c.query.forEach(o::putIfAbsent);
        o.remove("tag");
        return o;
    }

    /** o with more put in (fastjson2 has no fluentPutAll). */
    static JSONObject with(JSONObject o, java.util.Map<String, ?> more) {
        o.putAll(more);
        return o;
    }
}
