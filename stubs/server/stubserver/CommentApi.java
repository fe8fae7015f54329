/*
 * Part of the stand-in for the app's backend API: comments on works (CommentDialog, CommentAdapter):
 * first-level comments and their replies, likes on comments, deleting by the writer or the work's author.
 */
package stubserver;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class CommentApi {
    private static final String C = "/api/live/api/v1/works-comment";

    private CommentApi() {
    }

    static void register() {
        StubServer.route("GET", "/api/public/live/api/v1/works-comment", CommentApi::list);            // Url.worksComment
        StubServer.route("GET", "/api/public/live/api/v1/works-comment/replies", CommentApi::replies); // Url.replies
        StubServer.route("POST", C, CommentApi::send);                                  // Url.sendComment
        StubServer.route("POST", C + "/like", c -> like(c, true));                      // Url.commentLike
        StubServer.route("DELETE", C + "/like-cancel", c -> like(c, false));            // Url.cancelLikeComment
        StubServer.route("DELETE", C + "/", CommentApi::delete);                        // Url.deleteComment
    }

    static JSONObject view(JSONObject m, String viewer) {
        Social s = Social.get();
        String id = m.getString("id");
        JSONObject v = new JSONObject(m);
        v.put("user", Social.summary(m.getString("user_id"), viewer, false));
        long likes = Social.of(s.commentLikes, id).size();
        v.put("like_count", likes);
        v.put("likes_format", Social.fmt(likes));
        v.put("is_like", Social.of(s.commentLikes, id).containsKey(viewer) ? 1 : 0);
        v.put("comment_count", s.comments.values().stream().filter(r -> id.equals(r.getString("first_comment_id"))).count());
        v.put("time_format", Social.ago(m.getString("created_at")));
        return v;
    }

    /** ?works_id&page&per_page&top_comment_id -> first-level comments, the asked-for one first, then newest first. */
    static Object list(StubServer.Call c) {
        String viewer = Social.viewer(c);
        String works = c.param("works_id");
        WorkApi.work(works);
        List<JSONObject> list = new ArrayList<>();
        long total = 0;
        for (JSONObject m : Social.get().comments.values()) {
            if (works.equals(m.getString("works_id"))) {
                total++;
                if (m.getString("first_comment_id").equals("0") && !Social.get().blockedEither(viewer, m.getString("user_id"))) {
                    list.add(0, view(m, viewer));
                }
            }
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getString("id").equals(c.param("top_comment_id"))) {
                list.add(0, list.remove(i));
            }
        }
        JSONObject page = Social.page(c, list);
        page.put("comment_total", total);
        return page;
    }

    /** ?works_comment_id&page -> the replies under a first-level comment, oldest first. */
    static Object replies(StubServer.Call c) {
        String viewer = Social.viewer(c);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : Social.get().comments.values()) {
            if (c.param("works_comment_id").equals(m.getString("first_comment_id"))) {
                list.add(view(m, viewer));
            }
        }
        return Social.page(c, list);
    }

    /** {works_id, parent_comment_id, comment, comment_img_url, at_info} -> the new comment or reply. */
    static Object send(StubServer.Call c) {
        Social s = Social.get();
        String me = c.user().getString("id");
        JSONObject work = WorkApi.work(c.param("works_id"));
        if (!WorkApi.visible(work, me)) {
            throw new StubServer.Fail(400, "作品不可查看");
        }
        if (work.getIntValue("allow_comment") == 2 && !me.equals(work.getString("user_id"))) {
            throw new StubServer.Fail(400, "作者已关闭评论");
        }
        if (c.param("comment").trim().isEmpty() && c.param("comment_img_url").isEmpty()) {
            throw new StubServer.Fail(400, "请输入评论内容");
        }
        String parentId = c.param("parent_comment_id").isEmpty() ? "0" : c.param("parent_comment_id");
        JSONObject parent = s.comments.get(parentId);
        if (!parentId.equals("0") && (parent == null || !parent.getString("works_id").equals(work.getString("id")))) {
            throw new StubServer.Fail(400, "评论已删除");
        }
        JSONObject m = new JSONObject();
        m.put("id", s.newId());
        m.put("works_id", work.getString("id"));
        m.put("user_id", me);
        m.put("comment", c.param("comment"));
        m.put("comment_img_url", c.param("comment_img_url"));
        m.put("at_info", c.body.getJSONArray("at_info") == null ? new JSONArray() : c.body.getJSONArray("at_info"));
        m.put("parent_comment_id", parentId);
        m.put("first_comment_id", parent == null ? "0" : parent.getString("first_comment_id").equals("0") ? parentId : parent.getString("first_comment_id"));
        m.put("to_user", parent == null || parent.getString("first_comment_id").equals("0") ? new JSONObject()
                : Social.summary(parent.getString("user_id"), me, false));
        m.put("biz_type", 0);
        m.put("is_pinned", 0);
        m.put("position", "");
        m.put("created_at", Store.now());
        s.comments.put(m.getString("id"), m);
        return view(m, me);
    }

    static Object like(StubServer.Call c, boolean on) {
        String me = c.user().getString("id");
        String id = c.param("works_comment_id");
        JSONObject m = Social.get().comments.get(id);
        if (m == null) {
            throw new StubServer.Fail(400, "评论已删除");
        }
        if (on) {
            Social.of(Social.get().commentLikes, id).putIfAbsent(me, Store.now());
        } else {
            Social.of(Social.get().commentLikes, id).remove(me);
        }
        return view(m, me);
    }

    /** Path id: the writer or the work's author removes the comment, with its replies when it is first-level. */
    static Object delete(StubServer.Call c) {
        Social s = Social.get();
        String me = c.user().getString("id");
        JSONObject m = s.comments.get(c.tail);
        if (m == null) {
            throw new StubServer.Fail(400, "评论已删除");
        }
        if (!me.equals(m.getString("user_id")) && !me.equals(WorkApi.work(m.getString("works_id")).getString("user_id"))) {
            throw new StubServer.Fail(400, "无权删除该评论");
        }
        s.comments.values().removeIf(r -> r == m || c.tail.equals(r.getString("first_comment_id")));
        return JSONObject.of("id", c.tail);
    }
}
