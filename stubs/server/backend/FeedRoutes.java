// Part of the backend replacement: the discover feed and the actions on a post.
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

class FeedRoutes {

    /** Failures: unknown token, no such post, not allowed, a field the request must fill is empty. */
    static final String NO_USER = "40100", NO_POST = "40400", NOT_ALLOWED = "40300", EMPTY = "40600";
    /** wxpay/pay: the pin request is recorded (nothing to pay); the pin costs money that was not paid. */
    static final String PIN_RECORDED = "50003", UNPAID = "50001";

    static void register(Backend backend) {
        final State state = backend.state;

        // The whole feed, newest first; order is the id of the last post sent, findload goes on below it.
        backend.route("news", "findindex", r -> {
            State.User me = state.user(r);
            return me == null ? State.answer(NO_USER) : feed(state, me, state.livePosts());
        });
        backend.route("news", "findload", r -> {
            State.User me = state.user(r);
            if (me == null) {
                return State.answer(NO_USER);
            }
            List<State.Post> after = new ArrayList<>();
            if (r.p("order").matches("[0-9]+")) {
                for (State.Post post : state.livePosts()) {
                    if (Long.parseLong(post.nid) < Long.parseLong(r.p("order"))) {
                        after.add(post);
                    }
                }
            }
            return after.isEmpty() ? State.answer("40401") : feed(state, me, after);
        });

        // The filters: needs (articleType 1), posts (2 and 3), posts of the users followed; paged, each with its empty code.
        backend.route("news", "getneed", r -> filter(state, r, "41000", "1"));
        backend.route("news", "getcard", r -> filter(state, r, "41001", "2", "3"));
        backend.route("news", "getfollownews", r -> filter(state, r, "41002"));

        backend.route("news", "like", r -> onPost(state, r, (me, post) ->
                post.likes.add(me.id) ? marked(post.likeTimes, me) : State.answer("40154")));
        backend.route("news", "dlike", r -> onPost(state, r, (me, post) ->
                post.likes.remove(me.id) ? State.answer("200") : State.answer("40161")));
        backend.route("news", "common", r -> onPost(state, r, (me, post) ->
                post.commons.add(me.id) ? marked(post.commonTimes, me) : State.answer("40156")));
        backend.route("news", "dcommon", r -> onPost(state, r, (me, post) ->
                post.commons.remove(me.id) ? State.answer("200") : State.answer("40157")));
        backend.route("news", "collect", r -> onPost(state, r, (me, post) -> {
            post.collects.add(me.id);
            return State.answer("200");
        }));

        backend.route("news", "follow", r -> {
            State.User me = state.user(r);
            if (me == null) {
                return State.answer(NO_USER);
            }
            if (!state.users.containsKey(r.p("sendid")) || me.id.equals(r.p("sendid"))) {
                return State.answer(NOT_ALLOWED);
            }
            state.followsOf(me.id).add(r.p("sendid"));
            return State.answer("200");
        });

        // The author, the circle's owner or a manager may delete; owner and managers select and unselect.
        backend.route("news", "delete", r -> onPost(state, r, (me, post) -> {
            if (!me.id.equals(post.uid) && !manages(state, post, me)) {
                return State.answer(NOT_ALLOWED);
            }
            post.deleted = true;
            return State.answer("200");
        }));
        backend.route("news", "spec", r -> onPost(state, r, (me, post) -> choose(state, me, post, true)));
        backend.route("news", "removeChoice", r -> onPost(state, r, (me, post) -> choose(state, me, post, false)));

        // The post as the report screen shows it, and the report.
        backend.route("news", "getnews", r -> onPost(state, r, (me, post) -> State.map("code", "200", "cate",
                State.map("nickname", state.users.get(post.uid).nickname, "title", post.title, "content", post.content,
                        "picurl", post.pics.isEmpty() ? "" : post.pics.get(0)))));
        backend.route("news", "report", r -> onPost(state, r, (me, post) -> {
            if (r.p("value").trim().isEmpty() && r.p("reason").trim().isEmpty()) {
                return State.answer(EMPTY);
            }
            state.reports.add(State.map("nid", post.nid, "uid", me.id, "value", r.p("value"), "reason", r.p("reason"),
                    "time", State.now()));
            return State.answer("200");
        }));

        // A pin request: time is "yyyy-MM-dd-H" slots joined by ','; each slot costs the circle's top value.
        // Free: recorded for the owner's review (a waiting request of the post is replaced). Costing money: unpaid.
        backend.route("wxpay", "pay", r -> onPost(state, r, (me, post) -> {
            State.Circle circle = state.circles.get(post.gid);
            if (circle == null || !me.id.equals(post.uid) && !me.id.equals(circle.ownerId)) {
                return State.answer(NOT_ALLOWED);
            }
            Set<String> slots = new LinkedHashSet<>(), dates = new LinkedHashSet<>(), hours = new LinkedHashSet<>();
            for (String slot : r.p("time").split(",")) {
                if (slot.trim().matches("\\d{4}-\\d{2}-\\d{2}-\\d{1,2}") && slots.add(slot.trim())) {
                    dates.add(slot.trim().substring(0, 10));
                    hours.add(slot.trim().substring(11) + ":00");
                }
            }
            if (slots.isEmpty()) {
                return State.answer(EMPTY);
            }
            BigDecimal cost = new BigDecimal(circle.topValue).multiply(new BigDecimal(slots.size()));
            if (cost.signum() != 0) {
                return State.map("code", UNPAID, "message", "需支付" + cost.toPlainString() + "元");
            }
            State.Pin pin = new State.Pin();
            pin.tid = state.nextId();
            for (State.Pin waiting : state.pins.values()) {
                if (waiting.nid.equals(post.nid) && "0".equals(waiting.status) && !waiting.deleted) {
                    pin = waiting;
                }
            }
            pin.nid = post.nid;
            pin.gid = post.gid;
            pin.uid = me.id;
            pin.dates = String.join(",", dates);
            pin.hours = String.join(",", hours);
            pin.value = cost.toPlainString();
            pin.time = State.now();
            state.pins.put(pin.tid, pin);
            return State.answer(PIN_RECORDED);
        }));
    }

