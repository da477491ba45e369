// Part of the backend replacement: a post's page, its comments and replies.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class PostRoutes {

    /** Failure codes of this module: an unknown token, a missing post or comment, an empty text. */
    static final String NO_USER = "40100", MISSING = "40400", EMPTY = "40600";

    static void register(Backend backend) {
        State state = backend.state;

        // The post's page: the post (a read counted), similar posts, first pages of likers, same-question users, comments.
        backend.route("news", "index", r -> {
            State.User me = state.user(r);
            State.Post post = state.posts.get(r.p("nid"));
            if (me == null || post == null || post.deleted) {
                return State.answer(me == null ? NO_USER : MISSING);
            }
            post.reads++;
            List<Map<String, Object>> similar = new ArrayList<>();
            for (State.Post other : state.livePosts()) {
                if (similar.size() < 6 && !other.nid.equals(post.nid)
                        && (other.gid.equals(post.gid) || !Collections.disjoint(other.labels, post.labels))) {
                    State.Circle circle = state.circles.get(other.gid);
                    similar.add(State.map("nid", other.nid, "content", other.content, "gname", circle == null ? "" : circle.name,
                            "pic", other.pics.isEmpty() ? "" : other.pics.get(0)));
                }
            }
            return State.map("code", "200", "news", state.news(post, me), "sysSimilar", similar, "likeinfo",
                    users(state, post.likes, post.likeTimes, 1), "cmninfo", users(state, post.commons, post.commonTimes, 1),
                    "cmtinfo", comments(state, post.nid, false, 1));
        });
        backend.route("news", "likeload", r -> userPage(state, r, true, "40168"));
        backend.route("news", "cmnload", r -> userPage(state, r, false, "40179"));

        backend.route("comment", "add", r -> {
            State.User me = state.user(r);
            State.Post post = state.posts.get(r.p("nid"));
            if (me == null || post == null || post.deleted || r.p("content").trim().isEmpty()) {
                return State.answer(me == null ? NO_USER : post == null || post.deleted ? MISSING : EMPTY);
            }
            save(state, post.nid, me, null, null, r.p("content"));
            return State.answer("200");
        });
        // A reply to a comment (a reply to a reply joins the same comment's replies).
        backend.route("comment", "reply", r -> {
            State.User me = state.user(r);
            State.Comment to = state.comments.get(r.p("cid"));
            if (me == null || to == null || r.p("content").trim().isEmpty()) {
                return State.answer(me == null ? NO_USER : to == null ? MISSING : EMPTY);
            }
            save(state, to.nid, me, to.parent == null ? to.cid : to.parent, to.uid, r.p("content"));
            return State.answer("200");
        });
        // Likes a comment or a reply, once.
        backend.route("comment", "like", r -> {
            State.User me = state.user(r);
            State.Comment comment = state.comments.get(r.p("cid"));
            if (me == null || comment == null) {
                return State.answer(me == null ? NO_USER : MISSING);
            }
            return State.answer(comment.likes.add(me.id) ? "200" : "40163");
        });

        backend.route("comment", "load", r -> commentPage(state, r, false, r.page(), "40166"));
        backend.route("comment", "hotload", r -> commentPage(state, r, true, r.page(), "40166"));
        backend.route("comment", "hotlist", r -> commentPage(state, r, true, 1, "42222"));

        backend.route("comment", "rpylist", r -> replies(state, r, false, null));
        backend.route("comment", "hotrpy", r -> replies(state, r, true, null));
        backend.route("comment", "rpyload", r -> replies(state, r, false, "41111"));
        backend.route("comment", "hotrpyload", r -> replies(state, r, true, "40622"));
    }

    private static void save(State state, String nid, State.User me, String parent, String toUid, String content) {
        State.Comment comment = new State.Comment();
        comment.cid = state.nextId();
        comment.nid = nid;
        comment.uid = me.id;
        comment.parent = parent;
        comment.toUid = toUid;
        comment.content = content;
        comment.time = State.now();
        state.comments.put(comment.cid, comment);
    }
    /** Likers (or same-question users) of a post, newest first, page {@code page}. */
    private static List<Map<String, Object>> users(State state, Iterable<String> ids, Map<String, String> times, int page) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) {
            State.User user = state.users.get(id);
            list.add(0, State.map("headimg", user.headimgurl, "nickname", user.nickname, "time", times.getOrDefault(id, "")));
        }
        return State.page(list, page);
    }

    private static Object userPage(State state, Request r, boolean likes, String noMore) {
        State.User me = state.user(r);
        State.Post post = state.posts.get(r.p("nid"));
        if (me == null || post == null) {
            return State.answer(me == null ? NO_USER : MISSING);
        }
        List<Map<String, Object>> list = users(state, likes ? post.likes : post.commons, likes ? post.likeTimes : post.commonTimes, r.page());
        return list.isEmpty() ? State.answer(noMore) : State.map("code", "200", likes ? "likeinfo" : "cmninfo", list);
    }

    /** The comments of a post (parent null) or the replies of a comment, by time (comments newest first, replies in order) or by heat. */
    private static List<State.Comment> thread(State state, String nid, String parent, boolean hot) {
        List<State.Comment> list = new ArrayList<>();
        for (State.Comment comment : state.comments.values()) {
            if (parent == null ? comment.nid.equals(nid) && comment.parent == null : parent.equals(comment.parent)) {
                if (parent == null) {
                    list.add(0, comment);
                } else {
                    list.add(comment);
                }
            }
        }
        if (hot) {
            list.sort(Comparator.comparing((State.Comment c) -> -c.likes.size())
                    .thenComparing(c -> -Long.parseLong(c.cid)));
        }
        return list;
    }

    private static List<Map<String, Object>> comments(State state, String nid, boolean hot, int page) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Comment comment : State.page(thread(state, nid, null, hot), page)) {
            State.User author = state.users.get(comment.uid);
            List<State.Comment> replies = thread(state, nid, comment.cid, false);
            List<Map<String, Object>> preview = new ArrayList<>();
            for (State.Comment reply : replies.subList(0, Math.min(2, replies.size()))) {
                preview.add(State.map("nickname", state.users.get(reply.uid).nickname, "content", reply.content));
            }
            rows.add(State.map("cid", comment.cid, "uid", comment.uid, "nickname", author.nickname, "headimg", author.headimgurl,
                    "time", comment.time, "content", comment.content, "likeNum", String.valueOf(comment.likes.size()),
                    "cmnum", String.valueOf(replies.size()), "reply", preview));
        }
        return rows;
    }

    private static Object commentPage(State state, Request r, boolean hot, int page, String noMore) {
        State.User me = state.user(r);
        State.Post post = state.posts.get(r.p("nid"));
        if (me == null || post == null) {
            return State.answer(me == null ? NO_USER : MISSING);
        }
        List<Map<String, Object>> rows = comments(state, post.nid, hot, page);
        return rows.isEmpty() ? State.answer(noMore) : State.map("code", "200", "cmtinfo", rows);
    }

    /** The replies of a comment: the first page with the comment itself (noMore null), or a later page. */
    private static Object replies(State state, Request r, boolean hot, String noMore) {
        State.User me = state.user(r);
        State.Comment comment = state.comments.get(r.p("cid"));
        if (me == null || comment == null) {
            return State.answer(me == null ? NO_USER : MISSING);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Comment reply : State.page(thread(state, comment.nid, comment.cid, hot), noMore == null ? 1 : r.page())) {
            State.User author = state.users.get(reply.uid);
            rows.add(State.map("cid", reply.cid, "headimg", author.headimgurl, "nickname", author.nickname,
                    "content", reply.content, "time", reply.time, "likeNum", String.valueOf(reply.likes.size())));
        }
        if (noMore != null) {
            return rows.isEmpty() ? State.answer(noMore) : State.map("code", "200", "rpyinfo", rows);
        }
        State.User author = state.users.get(comment.uid);
        return State.map("code", "200", "cmtheadimg", author.headimgurl, "cmttime", comment.time, "cmtname", author.nickname,
                "cmtcontent", comment.content, "rpyinfo", rows);
    }
}
