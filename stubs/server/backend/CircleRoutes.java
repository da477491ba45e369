// Part of the backend replacement: home, circle pages, circle lists and categories.
package backend;

import com.google.gson.JsonElement;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class CircleRoutes {

    /** Failures: unknown token, no such circle, post or label, blacklisted, unknown category or empty keyword. */
    static final String NO_USER = "40100", NO_CIRCLE = "40201", NO_POST = "40400", NO_LABEL = "40402", BLACKLISTED = "40203",
            NO_CATE = "40140";
    /** The "no more" codes the callers check. */
    static final String HOME_END = "40008", CIRCLE_END = "40209", MY_END = "40901", LABEL_END = "40908", CATE_END = "40906",
            SEARCH_NONE = "40938";
    static final int HOT = 8;
    private static byte[] bannerPng;

    static void register(Backend backend) {
        final State state = backend.state;
        state.images.put("banner.png", bannerPng());

        // Home: banners, hot circles, the newest posts of every circle (order = how many were sent) and the drawer counts.
        backend.route("Qyindex", "index", r -> {
            State.User me = state.user(r);
            if (me == null) {
                return State.answer(NO_USER);
            }
            List<Map<String, Object>> hot = new ArrayList<>();
            for (State.Circle c : byPopularity(state, new ArrayList<>(state.circles.values()))) {
                if (hot.size() < HOT) {
                    hot.add(State.map("gid", c.gid, "name", c.name, "url", c.pic));
                }
            }
            Map<String, Object> answer = posts(state, me, state.livePosts(), 0, "news", "order", "200");
            answer.put("banner", banners(r));
            answer.put("hotGroup", hot);
            answer.put("userinfo", State.map("createGroupNum", count(mine(state, me, "1")), "joinGroupNum",
                    count(mine(state, me, "3")), "manageGroupNum", count(mine(state, me, "2"))));
            return answer;
        });
        backend.route("Qyindex", "indexload", r -> {
            State.User me = state.user(r);
            return me == null ? State.answer(NO_USER) : posts(state, me, state.livePosts(), number(r.p("order")), "news", "order", HOME_END);
        });

        // A circle's page for the viewer: identity "1" owner, "2" manager, "3" member, "0" outsider.
        backend.route("group", "groupIndex", r -> {
            State.User me = state.user(r);
            State.Circle c = state.circles.get(r.p("gid"));
            if (me == null || c == null) {
                return State.answer(me == null ? NO_USER : NO_CIRCLE);
            }
            Map<String, Object> answer = posts(state, me, circlePosts(state, c, false), 0, "news", "orderNews", "200");
            answer.putAll(posts(state, me, circlePosts(state, c, true), 0, "choice", "orderChoice", "200"));
            Map<String, Object> info = state.grpinfo(c, me);
            info.put("ggid", "group" + c.gid);
            answer.put("grpinfo", info);
            answer.put("notice", c.notice);
            answer.put("isjoin", State.flag(c.members.contains(me.id)));
            answer.put("identity", identity(c, me));
            answer.put("adv", banners(r));
            return answer;
        });
        backend.route("group", "indexload", r -> {
            State.User me = state.user(r);
            State.Circle c = state.circles.get(r.p("gid"));
            if (me == null || c == null) {
                return State.answer(me == null ? NO_USER : NO_CIRCLE);
            }
            boolean choice = "2".equals(r.p("type"));
            return posts(state, me, circlePosts(state, c, choice), number(r.p("order")), choice ? "choice" : "news",
                    choice ? "orderChoice" : "orderNews", CIRCLE_END);
        });
        backend.route("group", "joinGroup", r -> {
            State.User me = state.user(r);
            State.Circle c = state.circles.get(r.p("gid"));
            if (me == null || c == null) {
                return State.answer(me == null ? NO_USER : NO_CIRCLE);
            }
            if (c.blacklist.contains(me.id)) {
                return State.answer(BLACKLISTED);
            }
            if (!c.members.contains(me.id)) {
                c.members.add(me.id);
            }
            return State.answer("200");
        });
        backend.route("group", "intro", r -> {
            State.Circle c = state.circles.get(r.p("gid"));
            if (state.user(r) == null || c == null) {
                return State.answer(state.user(r) == null ? NO_USER : NO_CIRCLE);
            }
            Map<String, Object> info = state.grpinfo(c, null);
            List<Map<String, Object>> classes = new ArrayList<>(), managers = new ArrayList<>(), related = new ArrayList<>();
            for (String cid : c.cates) {
                classes.add(State.map("name", state.categoryName(cid)));
            }
            List<String> uids = new ArrayList<>(c.managers);
            uids.add(0, c.ownerId);
            for (String uid : uids) {
                State.User u = state.users.get(uid);
                managers.add(State.map("uid", u.id, "nickname", u.nickname, "headimg", u.headimgurl));
            }
            for (State.Circle other : state.circles.values()) {
                if (other != c && related.size() < HOT && other.cates.stream().anyMatch(c.cates::contains)) {
                    related.add(State.map("gid", other.gid, "gname", other.name, "pic", other.pic));
                }
            }
            return State.map("code", "200", "groupinfo", State.map("pic", info.get("grpimg"), "gname", c.name,
                    "people", info.get("people"), "publish", info.get("publish"), "intro", c.intro),
                    "groupclass", classes, "manager", managers, "relegroup", related);
        });

        // Sharing a post (type 1) or a circle (type 2) links to a page of this server.
        backend.route("news", "share", r -> {
            if (state.user(r) == null) {
                return State.answer(NO_USER);
            }
            boolean circle = "2".equals(r.p("type"));
            State.Post post = state.posts.get(r.p("data"));
            if (circle ? !state.circles.containsKey(r.p("data")) : post == null || post.deleted) {
                return State.answer(circle ? NO_CIRCLE : NO_POST);
            }
            return State.map("code", "200", "weblink", r.backend.url() + "/php/qy/?m=Home&c=share&a=page&type="
                    + (circle ? "2" : "1") + "&data=" + r.p("data"));
        });
        backend.route("share", "page", r -> {
            State.Circle c = state.circles.get(r.p("data"));
            State.Post post = state.posts.get(r.p("data"));
            if ("2".equals(r.p("type")) && c != null) {
                return State.html(c.name, c.intro, c.members.size() + "人 · " + state.grpinfo(c, null).get("publish") + "条发布");
            }
            if ("1".equals(r.p("type")) && post != null && !post.deleted) {
                State.Circle from = state.circles.get(post.gid);
                return State.html(post.title, post.content, state.users.get(post.uid).nickname + (from == null ? "" : " · " + from.name));
            }
            return State.html("内容不存在", "", "");
        });

        // Categories: ten a page, "hot" ones are those with the most circles; a category's circles; circles by keyword.
        backend.route("cate", "getindex", r -> state.user(r) == null ? State.answer(NO_USER) : cates(state, 1));
        backend.route("cate", "getmore", r -> state.user(r) == null ? State.answer(NO_USER) : cates(state, r.page()));
        backend.route("cate", "hot", r -> {
            if (state.user(r) == null) {
                return State.answer(NO_USER);
            }
            List<Map<String, Object>> all = state.categories();
            all.sort(Comparator.comparingInt(m -> -circlesOf(state, (String) m.get("cid")).size()));
            return State.map("code", "200", "cate", all.subList(0, Math.min(HOT, all.size())));
        });
        backend.route("cate", "getgrpList", r -> {
            State.User me = state.user(r);
            if (me == null || state.categoryName(r.p("cid")) == null) {
                return State.answer(me == null ? NO_USER : NO_CATE);
            }
            return circles(state, me, circlesOf(state, r.p("cid")), r.page(), "200");
        });
        backend.route("search", "clswords", r -> {
            State.User me = state.user(r);
            String word = r.p("keywords").trim();
            if (me == null || word.isEmpty()) {
                return State.answer(me == null ? NO_USER : NO_CATE);
            }
            List<State.Circle> found = new ArrayList<>();
            for (State.Circle c : state.circles.values()) {
                if (c.name.contains(word) || c.intro.contains(word)) {
                    found.add(c);
                }
            }
            return circles(state, me, byPopularity(state, found), r.page(), SEARCH_NONE);
        });

        // My circles: type 1 created, 2 managed, 3 joined (not created); mygrpcload goes on from page 2.
        backend.route("user", "mygrpc", r -> {
            State.User me = state.user(r);
            return me == null ? State.answer(NO_USER) : circles(state, me, mine(state, me, r.p("type")), 1, "200");
        });
        backend.route("user", "mygrpcload", r -> {
            State.User me = state.user(r);
            return me == null ? State.answer(NO_USER) : circles(state, me, mine(state, me, r.p("type")), r.page(), MY_END);
        });

        // Posts under a system label, newest first.
        backend.route("label", "getnews", r -> labelPage(state, r, 1, "200"));
        backend.route("label", "newsload", r -> labelPage(state, r, r.page(), LABEL_END));
    }

    /** The viewer's identity in the circle: "1" owner, "2" manager, "3" member, "0" outsider. */
    static String identity(State.Circle c, State.User me) {
        if (c.ownerId.equals(me.id)) {
            return "1";
        }
        if (!c.members.contains(me.id)) {
            return "0";
        }
        return c.managers.contains(me.id) ? "2" : "3";
    }

    /** Ten posts from {@code from} under {@code listKey}, with the next offset under {@code orderKey}; {@code emptyCode} when none. */
    static Map<String, Object> posts(State state, State.User me, List<State.Post> list, int from, String listKey,
                                     String orderKey, String emptyCode) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Post post : list.subList(Math.min(from, list.size()), Math.min(from + State.PAGE, list.size()))) {
            rows.add(state.news(post, me));
        }
        return State.map("code", rows.isEmpty() ? emptyCode : "200", listKey, rows, orderKey, String.valueOf(from + rows.size()));
    }

    /** The circle's posts newest first, approved pins first; or only its selected posts. */
    static List<State.Post> circlePosts(State state, State.Circle c, boolean choice) {
        List<State.Post> list = new ArrayList<>();
        for (State.Post post : state.livePosts()) {
            if (post.gid.equals(c.gid) && (!choice || post.choice)) {
                list.add(post);
            }
        }
        list.sort(Comparator.comparing(post -> "0".equals(state.news(post, null).get("istop"))));
        return list;
    }

    static List<State.Circle> byPopularity(State state, List<State.Circle> list) {
        list.sort(Comparator.comparingInt(c -> -Integer.parseInt((String) state.grpinfo(c, null).get("popularity"))));
        return list;
    }

    /** Page {@code page} of the circles as GrpinfoBeans; {@code emptyCode} when a later page (or any page, for a "none" code) is empty. */
    static Map<String, Object> circles(State state, State.User me, List<State.Circle> list, int page, String emptyCode) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Circle c : State.page(list, page)) {
            rows.add(state.grpinfo(c, me));
        }
        boolean none = rows.isEmpty() && (page > 1 || !"200".equals(emptyCode));
        return State.map("code", none ? emptyCode : "200", "grpinfo", rows);
    }

    /** The circles the user created ("1"), manages ("2") or joined without creating ("3"). */
    static List<State.Circle> mine(State state, State.User me, String type) {
        List<State.Circle> list = new ArrayList<>();
        for (State.Circle c : state.circles.values()) {
            boolean owner = c.ownerId.equals(me.id);
            if ("1".equals(type) ? owner : "2".equals(type) ? c.managers.contains(me.id) : !owner && c.members.contains(me.id)) {
                list.add(c);
            }
        }
        return list;
    }

    static Map<String, Object> labelPage(State state, Request r, int page, String emptyCode) {
        State.User me = state.user(r);
        if (me == null || state.labels.stream().noneMatch(l -> l.lid.equals(r.p("cid")))) {
            return State.answer(me == null ? NO_USER : NO_LABEL);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        List<State.Post> tagged = new ArrayList<>();
        for (State.Post post : state.livePosts()) {
            if (post.labels.contains(r.p("cid"))) {
                tagged.add(post);
            }
        }
        for (State.Post post : State.page(tagged, page)) {
            rows.add(state.news(post, me));
        }
        return State.map("code", rows.isEmpty() && page > 1 ? emptyCode : "200", "news", rows);
    }
    static Map<String, Object> cates(State state, int page) {
        List<Map<String, Object>> rows = State.page(state.categories(), page);
        return State.map("code", rows.isEmpty() ? CATE_END : "200", "cate", rows);
    }
    static List<State.Circle> circlesOf(State state, String cid) {
        List<State.Circle> list = new ArrayList<>();
        for (State.Circle c : state.circles.values()) {
            if (c.cates.contains(cid)) {
                list.add(c);
            }
        }
        return list;
    }

    /** The reference banners, each with this server's banner image and its link on this server. */
    static List<Map<String, Object>> banners(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : r.backend.state.reference.getAsJsonArray("banners")) {
            list.add(State.map("url", r.backend.url() + "/img/banner.png", "link",
                    r.backend.url() + "/php/qy/?m=Home&" + e.getAsJsonObject().get("link").getAsString()));
        }
        return list;
    }

    static String count(List<?> list) {
        return String.valueOf(list.size());
    }

    static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A small banner image, drawn once. */
    static synchronized byte[] bannerPng() {
        if (bannerPng == null) {
            try {
                BufferedImage image = new BufferedImage(64, 24, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 64; x++) {
                    for (int y = 0; y < 24; y++) {
                        image.setRGB(x, y, new Color(255, 160 + x, 40 + y * 4).getRGB());
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                bannerPng = out.toByteArray();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return bannerPng;
    }
}
