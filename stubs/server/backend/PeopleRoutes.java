// Part of the backend replacement: people, follows, collections, the wallet, search and the inbox.
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class PeopleRoutes {

    /** Failures: unknown token, no such user or post, nothing to undo, an empty keyword. */
    static final String NO_USER = "40100", NO_PERSON = "40101", NO_POST = "40400", NOT_DONE = "40300", EMPTY = "40600";
    /** The "no more" codes the callers check. */
    static final String NEWS_END = "40172", GROUP_END = "40141", LIST_END = "40316", MY_FOLLOWS_END = "40311",
            MY_FANS_END = "40313", NO_COLLECT = "40904", COLLECT_END = "40905", SEARCH_END = "40936", INBOX_END = "41111";
    /** Circles shown above the posts of a search; 更多 opens the whole list. */
    static final int SEARCH_CIRCLES = 3;

    interface Rows {
        List<Map<String, Object>> of(State.User me);
    }

    static void register(Backend backend) {
        final State state = backend.state;

        // A person's page: the counts, whether I follow them, their first posts (order = the last nid sent) and circles.
        backend.route("user", "index", r -> {
            State.User me = state.user(r);
            State.User u = state.users.get(r.p("uid"));
            if (me == null || u == null) {
                return State.answer(me == null ? NO_USER : NO_PERSON);
            }
            Map<String, Object> info = counts(state, u);
            info.put("bgimg", "");
            info.put("follow", State.flag(state.followsOf(me.id).contains(u.id)));
            Map<String, Object> answer = posts(state, me, u, "");
            answer.put("uuid", u.uuid);
            answer.put("userinfo", info);
            answer.put("grpinfo", circles(state, me, u, 1));
            return answer;
        });
        backend.route("user", "newsload", r -> {
            State.User me = state.user(r);
            State.User u = state.users.get(r.p("uid"));
            if (me == null || u == null) {
                return State.answer(me == null ? NO_USER : NO_PERSON);
            }
            // No cursor: the page held no posts, so nothing follows.
            Map<String, Object> answer = posts(state, me, u, r.p("order").isEmpty() ? "0" : r.p("order"));
            return ((List<?>) answer.get("news")).isEmpty() ? State.answer(NEWS_END) : answer;
        });
        backend.route("user", "groupload", r -> {
            State.User me = state.user(r);
            State.User u = state.users.get(r.p("uid"));
            if (me == null || u == null) {
                return State.answer(me == null ? NO_USER : NO_PERSON);
            }
            List<Map<String, Object>> rows = circles(state, me, u, r.page());
            return rows.isEmpty() ? State.answer(GROUP_END) : State.map("code", "200", "grpinfo", rows);
        });

        // Someone's fans and follows; ishost "1" when they are mine; follow: whether I follow the row's user.
        backend.route("user", "fanslist", r -> people(state, r, true, 1, LIST_END));
        backend.route("user", "fansload", r -> people(state, r, true, r.page(), LIST_END));
        backend.route("user", "followlist", r -> people(state, r, false, 1, LIST_END));
        backend.route("user", "followload", r -> people(state, r, false, r.page(), LIST_END));
        backend.route("user", "myflwlist", r -> people(state, r, false, r.page(), MY_FOLLOWS_END));
        backend.route("user", "myfanslist", r -> people(state, r, true, r.page(), MY_FANS_END));

        backend.route("user", "getmy", r -> {
            State.User me = state.user(r);
            return me == null ? State.answer(NO_USER) : State.map("code", "200", "userinfo", counts(state, me));
        });

        backend.route("news", "defollow", r -> {
            State.User me = state.user(r);
            if (me == null) {
                return State.answer(NO_USER);
            }
            return State.answer(state.followsOf(me.id).remove(r.p("sendid")) ? "200" : NOT_DONE);
        });

        // My collections: the live posts I collected, the newest first.
        backend.route("info", "collectlist", r -> list(state, r, 1, NO_COLLECT, "collectinfo", me -> collected(state, me)));
        backend.route("info", "collectload", r -> list(state, r, r.page(), COLLECT_END, "collectinfo", me -> collected(state, me)));
        backend.route("news", "dcollect", r -> {
            State.User me = state.user(r);
            State.Post post = state.posts.get(r.p("nid"));
            if (me == null || post == null) {
                return State.answer(me == null ? NO_USER : NO_POST);
            }
            return State.answer(post.collects.remove(me.id) ? "200" : NOT_DONE);
        });

        // The wallet: pins passed on my circles are income, pins passed on my posts elsewhere are spending;
        // the balance is what they leave (nothing is paid in or out here).
        backend.route("news", "newstop", r -> {
            State.User me = state.user(r);
            if (me == null) {
                return State.answer(NO_USER);
            }
            BigDecimal income = BigDecimal.ZERO, spent = BigDecimal.ZERO;
            for (State.Pin pin : state.pins.values()) {
                State.Circle circle = state.circles.get(pin.gid);
                if ("1".equals(pin.status) && !pin.deleted) {
                    income = circle != null && me.id.equals(circle.ownerId) ? income.add(new BigDecimal(pin.value)) : income;
                    spent = me.id.equals(pin.uid) ? spent.add(new BigDecimal(pin.value)) : spent;
                }
            }
            return State.map("code", "200", "newstop", State.map("nickname", me.nickname, "headimg", me.headimgurl,
                    "intro", me.intro, "money", income.subtract(spent).toPlainString(), "value", spent.toPlainString(),
                    "top_revenue", income.toPlainString()));
        });

        // Search: circles whose name or intro holds the keyword, and live posts whose title or content does.
        backend.route("search", "search", r -> {
            State.User me = state.user(r);
            String word = r.p("keywords").trim();
            if (me == null || word.isEmpty()) {
                return State.answer(me == null ? NO_USER : EMPTY);
            }
            List<Map<String, Object>> circles = new ArrayList<>();
            for (State.Circle c : state.circles.values()) {
                if (circles.size() < SEARCH_CIRCLES && (c.name.contains(word) || c.intro.contains(word))) {
                    circles.add(state.grpinfo(c, me));
                }
            }
            List<Map<String, Object>> news = found(state, me, word, 1);
            // Both lists left out tell the app that nothing was found.
            return circles.isEmpty() && news.isEmpty() ? State.answer("200") : State.map("code", "200", "grpinfo", circles, "news", news);
        });
        backend.route("search", "load", r -> {
            State.User me = state.user(r);
            if (me == null) {
                return State.answer(NO_USER);
            }
            List<Map<String, Object>> news = found(state, me, r.p("keywords").trim(), r.page());
            return news.isEmpty() ? State.answer(SEARCH_END) : State.map("code", "200", "news", news);
        });

        // The inbox, newest first: comments on my posts and replies to me; likes of my posts; same questions on my needs.
        backend.route("info", "cmtlist", r -> list(state, r, 1, INBOX_END, "cmtinfo", me -> comments(state, me)));
        backend.route("info", "cmtload", r -> list(state, r, r.page(), INBOX_END, "cmtinfo", me -> comments(state, me)));
        backend.route("info", "likelist", r -> list(state, r, 1, INBOX_END, "likeinfo", me -> marks(state, me, false)));
        backend.route("info", "likeload", r -> list(state, r, r.page(), INBOX_END, "likeinfo", me -> marks(state, me, false)));
        backend.route("info", "cmnlist", r -> list(state, r, 1, INBOX_END, "cmtinfo", me -> marks(state, me, true)));
        backend.route("info", "cmnload", r -> list(state, r, r.page(), INBOX_END, "cmtinfo", me -> marks(state, me, true)));
    }
    /** A user's counts as the Me tab and the person page read them. */
    static Map<String, Object> counts(State state, State.User u) {
        int likes = 0;
        for (State.Post post : state.livePosts()) {
            likes += post.uid.equals(u.id) ? post.likes.size() : 0;
        }
        return State.map("sendUid", u.id, "nickname", u.nickname, "headimg", u.headimgurl, "intro", u.intro,
                "followNum", String.valueOf(state.followsOf(u.id).size()), "fansNum", String.valueOf(fans(state, u.id).size()),
                "collectNum", String.valueOf(collected(state, u).size()), "likeNum", String.valueOf(likes));
    }

    static List<String> fans(State state, String uid) {
        List<String> fans = new ArrayList<>();
        for (State.User u : state.users.values()) {
            if (state.followsOf(u.id).contains(uid)) {
                fans.add(u.id);
            }
        }
        return fans;
    }

    /** The user's live posts after the cursor (a nid; "" from the newest), ten of them, with the next cursor. */
    static Map<String, Object> posts(State state, State.User me, State.User u, String order) {
        List<Map<String, Object>> news = new ArrayList<>();
        String last = "";
        for (State.Post post : state.livePosts()) {
            boolean after = order.isEmpty() || order.matches("[0-9]+") && Long.parseLong(post.nid) < Long.parseLong(order);
            if (news.size() < State.PAGE && post.uid.equals(u.id) && after) {
                news.add(state.news(post, me));
                last = post.nid;
            }
        }
        return State.map("code", "200", "news", news, "order", last);
    }

    /** Page {@code page} of the circles the user belongs to, the latest first. */
    static List<Map<String, Object>> circles(State state, State.User me, State.User u, int page) {
        List<State.Circle> list = new ArrayList<>();
        for (State.Circle c : state.circles.values()) {
            if (c.members.contains(u.id)) {
                list.add(0, c);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Circle c : State.page(list, page)) {
            rows.add(state.grpinfo(c, me));
        }
        return rows;
    }

    /** A page of someone's fans or follows (uid; mine when the request names none) as FansListBean. */
    static Object people(State state, Request r, boolean fans, int page, String endCode) {
        State.User me = state.user(r);
        if (me == null) {
            return State.answer(NO_USER);
        }
        String uid = r.p("uid").isEmpty() ? me.id : r.p("uid");
        if (!state.users.containsKey(uid)) {
            return State.answer(NO_PERSON);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : State.page(new ArrayList<>(fans ? fans(state, uid) : state.followsOf(uid)), page)) {
            State.User u = state.users.get(id);
            rows.add(State.map("uid", u.id, "nickname", u.nickname, "headimg", u.headimgurl, "intro", u.intro,
                    "follow", State.flag(state.followsOf(me.id).contains(u.id))));
        }
        return rows.isEmpty() ? State.answer(endCode) : State.map("code", "200", "ishost", State.flag(uid.equals(me.id)), "userinfo", rows);
    }

    /** Page {@code page} of the signed-in user's rows under {@code key}, or the end code when it is empty. */
    static Object list(State state, Request r, int page, String endCode, String key, Rows rows) {
        State.User me = state.user(r);
        if (me == null) {
            return State.answer(NO_USER);
        }
        List<Map<String, Object>> list = State.page(rows.of(me), page);
        return list.isEmpty() ? State.answer(endCode) : State.map("code", "200", key, list);
    }

    /** A post's part of an inbox or collection row. */
    static Map<String, Object> row(State.Post post) {
        return State.map("contentid", post.nid, "title", post.title, "content", post.content,
                "pic", post.pics.isEmpty() ? "" : post.pics.get(0));
    }

    static List<Map<String, Object>> collected(State state, State.User me) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Post post : state.livePosts()) {
            if (post.collects.contains(me.id)) {
                State.User author = state.users.get(post.uid);
                Map<String, Object> row = row(post);
                row.putAll(State.map("nickname", author.nickname, "headimg", author.headimgurl, "time", post.time));
                rows.add(row);
            }
        }
        return rows;
    }

    static List<Map<String, Object>> found(State state, State.User me, String word, int page) {
        List<State.Post> list = new ArrayList<>();
        for (State.Post post : state.livePosts()) {
            if (!word.isEmpty() && (post.title.contains(word) || post.content.contains(word))) {
                list.add(post);
            }
        }
        List<Map<String, Object>> news = new ArrayList<>();
        for (State.Post post : State.page(list, page)) {
            news.add(state.news(post, me));
        }
        return news;
    }

    /** Comments by others on my live posts, and their replies to me anywhere; type "1" a reply, quoting the comment it is under. */
    static List<Map<String, Object>> comments(State state, State.User me) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Comment c : state.comments.values()) {
            State.Post post = state.posts.get(c.nid);
            if (post == null || post.deleted || c.uid.equals(me.id) || !post.uid.equals(me.id) && !me.id.equals(c.toUid)) {
                continue;
            }
            State.User author = state.users.get(c.uid);
            State.Comment parent = c.parent == null ? null : state.comments.get(c.parent);
            Map<String, Object> row = row(post);
            row.putAll(State.map("cmtname", author.nickname, "cmttime", c.time, "cmtheadimg", author.headimgurl,
                    "cmtcontent", c.content, "type", State.flag(parent != null), "replyname", parent == null ? "" : state.users.get(parent.uid).nickname,
                    "replycontent", parent == null ? "" : parent.content));
            rows.add(0, row);
        }
        return rows;
    }

    /** Likes of my live posts, or same-question marks on my live needs, by others, with when each was made. */
    static List<Map<String, Object>> marks(State state, State.User me, boolean commons) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Post post : state.livePosts()) {
            if (!post.uid.equals(me.id) || commons && !"1".equals(post.articleType)) {
                continue;
            }
            List<String> uids = new ArrayList<>(commons ? post.commons : post.likes);
            Collections.reverse(uids);
            for (String uid : uids) {
                State.User u = state.users.get(uid);
                if (u != null && !uid.equals(me.id)) {
                    Map<String, Object> row = row(post);
                    String time = (commons ? post.commonTimes : post.likeTimes).getOrDefault(uid, "");
                    row.putAll(commons ? State.map("cmtname", u.nickname, "cmttime", time, "cmtheadimg", u.headimgurl)
                            : State.map("nickname", u.nickname, "time", time, "headimg", u.headimgurl));
                    rows.add(row);
                }
            }
        }
        return rows;
    }
}