    /** Page 1 of {@code posts} as FindFragmentBean: code, news, order. */
    static Map<String, Object> feed(State state, State.User me, List<State.Post> posts) {
        List<State.Post> page = State.page(posts, 1);
        List<Map<String, Object>> news = new ArrayList<>();
        for (State.Post post : page) {
            news.add(state.news(post, me));
        }
        return State.map("code", "200", "news", news, "order", page.isEmpty() ? "" : page.get(page.size() - 1).nid);
    }

    /** A filter's page; articleTypes empty means the posts of the users followed. */
    static Object filter(State state, Request r, String emptyCode, String... articleTypes) {
        State.User me = state.user(r);
        if (me == null) {
            return State.answer(NO_USER);
        }
        List<State.Post> list = new ArrayList<>();
        for (State.Post post : state.livePosts()) {
            if (articleTypes.length == 0 ? state.followsOf(me.id).contains(post.uid) : List.of(articleTypes).contains(post.articleType)) {
                list.add(post);
            }
        }
        List<Map<String, Object>> news = new ArrayList<>();
        for (State.Post post : State.page(list, r.page())) {
            news.add(state.news(post, me));
        }
        return State.map("code", news.isEmpty() ? emptyCode : "200", "news", news);
    }

    /** Runs the action for the signed-in user on the live post named by nid, or answers the failure. */
    static Object onPost(State state, Request r, BiFunction<State.User, State.Post, Object> action) {
        State.User me = state.user(r);
        if (me == null) {
            return State.answer(NO_USER);
        }
        State.Post post = state.posts.get(r.p("nid"));
        if (post == null || post.deleted) {
            return State.answer(NO_POST);
        }
        return action.apply(me, post);
    }

    /** Keeps when the user's like or same-question mark was made, and answers it done. */
    static Object marked(Map<String, String> times, State.User me) {
        times.put(me.id, State.now());
        return State.answer("200");
    }

    static boolean manages(State state, State.Post post, State.User me) {
        State.Circle circle = state.circles.get(post.gid);
        return circle != null && (me.id.equals(circle.ownerId) || circle.managers.contains(me.id));
    }

    static Object choose(State state, State.User me, State.Post post, boolean choice) {
        if (!manages(state, post, me)) {
            return State.answer(NOT_ALLOWED);
        }
        post.choice = choice;
        return State.answer("200");
    }
}
